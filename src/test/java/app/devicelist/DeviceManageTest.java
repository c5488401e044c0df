/*
 * Each test logs in, keeps the MainActivity in main and acts through the helpers. choose expands
 * the device list, scrolls to a row, long-presses it and taps a menu entry by its text. press and
 * tap click dialog buttons; position, listed and row find devices in the adapter or among the
 * shown rows; refresh pulls the list down to reload it from the cloud. Each outcome is then
 * checked on the LanDevice and in the list, often again after a refresh.
 */
package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.settings.DeviceRoomListActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugControlActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * Renaming, factory-resetting and removing a device from the device list's menu (a long press on the row), and
 * putting a device in a room from its settings, against the stand-in cloud and plugs: each job has its own plug
 * (removal and rooms in an account of their own).
 */
public class DeviceManageTest extends AppTest {
    /**
     * Started once for the class, one plug per test, so renaming, resetting, removing and rooming
     * never act on the same plug.
     */
    private static LanDevice renamed;
    private static LanDevice reset;
    private static LanDevice removed;
    private static LanDevice roomed;
    /**
     * Set by each test's login; every instance helper reads its views from it, so the login must
     * come before any helper call.
     */
    private MainActivity main;

    @BeforeClass
    public static void addToTheHosts() throws Exception {
        renamed = AppDriver.startPlug(LanDevice.DEFAULT_ID + 1, 0, CloudServer.DEMO_ACCOUNT);
        reset = AppDriver.startPlug(LanDevice.DEFAULT_ID + 2, 0, CloudServer.DEMO_ACCOUNT);
        removed = AppDriver.startInOwnAccount(new LanDevice(LanDevice.DEFAULT_ID + 3, "Plug " + (LanDevice.DEFAULT_ID + 3), 0));
        roomed = AppDriver.startInOwnAccount(new LanDevice(LanDevice.DEFAULT_ID + 4, "Plug " + (LanDevice.DEFAULT_ID + 4), 0));
        // Gives the room owner's account a second group, so the room list shows two entries.
        AppDriver.cloud.addGroup(AppDriver.accountOf(roomed), "Study");
    }

    @AfterClass
    public static void stopTheirs() {
        renamed.stop();
        reset.stop();
        removed.stop();
        roomed.stop();
    }

    @Test
    public void aNameTooLongIsRefused() throws Exception {
        main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        String name = AppDriver.plug.getName();
        choose(name, R.string.dialog_cancel); // the sheet's "Rename" entry
        // The text is 36 ASCII characters and therefore 36 bytes, which is over the limit of 32
        // bytes.
        enterName("A name of more than thirty-two bytes");

        assertEquals(main.getString(R.string.name_too_long_32), ShadowToast.getTextOfLatestToast());
        // The plug keeps its old name, so nothing reached it.
        assertEquals(name, AppDriver.plug.getName());
    }

    @Test
    public void aRenamedDeviceKeepsItsNameAfterARefresh() throws Exception {
        main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        choose(renamed.getName(), R.string.dialog_cancel); // the sheet's "Rename" entry
        enterName("Desk lamp");

        // The new row must appear, the plug itself must report the new name, and a reload from the
        // cloud must keep that name.
        assertTrue(AppDriver.waitFor(() -> scrollTo("Desk lamp") != null, 10));
        assertEquals("Desk lamp", renamed.getName());
        assertTrue(refresh());
        assertTrue(AppDriver.waitFor(() -> scrollTo("Desk lamp") != null, 2));
    }

    @Test
    public void aFactoryResetRemovesTheDevice() throws Exception {
        main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        String name = reset.getName();
        choose(name, R.string.device_leave_share); // the sheet's "Restore factory settings" entry
        press(ShadowDialog.getLatestDialog(), R.string.confirm); // the dialog's action, as it reads

        // The list gives the device a second to reset before it drops it and asks the cloud to: time moves on.
        AppDriver.waitFor(() -> {
            // Each poll moves the paused main looper on by 100 ms, so ten polls cover the
            // one-second delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !listed(name);
        }, 10);
        assertFalse("still listed; last message: " + ShadowToast.getTextOfLatestToast(), listed(name));
        // A reset leaves the plug with no admin password.
        assertNull(reset.getAdminPassword());
        assertTrue(refresh());
        // After a reload from the cloud the device is still gone, so the cloud dropped it too.
        assertFalse(listed(name));
    }

    @Test
    public void closingTheFactoryResetDialogKeepsTheDevice() throws Exception {
        main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        String name = AppDriver.plug.getName();
        choose(name, R.string.device_leave_share); // the sheet's "Restore factory settings" entry
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Close must dismiss the dialog without starting the reset.
        press(dialog, R.string.close);

        assertFalse(dialog.isShowing());
        // The condition never holds, so the looper keeps advancing for the whole timeout, which is
        // long enough for any delayed reset to have fired.
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return false;
        }, 2);
        assertNotNull(AppDriver.plug.getAdminPassword());
        assertTrue(listed(name));
    }

    @Test
    public void aRemovedDeviceLeavesTheAccountButKeepsItsPasswords() throws Exception {
        main = AppDriver.login(AppDriver.accountOf(removed), CloudServer.DEMO_PASSWORD);
        String name = removed.getName();
        choose(name, R.string.device_rename); // the sheet's "Delete" entry
        View action = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title); // the dialog's action line
        // The action line must be laid out before AppDriver.press is used on it.
        AppDriver.waitFor(() -> action.getHeight() > 1, 2);
        AppDriver.press(action);

        assertTrue(AppDriver.waitFor(() -> !listed(name), 10));
        assertTrue(refresh()); // the list as the cloud has it: bound there, the device would come back
        // The result is ignored: this wait only gives a device that was wrongly kept time to
        // reappear before the next line asserts that it did not.
        AppDriver.waitFor(() -> listed(name), 2);
        assertFalse(listed(name));
        // Removal leaves both passwords at their defaults, unlike a factory reset, which clears
        // the admin password.
        assertEquals(LanDevice.DEFAULT_ADMIN_PASSWORD, removed.getAdminPassword());
        assertEquals(LanDevice.DEFAULT_USER_PASSWORD, removed.getUserPassword());
    }

    @Test
    public void aDevicePutInARoomShowsUnderItsHeader() throws Exception {
        main = AppDriver.login(AppDriver.accountOf(roomed), CloudServer.DEMO_PASSWORD);
        // The plug's control screen is opened from the intent that tapDevice returns; its right
        // title button leads to the settings screen.
        PlugControlActivity control = open(AppDriver.tapDevice(main, roomed.getName()), PlugControlActivity.class);
        AppDriver.rightButton(control).performClick();
        ActivityController<DeviceSettingActivity> settings = build(AppDriver.next(control), DeviceSettingActivity.class);
        AppDriver.tapSettingRow(settings.get(), R.string.room);
        // Pausing the settings screen while the room list is open makes the later resume a real
        // return to it.
        settings.pause();
        DeviceRoomListActivity rooms = open(AppDriver.next(settings.get()), DeviceRoomListActivity.class);
        RecyclerView list = rooms.findViewById(R.id.recycler_view);
        // There are two rows, the default room and "Study", so index 1 below picks "Study".
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2, 10)); // the default room, "Study"
        AppDriver.tap(list, 1);
        // Choosing a room finishes the room list.
        assertTrue(AppDriver.waitFor(rooms::isFinishing, 10));

        settings.resume(); // back on the settings screen, which reads the room again
        assertTrue(AppDriver.waitFor(() -> "Study".equals(settingValue(settings.get(), R.string.room)), 10));
        assertTrue(refresh());
        ExpandableListAdapter groups = ((ExpandableListView) main.findViewById(R.id.lv_devlist)).getExpandableListAdapter();
        // The device is looked up in the reloaded adapter, and its packed group gives the header
        // it sits under.
        long position = position(roomed.getName());
        assertTrue(position != -1);
        assertEquals("Study", ((OgeUserGroupModel) groups.getGroup(ExpandableListView.getPackedPositionGroup(position))).getGroupName());
    }

    /** The value the settings screen shows in the row with this title. */
    private static String settingValue(DeviceSettingActivity settings, int title) {
        RecyclerView list = settings.findViewById(R.id.rvItems);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_item_content);
            if (label != null && label.getText().toString().equals(settings.getString(title))) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.tv_value)).getText().toString();
            }
        }
        return null;
    }

    /** Taps the dialog's button that reads this text, once it is laid out, as a finger does. */
    private void press(Dialog dialog, int text) throws InterruptedException {
        // Searches the whole dialog window by exact text, so the button's label, not its id,
        // decides which view is pressed.
        View button = find(dialog.getWindow().getDecorView(), main.getString(text));
        assertNotNull("the dialog shows no " + main.getString(text), button);
        // The result of the wait is ignored; the press is tried once the height passes 1 or once
        // the time runs out.
        AppDriver.waitFor(() -> button.getHeight() > 1, 2);
        AppDriver.press(button);
    }

    /** Long-presses the device's row and taps the entry of the menu that shows this text. */
    private void choose(String name, int entry) throws InterruptedException {
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        // The adapter fills asynchronously; all groups are then expanded so that device rows can
        // have views.
        AppDriver.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0, 10);
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            list.expandGroup(group);
        }
        // One-element arrays let the wait lambdas hand back the row and the label they found,
        // because a lambda cannot assign a local variable.
        View[] row = new View[1];
        assertTrue("no device row shows " + name, AppDriver.waitFor(() -> (row[0] = scrollTo(name)) != null, 10));
        row[0].performLongClick();
        // The long press opens the menu as the latest dialog.
        Dialog menu = ShadowDialog.getLatestDialog();
        View[] label = new View[1];
        assertTrue("the menu has no " + main.getString(entry),
                AppDriver.waitFor(() -> (label[0] = find(menu.findViewById(R.id.recycler_view), main.getString(entry))) != null, 10));
        // The chosen entry must show an empty subtitle next to its label.
        assertEquals("", ((TextView) ((View) label[0].getParent()).findViewById(R.id.item_subtitle)).getText().toString());
        tap(label[0]);
    }

    /** Scrolls the list to the device's row, as a user would; the row, once it shows. */
    private View scrollTo(String name) {
        long position = position(name);
        if (position != -1) {
            ExpandableListView list = main.findViewById(R.id.lv_devlist);
            // Selecting the child with expand set to true scrolls the list so that the row gets a
            // view; a name that is not in the adapter skips this, and row() alone decides the
            // result.
            list.setSelectedChild(ExpandableListView.getPackedPositionGroup(position), ExpandableListView.getPackedPositionChild(position), true);
        }
        return row(name);
    }

    /** Whether the list holds a device of this name. */
    private boolean listed(String name) {
        // Reads the adapter, so a device counts as listed even when its row is scrolled off
        // screen.
        return position(name) != -1;
    }

    /** The packed position of the list's device of this name, or -1. */
    private long position(String name) {
        ExpandableListAdapter adapter = ((ExpandableListView) main.findViewById(R.id.lv_devlist)).getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (name.equals(((OgeCommonDeviceModel) adapter.getChild(group, child)).getDeviceName())) {
                    // Packs the group and the child into one long: group 1, child 2 packs so that
                    // getPackedPositionGroup gives 1 back and getPackedPositionChild gives 2.
                    return ExpandableListView.getPackedPositionForChild(group, child);
                }
            }
        }
        return -1;
    }

    /** Types the name in the rename dialog and confirms it. */
    private static void enterName(String name) throws InterruptedException {
        // Assumes that the rename dialog is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(name);
        tap(dialog.findViewById(R.id.btn_confirm));
    }

    /** Pulls the list down and waits for the refresh to end; true when it did. */
    private boolean refresh() throws InterruptedException {
        SmartRefreshLayout layout = main.findViewById(R.id.refreshLayout);
        // autoRefresh must report that a refresh started; the return value then says whether the
        // refresh ended within the timeout.
        assertTrue(layout.autoRefresh());
        return AppDriver.waitFor(() -> !layout.isRefreshing(), 10);
    }

    /** The device row that shows this name, or null. */
    private View row(String name) {
        // Looks only at child rows, and the name text must match exactly.
        return AppDriver.shownRow(main.findViewById(R.id.lv_devlist), ExpandableListView.PACKED_POSITION_TYPE_CHILD,
                R.id.name, name::equals);
    }

    /** Taps the view, or the first of its parents that takes taps, then lets the app run. */
    private static void tap(View view) throws InterruptedException {
        // Climbs until a view has a click listener or its parent is no longer a View, which means
        // the root was reached, and clicks that view.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.waitFor(() -> false, 0);
    }

    /**
     * Depth-first in child order; returns the first view whose text equals the given string
     * exactly, buttons included, since they are TextViews.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
