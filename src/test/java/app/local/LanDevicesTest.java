package app.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceWorktypeSettingActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugControlActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * Devices on this machine's LAN: the app takes their UDP announcements (port 20003), shows them online on the
 * local network and sends them commands over its own TCP link to the address they announce, not through the
 * cloud; the network-mode screen, which needs the device on the LAN, opens for them.
 */
public class LanDevicesTest extends AppTest {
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
    public void twoPlugsOnThisMachineBothShowOnlineOnTheLocalNetwork() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        assertTrue(showsLocal(main, AppDriver.plug.getName()));
        assertTrue(showsLocal(main, second.getName()));
    }

    @Test
    public void thePlugScreenSwitchesALocalPlugDirectlyNotThroughTheCloud() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        assertTrue(showsLocal(main, AppDriver.plug.getName()));
        PlugControlActivity screen = Robolectric.buildActivity(PlugControlActivity.class,
                AppDriver.tapDevice(main, AppDriver.plug.getName())).setup().get();
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));

        int relayed = AppDriver.plug.getCloudControls();
        boolean wasOn = AppDriver.plug.isOn(0);
        screen.findViewById(R.id.power_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.plug.isOn(0) != wasOn, 10));
        assertEquals(relayed, AppDriver.plug.getCloudControls());
    }

    @Test
    public void networkModeOpensForALocalPlugAndShowsItsMode() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        assertTrue(showsLocal(main, AppDriver.plug.getName()));
        PlugControlActivity screen = Robolectric.buildActivity(PlugControlActivity.class,
                AppDriver.tapDevice(main, AppDriver.plug.getName())).setup().get();
        screen.findViewById(R.id.right_layout).performClick();
        DeviceSettingActivity settings = AppDriver.open(screen, DeviceSettingActivity.class);

        View row = settingRow(settings, settings.getString(R.string.work_type));
        assertTrue("no network mode row", row != null);
        // a phone that found no Wi-Fi nearby lists none (Robolectric's host gives no list at all)
        shadowOf((WifiManager) settings.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<>());
        row.findViewById(R.id.item_view).performClick();
        DeviceWorktypeSettingActivity mode = AppDriver.open(settings, DeviceWorktypeSettingActivity.class);
        // the plug answers that it is joined to a router (work type 2)
        CheckBox router = mode.findViewById(R.id.check_box_mode_2);
        assertTrue(AppDriver.waitFor(router::isChecked, 10));
    }

    /** Waits until the device tab's row that shows this name says "online (local network)", as its list draws it. */
    private static boolean showsLocal(MainActivity main, String name) throws InterruptedException {
        String local = main.getString(R.string.state_local);
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        return AppDriver.waitFor(() -> {
            ExpandableListAdapter rows = list.getExpandableListAdapter();
            for (int group = 0; rows != null && group < rows.getGroupCount(); group++) {
                for (int child = 0; child < rows.getChildrenCount(group); child++) {
                    View row = rows.getChildView(group, child, false, null, list);
                    TextView rowName = row.findViewById(R.id.name);
                    TextView state = row.findViewById(R.id.state);
                    if (rowName.getText().toString().contains(name)) {
                        return local.contentEquals(state.getText());
                    }
                }
            }
            return false;
        }, 20);
    }

    /** The settings row with this title, scrolled into view. */
    private static View settingRow(DeviceSettingActivity settings, String title) throws InterruptedException {
        RecyclerView rows = settings.findViewById(R.id.rvItems);
        View[] found = new View[1];
        AppDriver.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView text = rows.getChildAt(i).findViewById(R.id.tv_item_content);
                if (text != null && title.contentEquals(text.getText())) {
                    found[0] = rows.getChildAt(i);
                }
            }
            if (found[0] == null) {
                rows.scrollBy(0, rows.getHeight() / 2);
            }
            return found[0] != null;
        }, 10);
        return found[0];
    }
}
