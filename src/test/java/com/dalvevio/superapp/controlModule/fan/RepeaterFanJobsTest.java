/*
 * Drives the app's screens under Robolectric for three LanDevice objects: a repeater plug, a fan
 * and a four-gear fan. Each test logs in to the account that holds one device, opens that device's
 * control screen from the device tab, acts on its views, and then polls with AppDriver.waitFor
 * until both the device's kind object and the screen reflect the action. The devices are started
 * once for the class, so every test shares their state, and counts are compared with a value read
 * at the start of each test. Subscreens are reached with AppDriver.next, which yields the intent
 * the previous screen started, and that intent is then opened as the expected activity type.
 */
package com.dalvevio.superapp.controlModule.fan;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugRepeaterControlActivity;
import com.dalvevio.superapp.controlModule.switchSingle.RepeatClientsActivity;
import com.dalvevio.superapp.controlModule.switchSingle.RepeatRouterSettingActivity;
import com.dalvevio.superapp.controlModule.switchSingle.RepeatSSIDSettingActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.uilib.xlistview.XListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.AppDriver;
import standin.AppTest;
import standin.device.FanKind;
import standin.device.LanDevice;
import standin.device.RepeaterKind;
import standin.server.CloudServer;

/**
 * The Wi-Fi repeater plug and the fan, each from its row in the device tab: the repeater's hotspot and router are
 * set and its clients listed; the fan changes gear, keeps a timer and shows its record and energy; the four-gear fan
 * changes gear.
 */
public class RepeaterFanJobsTest extends AppTest {
    /**
     * Static and shared by all tests: created once in startDevices and stopped in stopDevices, so
     * a gear or timer left by one test is seen by the next.
     */
    private static LanDevice repeater;
    private static LanDevice fan;
    private static LanDevice fourGearFan;

    /** Each device in an account of its own (its row then shows without scrolling). */
    @BeforeClass
    public static void startDevices() throws Exception {
        repeater = AppDriver.startInOwnAccount(new LanDevice(15301, "Repeater 15301", 0, new RepeaterKind()));
        fan = AppDriver.startInOwnAccount(new LanDevice(15302, "Fan 15302", 0, new FanKind()));
        // FOUR_GEARS makes this fan open FanControlActivity_4Gear instead of FanControlActivity,
        // as theFourGearFanChangesGear expects.
        fourGearFan = AppDriver.startInOwnAccount(new LanDevice(15303, "Fan 15303", 0,
                new FanKind(FanKind.FOUR_GEARS)));
    }

    /**
     * Runs once after every test in the class has finished, so the devices stay up between tests.
     */
    @AfterClass
    public static void stopDevices() {
        repeater.stop();
        fan.stop();
        fourGearFan.stop();
    }

    @Test
    public void theRepeatersRouterAndHotspotAreSetAndItsClientsListed() throws Exception {
        RepeaterKind kind = (RepeaterKind) repeater.getKind();
        // Registers a client with this MAC, IP and name on the repeater; the clients screen
        // checked at the end of this test must list it.
        kind.join("a4:5e:60:01:02:03", "192.168.4.2", "Phone");
        // the router is set on the LAN only (through the cloud the screen points to the router instead)
        MainActivity main = AppDriver.login(AppDriver.accountOf(repeater), CloudServer.DEMO_PASSWORD);
        // Polls for up to 20 until the DeviceManager singleton holds the repeater in online state
        // 3; the menu steps below assume that state.
        assertTrue(AppDriver.waitFor(() -> DeviceManager.getInstance().getDevice(repeater.getDeviceId()) != null
                && DeviceManager.getInstance().getDevice(repeater.getDeviceId()).getOnLineState() == 3, 20));
        PlugRepeaterControlActivity screen = control(main, repeater, PlugRepeaterControlActivity.class);
        screen.findViewById(R.id.tv_two).performClick();
        // Menu positions used below, as the activity types opened after each tap show: 1 is the
        // router, 0 the hotspot, 2 the clients.
        RecyclerView menu = screen.findViewById(R.id.listView);

        AppDriver.tap(menu, 1);
        RepeatRouterSettingActivity router = open(AppDriver.next(screen), RepeatRouterSettingActivity.class);
        ((EditText) router.findViewById(R.id.edSsid)).setText("HomeNet");
        ((EditText) router.findViewById(R.id.edPwd)).setText("home12345");
        router.findViewById(R.id.btnSave).performClick();
        // The first wait checks that the repeater kept the new router SSID; the second checks that
        // the router screen then closes itself.
        assertTrue(AppDriver.waitFor(() -> "HomeNet".equals(kind.routerSsid()), 10));
        assertTrue(AppDriver.waitFor(router::isFinishing, 10));

        AppDriver.tap(menu, 0);
        RepeatSSIDSettingActivity ssid = open(AppDriver.next(screen), RepeatSSIDSettingActivity.class);
        EditText name = ssid.findViewById(R.id.et_ssid);
        // Waits until the field shows the SSID the repeater starts with, so the edits below are
        // made only after the screen has loaded it.
        assertTrue(AppDriver.waitFor(() -> "STPlugRe".contentEquals(name.getText()), 10));
        name.setText("Attic");
        ((EditText) ssid.findViewById(R.id.et_password)).setText("attic1234");
        ssid.findViewById(R.id.save_btn).performClick();
        // Saving the hotspot first shows a notice; its confirm action is found by its text inside
        // that dialog's view tree.
        Dialog restart = ShadowDialog.getLatestDialog();
        TextView save = AppDriver.find(restart.getWindow().getDecorView(), TextView.class,
                found -> ssid.getString(R.string.confirm).contentEquals(found.getText())); // the notice's action
        // A height above 1 means the dialog has been laid out, so the press lands on a measured
        // view.
        assertTrue(AppDriver.waitFor(() -> save.getHeight() > 1, 5));
        AppDriver.press(save);
        assertTrue(AppDriver.waitFor(() -> "Attic".equals(kind.ssid()), 10));
        assertTrue(AppDriver.waitFor(ssid::isFinishing, 10));

        AppDriver.tap(menu, 2);
        RepeatClientsActivity clients = open(AppDriver.next(screen), RepeatClientsActivity.class);
        RecyclerView list = clients.findViewById(R.id.lvClient);
        // rowText returns null until the row is bound, and equals on null is false, so the wait
        // keeps polling until the client row appears.
        assertTrue(AppDriver.waitFor(() -> "192.168.4.2".equals(rowText(list, 0, R.id.title)), 10));
        // The row's content line must end with the MAC that was passed to join above.
        assertTrue(rowText(list, 0, R.id.content).endsWith("a4:5e:60:01:02:03"));
    }

    @Test
    public void theFanChangesGear() throws Exception {
        FanKind kind = (FanKind) fan.getKind();
        FanControlActivity screen = control(fan, FanControlActivity.class);
        TextView third = screen.findViewById(R.id.fan_speed_level_three);
        third.performClick();
        // Picking a gear must also switch branch 0 on; both conditions must hold together.
        assertTrue(AppDriver.waitFor(() -> fan.isOn(0) && kind.gear() == 3, 10));
        assertTrue(AppDriver.waitFor(third::isSelected, 10));

        // A pause: the condition never holds, so only the timeout ends this wait, and its result
        // is ignored.
        AppDriver.waitFor(() -> false, 1);
        // The fan is on after the gear change, so power now switches it off, and the third gear
        // must then lose its selection.
        screen.findViewById(R.id.power).performClick();
        assertTrue(AppDriver.waitFor(() -> !fan.isOn(0), 10));
        assertTrue(AppDriver.waitFor(() -> !third.isSelected(), 10));
    }

    @Test
    public void theFourGearFanChangesGear() throws Exception {
        FanKind kind = (FanKind) fourGearFan.getKind();
        FanControlActivity_4Gear screen = control(fourGearFan, FanControlActivity_4Gear.class);
        TextView fourth = screen.findViewById(R.id.tv_first_gear); // the screen's order: this one sends gear 4
        // The label is checked before the click, so a change of button order fails here instead of
        // sending a different gear.
        assertTrue("4".contentEquals(fourth.getText()));
        fourth.performClick();
        assertTrue(AppDriver.waitFor(() -> fourGearFan.isOn(0) && kind.gear() == 4, 10));
        assertTrue(AppDriver.waitFor(fourth::isSelected, 10));
    }

    @Test
    public void theFanKeepsATimer() throws Exception {
        FanKind kind = (FanKind) fan.getKind();
        // The fan is shared with other tests, so counts are checked against this starting value
        // rather than against zero.
        int before = kind.timingCount();
        FanControlActivity screen = control(fan, FanControlActivity.class);
        // Menu position 0 opens the timing list.
        AppDriver.tap(screen.findViewById(R.id.listView), 0);
        FanTimingListActivity list = open(AppDriver.next(screen), FanTimingListActivity.class);
        AppDriver.rightButton(list).performClick();
        FanAddTimingActivity add = open(AppDriver.next(list), FanAddTimingActivity.class);
        // Picks the two-gear mode; the add screen's right title button then saves the timing.
        add.findViewById(R.id.timing_two_gear_mode).performClick();
        AppDriver.rightButton(add).performClick();
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == before + 1, 10));
        ListView timings = list.findViewById(R.id.na_timing_list);
        assertTrue(AppDriver.waitFor(() -> timings.getAdapter().getCount() == before + 1, 10));

        // the long-press sheet: "Cancel" keeps the timing, "Delete timing" removes it
        chooseOnLongPress(timings, before, list.getString(R.string.common_core_util_cancel));
        // A pause after Cancel, so that a wrongly sent delete would have time to arrive before the
        // counts are checked.
        AppDriver.waitFor(() -> false, 2);
        assertTrue(kind.timingCount() == before + 1 && timings.getAdapter().getCount() == before + 1);
        // The new timing is the last row, at index before; this time the sheet's delete entry is
        // chosen.
        chooseOnLongPress(timings, before, list.getString(R.string.delete_timing));
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == before, 10));
        assertTrue(AppDriver.waitFor(() -> timings.getAdapter().getCount() == before, 10));
    }

    @Test
    public void theFanShowsItsRecordAndEnergy() throws Exception {
        FanControlActivity screen = control(fan, FanControlActivity.class);
        // Switching on at gear two gives the device at least one action before the record screen
        // is queried.
        screen.findViewById(R.id.fan_speed_level_two).performClick();
        assertTrue(AppDriver.waitFor(() -> fan.isOn(0), 10));

        RecyclerView menu = screen.findViewById(R.id.listView);
        AppDriver.tap(menu, 1);
        FanControlRecordActivity records = open(AppDriver.next(screen), FanControlRecordActivity.class);
        XListView list = AppDriver.find(records.getWindow().getDecorView(), XListView.class);
        // Counts only data rows, because a ListView's adapter with header or footer views includes
        // them in getCount.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0, 10));

        AppDriver.tap(menu, 2);
        FanPowerConsumerQueryActivity energy = open(AppDriver.next(screen), FanPowerConsumerQueryActivity.class);
        TextView power = energy.findViewById(R.id.tv_esf_using_power);
        // The energy figure must be digits, a point and exactly two decimals, such as 0.25.
        assertTrue(AppDriver.waitFor(() -> power.getText().toString().matches("\\d+\\.\\d\\d"), 10));
    }

    /** Logs in, taps the device's row and opens its control screen, bound to the device service. */
    private <T extends BaseControlActivity> T control(LanDevice device, Class<T> type) throws InterruptedException {
        // Each call logs in afresh, so every test starts from the device tab of the device's own
        // account.
        return control(AppDriver.login(AppDriver.accountOf(device), CloudServer.DEMO_PASSWORD), device, type);
    }

    private <T extends BaseControlActivity> T control(MainActivity main, LanDevice device, Class<T> type)
            throws InterruptedException {
        T screen = open(AppDriver.tapDevice(main, device.getName()), type);
        // Waits until the screen is bound to its tcpConnectService before any tap is made.
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        AppDriver.waitFor(() -> false, 1); // the screen takes taps only a moment after it opened
        return screen;
    }

    /** Long-presses the list's row and taps the entry of the sheet that shows this text. */
    private static void chooseOnLongPress(ListView list, int position, String entry) throws InterruptedException {
        // position is an adapter index; ListView keeps child views only for visible rows, so the
        // child index subtracts the first visible position.
        assertTrue(AppDriver.waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null, 10));
        // Calls the long-click listener directly with the row's view, position and id instead of
        // simulating a touch gesture.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()),
                position, list.getItemIdAtPosition(position));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A one-element array lets the lambda hand back the button it found.
        Button[] button = new Button[1];
        assertTrue("the sheet has no " + entry, AppDriver.waitFor(() -> (button[0] = AppDriver.find(
                sheet.getWindow().getDecorView(), Button.class, found -> entry.contentEquals(found.getText()))) != null, 10));
        AppDriver.press(button[0]);
    }

    /** The text of a view in a list row as laid out, or null while the row is not there. */
    private static String rowText(RecyclerView list, int position, int id) {
        // Measures and lays out at a fixed 1080 by 1920 so RecyclerView binds its rows; without a
        // layout pass findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // A null holder means the row is not bound yet, and null tells the caller's wait to try
        // again.
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
