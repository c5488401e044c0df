package com.dalvevio.superapp.controlModule.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugRepeaterControlActivity;
import com.dalvevio.superapp.controlModule.switchSingle.RepeatClientsActivity;
import com.dalvevio.superapp.controlModule.switchSingle.RepeatRouterSettingActivity;
import com.dalvevio.superapp.controlModule.switchSingle.RepeatSSIDSettingActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.xlistview.XListView;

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
import standin.device.FanKind;
import standin.device.LanDevice;
import standin.device.RepeaterKind;
import standin.server.CloudServer;

/**
 * The Wi-Fi repeater plug and the fan, each from its row in the device tab: the repeater's hotspot and router are
 * set and its clients listed; the fan changes gear, keeps a timer and shows its record and energy.
 */
public class RepeaterFanJobsTest extends AppTest {
    private static LanDevice repeater;
    private static LanDevice fan;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @BeforeClass
    public static void startDevices() throws Exception {
        repeater = start(new LanDevice(15301, "Repeater 15301", 0, new RepeaterKind()));
        fan = start(new LanDevice(15302, "Fan 15302", 0, new FanKind()));
    }

    /** Each device in an account of its own (its row then shows without scrolling). */
    private static LanDevice start(LanDevice device) throws Exception {
        AppDriver.cloud.addAccount(account(device), CloudServer.DEMO_PASSWORD, device.getName());
        return AppDriver.startDevice(device, account(device));
    }

    private static String account(LanDevice device) {
        return "device" + device.getDeviceId() + "@example.com";
    }

    @AfterClass
    public static void stopDevices() {
        repeater.stop();
        fan.stop();
    }

    @Test
    public void theRepeatersRouterAndHotspotAreSetAndItsClientsListed() throws Exception {
        RepeaterKind kind = (RepeaterKind) repeater.getKind();
        kind.join("a4:5e:60:01:02:03", "192.168.4.2", "Phone");
        // the router is set on the LAN only (through the cloud the screen points to the router instead)
        MainActivity main = AppDriver.login(account(repeater), CloudServer.DEMO_PASSWORD);
        assertTrue(AppDriver.waitFor(() -> DeviceManager.getInstance().getDevice(repeater.getDeviceId()) != null
                && DeviceManager.getInstance().getDevice(repeater.getDeviceId()).getOnLineState() == 3, 20));
        PlugRepeaterControlActivity screen = control(main, repeater, PlugRepeaterControlActivity.class);
        screen.findViewById(R.id.tv_two).performClick();
        RecyclerView menu = screen.findViewById(R.id.listView);

        tapRow(menu, 1);
        RepeatRouterSettingActivity router = open(AppDriver.next(screen), RepeatRouterSettingActivity.class);
        ((EditText) router.findViewById(R.id.edSsid)).setText("HomeNet");
        ((EditText) router.findViewById(R.id.edPwd)).setText("home12345");
        router.findViewById(R.id.btnSave).performClick();
        assertTrue(AppDriver.waitFor(() -> "HomeNet".equals(kind.routerSsid()), 10));
        assertTrue(AppDriver.waitFor(router::isFinishing, 10));

        tapRow(menu, 0);
        RepeatSSIDSettingActivity ssid = open(AppDriver.next(screen), RepeatSSIDSettingActivity.class);
        EditText name = ssid.findViewById(R.id.et_ssid);
        assertTrue(AppDriver.waitFor(() -> "STPlugRe".contentEquals(name.getText()), 10));
        name.setText("Attic");
        ((EditText) ssid.findViewById(R.id.et_password)).setText("attic1234");
        ssid.findViewById(R.id.save_btn).performClick();
        Dialog restart = ShadowDialog.getLatestDialog();
        restart.findViewById(R.id.dialog_title).performClick();
        assertTrue(AppDriver.waitFor(() -> "Attic".equals(kind.ssid()), 10));
        assertTrue(AppDriver.waitFor(ssid::isFinishing, 10));

        tapRow(menu, 2);
        RepeatClientsActivity clients = open(AppDriver.next(screen), RepeatClientsActivity.class);
        RecyclerView list = clients.findViewById(R.id.lvClient);
        assertTrue(AppDriver.waitFor(() -> "192.168.4.2".equals(rowText(list, 0, R.id.title)), 10));
        assertTrue(rowText(list, 0, R.id.content).endsWith("a4:5e:60:01:02:03"));
    }

    @Test
    public void theFanChangesGear() throws Exception {
        FanKind kind = (FanKind) fan.getKind();
        FanControlActivity screen = control(fan, FanControlActivity.class);
        TextView third = screen.findViewById(R.id.fan_speed_level_three);
        third.performClick();
        assertTrue(AppDriver.waitFor(() -> fan.isOn(0) && kind.gear() == 3, 10));
        assertTrue(AppDriver.waitFor(third::isSelected, 10));

        AppDriver.waitFor(() -> false, 1);
        screen.findViewById(R.id.power).performClick();
        assertTrue(AppDriver.waitFor(() -> !fan.isOn(0), 10));
        assertTrue(AppDriver.waitFor(() -> !third.isSelected(), 10));
    }

    @Test
    public void theFanKeepsATimer() throws Exception {
        FanKind kind = (FanKind) fan.getKind();
        int before = kind.timingCount();
        FanControlActivity screen = control(fan, FanControlActivity.class);
        tapRow(screen.findViewById(R.id.listView), 0);
        FanTimingListActivity list = open(AppDriver.next(screen), FanTimingListActivity.class);
        rightButton(list).performClick();
        FanAddTimingActivity add = open(AppDriver.next(list), FanAddTimingActivity.class);
        add.findViewById(R.id.timing_two_gear_mode).performClick();
        rightButton(add).performClick();
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == before + 1, 10));
        ListView timings = list.findViewById(R.id.na_timing_list);
        assertTrue(AppDriver.waitFor(() -> timings.getAdapter().getCount() == before + 1, 10));
    }

    @Test
    public void theFanShowsItsRecordAndEnergy() throws Exception {
        FanControlActivity screen = control(fan, FanControlActivity.class);
        screen.findViewById(R.id.fan_speed_level_two).performClick();
        assertTrue(AppDriver.waitFor(() -> fan.isOn(0), 10));

        RecyclerView menu = screen.findViewById(R.id.listView);
        tapRow(menu, 1);
        FanControlRecordActivity records = open(AppDriver.next(screen), FanControlRecordActivity.class);
        XListView list = find(records.getWindow().getDecorView(), XListView.class);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0, 10));

        tapRow(menu, 2);
        FanPowerConsumerQueryActivity energy = open(AppDriver.next(screen), FanPowerConsumerQueryActivity.class);
        TextView power = energy.findViewById(R.id.tv_esf_using_power);
        assertTrue(AppDriver.waitFor(() -> power.getText().toString().matches("\\d+\\.\\d\\d"), 10));
    }

    /** Logs in, taps the device's row and opens its control screen, bound to the device service. */
    private <T extends BaseControlActivity> T control(LanDevice device, Class<T> type) throws InterruptedException {
        return control(AppDriver.login(account(device), CloudServer.DEMO_PASSWORD), device, type);
    }

    private <T extends BaseControlActivity> T control(MainActivity main, LanDevice device, Class<T> type)
            throws InterruptedException {
        T screen = open(AppDriver.tapDevice(main, device.getName()), type);
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        AppDriver.waitFor(() -> false, 1); // the screen takes taps only a moment after it opened
        return screen;
    }

    /** Builds the screen the intent starts, which must be of the expected class; it is closed after the test. */
    private <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(expected, intent).setup();
        screens.add(0, screen);
        return screen.get();
    }

    /** Closes the screens it opened; their device services end as on a phone when the last screen unbinds. */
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

    private static void tapRow(RecyclerView menu, int position) throws InterruptedException {
        assertTrue(AppDriver.waitFor(() -> menu.findViewHolderForAdapterPosition(position) != null, 10));
        View item = menu.findViewHolderForAdapterPosition(position).itemView;
        assertTrue("row " + position + " has no size", item.getWidth() > 1 && item.getHeight() > 1);
        item.performClick();
    }

    /** The text of a view in a list row as laid out, or null while the row is not there. */
    private static String rowText(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static View rightButton(Activity screen) {
        return find(screen.getWindow().getDecorView(), NavigationBar.class).findViewById(R.id.right_layout);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        return find(view, type, found -> true);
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
