/*
 * Drives three device kinds held by the demo account: the light panel's switch, the motion
 * sensor's switch and time window, and the SOS button's state and paged alarm records. Most tests
 * log in as the demo account and find the device's row with this class's own tapDevice. That
 * method opens the row's group if it is collapsed and scrolls the list to the row before tapping
 * it. Device state is judged from the LanDevice or its kind. The refusal tests rebind a device
 * with other passwords and bind the defaults back in a finally block.
 */
package com.dalvevio.superapp.controlModule.lightPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.humanbodyinduction.HBodyInductionActivity;
import com.dalvevio.superapp.controlModule.humanbodyinduction.HBodySelectTimeActivity;
import com.dalvevio.superapp.controlModule.sos.SosControlActivity;
import com.dalvevio.superapp.controlModule.sos.SosControlRecordActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;
import standin.device.LightPanelKind;
import standin.device.MotionSensorKind;
import standin.device.SosKind;
import standin.server.CloudServer;

/**
 * The light panel, the motion sensor and the SOS button, each from its row in the device tab to its control screen,
 * against stand-in devices of those kinds held by the demo account.
 */
public class PanelSensorSosJobsTest extends AppTest {
    /**
     * All three are registered to the shared demo account, so one device list holds them and rows
     * are found by name.
     */
    private static LanDevice panel;
    private static LanDevice sensor;
    private static LanDevice sos;

    @BeforeClass
    public static void startDevices() throws Exception {
        panel = AppDriver.startDevice(new LanDevice(10301, "Panel 10301", 0, new LightPanelKind()), CloudServer.DEMO_ACCOUNT);
        sensor = AppDriver.startDevice(new LanDevice(10302, "Sensor 10302", 0, new MotionSensorKind()), CloudServer.DEMO_ACCOUNT);
        sos = AppDriver.startDevice(new LanDevice(10303, "SOS 10303", 0, new SosKind()), CloudServer.DEMO_ACCOUNT);
    }

    @AfterClass
    public static void stopDevices() {
        panel.stop();
        sensor.stop();
        sos.stop();
    }

    @Test
    public void theLightPanelSwitchesAndShowsItsState() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        Intent row = tapDevice(main, panel.getName());
        // Checks that the row leads to the panel's screen before building it.
        assertEquals(LightPanelControlActivity.class.getName(), row.getComponent().getClassName());
        // Built from the row's intent and run through setup, so the screen gets what the row
        // passed.
        LightPanelControlActivity screen = Robolectric.buildActivity(LightPanelControlActivity.class, row).setup().get();
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        TextView state = screen.findViewById(R.id.power_state_text);

        // The first tap must turn switch 0 on and the label must read "on"; the second tap must
        // turn it off again.
        screen.findViewById(R.id.top_switch).performClick();
        assertTrue(AppDriver.waitFor(() -> panel.isOn(0), 10));
        assertTrue(AppDriver.waitFor(() -> "on".contentEquals(state.getText()), 10));
        // The switch is waited for until it is enabled again before the second tap.
        AppDriver.waitFor(() -> screen.findViewById(R.id.top_switch).isEnabled(), 10);
        screen.findViewById(R.id.top_switch).performClick();
        assertTrue(AppDriver.waitFor(() -> !panel.isOn(0), 10));
        assertTrue(AppDriver.waitFor(() -> "off".contentEquals(state.getText()), 10));
    }

    /** A switch command the panel refuses (its passwords changed on another phone) leaves the switch to be tapped again. */
    @Test
    public void theLightPanelsSwitchComesBackAfterARefusal() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        LightPanelControlActivity screen = open(tapDevice(main, panel.getName()), LightPanelControlActivity.class);
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        View button = screen.findViewById(R.id.top_switch);
        // With other passwords the panel refuses the next command, as after a change on another
        // phone.
        panel.bind("another1", "another2");
        try {
            button.performClick();
            // After the refusal the button must be enabled again.
            assertTrue(AppDriver.waitFor(button::isEnabled, 10));
        } finally {
            // Restored in finally so later tests can still switch the panel.
            panel.bind(LanDevice.DEFAULT_ADMIN_PASSWORD, LanDevice.DEFAULT_USER_PASSWORD);
        }
    }

    /** Opened with no device in its intent, the light panel's screen closes. */
    @Test
    public void theLightPanelScreenWithNoDeviceCloses() {
        // The intent names only the activity and carries no device, so the screen must close
        // itself.
        LightPanelControlActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), LightPanelControlActivity.class),
                LightPanelControlActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMotionSensorsReminderAndTimeWindowReachIt() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        Intent row = tapDevice(main, sensor.getName());
        assertEquals(HBodyInductionActivity.class.getName(), row.getComponent().getClassName());
        HBodyInductionActivity screen = Robolectric.buildActivity(HBodyInductionActivity.class, row).setup().get();
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));

        // switchView turns the reminder on, which the sensor must report on switch 0.
        screen.getViewBinding().switchView.performClick();
        assertTrue(AppDriver.waitFor(() -> sensor.isOn(0), 10));

        // the time window: 22:00 to 06:30 on Mondays
        screen.getViewBinding().stopTitle.performClick();
        HBodySelectTimeActivity times = AppDriver.open(screen, HBodySelectTimeActivity.class);
        // Pickers three and four set the start, 22:00, and pickers one and two set the end, 06:30,
        // as the checks of slots 1 and 2 show.
        times.getViewBinding().pickerThree.setValue(22);
        times.getViewBinding().pickerFour.setValue(0);
        times.getViewBinding().pickerOne.setValue(6);
        times.getViewBinding().pickerTwo.setValue(30);
        // With only day_2 picked, the sensor must keep the day mask 0x02 in slot 0.
        times.findViewById(R.id.day_2).performClick();
        times.getViewBinding().navigationBar.findViewById(R.id.right_layout).performClick();
        MotionSensorKind kind = (MotionSensorKind) sensor.getKind();
        // Slots 1 and 2 hold Unix seconds, which clock turns back into local times.
        assertTrue(AppDriver.waitFor(() -> kind.timeWindow()[0] == 0x02, 10));
        assertEquals("22:00", clock(kind.timeWindow()[1]));
        assertEquals("06:30", clock(kind.timeWindow()[2]));
        // Setting the window leaves the reminder on.
        assertTrue(sensor.isOn(0));
    }

    /** A switch the motion sensor refuses (its passwords changed on another phone) goes back to the sensor's state. */
    @Test
    public void theMotionSensorsRefusedSwitchShowsItsState() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        HBodyInductionActivity screen = open(tapDevice(main, sensor.getName()), HBodyInductionActivity.class);
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        SwitchCompat button = screen.getViewBinding().switchView;
        // Before the refused tap, the switch must match the sensor.
        assertTrue(AppDriver.waitFor(() -> button.isChecked() == sensor.isOn(0), 10));
        sensor.bind("another1", "another2");
        try {
            button.performClick();
            // Within a limit of 1, the refused switch must go back to the sensor's unchanged
            // state.
            assertTrue(AppDriver.waitFor(() -> button.isChecked() == sensor.isOn(0), 1));
        } finally {
            sensor.bind(LanDevice.DEFAULT_ADMIN_PASSWORD, LanDevice.DEFAULT_USER_PASSWORD);
        }
    }

    @Test
    public void theSosButtonShowsItsStateAndItsAlarmRecords() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        Intent row = tapDevice(main, sos.getName());
        assertEquals(SosControlActivity.class.getName(), row.getComponent().getClassName());
        SosControlActivity screen = Robolectric.buildActivity(SosControlActivity.class, row).setup().get();
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        // labelThree shows the SOS state text.
        TextView state = screen.getViewBinding().labelThree;
        assertTrue(AppDriver.waitFor(() -> screen.getString(R.string.sos_state_normal).contentEquals(state.getText()), 10));

        ((SosKind) sos.getKind()).press();
        assertTrue(AppDriver.waitFor(() -> screen.getString(R.string.sos_state_alarm).contentEquals(state.getText()), 10));

        // A click on the root layout opens the alarm records.
        screen.getViewBinding().rootLayout.performClick();
        SosControlRecordActivity records = AppDriver.open(screen, SosControlRecordActivity.class);
        RecyclerView list = records.binding.recordList;
        assertTrue(AppDriver.waitFor(() -> firstRow(list) != null, 10));
        // The first row must end with the device name followed by " alarm activated.".
        assertTrue(firstRow(list).endsWith(sos.getName() + " alarm activated."));
    }

    /** With more alarm records than a page: a pull up at the list's end adds the next page, a pull down shows the first again. */
    @Test
    public void theSosRecordsPageOnAndRefresh() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        SosControlActivity screen = open(tapDevice(main, sos.getName()), SosControlActivity.class);
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        TextView state = screen.getViewBinding().labelThree;
        // An earlier test may leave the button in alarm, so either state is accepted.
        assertTrue(AppDriver.waitFor(() -> screen.getString(R.string.sos_state_normal).contentEquals(state.getText())
                || screen.getString(R.string.sos_state_alarm).contentEquals(state.getText()), 10));
        // 22 presses, 20 ms apart, write more records than the 20-row page holds.
        for (int press = 0; press < 22; press++) { // an even count leaves the alarm as it was
            ((SosKind) sos.getKind()).press();
            Thread.sleep(20);
        }
        AppDriver.waitFor(() -> false, 1);
        screen.getViewBinding().rootLayout.performClick();
        SosControlRecordActivity records = AppDriver.open(screen, SosControlRecordActivity.class);
        RecyclerView list = records.binding.recordList;
        // The first page must hold exactly 20 rows, with containerLayout hidden.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 20
                && records.binding.containerLayout.getVisibility() != View.VISIBLE, 10));

        // Scrolls to the page's last row, so the pull up happens at the end of the list.
        list.scrollToPosition(19);
        AppDriver.waitFor(() -> false, 1);
        // A 600-pixel drag up must load the next page, giving more than 20 rows.
        pullUp(records.binding.refreshLayout, 600);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 20, 10));

        AppDriver.waitFor(() -> false, 1); // the footer goes back
        // autoRefresh must report that it started; the refresh must bring the list back to its
        // first 20 rows.
        assertTrue(records.binding.refreshLayout.autoRefresh());
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 20, 10));
    }

    /** Drags a finger up over the view by this many pixels and lifts it. */
    private static void pullUp(View view, float pixels) {
        // With pixels 600, the finger goes down at y 600, moves to 400, 200 and 0 at 20, 40 and 60
        // ms, and lifts at y 0 at 80 ms, all in the middle of the view's width.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, pixels, 0));
        for (int step = 1; step <= 3; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, pixels - step * pixels / 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, 0, 0));
    }

    /** Scrolls the device tab's list to the row of this device, then taps it (as AppDriver.tapDevice); the screen it starts. */
    private static Intent tapDevice(MainActivity main, String name) throws InterruptedException {
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        // rowOf opens the row's group on the way, so once the wait ends the row has a flat
        // position.
        AppDriver.waitFor(() -> list.getExpandableListAdapter() != null && rowOf(list, name) >= 0, 10);
        int position = rowOf(list, name);
        assertTrue("no device row shows " + name, position >= 0);
        // setSelection scrolls the row into view; the wait then checks it lies between the first
        // and last visible positions.
        list.setSelection(position);
        AppDriver.waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition(), 10);
        // Child views are counted from the first visible row, so the position minus that index
        // gives the row's view.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performItemClick with the row's id acts as a tap, and next returns the intent it
        // started.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return AppDriver.next(main);
    }

    /** The flat position of the device's row, its group opened, or -1. */
    private static int rowOf(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Walks each group's children; only device models whose name equals name count, and the
        // first match wins.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                Object device = adapter.getChild(group, child);
                if (device instanceof OgeCommonDeviceModel && name.equals(((OgeCommonDeviceModel) device).getDeviceName())) {
                    // A child in a collapsed group has no flat position, so its group is opened
                    // first.
                    if (!list.isGroupExpanded(group)) {
                        list.expandGroup(group);
                    }
                    // Packs group and child into one packed position and converts it to the flat
                    // position that setSelection and performItemClick use.
                    return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                }
            }
        }
        return -1;
    }

    private static String clock(long unixSeconds) {
        Calendar time = Calendar.getInstance();
        // Seconds become milliseconds for Calendar, which reads them in the default time zone; a
        // value falling at ten at night local time gives "22:00".
        time.setTimeInMillis(unixSeconds * 1000);
        return String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    /** The text of the list's first row as laid out, or null while it has none. */
    private static String firstRow(RecyclerView list) {
        // Measuring and laying out at 1080 by 1920 makes the list bind its rows; without it
        // findViewHolderForAdapterPosition has no holder to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Null while position 0 has no holder, so waitFor keeps polling.
        return first == null ? null : ((TextView) first.itemView.findViewById(R.id.sos_item)).getText().toString();
    }
}
