/*
 * Drives the app under Robolectric from login to a device's settings screen. Each test checks that
 * a settings page shows what the device reports, and that a change made there is read back when
 * the page is reopened. openSettings logs in, taps the device's row and presses its control
 * screen's settings button. tapRow and rowView scroll the settings RecyclerView until the wanted
 * row has a view holder, then tap it, and open finds the started screen from the intent
 * AppDriver.next yields. Devices started by a single test are stopped in a finally block, so they
 * stop even when an assertion fails.
 */
package com.dalvevio.superapp.controlModule.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.light.LightControlActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.AppDriver;
import standin.AppTest;
import standin.device.BulbKind;
import standin.device.LanDevice;
import standin.device.LightHybridKind;
import standin.device.PlugKind;
import standin.server.CloudServer;

/**
 * The device settings screen, opened from a device's control screen (its navigation bar's right button): the
 * device's information, its power-on state, its network mode, the sharing switch, the dimming duration and the
 * device's users.
 */
public class DeviceSettingsTest extends AppTest {

    /**
     * Account that class setup binds to the plug; its nickname "Friend" is what the users-list
     * test expects beside the shared role.
     */
    private static final String FRIEND = "friend@example.com";
    /** A stand-in light hybrid (0x13/1), the kind that has a dimming duration. */
    private static LanDevice hybrid;

    /**
     * Runs once before all tests, so the sharing and users-list tests see the friend's binding;
     * the hybrid is registered to the demo account, which openSettings logs into, so its row
     * appears in the device list.
     */
    @BeforeClass
    public static void addFriendAndHybrid() throws Exception {
        AppDriver.cloud.addAccount(FRIEND, "friend123", "Friend");
        AppDriver.cloud.bindDevice(FRIEND, AppDriver.plug.getDeviceId(), 2); // as an accepted share leaves it
        hybrid = AppDriver.startDevice(new LanDevice(10002, "Hybrid 10002", 0, new LightHybridKind()), CloudServer.DEMO_ACCOUNT);
    }

    @AfterClass
    public static void stopHybrid() {
        // The hybrid is static and started once, so it is stopped here only after every test has
        // run.
        hybrid.stop();
    }

    @Test
    public void theSettingsScreenShowsTheDevicesInformation() throws Exception {
        DeviceSettingActivity settings = openSettings(AppDriver.plug.getName());
        tapRow(settings, R.string.information);
        DeviceInformationActivity info = open(AppDriver.next(settings), DeviceInformationActivity.class);
        assertEquals(AppDriver.plug.getName(), text(info, R.id.txtview_devicename));
        assertEquals(AppDriver.plug.getMac().toUpperCase(), text(info, R.id.tv_device_mac));
        assertEquals("" + AppDriver.plug.getDeviceId(), text(info, R.id.tv_device_id));
        assertEquals("0101", text(info, R.id.tv_device_type_code));
        // what the plug holds: firmware 1.00, shipped, its serial number, hardware, vendor and model
        assertTrue(AppDriver.waitFor(() -> "v1.00".equals(text(info, R.id.tv_version)), 10));
        // Asserted without waiting: once the version has appeared, these fields must already be
        // filled.
        assertEquals(info.getString(R.string.status_shipping), text(info, R.id.tv_status));
        assertEquals("SN" + AppDriver.plug.getDeviceId(), text(info, R.id.tv_device_serial_number));
        assertEquals("HW 1.0", text(info, R.id.tv_hw));
        assertEquals("Standin Devices", text(info, R.id.tv_supplier));
        assertEquals("SD-0101", text(info, R.id.tv_device_model));
    }

    @Test
    public void thePowerOnStateIsShownAndAChangeIsSaved() throws Exception {
        DeviceSettingActivity settings = openSettings(AppDriver.plug.getName());
        tapRow(settings, R.string.power_state);
        DevicePowerStateActivity state = open(AppDriver.next(settings), DevicePowerStateActivity.class);
        // Waited on because the screen fills its checkboxes only after reading the plug, so the on
        // box starts unchecked.
        assertTrue(AppDriver.waitFor(() -> ((CheckBox) state.findViewById(R.id.on_checkbox)).isChecked(), 10)); // the plug's
        state.findViewById(R.id.state_off).performClick();
        // The navigation bar's right button saves; waiting for the screen to finish shows the save
        // went through.
        state.findViewById(R.id.nav_bar).findViewById(R.id.right_layout).performClick();
        assertTrue(AppDriver.waitFor(state::isFinishing, 10));

        // Reopened from the same settings screen, so the new page has to read the off state back
        // from the plug.
        tapRow(settings, R.string.power_state);
        DevicePowerStateActivity again = open(AppDriver.next(settings), DevicePowerStateActivity.class);
        assertTrue(AppDriver.waitFor(() -> ((CheckBox) again.findViewById(R.id.off_checkbox)).isChecked(), 10));
        // The on and off boxes are exclusive, so after the change only the off box may be checked.
        assertTrue(!((CheckBox) again.findViewById(R.id.on_checkbox)).isChecked());
    }

    @Test
    public void theNetworkModeIsShownAndAChangeIsSaved() throws Exception {
        DeviceSettingActivity settings = openSettings(AppDriver.plug.getName());
        assertTrue(AppDriver.waitFor(() -> settings.device.getOnLineState() == 3, 10)); // opens for a device on the LAN
        tapRow(settings, R.string.work_type);
        DeviceWorktypeSettingActivity mode = open(AppDriver.next(settings), DeviceWorktypeSettingActivity.class);
        // A longer wait (20 s) than the other checks allow, since the mode is read from the plug.
        assertTrue(AppDriver.waitFor(() -> ((CheckBox) mode.findViewById(R.id.check_box_mode_2)).isChecked(), 20)); // read from the plug
        mode.findViewById(R.id.layout_mode_3).performClick(); // its hotspot and the router
        ((EditText) mode.findViewById(R.id.text_device_settings_wifi_ssid)).setText("HomeNet");
        // Saving takes the right button and then submit_text; the screen finishing shows both
        // steps were taken.
        AppDriver.rightButton(mode).performClick();
        mode.findViewById(R.id.submit_text).performClick();
        assertTrue(AppDriver.waitFor(mode::isFinishing, 10));

        tapRow(settings, R.string.work_type);
        DeviceWorktypeSettingActivity again = open(AppDriver.next(settings), DeviceWorktypeSettingActivity.class);
        // Both conditions sit in one waitFor, so the mode and the SSID must be shown together on
        // the same poll.
        assertTrue(AppDriver.waitFor(() -> ((CheckBox) again.findViewById(R.id.check_box_mode_3)).isChecked()
                && "HomeNet".equals(text(again, R.id.text_device_settings_wifi_ssid)), 10));
    }

    @Test
    public void theSharingSwitchIsShownAndAChangeIsSaved() throws Exception {
        DeviceSettingActivity settings = openSettings(AppDriver.plug.getName());
        assertTrue(settings.findItem("SHARE_MODE").checked); // safety rank 0: sharing on
        tapSharing(settings);
        assertTrue(AppDriver.waitFor(() -> !settings.findItem("SHARE_MODE").checked, 10));

        // The first settings screen is closed and a fresh login opens another, so the switch state
        // must come from the plug rather than the old screen's list.
        settings.finish();
        DeviceSettingActivity reopened = openSettings(AppDriver.plug.getName());
        assertTrue(AppDriver.waitFor(() -> reopened.device.getSafetyRank() == 1 // read back from the plug
                && !reopened.findItem("SHARE_MODE").checked, 20));
        tapSharing(reopened); // turning sharing on asks first
        // ShadowAlertDialog hands back the dialog the tap just raised; its on_btn confirms turning
        // sharing on.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.on_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> reopened.findItem("SHARE_MODE").checked, 10));
    }

    @Test
    public void theDimmingDurationIsShownAndAChangeIsSaved() throws Exception {
        DeviceSettingActivity settings = openSettings(hybrid.getName());
        tapRow(settings, R.string.setting_Fan_dimming_light);
        DurationOfDimmingTimeSetActivity dimming = open(AppDriver.next(settings), DurationOfDimmingTimeSetActivity.class);
        dimming.findViewById(R.id.option_four).performClick();
        dimming.findViewById(R.id.navigationBar).findViewById(R.id.right_layout).performClick();
        assertTrue(AppDriver.waitFor(dimming::isFinishing, 10));

        tapRow(settings, R.string.setting_Fan_dimming_light);
        DurationOfDimmingTimeSetActivity again = open(AppDriver.next(settings), DurationOfDimmingTimeSetActivity.class);
        // The group is fetched once; waitFor then polls its checked id until the saved option is
        // read back.
        RadioGroup group = again.findViewById(R.id.option_group);
        assertTrue(AppDriver.waitFor(() -> group.getCheckedRadioButtonId() == R.id.option_four, 10));
    }

    @Test
    public void theUsersListShowsTheOwnerAndTheSharedAccount() throws Exception {
        DeviceSettingActivity settings = openSettings(AppDriver.plug.getName());
        tapRow(settings, R.string.share_title);
        DeviceUserListActivity users = open(AppDriver.next(settings), DeviceUserListActivity.class);
        ListView list = users.findViewById(R.id.user_list);
        // Two rows: the demo account as owner plus the friend bound in class setup.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 10));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for each position,
            // so every entry is read, not only those on screen.
            View row = list.getAdapter().getView(i, null, list);
            shown.add(text(row, R.id.txtview_nickname) + "/" + text(row, R.id.txtview_user_role));
        }
        // The collected list is the failure message, showing what the screen listed instead.
        assertTrue(shown.toString(), shown.contains("Demo/" + users.getString(R.string.user_owner)));
        assertTrue(shown.toString(), shown.contains("Friend/" + users.getString(R.string.user_managersystem)));
    }

    @Test
    public void aClosedInformationScreenStopsReadingTheDevice() throws Exception {
        // Counts only reads of the one key checked below; the && short-circuits, so other keys
        // leave it alone.
        AtomicInteger reads = new AtomicInteger();
        // a plug that answers the information screen's first read only after the app gave up on it (6 s)
        LanDevice slow = AppDriver.startDevice(new LanDevice(10003, "Slow plug 10003", 0, new PlugKind() {
            @Override
            public byte[] param(int key) {
                // Only the first read of this key sleeps; its 8 s delay is longer than the 6 s
                // after which the app stops waiting for the answer.
                if (key == 0x0105 && reads.incrementAndGet() == 1) {
                    try {
                        Thread.sleep(8000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the thread that stops the device still
                        // sees the interrupt.
                        Thread.currentThread().interrupt();
                    }
                }
                return super.param(key);
            }
        }), CloudServer.DEMO_ACCOUNT);
        try {
            DeviceSettingActivity settings = openSettings(slow.getName());
            tapRow(settings, R.string.information);
            // Built as a controller rather than opened, so the test can drive the screen's pause,
            // stop and destroy itself.
            ActivityController<DeviceInformationActivity> info = build(AppDriver.next(settings), DeviceInformationActivity.class);
            // Waits until the first read has reached the plug, so the screen is closed while that
            // read is still pending.
            assertTrue(AppDriver.waitFor(() -> reads.get() > 0, 10));
            info.pause().stop().destroy(); // closed while its read is unanswered
            // Snapshot taken after destroy; any later read came from the closed screen.
            int asked = reads.get();
            // Passes only if waitFor gives up: no further read of the key arrives in 30 s.
            assertTrue("the closed screen read the device again", !AppDriver.waitFor(() -> reads.get() > asked, 30));
        } finally {
            slow.stop();
        }
    }

    @Test
    public void aBulbsPowerOnFlagIsReadBackThoughItHoldsNoPowerOffFlag() throws Exception {
        // Started per test and stopped in finally, so this bulb never shows up in other tests.
        LanDevice bulb = AppDriver.startDevice(new LanDevice(10004, "Bulb 10004", 0, new BulbKind()), CloudServer.DEMO_ACCOUNT);
        try {
            // A bulb opens LightControlActivity, whose settings button is found by a different id
            // than the navigation bar used in openSettings.
            DeviceSettingActivity settings = openBulbSettings(bulb);
            int onRow = settings.items.indexOf(settings.findItem("JB_ON"));
            rowView(settings, onRow).findViewById(R.id.id_7f09056b).performClick(); // the bulb holds no power-off flag
            assertTrue(AppDriver.waitFor(() -> settings.findItem("JB_ON").checked, 10));

            DeviceSettingActivity again = openBulbSettings(bulb); // after a new login
            // JB_ON must still be checked after a fresh login, which shows the flag came back from
            // the bulb rather than from the old screen.
            assertTrue(AppDriver.waitFor(() -> again.findItem("JB_ON").checked, 10));
        } finally {
            bulb.stop();
        }
    }

    /** From login: the bulb's row, its control screen, and that screen's settings button. */
    private DeviceSettingActivity openBulbSettings(LanDevice bulb) throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        AppDriver.scrollToDevice(main, bulb.getName());
        // Opening with LightControlActivity checks that the bulb's row really leads to that
        // screen.
        Activity control = open(AppDriver.tapDevice(main, bulb.getName()), LightControlActivity.class);
        control.findViewById(R.id.id_7f09054e).performClick();
        return open(AppDriver.next(control), DeviceSettingActivity.class);
    }

    /** From login: the device's row, its control screen, and that screen's settings button. */
    @SuppressWarnings("unchecked")
    private DeviceSettingActivity openSettings(String device) throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        AppDriver.scrollToDevice(main, device);
        Intent row = AppDriver.tapDevice(main, device);
        // The control screen's class is taken from the row's intent, so this helper works for any
        // device kind; the cast is unchecked, hence the suppression.
        Activity control = open(row, (Class<Activity>) Class.forName(row.getComponent().getClassName()));
        control.findViewById(R.id.navigationBar).findViewById(R.id.right_layout).performClick();
        return open(AppDriver.next(control), DeviceSettingActivity.class);
    }

    private static void tapSharing(DeviceSettingActivity settings) throws Exception {
        int index = settings.items.indexOf(settings.findItem("SHARE_MODE"));
        // Taps the row's switch view rather than item_view, which tapRow uses to open a row's
        // page.
        rowView(settings, index).findViewById(R.id.id_7f09056b).performClick();
    }

    /** Scrolls the settings list to the row with this title and taps it. */
    private static void tapRow(DeviceSettingActivity settings, int title) throws Exception {
        // Stays -1 when no row has the title, which the assertion below reports by name.
        int index = -1;
        for (int i = 0; i < settings.items.size(); i++) {
            if (((DeviceSettingActivity.SettingItem) settings.items.get(i)).titleRes == title) {
                // No break, so if titles repeat the last matching row is the one tapped.
                index = i;
            }
        }
        assertTrue("no row " + settings.getString(title), index >= 0);
        rowView(settings, index).findViewById(R.id.item_view).performClick();
    }

    private static View rowView(DeviceSettingActivity settings, int index) throws Exception {
        RecyclerView list = settings.findViewById(R.id.rvItems);
        // RecyclerView binds holders only for rows near the screen, so without scrolling a lower
        // row would have no holder and the lookup below would return null.
        list.scrollToPosition(index);
        // Waits up to 5 s because layout after the scroll runs on the main looper.
        assertTrue(AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(index) != null, 5));
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as the Activity overload, for views such as list rows that are not screens.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
