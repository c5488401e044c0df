/*
 * Drives the app through group management against the CloudServer host and a LAN plug. A
 * class-wide setup creates an account whose one group holds the plug, and each test logs in to
 * that account, so both tests work on the same server data. The first test goes from the Me tab
 * through the group list, the preset picker and the name editor, then checks a reopened list. The
 * second long-presses a device-tab header, picks a sheet entry by its shown text, and checks the
 * headers both before and after a pulled refresh.
 */
package com.dalvevio.superapp.deviceModule.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * Managing groups, in an account of its own holding a plug in the group "Study": adding a group from the Me tab's
 * group list, and renaming then deleting a group from its header on the device tab.
 */
public class GroupJobsTest extends AppTest {
    /**
     * Used both to create the account on the cloud host and to log in at the start of each test,
     * so the two uses must match.
     */
    private static final String ACCOUNT = "groups@example.com";
    /**
     * Shared by all tests: it is started once before the class and stopped once after it. Its
     * device id ties it to the group, and its name finds its row.
     */
    private static LanDevice plug;
    private MainActivity main;

    @BeforeClass
    public static void addToTheHosts() throws Exception {
        AppDriver.cloud.addAccount(ACCOUNT, CloudServer.DEMO_PASSWORD, "Groups");
        // The plug must be started before addGroup runs, because addGroup takes its device id to
        // put it in "Study".
        plug = AppDriver.startPlug(LanDevice.DEFAULT_ID + 1, 0, ACCOUNT);
        AppDriver.cloud.addGroup(ACCOUNT, "Study", plug.getDeviceId());
    }

    @AfterClass
    public static void stopTheirs() {
        plug.stop();
    }

    @Test
    public void aGroupAddedFromTheMeTabIsListedWhenReopened() throws Exception {
        main = AppDriver.login(ACCOUNT, CloudServer.DEMO_PASSWORD);
        GroupListActivity list = groupList();
        AppDriver.press(AppDriver.rightButton(list)); // the navigation bar's "+"
        // AppDriver.next gives the intent the list last started, and open brings up that intent's
        // screen as the given class.
        GroupAddActivity add = open(AppDriver.next(list), GroupAddActivity.class);
        RecyclerView presets = add.findViewById(R.id.act_group_list_rv);
        // The preset at adapter position 1 is tapped on its container view, not on the row itself.
        AppDriver.press(AppDriver.item(presets, 1).findViewById(R.id.id_group_container)); // "Bedroom"
        GroupEditActivity edit = open(AppDriver.next(add), GroupEditActivity.class);
        EditText name = edit.findViewById(R.id.id_act_group_edit_name_et);
        // The editor arrives with the preset's name already filled in.
        assertEquals("Bedroom", name.getText().toString());

        // An empty name must be refused. Save then only shows the gc_33 toast, and the editor
        // stays open for the second try below.
        name.setText("");
        AppDriver.press(AppDriver.rightButton(edit)); // Save
        assertEquals(edit.getString(R.string.gc_33), ShadowToast.getTextOfLatestToast());
        name.setText("Bedroom");
        AppDriver.press(AppDriver.rightButton(edit));
        // A valid name closes the editor once it is saved. waitFor polls up to its limit of 10
        // instead of asserting at once.
        assertTrue(AppDriver.waitFor(edit::isFinishing, 10));

        // A fresh group list is opened instead of reusing the old one, so the row must come from a
        // new load.
        GroupListActivity reopened = groupList();
        RecyclerView rows = reopened.findViewById(R.id.act_group_list_rv);
        // Looks for a name TextView inside the rows whose text is exactly Bedroom. find returns
        // null until that row is bound.
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(rows, TextView.class,
                text -> text.getId() == R.id.id_item_home_automation_name && "Bedroom".equals(text.getText().toString())) != null, 10));
    }

    @Test
    public void aGroupRenamedFromItsHeaderKeepsTheNameAndOnceDeletedItsDeviceIsUngrouped() throws Exception {
        main = AppDriver.login(ACCOUNT, CloudServer.DEMO_PASSWORD);
        choose("Study", R.string.dialog_cancel); // the sheet's "Rename" entry
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_input)).setText("Office");
        rename.findViewById(R.id.btn_confirm).performClick();
        // The new name must show before the refresh and again after the list reloads, and no
        // header may be left for Study.
        assertTrue(AppDriver.waitFor(() -> header("Office") != null, 10));
        assertTrue(refresh());
        assertNotNull(header("Office"));
        assertNull(header("Study"));

        choose("Office", R.string.device_rename); // the sheet's "Delete" entry
        // After the delete, the header disappears and stays gone after a refresh.
        assertTrue(AppDriver.waitFor(() -> header("Office") == null, 10));
        assertTrue(refresh());
        assertNull(header("Office"));
        // The plug's own row must then report group id 0.
        assertEquals(0, AppDriver.group(main, plug.getName()).getGroupId());
    }

    /** Opens the Me tab's first row, the group list. */
    private GroupListActivity groupList() throws InterruptedException {
        main.findViewById(R.id.main_tab_mine).performClick();
        AppDriver.tap(main.findViewById(R.id.rv_lv), 0);
        return open(AppDriver.next(main), GroupListActivity.class);
    }

    /** Long-presses the device tab's header of this group and taps the entry of its sheet that shows this text. */
    private void choose(String group, int entry) throws InterruptedException {
        // A one-element array lets the polling lambda hand the found view out, because a lambda
        // cannot assign a local variable.
        View[] header = new View[1];
        assertTrue("no header " + group, AppDriver.waitFor(() -> (header[0] = header(group)) != null, 10));
        header[0].performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The entry is matched by the resource's displayed text, so the text decides which entry
        // is hit, whatever the resource is called.
        String text = main.getString(entry);
        TextView[] label = new TextView[1];
        assertTrue("the sheet has no " + text, AppDriver.waitFor(() -> (label[0] = AppDriver.find(sheet.getWindow().getDecorView(),
                TextView.class, view -> text.equals(view.getText().toString()))) != null, 10));
        label[0].performClick();
        AppDriver.waitFor(() -> false, 0);
    }

    /** The device tab's header that shows this group's name, or null. */
    private View header(String group) {
        // Matches by the prefix "name (". So "Study" matches a header such as "Study (1)", but not
        // a bare "Study" or "Study hall (2)". Only group headers are searched, not device rows.
        return AppDriver.shownRow(main.findViewById(R.id.lv_devlist), ExpandableListView.PACKED_POSITION_TYPE_GROUP,
                R.id.group_name, name -> name.startsWith(group + " ("));
    }

    /** Pulls the device list down and waits for the refresh to end; true when it did. */
    private boolean refresh() throws InterruptedException {
        SmartRefreshLayout layout = main.findViewById(R.id.refreshLayout);
        // autoRefresh reports whether a refresh started. A false here fails the test at once
        // instead of waiting out the 10 for nothing.
        assertTrue(layout.autoRefresh());
        return AppDriver.waitFor(() -> !layout.isRefreshing(), 10);
    }
}
