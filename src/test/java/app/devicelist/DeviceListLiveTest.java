/*
 * Logs into the demo account or the fan's own account, expands every group of the device list and
 * polls the shown rows for the plug or the fan by name. A row is judged by the drawable resource
 * behind its switch button and by its state text. State changes come either from a raw control
 * frame sent straight to the plug over loopback TCP or from a click on the row's button, and each
 * check waits on the device and then on the row.
 */
package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import standin.AppDriver;
import standin.AppTest;
import standin.Frames;
import standin.device.FanKind;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The device tab's plug row shows its kind's icon, follows the plug while the list is open, and its switch button
 * switches the plug.
 */
public class DeviceListLiveTest extends AppTest {
    /**
     * Started once for the class and stopped after all its tests; only the fan test uses it.
     */
    private static LanDevice fan;

    /** A fan in an account of its own (its row then shows without scrolling). */
    @BeforeClass
    public static void startFan() throws Exception {
        fan = AppDriver.startInOwnAccount(new LanDevice(15311, "Fan 15311", 0, new FanKind()));
    }

    @AfterClass
    public static void stopFan() {
        fan.stop();
    }

    @Test
    public void aPlugSwitchedFromAnotherPhoneChangesItsRow() throws Exception {
        ExpandableListView list = openList();
        // the row's plug finds its kind's icon in the bundled icon list
        long position = list.getExpandableListPosition(list.getPositionForView(plugRow(list)));
        // getPositionForView gives the row's flat index, getExpandableListPosition packs that into
        // a group and a child, and the adapter's child at that pair is the model behind the row.
        OgeCommonDeviceModel plug = (OgeCommonDeviceModel) list.getExpandableListAdapter().getChild(
                ExpandableListView.getPackedPositionGroup(position), ExpandableListView.getPackedPositionChild(position));
        assertEquals("android.resource://cc.skyduino.volvotech/drawable/icon_plug_on", plug.getDeviceIconUri());
        // The row must first show the plug off; waitFor polls until the switch drawable comes from
        // the off resource or the timeout passes.
        assertTrue("the row shows the plug off", AppDriver.waitFor(() -> switchIcon(list) == R.drawable.selector_device_list_light_switch_off, 10));

        switchFromOutside(true);
        // Checked without waiting, because switchFromOutside returns only after the plug has
        // replied with error code 0.
        assertTrue(AppDriver.plug.isOn(0));
        assertTrue("the row shows the plug on", AppDriver.waitFor(() -> switchIcon(list) == R.drawable.selector_device_list_light_switch_on, 5));
        // A non-zero result means the state text matches either the remote or the local online
        // string.
        assertTrue("the row shows the plug online", stateTextOf(list) != 0);

        switchFromOutside(false);
        assertTrue("the row shows the plug off", AppDriver.waitFor(() -> switchIcon(list) == R.drawable.selector_device_list_light_switch_off, 5));
    }

    @Test
    public void theRowsSwitchButtonSwitchesThePlug() throws Exception {
        ExpandableListView list = openList();
        assertTrue(AppDriver.waitFor(() -> switchIcon(list) == R.drawable.selector_device_list_light_switch_off, 10));

        // The row view is looked up again before each click, because the list may rebind its rows
        // after a state change.
        plugRow(list).findViewById(R.id.switchButton).performClick();
        // The test waits on the plug first and then on the row, so a failure shows whether the
        // command or the display went wrong.
        assertTrue("the plug is on", AppDriver.waitFor(() -> AppDriver.plug.isOn(0), 10));
        assertTrue("the row shows the plug on", AppDriver.waitFor(() -> switchIcon(list) == R.drawable.selector_device_list_light_switch_on, 5));

        plugRow(list).findViewById(R.id.switchButton).performClick();
        assertTrue("the plug is off", AppDriver.waitFor(() -> !AppDriver.plug.isOn(0), 10));
        assertTrue("the row shows the plug off", AppDriver.waitFor(() -> switchIcon(list) == R.drawable.selector_device_list_light_switch_off, 5));
    }

    /** A fan's row switch sends the switched state, not the fan's current one. */
    @Test
    public void theFanRowsSwitchButtonSwitchesTheFan() throws Exception {
        MainActivity main = AppDriver.login(AppDriver.accountOf(fan), CloudServer.DEMO_PASSWORD);
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        // The adapter appears and fills asynchronously; every group is then expanded so the fan's
        // child row gets a view.
        AppDriver.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0, 10);
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            list.expandGroup(group);
        }
        // Besides the row, this waits until the app's DeviceManager record for the fan no longer
        // reports online state 2 before any click.
        assertTrue("no row shows the fan", AppDriver.waitFor(() -> rowOf(list, fan.getName()) != null
                && com.dalvevio.api.DeviceManager.getInstance().getDevice(fan.getDeviceId()).getOnLineState() != 2, 20));

        rowOf(list, fan.getName()).findViewById(R.id.switchButton).performClick();
        assertTrue("the fan is on", AppDriver.waitFor(() -> fan.isOn(0), 10));
        // Lets the app's record of the fan turn on before the second click, so that click has an
        // on state to switch off; the result of this wait is not asserted.
        AppDriver.waitFor(() -> com.dalvevio.api.DeviceManager.getInstance().getDevice(fan.getDeviceId()).isSwitchState(), 5);

        rowOf(list, fan.getName()).findViewById(R.id.switchButton).performClick();
        assertTrue("the fan is off", AppDriver.waitFor(() -> !fan.isOn(0), 10));
    }

    /**
     * Scans only the rows currently attached to the list and matches names by substring. It
     * returns null while no such row is shown, which keeps the callers' waits polling.
     */
    private static View rowOf(ExpandableListView list, String deviceName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name);
            if (name != null && name.getText().toString().contains(deviceName)) {
                return row;
            }
        }
        return null;
    }

    private static ExpandableListView openList() throws InterruptedException {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        AppDriver.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0, 10);
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            list.expandGroup(group);
        }
        assertTrue("no row shows the plug", AppDriver.waitFor(() -> plugRow(list) != null, 10));
        return list;
    }

    /** Another phone on the LAN switches the plug with its own 0x0201 control frame (user 2, the user password). */
    private static void switchFromOutside(boolean on) throws Exception {
        // The body holds the device id in 4 bytes, user number 2 in 4 bytes and the user password
        // in a 32-byte field, then three more fixed fields, and last one byte: 1 for on and 0 for
        // off.
        byte[] body = new Frames.Out().num(AppDriver.plug.getDeviceId(), 4).num(2, 4)
                .str(AppDriver.plug.getUserPassword(), 32).num(1, 1).num(2, 2).num(0, 1).num(on ? 1 : 0, 1).toBytes();
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), AppDriver.plug.getPort())) {
            OutputStream out = socket.getOutputStream();
            out.write(Frames.build(0x0201, true, (short) 0, 0, Frames.idBytes(0), 0, body, false, null));
            out.flush();
            InputStream in = socket.getInputStream();
            Frames.Frame reply;
            // Frames that the plug sends as requests on this socket are skipped; the first frame
            // that is not a request is the reply, and its error code must be 0.
            do {
                reply = Frames.parse(Frames.read(in));
            } while (reply.header.isRequest());
            assertEquals(0, reply.header.getErrcode());
        }
    }

    private static View plugRow(ExpandableListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name);
            if (name != null && name.getText().toString().contains(AppDriver.plug.getName())) {
                return row;
            }
        }
        return null;
    }

    private static int switchIcon(ExpandableListView list) {
        View row = plugRow(list);
        ImageView button = row == null ? null : row.findViewById(R.id.switchButton);
        // Robolectric's shadow records the resource id a drawable was made from. The result is 0
        // while the row or its drawable is missing, so waits simply retry.
        return button == null || button.getDrawable() == null ? 0 : shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static int stateTextOf(ExpandableListView list) {
        String text = ((TextView) plugRow(list).findViewById(R.id.state)).getText().toString();
        // Maps the shown text back to its string resource, and returns 0 for any other text.
        return text.equals(list.getContext().getString(R.string.state_remote)) ? R.string.state_remote
                : text.equals(list.getContext().getString(R.string.state_local)) ? R.string.state_local : 0;
    }
}
