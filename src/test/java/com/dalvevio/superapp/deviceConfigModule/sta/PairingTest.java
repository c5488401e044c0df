package com.dalvevio.superapp.deviceConfigModule.sta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceConfigModule.DeviceApSearchNewActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.view.FeedbackPopupWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.Consumer;

import app.server.ServerConfig;
import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;

/**
 * Pairing a new plug from the device tab's "Add device": by SmartConfig (the plug answers on the router's LAN, is
 * named and put in a room), and, once SmartConfig finds nothing, through the plug's hotspot at the soft-AP setting.
 */
public class PairingTest extends AppTest {
    private static final String ACCOUNT = "pairing@example.com";
    private static final String PASSWORD = "pairing123";

    @BeforeClass
    public static void addAccountWithARoom() {
        AppDriver.cloud.addAccount(ACCOUNT, PASSWORD, "Pairing");
        AppDriver.cloud.addGroup(ACCOUNT, "Kitchen");
    }

    @Test
    public void smartConfigPairsAPlugThatIsNamedAndPutInARoom() throws Exception {
        LanDevice plug = new LanDevice(13101, "Plug 13101", 0).pair(null, PairingTest::knownToTheCloud);
        plug.start();
        try {
            AppDriver.joinWifi("Home");
            MainActivity main = AppDriver.login(ACCOUNT, PASSWORD);
            WifiSSIDEnterActivity wifi = wifiEntry(main).get();
            ((EditText) wifi.findViewById(R.id.et_password)).setText("home-pass");
            wifi.findViewById(R.id.btn_next).performClick();
            RecoveryDeviceActivity reset = AppDriver.open(wifi, RecoveryDeviceActivity.class);
            reset.findViewById(R.id.nextButton).performClick();
            ConfigActivity config = AppDriver.open(reset, ConfigActivity.class);

            ConfigSuccessActivity named = AppDriver.open(config, ConfigSuccessActivity.class);
            ((EditText) named.findViewById(R.id.nameEdit)).setText("Kettle plug");
            AppDriver.pickFirstRoom(named);
            assertEquals("Kitchen", ((TextView) named.findViewById(R.id.groupNameView)).getText().toString());
            // named at once: the app's check (every 3 s) for devices it has on the local network but has not heard
            // from for 9 s may come before the Save, as here; the plug announced itself on joining, so it stays there
            DeviceManager.getInstance().onDeviceTimeout(plug.getDeviceId());
            named.findViewById(R.id.saveButton).performClick();
            assertTrue(AppDriver.waitFor(named::isFinishing, 10));

            assertTrue(AppDriver.waitFor(() -> "Kitchen".equals(AppDriver.groupOf(main, "Kettle plug")), 15));
            assertTrue(AppDriver.waitFor(() -> "Kettle plug".equals(plug.getName()), 5));
        } finally {
            plug.stop();
        }
    }

    @Test
    public void whenSmartConfigFindsNothingThePlugIsPairedThroughItsHotspot() throws Exception {
        AppDriver.joinWifi("Home");
        MainActivity main = AppDriver.login(ACCOUNT, PASSWORD);
        ActivityController<WifiSSIDEnterActivity> wifiScreen = wifiEntry(main);
        WifiSSIDEnterActivity wifi = wifiScreen.get();
        ActivityController<ConfigAnotherWayActivity> hotspot = toTheHotspotScreen(wifi);

        // in the phone's Wi-Fi settings the user joins the plug's hotspot
        hotspot.get().findViewById(R.id.nextButton).performClick();
        hotspot.pause();
        LanDevice plug = new LanDevice(13102, "Plug 13102", 0)
                .pair(new InetSocketAddress(ServerConfig.deviceApHost, ServerConfig.deviceApPort), PairingTest::knownToTheCloud);
        plug.start();
        try {
            AppDriver.joinWifi("TAPlug_332E");
            hotspot.resume();
            assertTrue(hotspot.get().isFinishing());
            wifiScreen.pause().resume();
            assertEquals("Home", ((EditText) wifi.findViewById(R.id.et_ssid)).getText().toString());
            wifi.findViewById(R.id.btn_next).performClick();
            DeviceApSearchNewActivity search = AppDriver.open(wifi, DeviceApSearchNewActivity.class);

            assertTrue(AppDriver.waitFor(search::isFinishing, 15));
            assertTrue(AppDriver.waitFor(() -> AppDriver.groupOf(main, "Plug 13102") != null, 15));
            assertTrue(AppDriver.waitFor(() -> plug.getAdminPassword() != null, 5));
        } finally {
            plug.stop();
        }
    }

    @Test
    public void aPlugThatRefusesTheBindingAtItsHotspotEndsTheSearchAtOnce() throws Exception {
        refusedAtTheHotspot(13103, wifi -> {
            // the network list's first row, the quick set-up through the hotspot
            wifi.findViewById(R.id.tv_ssid_tip).performClick();
            FeedbackPopupWindow networks = (FeedbackPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            networks.listView.performItemClick(null, 0, 0);
        });
    }

    @Test
    public void aPlugThatRefusesTheBindingAtItsHotspotEndsTheSetUpSearchAtOnce() throws Exception {
        // Next with the home network's password: the set-up through the hotspot
        refusedAtTheHotspot(13104, wifi -> wifi.findViewById(R.id.btn_next).performClick());
    }

    /** Brings a plug bound to another phone up at its hotspot, then takes the given way from the Wi-Fi entry. */
    private static void refusedAtTheHotspot(int deviceId, Consumer<WifiSSIDEnterActivity> startSearch) throws Exception {
        AppDriver.joinWifi("Home");
        MainActivity main = AppDriver.login(ACCOUNT, PASSWORD);
        ActivityController<WifiSSIDEnterActivity> wifiScreen = wifiEntry(main);
        WifiSSIDEnterActivity wifi = wifiScreen.get();
        ActivityController<ConfigAnotherWayActivity> hotspot = toTheHotspotScreen(wifi);
        hotspot.get().findViewById(R.id.nextButton).performClick();
        hotspot.pause();
        // still bound to another phone: it refuses the binding with error 27
        LanDevice plug = new LanDevice(deviceId, "Plug " + deviceId, 0).bind("other-admin", "other-user")
                .pair(new InetSocketAddress(ServerConfig.deviceApHost, ServerConfig.deviceApPort), PairingTest::knownToTheCloud);
        plug.start();
        try {
            AppDriver.joinWifi("TAPlug_332E");
            hotspot.resume();
            wifiScreen.pause().resume();
            startSearch.accept(wifi);
            DeviceApSearchNewActivity search = AppDriver.open(wifi, DeviceApSearchNewActivity.class);

            View searching = search.findViewById(R.id.tv_toSTA_search);
            assertTrue(AppDriver.waitFor(() -> searching.getVisibility() == View.GONE, 15));
        } finally {
            plug.stop();
        }
    }

    /** With the home network's password, past SmartConfig's minute in which no device answers, to the hotspot screen. */
    private static ActivityController<ConfigAnotherWayActivity> toTheHotspotScreen(WifiSSIDEnterActivity wifi) throws Exception {
        ((EditText) wifi.findViewById(R.id.et_password)).setText("home-pass");
        wifi.findViewById(R.id.btn_next).performClick();
        RecoveryDeviceActivity reset = AppDriver.open(wifi, RecoveryDeviceActivity.class);
        reset.findViewById(R.id.nextButton).performClick();
        ActivityController<ConfigActivity> config = open(reset, ConfigActivity.class);
        // no device answers SmartConfig within its minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ConfigFailedActivity failed = AppDriver.open(config.get(), ConfigFailedActivity.class);
        config.destroy();
        failed.findViewById(R.id.reconfigButton).performClick();
        ConfigApConfirmActivity confirm = AppDriver.open(failed, ConfigApConfirmActivity.class);
        confirm.findViewById(R.id.nextButton).performClick();
        return open(confirm, ConfigAnotherWayActivity.class);
    }

    /** As the plug makes itself known to the cloud once it has joined the router. */
    private static void knownToTheCloud(LanDevice device) {
        AppDriver.known(device, new InetSocketAddress(InetAddress.getLoopbackAddress(), device.getPort()));
    }

    /** From the device tab's Add device button, the plug's row of the product list, to its Wi-Fi entry. */
    private static ActivityController<WifiSSIDEnterActivity> wifiEntry(MainActivity main) throws Exception {
        main.findViewById(R.id.add_device).performClick();
        SelectVirtualTypeActivity list = AppDriver.open(main, SelectVirtualTypeActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() >= 2, 10));
        rows.getChildAt(0).performClick();
        ActivityController<WifiSSIDEnterActivity> wifi = open(list, WifiSSIDEnterActivity.class);
        assertEquals("Home", ((EditText) wifi.get().findViewById(R.id.et_ssid)).getText().toString());
        return wifi;
    }

    /** The next screen, with its controller to pause, resume or end it as the system would. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) throws Exception {
        return Robolectric.buildActivity(expected, AppDriver.next(from)).setup();
    }

}
