/*
 * Tests the fish feeder's screens against one LanDevice reached through the feeder's own account.
 * The control helper logs in and, when asked, waits until the device tab shows the feeder as
 * local. It then taps the feeder's row and waits for the screen's service binding. The settings
 * and settingRow helpers go from the control screen's title button to the settings list, then to
 * the row with a given title. Checks read the static FeederKind, which every test shares, so
 * feedings and timers are counted before acting and compared with that count.
 */
package com.dalvevio.superapp.controlModule.feeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeFeedFishTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.videoModule.VideoView;
import com.dalvevio.uilib.NumberPickerView;
import com.dalvevio.uilib.xlistview.XListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.AppDriver;
import standin.AppTest;
import standin.device.FeederKind;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The fish feeder's screens, from the device tab's row (its video with the stand-in feeder on the LAN): it feeds and the
 * day's count goes up, its dry time changes, its growth log lists its feedings (from the stand-in cloud) and its
 * local video brings the stand-in's frames to the screen; it keeps the timers added on its timing screen and lists its
 * gears.
 */
public class FeederJobsTest extends AppTest {
    private static LanDevice feeder;
    /**
     * Kept apart from the device so tests can read the feeder's counts directly.
     */
    private static FeederKind kind;

    @BeforeClass
    public static void startFeeder() throws Exception {
        kind = new FeederKind();
        // The feeder gets an account of its own, which accountOf(feeder) in the control helper
        // logs into.
        feeder = AppDriver.startInOwnAccount(new LanDevice(16401, "Fish feeder", 0, kind));
    }

    @AfterClass
    public static void stopFeeder() {
        feeder.stop();
    }

    /** On a phone with no mobile radio (no mobile network info) a change of network leaves the feeder's screen open. */
    @Test
    public void aNetworkChangeOnAWifiOnlyPhoneKeepsTheScreen() throws Exception {
        // control(false) skips the wait for the local state; this test only needs the screen open.
        FishControlActivity screen = control(false);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current infos are saved so the finally block can put them back for later tests.
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wi-Fi reports connected while mobile has no info at all, as on a phone without a mobile
        // radio.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        try {
            // The connectivity broadcast makes the screen's receiver look at the new infos.
            screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppDriver.waitFor(() -> false, 1);
            // After the pause the screen must not be finishing.
            assertFalse(screen.isFinishing());
        } finally {
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        }
    }

    @Test
    public void theFeederFeedsAndTheCountGoesUp() throws Exception {
        FishControlActivity screen = control(false);
        int before = kind.feedsToday();
        // Clicking this view must raise the feeder's count for the day by exactly one.
        screen.findViewById(R.id.id_7f09027a).performClick();
        assertTrue(AppDriver.waitFor(() -> kind.feedsToday() == before + 1, 10));
        TextView count = screen.findViewById(R.id.id_7f0906e6);
        // The expected text is the feed_times string formatted with the new count; a count of 2
        // before the click expects the string for 3.
        String shown = screen.getString(R.string.feed_times, before + 1);
        assertTrue(AppDriver.waitFor(() -> shown.contentEquals(count.getText()), 10));
    }

    @Test
    public void theFeederChangesItsDryTime() throws Exception {
        FishControlActivity screen = control(false);
        // The settings row titled dry_cycle opens the dry setting screen.
        FishDrySettingActivity dry = open(settingRow(settings(screen), R.string.dry_cycle), FishDrySettingActivity.class);
        NumberPickerView hours = dry.findViewById(R.id.hour_picker);
        assertTrue(AppDriver.waitFor(() -> hours.getValue() == 1, 10)); // the feeder dries 1 h from the factory
        // Raw index 3 is picked, which must read back as 3 when the screen is opened again.
        hours.setPickedIndexRelativeToRaw(3);
        // The right title layout sends the dry time, and the screen closes once the feeder takes
        // it.
        dry.findViewById(R.id.right_layout).performClick();
        assertTrue(AppDriver.waitFor(dry::isFinishing, 10));

        // opened again, the screen shows what the feeder keeps
        FishDrySettingActivity again = open(settingRow(settings(screen), R.string.dry_cycle), FishDrySettingActivity.class);
        NumberPickerView shown = again.findViewById(R.id.hour_picker);
        assertTrue(AppDriver.waitFor(() -> shown.getValue() == 3, 10));
    }

    @Test
    public void theFeederShowsItsGrowthLog() throws Exception {
        FishControlActivity screen = control(false);
        int before = kind.feedsToday();
        screen.findViewById(R.id.id_7f09027a).performClick();
        // A feeding is made first, so the log has at least one entry to list.
        assertTrue(AppDriver.waitFor(() -> kind.feedsToday() == before + 1, 10));

        FishGrowRecordActivity log = open(settingRow(settings(screen), R.string.feeding_record), FishGrowRecordActivity.class);
        XListView list = log.findViewById(R.id.record_list);
        // The adapter's count includes the XListView's header and footer views, so they are taken
        // away before checking for real rows.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0, 10));
    }

    @Test
    public void theFeedersLocalVideoShowsFrames() throws Exception {
        // control(true) waits until the device tab marks the feeder local before opening the
        // screen.
        FishControlActivity screen = control(true);
        View loading = screen.findViewById(R.id.message_text);
        screen.findViewById(R.id.id_7f0902b3).performClick();
        // The loading message leaving the screen shows the video has started.
        assertTrue(AppDriver.waitFor(() -> loading.getVisibility() != View.VISIBLE, 10));
        VideoView video = screen.findViewById(R.id.id_7f0907ee);
        assertTrue("a frame is drawn", AppDriver.waitFor(() -> video.getIvBitmap() != null, 10));
        assertEquals(80, video.getIvBitmap().getWidth());
    }

    @Test
    public void theFeederKeepsTimersAndListsItsGears() throws Exception {
        FishControlActivity screen = control(false);
        FishTimingListActivity list = open(settingRow(settings(screen), R.string.timing_recipe), FishTimingListActivity.class);
        ListView timings = list.findViewById(R.id.act_timing_list_lv);
        int before = kind.timingCount();
        // Two timers are added, each awaited on the feeder before the next, so the expected count
        // is before plus the timers added so far.
        for (int added = 1; added <= 2; added++) {
            int count = before + added;
            // The list's right button opens the add screen, and the add screen's right button
            // saves a timer with its default settings.
            AppDriver.rightButton(list).performClick();
            FishAddTimingActivity add = open(AppDriver.next(list), FishAddTimingActivity.class);
            AppDriver.rightButton(add).performClick();
            assertTrue(AppDriver.waitFor(() -> kind.timingCount() == count, 10));
        }
        // The list's row count is awaited separately, with a longer limit, once both timers are on
        // the feeder.
        assertTrue(AppDriver.waitFor(() -> timings.getCount() == before + 2, 15));

        // a timer's own screen deletes it (its button sends the delete, as the long press's popup does)
        timings.performItemClick(timings.getChildAt(0), 0, 0);
        // Clicking row 0 opens the same add screen, here for that timer.
        FishAddTimingActivity edit = open(AppDriver.next(list), FishAddTimingActivity.class);
        edit.findViewById(R.id.btn_delete).performClick();
        // After the delete the feeder holds one timer more than at the start, and the list must
        // follow.
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == before + 1, 10));
        assertTrue(AppDriver.waitFor(() -> timings.getCount() == before + 1, 15));

        // the gear screen lists the four gears, after the feeder's answer too (a pick is answered after it)
        FishGearSettingActivity gears = open(settingRow(settings(screen), R.string.shovel), FishGearSettingActivity.class);
        ListView gearList = gears.findViewById(R.id.gear_list);
        // Rows are counted only once the screen is bound, so the four rows come from the screen
        // after the feeder's answer as well.
        assertTrue(AppDriver.waitFor(() -> gears.tcpConnectService != null && gearList.getChildCount() == 4, 10));
        // Picking gear 2 closes the screen once the pick is answered; the adapter must still hold
        // all four gears.
        gearList.performItemClick(gearList.getChildAt(2), 2, 2);
        assertTrue(AppDriver.waitFor(gears::isFinishing, 10));
        assertEquals(4, gearList.getAdapter().getCount());
    }

    /** A timer's switch in the list turns it off on the feeder: a new list shows it off. */
    @Test
    public void theFeederTurnsATimerOffFromItsList() throws Exception {
        FishControlActivity screen = control(false);
        FishTimingListActivity list = open(settingRow(settings(screen), R.string.timing_recipe), FishTimingListActivity.class);
        // The kind is shared, so a timer is added only when earlier tests left none; row 0 must
        // exist to be toggled.
        if (kind.timingCount() == 0) {
            AppDriver.rightButton(list).performClick();
            AppDriver.rightButton(open(AppDriver.next(list), FishAddTimingActivity.class)).performClick();
        }
        ListView timings = list.findViewById(R.id.act_timing_list_lv);
        assertTrue(AppDriver.waitFor(() -> timings.getChildCount() > 0, 15));
        // The timer and its enabled flag are read before its switch is clicked.
        OgeFeedFishTiming timer = (OgeFeedFishTiming) timings.getAdapter().getItem(0);
        boolean wasOn = timer.getEnabled();
        // image_view1 in row 0 is the timer's switch.
        timings.getChildAt(0).findViewById(R.id.image_view1).performClick();

        // A new list screen reads the timers from the feeder again, not from the first screen's
        // adapter.
        ListView again = open(settingRow(settings(screen), R.string.timing_recipe), FishTimingListActivity.class)
                .findViewById(R.id.act_timing_list_lv);
        assertTrue(AppDriver.waitFor(() -> {
            for (int i = 0; i < again.getCount(); i++) {
                OgeFeedFishTiming shown = (OgeFeedFishTiming) again.getAdapter().getItem(i);
                // The timer is found by serial, not by position; the check fails until that
                // timer's enabled flag has flipped.
                if (shown.getSerial() == timer.getSerial()) {
                    return shown.getEnabled() != wasOn;
                }
            }
            return false;
        }, 15));
    }

    /** The knowledge page's back arrow closes it. */
    @Test
    public void theKnowledgePagesBackArrowClosesIt() {
        // Opened from an intent that names only the activity.
        FishKnowledgeActivity knowledge = open(new Intent(RuntimeEnvironment.getApplication(), FishKnowledgeActivity.class),
                FishKnowledgeActivity.class);
        knowledge.findViewById(R.id.left_layout).performClick();
        assertTrue(knowledge.isFinishing());
    }

    /** Logs in, taps the feeder's row (once it says it is on the LAN, if asked) and opens its screen. */
    private FishControlActivity control(boolean lan) throws InterruptedException {
        MainActivity main = AppDriver.login(AppDriver.accountOf(feeder), CloudServer.DEMO_PASSWORD);
        // Only when lan is true does the test wait for the local state; with lan false the
        // condition holds at once.
        assertTrue(!lan || showsLocal(main, feeder.getName()));
        FishControlActivity screen = open(AppDriver.tapDevice(main, feeder.getName()), FishControlActivity.class);
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        AppDriver.waitFor(() -> false, 1);
        return screen;
    }

    private DeviceSettingActivity settings(FishControlActivity screen) throws InterruptedException {
        // The control screen's right title layout opens the device settings.
        screen.findViewById(R.id.right_layout).performClick();
        return open(AppDriver.next(screen), DeviceSettingActivity.class);
    }

    /** Taps the settings row with this title; returns the screen it starts. */
    private static Intent settingRow(DeviceSettingActivity settings, int title) throws InterruptedException {
        RecyclerView rows = settings.findViewById(R.id.rvItems);
        String text = settings.getString(title);
        View[] found = new View[1];
        // Rows appear only once the settings list is laid out, so the search repeats inside
        // waitFor; found[0] keeps the last row whose content text equals the title.
        assertTrue(AppDriver.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView content = rows.getChildAt(i).findViewById(R.id.tv_item_content);
                found[0] = content != null && text.contentEquals(content.getText()) ? rows.getChildAt(i) : found[0];
            }
            return found[0] != null;
        }, 10));
        // The row's item_view takes the click, and the intent it starts is returned for open.
        found[0].findViewById(R.id.item_view).performClick();
        return AppDriver.next(settings);
    }

    /** Waits until the device tab's row that shows this name says "online (local network)". */
    private static boolean showsLocal(MainActivity main, String name) throws InterruptedException {
        String local = main.getString(R.string.state_local);
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        // The first row whose name contains the device name decides the poll, so a row showing
        // another state returns false and the wait tries again, for up to 20.
        return AppDriver.waitFor(() -> {
            ExpandableListAdapter rows = list.getExpandableListAdapter();
            // rows is null until the list has an adapter; the loop then runs over no group.
            for (int group = 0; rows != null && group < rows.getGroupCount(); group++) {
                for (int child = 0; child < rows.getChildrenCount(group); child++) {
                    // getChildView builds each row from the adapter, so rows outside the visible
                    // part of the list are checked too.
                    View row = rows.getChildView(group, child, false, null, list);
                    if (((TextView) row.findViewById(R.id.name)).getText().toString().contains(name)) {
                        return local.contentEquals(((TextView) row.findViewById(R.id.state)).getText());
                    }
                }
            }
            return false;
        }, 20);
    }
}
