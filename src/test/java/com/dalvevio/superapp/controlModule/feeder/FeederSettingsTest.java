/*
 * Drives the feeder's About screen under Robolectric: about opens it by a long path from a fresh
 * login through the control screen, settings, the growth log and its settings menu. The single
 * test then opens the information screen, switches safety mode on and off while checking both the
 * feeder's parameter and the toggle's drawable, renames the feeder, and resets it to factory
 * settings. tapRow finds menu rows by their visible text, scrolling the list row by row, and
 * showsSafety reads the toggle's state from the resource its drawable was made from.
 */
package com.dalvevio.superapp.controlModule.feeder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.settings.DeviceInformationActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppDriver;
import standin.AppTest;
import standin.device.FeederKind;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The feeder's About screen, from its growth log's settings menu: it shows its rows and the feeder's information, it
 * renames the feeder, turns its safety mode on and off, and restores its factory settings.
 */
public class FeederSettingsTest extends AppTest {
    /**
     * Shared by the test; started once in startFeeder and stopped in stopFeeder.
     */
    private static LanDevice feeder;

    @BeforeClass
    public static void startFeeder() throws Exception {
        feeder = AppDriver.startInOwnAccount(new LanDevice(16402, "Tank feeder", 0, new FeederKind()));
    }

    @AfterClass
    public static void stopFeeder() {
        feeder.stop();
    }

    @Test
    public void theFeedersAboutScreenRenamesItSetsItsSafetyModeAndResetsIt() throws Exception {
        FishAboutDeviceActivity about = about("Tank feeder");
        // A visible no_data text would mean the menu had not loaded its rows.
        assertNull("the settings menu's views", AppDriver.find(about.getWindow().getDecorView(), TextView.class,
                shown -> shown.isShown() && about.getString(R.string.no_data).contentEquals(shown.getText())));
        tapRow(about, R.string.fish_device_info);
        TextView status = open(AppDriver.next(about), DeviceInformationActivity.class).findViewById(R.id.tv_status);
        // The information screen must show the feeder's shipping status, read from the feeder.
        assertTrue(AppDriver.waitFor(() -> about.getString(R.string.status_shipping).contentEquals(status.getText()), 10));

        tapRow(about, R.string.fish_safety_mode); // on at once
        // The first byte of the feeder's parameter 0x0901 must become 1 while the toggle shows on.
        assertTrue(AppDriver.waitFor(() -> feeder.param(0x0901)[0] == 1 && showsSafety(about, true), 10));
        tapRow(about, R.string.fish_safety_mode); // off asks first
        // Turning safety mode off opens an AlertDialog, the latest one, which must show the
        // dlg_safety_confirm question.
        View ask = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertNotNull(AppDriver.find(ask, TextView.class, question -> question.isShown()
                && about.getString(R.string.dlg_safety_confirm).contentEquals(question.getText())));
        ask.findViewById(R.id.tv_ok).performClick();
        assertTrue(AppDriver.waitFor(() -> feeder.param(0x0901)[0] == 0 && showsSafety(about, false), 10));

        tapRow(about, R.string.device_name_label);
        FishChangeNameActivity rename = open(AppDriver.next(about), FishChangeNameActivity.class);
        EditText name = AppDriver.find(rename.getWindow().getDecorView(), EditText.class, EditText::isShown);
        // An empty name must be refused with a toast, and the screen stays open for a second try.
        name.setText("");
        AppDriver.rightButton(rename).performClick();
        assertEquals(rename.getString(R.string.Ble_Config_Please_Input), ShadowToast.getTextOfLatestToast());
        name.setText("Pond feeder");
        AppDriver.rightButton(rename).performClick();
        assertTrue(AppDriver.waitFor(() -> "Pond feeder".equals(feeder.getName()) && rename.isFinishing(), 10));

        // the device list shows the new name; a factory reset leaves the feeder as it left the factory
        FishAboutDeviceActivity again = about("Pond feeder");
        // Safety mode is switched on first, so the reset below is seen to clear it.
        tapRow(again, R.string.fish_safety_mode);
        assertTrue(AppDriver.waitFor(() -> feeder.param(0x0901)[0] == 1 && showsSafety(again, true), 10));
        tapRow(again, R.string.fish_restore_device);
        // The reset is confirmed through a click on the dialog's dialog_title view.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_title).performClick();
        // After the reset the feeder has no admin password, and parameter 0x0901 is a single zero
        // byte again.
        assertTrue(AppDriver.waitFor(() -> feeder.getAdminPassword() == null, 10));
        assertArrayEquals(new byte[1], feeder.param(0x0901));
    }

    /** From a new login: the feeder's row, settings, "Feeding record", the log's settings menu, "About device". */
    private FishAboutDeviceActivity about(String name) throws Exception {
        MainActivity main = AppDriver.login(AppDriver.accountOf(feeder), CloudServer.DEMO_PASSWORD);
        FishControlActivity control = open(AppDriver.tapDevice(main, name), FishControlActivity.class);
        // Waits for the device service before the settings button is tapped.
        assertTrue(AppDriver.waitFor(() -> control.tcpConnectService != null, 10));
        control.findViewById(R.id.right_layout).performClick();
        DeviceSettingActivity settings = open(AppDriver.next(control), DeviceSettingActivity.class);
        AppDriver.tapSettingRow(settings, R.string.feeding_record);
        FishGrowRecordActivity log = open(AppDriver.next(settings), FishGrowRecordActivity.class);
        AppDriver.rightButton(log).performClick();
        FishSettingActivity menu = open(AppDriver.next(log), FishSettingActivity.class);
        tapRow(menu, R.string.fish_about_device);
        FishAboutDeviceActivity about = open(AppDriver.next(menu), FishAboutDeviceActivity.class);
        assertTrue(AppDriver.waitFor(() -> about.tcpConnectService != null, 10));
        return about;
    }

    /** Whether the About screen's safety-mode toggle shows on (or off). */
    private static boolean showsSafety(FishAboutDeviceActivity about, boolean on) {
        // Finds the visible toggle that has a drawable; the on and off states differ only by the
        // resource the drawable came from.
        ImageView toggle = AppDriver.find(about.getWindow().getDecorView(), ImageView.class,
                image -> image.getId() == R.id.img_toggle && image.isShown() && image.getDrawable() != null);
        // If no such toggle is found, the result is false for either state, so the caller's wait
        // keeps polling.
        return toggle != null && shadowOf(toggle.getDrawable()).getCreatedFromResId()
                == (on ? R.drawable.drawable_7f080125 : R.drawable.drawable_7f080126);
    }

    /** Scrolls the screen's list to the row that shows this title and taps it. */
    private static void tapRow(Activity screen, int title) throws InterruptedException {
        String text = screen.getString(title);
        // The first ListView in the window that has an adapter is taken as the screen's menu.
        ListView list = AppDriver.find(screen.getWindow().getDecorView(), ListView.class, found -> found.getAdapter() != null);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() > 0, 10));
        for (int position = 0; position < list.getCount(); position++) {
            int at = position;
            // setSelection scrolls this position into view; the wait lets the list lay it out
            // before its child is read.
            list.setSelection(at);
            AppDriver.waitFor(() -> at >= list.getFirstVisiblePosition() && at <= list.getLastVisiblePosition(), 5);
            View row = list.getChildAt(at - list.getFirstVisiblePosition());
            if (AppDriver.find(row, TextView.class, label -> label.isShown() && text.contentEquals(label.getText())) != null) {
                // Clicks through the list's item-click listener with the found row, its position
                // and id 0.
                list.performItemClick(row, at, 0);
                return;
            }
        }
        // Reached only when no position has a visible label with this text.
        throw new AssertionError("no row " + text);
    }
}
