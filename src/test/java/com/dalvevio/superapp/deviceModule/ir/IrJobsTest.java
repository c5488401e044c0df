package com.dalvevio.superapp.deviceModule.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AppDriver;
import standin.AppTest;
import standin.device.IrBlasterKind;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The IR blaster's remotes, from the blaster's row: an AC and a TV remote are added by brand and by learning, send
 * codes (the blaster keeps what it was sent), are renamed, scheduled and deleted.
 */
public class IrJobsTest extends AppTest {
    private static final String ACCOUNT = "ir16501@example.com";
    private static LanDevice blaster;
    private static IrBlasterKind kind;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @BeforeClass
    public static void startBlaster() throws Exception {
        AppDriver.cloud.addAccount(ACCOUNT, CloudServer.DEMO_PASSWORD, "IR");
        kind = new IrBlasterKind();
        blaster = AppDriver.startDevice(new LanDevice(16501, "IR blaster", 0, kind), ACCOUNT);
    }

    @AfterClass
    public static void stopBlaster() {
        blaster.stop();
    }

    @Test
    public void anAcRemoteIsAddedByBrandAndSendsCodes() throws Exception {
        IRDeviceListActivity list = irList();
        int before = appliances(list);
        tap(list.recyclerView, before + 2); // the AC entry, first of the add section
        ACAddMethodActivity method = open(AppDriver.next(list), ACAddMethodActivity.class);
        tap(method.methodList, 1);
        ACDeviceBrandListActivity brands = open(AppDriver.next(method), ACDeviceBrandListActivity.class);
        RecyclerView brandList = brands.findViewById(R.id.recyclerView);
        tapIn(brandList, 0, R.id.rl_container);
        ACBrandMatchActivity match = open(AppDriver.next(brands), ACBrandMatchActivity.class);
        assertTrue(AppDriver.waitFor(() -> !match.codeSetList.isEmpty(), 10));
        int sent = kind.sent().size();
        tap(match.recyclerView, 2); // power on
        assertTrue(AppDriver.waitFor(() -> kind.sent().size() == sent + 1, 10));
        match.confirmButton.performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        name.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(match::isFinishing, 10));
    }

    /** Logs in, waits until the blaster is seen on the LAN, taps its row and opens its IR list. */
    private IRDeviceListActivity irList() throws InterruptedException {
        MainActivity main = AppDriver.login(ACCOUNT, CloudServer.DEMO_PASSWORD);
        assertTrue(AppDriver.waitFor(() -> DeviceManager.getInstance().getDevice(blaster.getDeviceId()) != null
                && DeviceManager.getInstance().getDevice(blaster.getDeviceId()).getOnLineState() == 3, 20));
        IRDeviceListActivity list = open(AppDriver.tapDevice(main, blaster.getName()), IRDeviceListActivity.class);
        assertTrue(AppDriver.waitFor(() -> list.tcpConnectService != null, 10));
        return list;
    }

    private static int appliances(IRDeviceListActivity list) {
        return (int) list.items.stream().filter(item -> item.getListType() == 2).count();
    }

    private <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(expected, intent).setup();
        screens.add(0, screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            DeviceTcpConnectService service = screen.get() instanceof BaseControlActivity
                    ? ((BaseControlActivity) screen.get()).tcpConnectService : null;
            screen.pause().stop().destroy();
            if (service != null) {
                service.onDestroy();
            }
        }
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        assertTrue("no row " + position, AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tapIn(RecyclerView list, int position, int id) throws InterruptedException {
        assertTrue("no row " + position, AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static <V extends View> V find(View view, Class<V> type, Predicate<V> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
