/*
 * Logs into the demo account with a second plug running and waits for both rows to show the
 * local-network state. It then opens the plug's control screen and clicks its power button,
 * checking that the plug toggled while its count of controls relayed by the cloud stayed the same.
 */
package app.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.switchSingle.PlugControlActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * Devices on this machine's LAN: the app takes their UDP announcements (port 20003), shows them online on the
 * local network and sends them commands over its own TCP link to the address they announce, not through the
 * cloud.
 */
public class LanDevicesTest extends AppTest {
    /**
     * Runs for the whole class beside AppDriver.plug.
     */
    private static LanDevice second;

    @BeforeClass
    public static void startSecondPlug() throws Exception {
        second = AppDriver.startPlug(10002, 0, CloudServer.DEMO_ACCOUNT);
    }

    @AfterClass
    public static void stopSecondPlug() {
        second.stop();
    }

    @Test
    public void twoPlugsShowOnlineOnTheLocalNetworkAndThePlugScreenSwitchesOneDirectly() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        assertTrue(showsLocal(main, AppDriver.plug.getName()));
        assertTrue(showsLocal(main, second.getName()));
        PlugControlActivity screen = Robolectric.buildActivity(PlugControlActivity.class,
                AppDriver.tapDevice(main, AppDriver.plug.getName())).setup().get();
        // Waits for the screen's TCP link object to exist before clicking.
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));

        // Recorded before the click; an unchanged count afterwards shows that the command did not
        // come through the cloud.
        int relayed = AppDriver.plug.getCloudControls();
        boolean wasOn = AppDriver.plug.isOn(0);
        screen.findViewById(R.id.power_btn).performClick();
        // Compared with the state before the click, so the test works whichever way the plug
        // starts.
        assertTrue(AppDriver.waitFor(() -> AppDriver.plug.isOn(0) != wasOn, 10));
        assertEquals(relayed, AppDriver.plug.getCloudControls());
    }

    /** Waits until the device tab's row that shows this name says "online (local network)", as its list draws it. */
    private static boolean showsLocal(MainActivity main, String name) throws InterruptedException {
        String local = main.getString(R.string.state_local);
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        return AppDriver.waitFor(() -> {
            ExpandableListAdapter rows = list.getExpandableListAdapter();
            for (int group = 0; rows != null && group < rows.getGroupCount(); group++) {
                for (int child = 0; child < rows.getChildrenCount(group); child++) {
                    // getChildView builds each row from the adapter with no recycled view, so rows
                    // off screen are checked too.
                    View row = rows.getChildView(group, child, false, null, list);
                    TextView rowName = row.findViewById(R.id.name);
                    TextView state = row.findViewById(R.id.state);
                    if (rowName.getText().toString().contains(name)) {
                        // The first row whose name contains the text decides this poll; any other
                        // state returns false, and the wait polls again until the timeout.
                        return local.contentEquals(state.getText());
                    }
                }
            }
            return false;
        }, 20);
    }
}
