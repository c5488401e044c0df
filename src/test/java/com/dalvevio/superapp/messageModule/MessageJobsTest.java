/*
 * Runs each message scenario against the shared CloudServer. Accounts and one shared device are
 * registered once for the class, and each test logs in as its own account through openMeTab.
 * Messages are pushed with postMessage or offerDevices, and the assertions follow them through
 * MainActivity's Me tab badge, the MessageTypeListActivity overview rows and the list screen of
 * each kind. The tests address overview rows by position: 0 scene, 1 automation, 2 other, 3 SOS.
 * The row helper waits until the RecyclerView has laid out enough children, and logOut ends each
 * test's session.
 */
package com.dalvevio.superapp.messageModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.MyApplication;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.deviceModule.my.DeviceShareActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The messages the stand-in cloud pushes: a scene's run log on the Me tab's badge, in the overview and with its
 * tasks; an SOS alarm in the SOS list; a device shared from a second account, accepted from the other messages;
 * a device shared from the Me menu, offered to the account it names; the scene, automation and SOS lists, once
 * read, clear their dots and the badge, also after a new login.
 * Each job logs in with its own account, so each sees only its own messages.
 */
public class MessageJobsTest extends AppTest {
    /**
     * Separate accounts keep the messages one test posts out of the badges and lists of the
     * others. READER is the account whose read state is checked across two logins.
     */
    private static final String ALARMED = "alarmed@example.com";
    private static final String SHARER = "sharer@example.com";
    private static final String FRIEND = "friend@example.com";
    private static final String INVITED = "invited@example.com";
    private static final String READER = "reader@example.com";
    /**
     * This device is bound to SHARER below and offered to FRIEND. SHARED_NAME is the text that
     * showsDevice looks for once the share is accepted.
     */
    private static final int SHARED_ID = 20001;
    private static final String SHARED_NAME = "Hall plug";

    @BeforeClass
    public static void addToTheHosts() throws Exception {
        for (String account : new String[]{ALARMED, SHARER, FRIEND, INVITED, READER}) {
            // The display name is the part before '@', for example "sharer" for SHARER. This is
            // why the share notices are expected to start with "sharer ".
            AppDriver.cloud.addAccount(account, CloudServer.DEMO_PASSWORD, account.substring(0, account.indexOf('@')));
        }
        AppDriver.cloud.addDevice(SHARED_ID, LanDevice.MAIN_TYPE, LanDevice.SUB_TYPE, LanDevice.macOf(SHARED_ID), SHARED_NAME,
                "admin002", "user0002", null);
        // SHARER must own the device before it can be offered. This holds both for offerDevices
        // and for the share screen, which lists this device as its row 0.
        AppDriver.cloud.bindDevice(SHARER, SHARED_ID, 1);
    }

    /** Each job logs in with its own account: the last one logs out as the Me tab's logout does. */
    @After
    public void logOut() {
        // As an @After method this runs even when a test fails, so a failed test never leaves its
        // account logged in for the next one.
        MyApplication.getInstance().logout();
    }

    @Test
    public void aSceneRunLogShowsOnTheMeBadgeAndInTheOverviewAndOpensWithItsTasks() throws Exception {
        MainActivity main = openMeTab(CloudServer.DEMO_ACCOUNT);
        View badge = main.findViewById(R.id.media_msg);
        // The badge starts hidden, so its becoming visible can only come from the message posted
        // next.
        assertEquals(View.GONE, badge.getVisibility());
        // Posts type 411 for scene 7 with one task. The task's device id and name come from
        // AppDriver.plug, so the details screen can later be checked against the plug's name.
        AppDriver.cloud.postMessage(CloudServer.DEMO_ACCOUNT, 411, 7, "Evening", "{\"ScenesID\":7,\"ScenesName\":\"Evening\",\"TaskList\":[{\"TaskNumber\":1,\"DID\":"
                + AppDriver.plug.getDeviceId() + ",\"DeviceName\":\"" + AppDriver.plug.getName()
                + "\",\"DelayTime\":0,\"ActionDescribe\":\"On\",\"Result\":0}]}");
        // Pushed messages arrive while the test thread runs, so the badge is polled rather than
        // checked once.
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10));

        MessageTypeListActivity overview = openOverview(main);
        View sceneRow = row(overview.findViewById(R.id.rv), 0);
        // The scene row's summary is message_ar_38 formatted with the scene name.
        assertEquals(overview.getString(R.string.message_ar_38, "Evening"), text(sceneRow, R.id.tv_message_list_content));
        assertEquals(View.VISIBLE, sceneRow.findViewById(R.id.tv_unread_count).getVisibility());
        sceneRow.performClick();
        // The path goes three screens deep: the overview row, the scene's log list, then one log's
        // task rows.
        MessageAutomationActivity logs = AppDriver.open(overview, MessageAutomationActivity.class);
        row(logs.findViewById(R.id.recyclerView), 0).performClick();
        MessageDetailsActivity log = AppDriver.open(logs, MessageDetailsActivity.class);
        assertEquals(AppDriver.plug.getName(), text(row(log.findViewById(R.id.rv), 0), R.id.tv_device_name));
    }

    @Test
    public void anSosAlarmShowsInTheSosList() throws Exception {
        // Posted before the login, so the message is already waiting when ALARMED first connects.
        // Row 3 of the overview is then the one opened.
        AppDriver.cloud.postMessage(ALARMED, 521, AppDriver.plug.getDeviceId(), "Front door SOS", "");
        MainActivity main = openMeTab(ALARMED);
        MessageTypeListActivity overview = openOverview(main);
        row(overview.findViewById(R.id.rv), 3).performClick();
        MessageSosActivity sos = AppDriver.open(overview, MessageSosActivity.class);
        assertEquals("Front door SOS", text(row(sos.findViewById(R.id.rv), 0), R.id.tv_title));
    }

    @Test
    public void aDeviceSharedFromASecondAccountShowsAsANoticeAndAcceptingItAddsTheDevice() throws Exception {
        MainActivity main = openMeTab(FRIEND);
        // Offered after the login, so the notice must reach a session that is already open, which
        // the badge wait proves.
        AppDriver.cloud.offerDevices(SHARER, FRIEND, SHARED_ID);
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.media_msg).getVisibility() == View.VISIBLE, 10));

        MessageTypeListActivity overview = openOverview(main);
        row(overview.findViewById(R.id.rv), 2).performClick();
        MessageOtherActivity other = AppDriver.open(overview, MessageOtherActivity.class);
        View notice = row(other.findViewById(R.id.rv), 0);
        // The notice text is the sharer's display name from addAccount, followed by
        // share_setting_content2.
        assertEquals("sharer " + other.getString(R.string.share_setting_content2), text(notice, R.id.tv_message_content));
        notice.findViewById(R.id.tv_accept).performClick();
        RecyclerView notices = other.findViewById(R.id.rv);
        // The child at 0 is read again on every poll instead of reusing notice, so a row rebound
        // after the accept is still seen.
        assertTrue(AppDriver.waitFor(() -> other.getString(R.string.accepted).equals(text(notices.getChildAt(0), R.id.tv_content)), 10));

        main.findViewById(R.id.main_tab_devices).performClick();
        ExpandableListView devices = main.findViewById(R.id.lv_devlist);
        // The device tab's list can fill in after the tab is shown, so showsDevice is retried
        // until the shared device appears.
        assertTrue(AppDriver.waitFor(() -> showsDevice(devices, SHARED_NAME), 10));
    }

    @Test
    public void sharingADeviceFromTheMeMenuShowsTheOfferToTheTargetAccount() throws Exception {
        MainActivity main = openMeTab(SHARER);
        RecyclerView menu = main.findViewById(R.id.rv_lv);
        // Menu position 2 is the entry that opens DeviceShareActivity.
        menu.scrollToPosition(2);
        AppDriver.tap(menu, 2);
        DeviceShareActivity share = AppDriver.open(main, DeviceShareActivity.class);
        ((EditText) share.findViewById(R.id.et_device_share_account)).setText(INVITED);
        // Row 0 of the share list is the one device bound to SHARER in addToTheHosts.
        AppDriver.tap(share.findViewById(R.id.rv_dervice_share_device_list), 0);
        AppDriver.rightButton(share).performClick();
        // Waiting for the share screen to finish lets the share request be handled before the
        // account logs out.
        assertTrue(AppDriver.waitFor(share::isFinishing, 10));
        // Logging out here lets the same test log in again as INVITED. The @After logout still
        // runs at the end.
        MyApplication.getInstance().logout();

        MessageTypeListActivity overview = openOverview(openMeTab(INVITED));
        row(overview.findViewById(R.id.rv), 2).performClick();
        MessageOtherActivity other = AppDriver.open(overview, MessageOtherActivity.class);
        assertEquals("sharer " + other.getString(R.string.share_setting_content2),
                text(row(other.findViewById(R.id.rv), 0), R.id.tv_message_content));
    }

    @Test
    public void readingEachListClearsItsDotAndTheBadgeAlsoAfterANewLogin() throws Exception {
        // Posts one message for each list checked below: 411 for row 0, 421 for row 1 and 521 for
        // row 3. All of them are posted before the login.
        AppDriver.cloud.postMessage(READER, 411, 7, "Evening", "{\"ScenesID\":7,\"ScenesName\":\"Evening\",\"TaskList\":[]}");
        AppDriver.cloud.postMessage(READER, 421, 8, "Sunset", "");
        AppDriver.cloud.postMessage(READER, 521, AppDriver.plug.getDeviceId(), "Front door SOS", "");
        // Keeps the ActivityController so MainActivity can be paused and resumed later, which the
        // plain activity from login does not allow.
        ActivityController<MainActivity> main = AppDriver.loginKeepingMain(READER, CloudServer.DEMO_PASSWORD);
        main.get().findViewById(R.id.main_tab_mine).performClick();
        View badge = main.get().findViewById(R.id.media_msg);
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10));

        main.get().findViewById(R.id.media_button).performClick();
        // The overview is built from the intent MainActivity started, so that readAndComeBack can
        // drive its lifecycle.
        ActivityController<MessageTypeListActivity> overview = Robolectric.buildActivity(MessageTypeListActivity.class,
                AppDriver.next(main.get())).setup();
        readAndComeBack(overview, 0, MessageAutomationActivity.class); // the scene log
        readAndComeBack(overview, 1, MessageAutomationActivity.class); // the automation log
        readAndComeBack(overview, 3, MessageSosActivity.class);
        // The badge is checked only after the Me tab goes through a pause and resume, the same
        // return that readAndComeBack uses for the overview rows.
        main.pause().resume(); // back on the Me tab
        assertEquals(View.GONE, badge.getVisibility());

        MyApplication.getInstance().logout();
        MainActivity again = openMeTab(READER);
        // A condition that never holds makes waitFor wait its full 2 while the new login's
        // messages arrive. Its result is ignored.
        AppDriver.waitFor(() -> false, 2); // the new login's messages
        // The read state must outlive the logout: messages delivered again to the new login may
        // not turn the badge back on.
        assertEquals(View.GONE, again.findViewById(R.id.media_msg).getVisibility());
        RecyclerView rowsAgain = openOverview(again).findViewById(R.id.rv);
        // Row 2 received no message in this test, so only the three rows that were read are
        // checked.
        for (int position : new int[]{0, 1, 3}) {
            assertEquals(View.GONE, row(rowsAgain, position).findViewById(R.id.tv_unread_count).getVisibility());
        }
    }

    @Test
    public void anSosAlarmEndingAfterTheAlarmWasReadShowsTheSosDot() throws Exception {
        // This account is added inside the test itself, so no other test's read state can touch
        // it.
        String account = "sosreader@example.com";
        AppDriver.cloud.addAccount(account, CloudServer.DEMO_PASSWORD, "sosreader");
        AppDriver.cloud.postMessage(account, 521, AppDriver.plug.getDeviceId(), "Front door SOS", "");
        ActivityController<MainActivity> main = AppDriver.loginKeepingMain(account, CloudServer.DEMO_PASSWORD);
        main.get().findViewById(R.id.main_tab_mine).performClick();
        assertTrue(AppDriver.waitFor(() -> main.get().findViewById(R.id.media_msg).getVisibility() == View.VISIBLE, 10));
        main.get().findViewById(R.id.media_button).performClick();
        ActivityController<MessageTypeListActivity> overview = Robolectric.buildActivity(MessageTypeListActivity.class,
                AppDriver.next(main.get())).setup();
        // The alarm is read and its dot cleared before the 522 message is posted.
        readAndComeBack(overview, 3, MessageSosActivity.class);

        AppDriver.cloud.postMessage(account, 522, AppDriver.plug.getDeviceId(), "Front door SOS", ""); // the alarm ends
        // The dot must come back for the new message even though the SOS list was already read.
        // The overview is paused and resumed on every poll so it loads the stored messages again.
        RecyclerView rows = overview.get().findViewById(R.id.rv);
        assertTrue("no dot for the unread SOS message", AppDriver.waitFor(() -> {
            overview.pause().resume();
            return rows.getChildAt(3).findViewById(R.id.tv_unread_count).getVisibility() == View.VISIBLE;
        }, 10));
    }

    /** Opens the overview's list at this row and comes back to the overview, where the row's dot clears. */
    private static void readAndComeBack(ActivityController<MessageTypeListActivity> overview, int position,
                                        Class<? extends Activity> list) throws InterruptedException {
        RecyclerView rows = overview.get().findViewById(R.id.rv);
        // The dot is checked before the click. A row that was never unread would make the clearing
        // check below prove nothing.
        assertEquals(View.VISIBLE, row(rows, position).findViewById(R.id.tv_unread_count).getVisibility());
        rows.getChildAt(position).performClick();
        // This only opens the list screen and never finishes it. Pausing and resuming the overview
        // below stands for coming back to it.
        AppDriver.open(overview.get(), list);
        assertTrue(AppDriver.waitFor(() -> {
            overview.pause().resume(); // back on the overview, which reads the stored messages again
            return rows.getChildAt(position).findViewById(R.id.tv_unread_count).getVisibility() == View.GONE;
        }, 10));
    }

    /** Logs in and shows the Me tab. */
    private static MainActivity openMeTab(String account) throws InterruptedException {
        MainActivity main = AppDriver.login(account, CloudServer.DEMO_PASSWORD);
        main.findViewById(R.id.main_tab_mine).performClick();
        return main;
    }

    /** The overview the Me tab's message button opens, with its four rows. */
    private static MessageTypeListActivity openOverview(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.media_button).performClick();
        return AppDriver.open(main, MessageTypeListActivity.class);
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Waits until the list has more than position children, for example 4 for position 3. The
        // test fails if that count is not reached in time.
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() > position, 10));
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        // Throws a ClassCastException if the view is not a TextView, and a NullPointerException if
        // the row has no view with this id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean showsDevice(ExpandableListView list, String name) {
        // Expands every group first, because the rows of a collapsed group have no views to
        // search. Before the adapter is set the loop runs zero times.
        for (int group = 0; list.getExpandableListAdapter() != null && group < list.getExpandableListAdapter().getGroupCount(); group++) {
            if (!list.isGroupExpanded(group)) {
                list.expandGroup(group);
            }
        }
        // Only the child views laid out now are searched, matching by substring on their name
        // TextView. A row scrolled out of view would not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (text != null && text.getText().toString().contains(name)) {
                return true;
            }
        }
        return false;
    }
}
