package com.dalvevio.superapp.deviceModule.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.deviceModule.ir.timing.IRFanAddTimingActivity;
import com.dalvevio.superapp.deviceModule.ir.timing.IRTimingListActivity;
import com.dalvevio.uilib.NavigationBar;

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
        OgeIRDeviceModel ac = addByBrand(list, 0, ACBrandMatchActivity.class, "Aldera AC");
        ACControlActivity control = control(list, ac, ACControlActivity.class);
        int sent = kind.sent().size();
        assertTrue(AppDriver.waitFor(() -> {
            control.powerButton.performClick();
            return kind.sent().size() > sent;
        }, 10));
    }

    @Test
    public void aTvRemoteIsAddedByBrandAndSendsCodes() throws Exception {
        IRDeviceListActivity list = irList();
        OgeIRDeviceModel tv = addByBrand(list, 2, TVBrandMatchActivity.class, "Brisk TV");
        TVControlActivity control = control(list, tv, TVControlActivity.class);
        int sent = kind.sent().size();
        assertTrue(AppDriver.waitFor(() -> {
            control.powerButton.performClick();
            return kind.sent().size() > sent;
        }, 10));
        assertTrue(kind.sent().get(kind.sent().size() - 1).endsWith("POWER"));
    }

    @Test
    public void aTvRemoteIsAddedByLearningAndSendsTheLearnedCode() throws Exception {
        IRDeviceListActivity list = irList();
        int before = appliances(list);
        tap(list.recyclerView, before + 2 + 2); // the TV entry
        ACAddMethodActivity method = open(AppDriver.next(list), ACAddMethodActivity.class);
        tap(method.methodList, 2);
        TVLearnActivity learn = open(AppDriver.next(method), TVLearnActivity.class);
        learn.learnButton.performClick();
        // the blaster hears a key: the sheet of what it learned opens; its learn button names the key
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IrControlBottomSheet, 15));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_learn).performClick();
        Intent named = AppDriver.next(learn);
        TVConfigSignalActivity signal = open(named, TVConfigSignalActivity.class);
        signal.powerCheckBox.setChecked(true);
        rightButton(signal).performClick();
        assertTrue(signal.isFinishing());
        shadowOf(learn).receiveResult(named, shadowOf(signal).getResultCode(), shadowOf(signal).getResultIntent());
        rightButton(learn).performClick();
        Dialog brand = ShadowDialog.getLatestDialog();
        ((EditText) brand.findViewById(R.id.et_1)).setText("Learned TV");
        brand.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppDriver.waitFor(learn::isFinishing, 10));

        resume(list);
        assertTrue(AppDriver.waitFor(() -> named(list, "Learned TV") != null, 10));
        TVControlActivity control = control(list, named(list, "Learned TV"), TVControlActivity.class);
        int sent = kind.sent().size();
        control.powerButton.performClick();
        assertTrue(AppDriver.waitFor(() -> kind.sent().size() > sent, 10));
        assertTrue(kind.sent().get(sent), kind.sent().get(sent).startsWith("code:") && kind.sent().get(sent).contains("9000"));
    }

    @Test
    public void aTvRemoteIsRenamedScheduledAndDeleted() throws Exception {
        IRDeviceListActivity list = irList();
        OgeIRDeviceModel tv = addByBrand(list, 2, TVBrandMatchActivity.class, "Hall TV");
        TVControlActivity control = control(list, tv, TVControlActivity.class);

        rightButton(control).performClick();
        IRDeviceSettingActivity settings = open(AppDriver.next(control), IRDeviceSettingActivity.class);
        tap(settings.recyclerView, 0);
        IRDeviceChangeNameActivity rename = open(AppDriver.next(settings), IRDeviceChangeNameActivity.class);
        rename.nameEdit.setText("Study TV");
        rightButton(rename).performClick();
        assertTrue(AppDriver.waitFor(rename::isFinishing, 10));

        int timings = kind.timingCount();
        control.timingButton.performClick();
        IRTimingListActivity timingList = open(AppDriver.next(control), IRTimingListActivity.class);
        rightButton(timingList).performClick();
        Activity add = open(AppDriver.next(timingList), IRFanAddTimingActivity.class);
        AppDriver.waitFor(() -> false, 2); // it reads the remote's power code from the cloud
        rightButton(add).performClick();
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == timings + 1, 10));
        assertTrue(AppDriver.waitFor(() -> ((ListView) timingList.findViewById(R.id.lv)).getAdapter().getCount() == 1, 10));

        resume(list);
        assertTrue(AppDriver.waitFor(() -> named(list, "Study TV") != null, 10));
        int position = list.items.indexOf(named(list, "Study TV"));
        list.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0);
        assertTrue(AppDriver.waitFor(() -> named(list, "Study TV") == null, 10));
        resume(list);
        AppDriver.waitFor(() -> false, 2);
        assertTrue(named(list, "Study TV") == null);
    }

    /**
     * The add section's entry (0 AC, 2 TV), the brand way, the first brand and its first code set, saved under a
     * name: the list shows the new remote once the user is back on it.
     */
    private OgeIRDeviceModel addByBrand(IRDeviceListActivity list, int entry, Class<? extends Activity> matchType,
                                        String name) throws InterruptedException {
        AppDriver.waitFor(() -> false, 1);
        tap(list.recyclerView, appliances(list) + 2 + entry);
        ACAddMethodActivity method = open(AppDriver.next(list), ACAddMethodActivity.class);
        tap(method.methodList, 1);
        ACDeviceBrandListActivity brands = open(AppDriver.next(method), ACDeviceBrandListActivity.class);
        tapIn(brands.findViewById(R.id.recyclerView), 0, R.id.rl_container);
        Activity match = open(AppDriver.next(brands), matchType);
        View confirm = match instanceof ACBrandMatchActivity ? ((ACBrandMatchActivity) match).confirmButton
                : ((TVBrandMatchActivity) match).confirmButton;
        Dialog[] dialog = new Dialog[1];
        assertTrue(AppDriver.waitFor(() -> {
            Dialog before = ShadowDialog.getLatestDialog();
            confirm.performClick();
            return (dialog[0] = ShadowDialog.getLatestDialog()) != before;
        }, 10));
        EditText input = find(dialog[0].getWindow().getDecorView(), EditText.class, edit -> true);
        input.setText(name);
        View ok = dialog[0].findViewById(R.id.btn_confirm) != null ? dialog[0].findViewById(R.id.btn_confirm)
                : dialog[0].findViewById(R.id.tv_confirm);
        ok.performClick();
        assertTrue(AppDriver.waitFor(match::isFinishing, 10));
        resume(list);
        assertTrue(AppDriver.waitFor(() -> named(list, name) != null, 10));
        return named(list, name);
    }

    private <T extends Activity> T control(IRDeviceListActivity list, OgeIRDeviceModel remote, Class<T> type)
            throws InterruptedException {
        tap(list.recyclerView, list.items.indexOf(remote));
        T control = open(AppDriver.next(list), type);
        AppDriver.waitFor(() -> false, 2); // its code set comes from the cloud
        return control;
    }

    private static OgeIRDeviceModel named(IRDeviceListActivity list, String name) {
        return list.items.stream().filter(item -> item.getListType() == 2 && name.equals(item.getApplianceName()))
                .findFirst().orElse(null);
    }

    /** The user is back on this screen. */
    private void resume(Activity screen) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
    }

    private static View rightButton(Activity screen) {
        return find(screen.getWindow().getDecorView(), NavigationBar.class, bar -> true).findViewById(R.id.right_layout);
    }

    /** Logs in, waits until the blaster is seen on the LAN, taps its row and opens its IR list. */
    private IRDeviceListActivity irList() throws InterruptedException {
        MainActivity main = AppDriver.login(ACCOUNT, CloudServer.DEMO_PASSWORD);
        assertTrue(AppDriver.waitFor(() -> DeviceManager.getInstance().getDevice(blaster.getDeviceId()) != null
                && DeviceManager.getInstance().getDevice(blaster.getDeviceId()).getOnLineState() == 3, 20));
        IRDeviceListActivity list = open(AppDriver.tapDevice(main, blaster.getName()), IRDeviceListActivity.class);
        assertTrue(AppDriver.waitFor(() -> list.tcpConnectService != null, 10));
        AppDriver.waitFor(() -> false, 2); // its remotes come from the cloud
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
        list.scrollToPosition(position);
        assertTrue("no row " + position, AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tapIn(RecyclerView list, int position, int id) throws InterruptedException {
        list.scrollToPosition(position);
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
