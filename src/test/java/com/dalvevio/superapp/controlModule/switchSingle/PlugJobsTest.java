/*
 * Starts two plugs, each in an account of its own, and drives their control screens. control()
 * logs in to the device's account, opens the screen its row starts, and waits until
 * tcpConnectService is set and then one more second. tapMenu opens the control screen's grid
 * entries by position; the tests use 0 for timers, 1 for the record, 2 for energy and 3 for the
 * sw07's longest on-time. Each test checks the effect on the device object (isOn, timingCount,
 * powerLimitWatts, maxOnSeconds) as well as on the screen.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.uilib.NumberPickerView;
import com.dalvevio.uilib.xlistview.XListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;
import standin.device.PlugKind;
import standin.server.CloudServer;

/**
 * The plug's own jobs from its row in the device tab: switching it on and off with its power readout, its timers,
 * its record and energy, its power protection, and (as the sw07, sub type 0x1E, whose menu has it) its longest on-time.
 */
public class PlugJobsTest extends AppTest {
    /**
     * Shared by every test, so state such as on or off carries over between tests, and tests read
     * it before they change it.
     */
    private static LanDevice plug;
    private static LanDevice sw07;

    @BeforeClass
    public static void startPlugs() throws Exception {
        plug = AppDriver.startInOwnAccount(new LanDevice(15501, "Plug 15501", 0, new PlugKind()));
        // control() logs in with accountOf(device), so each plug must be the one its own account
        // holds.
        sw07 = AppDriver.startInOwnAccount(new LanDevice(15502, "Sw07 15502", 0, new PlugKind(0x1E)));
    }

    @AfterClass
    public static void stopPlugs() {
        plug.stop();
        sw07.stop();
    }

    @Test
    public void thePlugRowOpensItsControlScreenWhichSwitchesThePlug() throws Exception {
        PlugControlActivity screen = control(plug, PlugControlActivity.class);
        screen.findViewById(R.id.power_btn).performClick();
        // The wait is on the device's own state, not on the screen.
        assertTrue(AppDriver.waitFor(() -> plug.isOn(0), 10));
        // 60 W: "0060" and ".00"
        assertTrue(readout(screen), AppDriver.waitFor(() -> "006000".equals(readout(screen)), 10));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutInfo).getVisibility());
        Thread.sleep(250); // the screen takes a second tap only after 200 ms
        screen.findViewById(R.id.power_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> !plug.isOn(0), 10));

        // The screen's service polls the plug once a period (3 s), not in a loop.
        int queries = plug.getStateQueries();
        // A condition that never holds makes waitFor sleep its full 4 s; at one query a 3 s period
        // that leaves one or two queries, and the bound of 3 leaves one to spare.
        AppDriver.waitFor(() -> false, 4);
        assertTrue(plug.getStateQueries() - queries <= 3);
    }

    @Test
    public void plugTimersAreAddedListedAndDeleted() throws Exception {
        PlugControlActivity control = control(plug, PlugControlActivity.class);
        PlugKind kind = (PlugKind) plug.getKind();
        // Counted from the device, since earlier tests may have left timers on it.
        int before = kind.timingCount();
        tapMenu(control, 0);
        PlugTimingListActivity list = open(AppDriver.next(control), PlugTimingListActivity.class);
        list.findViewById(R.id.act_timing_list_nav).findViewById(R.id.right_layout).performClick();
        PlugAddTimingActivity add = open(AppDriver.next(list), PlugAddTimingActivity.class);
        // Saved with the screen's defaults, with no field changed.
        add.findViewById(R.id.base_nav_btn).findViewById(R.id.right_layout).performClick();
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == before + 1, 10));
        assertTrue(AppDriver.waitFor(add::isFinishing, 10));
        ListView timings = list.findViewById(R.id.act_timing_list_lv);
        assertTrue(AppDriver.waitFor(() -> timings.getAdapter().getCount() == before + 1, 10));

        // Clicks position 0 to open the first timer for editing; which timer it is does not
        // matter, since deleting any one brings the count back to before.
        timings.performItemClick(timings.getAdapter().getView(0, null, timings), 0, 0);
        PlugAddTimingActivity edit = open(AppDriver.next(list), PlugAddTimingActivity.class);
        edit.findViewById(R.id.btn_delete).performClick();
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == before, 10));
        assertTrue(AppDriver.waitFor(edit::isFinishing, 10));
        assertTrue(AppDriver.waitFor(() -> timings.getAdapter().getCount() == before, 10));
    }

    @Test
    public void theRecordAndEnergyScreensShowWhatThePlugDid() throws Exception {
        PlugControlActivity control = control(plug, PlugControlActivity.class);
        // The plug's state depends on earlier tests, so it is switched away and back, which leaves
        // at least two changes for the record.
        boolean wasOn = plug.isOn(0);
        control.findViewById(R.id.power_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> plug.isOn(0) != wasOn, 10));
        Thread.sleep(250); // the screen takes a second tap only after 200 ms
        control.findViewById(R.id.power_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> plug.isOn(0) == wasOn, 10));

        tapMenu(control, 1);
        DeviceControlRecordActivity records = open(AppDriver.next(control), DeviceControlRecordActivity.class);
        XListView rows = records.findViewById(R.id.control_record_listview);
        // XListView's adapter counts header and footer views, which are subtracted to count real
        // records; the adapter is null until data arrives.
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() > 0, 10));

        tapMenu(control, 2);
        PowerConsumerQueryActivity energy = open(AppDriver.next(control), PowerConsumerQueryActivity.class);
        // Only the format is checked (digits with two decimals, and hh:mm), since the values
        // depend on timing.
        assertTrue(AppDriver.waitFor(() -> text(energy, R.id.tv_power).matches("\\d+\\.\\d\\d")
                && text(energy, R.id.tv_time).matches("\\d\\d:\\d\\d"), 10));
    }

    @Test
    public void protectionRefusesAnEmptyValueAndSetsTheLimitOnThePlug() throws Exception {
        PlugControlActivity control = control(plug, PlugControlActivity.class);
        // Power protection is reached through the settings screen, not through the control
        // screen's grid.
        control.findViewById(R.id.navigationBar).findViewById(R.id.right_layout).performClick();
        DeviceSettingActivity settings = open(AppDriver.next(control), DeviceSettingActivity.class);
        AppDriver.tapSettingRow(settings, R.string.power_protection);
        PlugProtectedActivity protection = open(AppDriver.next(settings), PlugProtectedActivity.class);
        EditText limit = protection.findViewById(R.id.powerLimitInput);
        // Waiting for the field to show the device's current limit shows that it was read before
        // the edit.
        assertTrue(AppDriver.waitFor(() -> limit.getText().toString().equals("" + ((PlugKind) plug.getKind()).powerLimitWatts()), 10));

        limit.setText("");
        protection.findViewById(R.id.powerLimitSaveButton).performClick();
        // An empty value leaves the device unchanged and raises a toast with
        // R.string.partySceneCountHint.
        assertEquals(protection.getString(R.string.partySceneCountHint), ShadowToast.getTextOfLatestToast());

        limit.setText("1000");
        protection.findViewById(R.id.powerLimitSaveButton).performClick();
        // A value of 1000 must reach the device, and the screen finishes only after that.
        assertTrue(AppDriver.waitFor(() -> ((PlugKind) plug.getKind()).powerLimitWatts() == 1000, 10));
        assertTrue(AppDriver.waitFor(protection::isFinishing, 10));
    }

    @Test
    public void theMaxOnTimeIsSetAndReadBack() throws Exception {
        PlugSw07ControlMultiActivity control = control(sw07, PlugSw07ControlMultiActivity.class);
        tapMenu(control, 3);
        PlugMaximumTimeSettingActivity setting = open(AppDriver.next(control), PlugMaximumTimeSettingActivity.class);
        NumberPickerView hours = setting.findViewById(R.id.hour_picker);
        NumberPickerView minutes = setting.findViewById(R.id.minute_picker);
        AppDriver.waitFor(() -> false, 1); // its read of the plug's value
        // Picks 2 hours and 30 minutes, so the device must then hold 2 * 3600 + 30 * 60 = 9000
        // seconds.
        hours.setPickedIndexRelativeToRaw(2);
        minutes.setPickedIndexRelativeToRaw(30);
        setting.findViewById(R.id.confirm_button).performClick();
        assertTrue(AppDriver.waitFor(() -> ((PlugKind) sw07.getKind()).maxOnSeconds() == 2 * 3600 + 30 * 60, 10));
        assertTrue(AppDriver.waitFor(setting::isFinishing, 10));

        tapMenu(control, 3);
        PlugMaximumTimeSettingActivity again = open(AppDriver.next(control), PlugMaximumTimeSettingActivity.class);
        NumberPickerView hoursAgain = again.findViewById(R.id.hour_picker);
        NumberPickerView minutesAgain = again.findViewById(R.id.minute_picker);
        // A new screen must show the same 2 and 30 read back from the device.
        assertTrue(AppDriver.waitFor(() -> hoursAgain.getPickedIndexRelativeToRaw() == 2
                && minutesAgain.getPickedIndexRelativeToRaw() == 30, 10));
    }

    /** Logs in to the device's account, taps its row and opens its control screen, bound to the device service. */
    private <T extends BaseControlActivity> T control(LanDevice device, Class<T> type) throws InterruptedException {
        // Every account, the plugs' own included, is logged in with the demo password.
        MainActivity main = AppDriver.login(AppDriver.accountOf(device), CloudServer.DEMO_PASSWORD);
        T screen = open(AppDriver.tapDevice(main, device.getName()), type);
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        // A further second with no condition, after the service is set, before the test starts
        // tapping.
        AppDriver.waitFor(() -> false, 1);
        return screen;
    }

    private static void tapMenu(Activity control, int position) throws InterruptedException {
        RecyclerView menu = control.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> menu.findViewHolderForAdapterPosition(position) != null, 10));
        // The tap goes to the holder's layoutGridViewItem, not to the item view itself.
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layoutGridViewItem).performClick();
    }

    private static String readout(Activity screen) {
        // The digits are joined in the order tvStatus, tv_power, tv_voltage, tv_current,
        // tv_subtitle, tv_extra.
        return text(screen, R.id.tvStatus) + text(screen, R.id.tv_power) + text(screen, R.id.tv_voltage)
                + text(screen, R.id.tv_current) + text(screen, R.id.tv_subtitle) + text(screen, R.id.tv_extra);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
