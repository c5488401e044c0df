/*
 * Tests adding a plug that a second account owns and shares on the LAN. Each test starts a
 * LanDevice for the second account and turns sharing on by writing a frame directly to the
 * device's port. It then logs in as the demo account and goes from the "+" menu, through the
 * product list's banner, to the shared-device screen. The second test turns sharing off after the
 * screen has listed the plug, so the request for passwords is refused. ownerShares asserts the
 * device's reply error code, so a frame the device rejects fails at the point where it was sent.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import standin.AppDriver;
import standin.AppTest;
import standin.Frames;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * Adding a device a second account holds and shares on the LAN: the product list's banner offers the device it
 * hears, the shared-device screen asks the device for its passwords, and the device joins the demo account's list.
 */
public class AddSharedDeviceTest extends AppTest {
    private static final String SECOND = "second@example.com";

    @BeforeClass
    public static void addSecondAccount() {
        // Its password is used only here; no test logs in to this account.
        AppDriver.cloud.addAccount(SECOND, "second123", "Second");
    }

    @Test
    public void aPlugSharedOnTheLanIsAddedToTheDemoAccount() throws Exception {
        // Each test uses its own device id and name (20001, 20002), so the two never collide on
        // the LAN or in the cloud.
        LanDevice hall = AppDriver.startDevice(new LanDevice(20001, "Hall plug", 0), SECOND);
        try {
            // Sharing must be on before the product list opens, since sharedDeviceScreen waits for
            // the banner to appear.
            ownerShares(hall, true);
            MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
            AddSharedDeviceActivity screen = sharedDeviceScreen(main);
            submitFirstRow(screen);
            assertTrue(AppDriver.waitFor(screen::isFinishing, 15));

            assertTrue(AppDriver.waitFor(() -> showsLocal(main, hall.getName()), 15));
        } finally {
            hall.stop();
        }
    }

    @Test
    public void aPlugNoLongerSharedRefusesItsPasswordsAndTheScreenSaysSo() throws Exception {
        LanDevice porch = AppDriver.startDevice(new LanDevice(20002, "Porch plug", 0), SECOND);
        try {
            ownerShares(porch, true);
            MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
            AddSharedDeviceActivity screen = sharedDeviceScreen(main);
            // Turned off after the screen has listed the plug but before submitting, so only the
            // password request sees the change.
            ownerShares(porch, false);
            submitFirstRow(screen);

            // The expected toast is the device's name followed by the suffix resource, for example
            // "Porch plug" plus the suffix.
            String failed = porch.getName() + screen.getString(R.string.device_add_failed_suffix);
            assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast(failed), 15));
            // The progress dialog must clear within the wait and the screen must stay open, so the
            // user remains on it after the failure.
            assertTrue(AppDriver.waitFor(() -> screen.getProgressDialog() == null, 5));
            assertFalse(screen.isFinishing());
        } finally {
            porch.stop();
        }
    }

    /** The owner's phone turns sharing on or off (key 0x0901: 0 on, 1 off), writing it over the device's link. */
    private static void ownerShares(LanDevice device, boolean on) throws IOException {
        // The body is 47 bytes: the 4-byte device id, 4 zero bytes, the admin password padded to
        // 32, three 2-byte numbers and a 1-byte value.
        byte[] body = new Frames.Out().num(device.getDeviceId(), 4).num(0, 4).str(LanDevice.DEFAULT_ADMIN_PASSWORD, 32)
                .num(1, 2).num(0x0901, 2).num(1, 2).num(on ? 0 : 1, 1).toBytes();
        // try-with-resources closes the socket once the single reply has been read.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), device.getPort())) {
            socket.getOutputStream().write(Frames.build(0x0E01, true, (short) 0, 0, Frames.idBytes(0), 0, body, false, null));
            // Exactly one reply frame is read from the same socket, and its error code must be 0.
            assertEquals(0, Frames.parse(Frames.read(socket.getInputStream())).header.getErrcode());
        }
    }

    /** From the device tab's "+" menu to the product list, whose banner offers the device heard on the LAN. */
    private static AddSharedDeviceActivity sharedDeviceScreen(MainActivity main) throws Exception {
        main.findViewById(R.id.iv_devicemore).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.id_7f090096).performClick();
        SelectVirtualTypeActivity list = AppDriver.open(main, SelectVirtualTypeActivity.class);
        View banner = list.findViewById(R.id.addLayout);
        // The banner shows only once the app has heard the device on the LAN, hence the wait.
        assertTrue(AppDriver.waitFor(() -> banner.getVisibility() == View.VISIBLE, 10));
        banner.performClick();
        return AppDriver.open(list, AddSharedDeviceActivity.class);
    }

    /** Ticks the screen's first row and taps the bar's submit text. */
    private static void submitFirstRow(AddSharedDeviceActivity screen) throws InterruptedException {
        // The row list is found by its id id_7f090591 as it stands.
        RecyclerView rows = screen.findViewById(R.id.id_7f090591);
        // Rows are filled asynchronously, so the test waits for at least one before tapping row 0.
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() > 0, 10));
        rows.getChildAt(0).performClick();
        screen.findViewById(R.id.navigationBar).findViewById(R.id.right_layout).performClick();
    }

    /** Whether the device tab lists the device, online on the local network. */
    private static boolean showsLocal(MainActivity main, String name) {
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // A null adapter means no list yet; the method returns false, and waitFor tries again.
        for (int group = 0; rows != null && group < rows.getGroupCount(); group++) {
            for (int child = 0; child < rows.getChildrenCount(group); child++) {
                // A null convertView makes the adapter build a fresh view for each child, so rows
                // outside the visible area are checked too.
                View row = rows.getChildView(group, child, false, null, list);
                // The first row whose name contains the given name decides the result, even if
                // that row's state is not local.
                if (((TextView) row.findViewById(R.id.name)).getText().toString().contains(name)) {
                    return main.getString(R.string.state_local).contentEquals(((TextView) row.findViewById(R.id.state)).getText());
                }
            }
        }
        return false;
    }
}
