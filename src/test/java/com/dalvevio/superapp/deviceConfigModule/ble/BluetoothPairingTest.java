/*
 * Drives the app's add-device screens for a cooker that is reached over Bluetooth. Each test wraps
 * a LanDevice in pairing mode in an advertising BleDevice, and stops both in a finally block so
 * that a failed assertion does not leave it advertising into the next test. The shared path runs
 * through login, the product list's second row, the Bluetooth choice screen, the reset step and
 * the Bluetooth search. The test then taps the first found row and checks where the app ends:
 * named and put in a room, online over Bluetooth and bound, or at the failure screen. The account
 * and its single Kitchen room are created once for the class, so every test logs in to the same
 * account.
 */
package com.dalvevio.superapp.deviceConfigModule.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceConfigModule.sta.ConfigSuccessActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.RecoveryDeviceActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.SelectVirtualTypeActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.WifiSSIDEnterActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import standin.AppDriver;
import standin.AppTest;
import standin.device.BleDevice;
import standin.device.CookerKind;
import standin.device.LanDevice;

/**
 * Adding the Bluetooth cooker from the device tab's "Add device": Wi-Fi through Bluetooth (the cooker joins the
 * router, is named and put in a room), Bluetooth recovery (the cooker is added, reached over Bluetooth, also one
 * bound to another account), and, with the cooker off, the attempt ends at the failure screen.
 */
public class BluetoothPairingTest extends AppTest {
    /**
     * Shared by all four tests; they tell their cookers apart only by id.
     */
    private static final String ACCOUNT = "bluetooth@example.com";
    private static final String PASSWORD = "bluetooth123";

    @BeforeClass
    public static void addAccountWithARoom() {
        AppDriver.cloud.addAccount(ACCOUNT, PASSWORD, "Bluetooth");
        AppDriver.cloud.addGroup(ACCOUNT, "Kitchen");
    }

    @Test
    public void wifiThroughBluetoothPairsTheCookerThatIsNamedAndPutInARoom() throws Exception {
        // Each test uses its own id (13201 to 13204), so device ids, names and addresses never
        // collide on the shared account.
        BleDevice cooker = cooker(13201);
        try {
            MainActivity main = login();
            SelectBluetoothTypeActivity choice = bluetoothWays(main);
            // This way starts at the Wi-Fi entry, and searchFinding then takes it through the
            // reset step to the search.
            choice.findViewById(R.id.select_wifiSetting).performClick();
            WifiSSIDEnterActivity wifi = AppDriver.open(choice, WifiSSIDEnterActivity.class);
            ((EditText) wifi.findViewById(R.id.et_password)).setText("home-pass");
            wifi.findViewById(R.id.btn_next).performClick();
            SearchBluetoothDeviceActivity search = searchFinding(wifi, cooker);
            // Row 0 is safe to tap because searchFinding has already asserted that it shows this
            // cooker.
            AppDriver.tap(search.findViewById(R.id.recyclerView), 0);

            ConfigSuccessActivity named = AppDriver.open(search, ConfigSuccessActivity.class);
            ((EditText) named.findViewById(R.id.nameEdit)).setText("Rice cooker");
            AppDriver.pickFirstRoom(named);
            named.findViewById(R.id.saveButton).performClick();
            assertTrue(AppDriver.waitFor(named::isFinishing, 10));

            // The device tab in main stays alive under the later screens, so groupOf can read it
            // once the cloud's update has reached the list.
            assertTrue(AppDriver.waitFor(() -> "Kitchen".equals(AppDriver.groupOf(main, "Rice cooker")), 15));
        } finally {
            stop(cooker);
        }
    }

    @Test
    public void bluetoothRecoveryAddsTheCookerReachedOverBluetooth() throws Exception {
        BleDevice cooker = cooker(13202);
        try {
            SearchBluetoothDeviceActivity search = recoverySearchFinding(cooker);
            AppDriver.tap(search.findViewById(R.id.recyclerView), 0);
            assertTrue(AppDriver.waitFor(search::isFinishing, 15));
            // Looked up in the DeviceManager singleton by the cooker's id; the null check keeps a
            // missing device an assertion failure rather than an exception.
            OgeCommonDeviceModel added = DeviceManager.getInstance().getDevice(cooker.getDevice().getDeviceId());
            assertTrue(added != null && added.isBleOnLine());
            // a new start of the program lists it from the cloud under its own name
            MainActivity again = login();
            assertTrue(AppDriver.waitFor(() -> AppDriver.groupOf(again, cooker.getDevice().getName()) != null, 15));
        } finally {
            stop(cooker);
        }
    }

    @Test
    public void bluetoothRecoveryOfACookerBoundToAnotherAccountBindsItToThisOne() throws Exception {
        // Created inside the test, because only this test needs a second owner.
        AppDriver.cloud.addAccount("owner@example.com", PASSWORD, "Owner");
        BleDevice cooker = cooker(13204);
        // Bound with the default passwords, known to the cloud with no address and bound to the
        // other account, all before the search starts.
        cooker.getDevice().bind(LanDevice.DEFAULT_ADMIN_PASSWORD, LanDevice.DEFAULT_USER_PASSWORD);
        AppDriver.known(cooker.getDevice(), null);
        AppDriver.cloud.bindDevice("owner@example.com", 13204, 1);
        try {
            SearchBluetoothDeviceActivity search = recoverySearchFinding(cooker);
            AppDriver.tap(search.findViewById(R.id.recyclerView), 0);
            // refused as already bound (27), the app takes the passwords it asks next (0xA7)
            assertTrue(AppDriver.waitFor(search::isFinishing, 15));
            // getDevice is dereferenced directly, so a device that is not there fails with an
            // exception rather than a false assertion.
            assertTrue(DeviceManager.getInstance().getDevice(13204).isBleOnLine());
            MainActivity again = login();
            // The name comes from cooker(), which names every device "Cooker " followed by its id.
            assertTrue(AppDriver.waitFor(() -> AppDriver.groupOf(again, "Cooker 13204") != null, 15));
        } finally {
            stop(cooker);
        }
    }

    @Test
    public void withTheCookerOffTheAttemptEndsAtTheFailureScreen() throws Exception {
        BleDevice cooker = cooker(13203);
        try {
            SearchBluetoothDeviceActivity search = recoverySearchFinding(cooker);
            // The search has already listed the cooker, so the row stays while the cooker no
            // longer answers the tap.
            cooker.stop();
            AppDriver.tap(search.findViewById(R.id.recyclerView), 0);
            // the search's own timer: 40 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
            // open fails the test unless the next started screen is the failure screen.
            AppDriver.open(search, BluetoothConfigFailureActivity.class);
        } finally {
            stop(cooker);
        }
    }

    /**
     * A cooker in pairing mode, off the router's network and advertising over Bluetooth; known to the cloud under
     * its own name, and where it is reached once it joins.
     */
    private static BleDevice cooker(int id) throws Exception {
        // With no address given to pair, the cooker is reached only after it joins; the callback
        // then registers the joined device with the cloud at the loopback address and the device's
        // own port.
        LanDevice device = new LanDevice(id, "Cooker " + id, 0, new CookerKind()).pair(null, joined ->
                AppDriver.known(joined, new InetSocketAddress(InetAddress.getLoopbackAddress(), joined.getPort())));
        // Known to the cloud before joining, with no address, so the cloud already holds its name.
        AppDriver.known(device, null);
        // The last two address bytes come from the id: 13201 is 0x3391, which gives
        // "C0:0C:E0:00:33:91".
        return new BleDevice(device, "STCooker_" + id, String.format("C0:0C:E0:00:%02X:%02X", id >> 8 & 0xFF, id & 0xFF))
                .advertise();
    }

    private static void stop(BleDevice cooker) {
        // Both are stopped: first the advertising, then the wrapped device.
        cooker.stop();
        cooker.getDevice().stop();
    }

    /** Logged in on the phone joined to the "Home" Wi-Fi, with the location permission the Wi-Fi entry reads it with. */
    private static MainActivity login() throws Exception {
        // The phone joins the Wi-Fi first, so the Wi-Fi entry later finds "Home" already filled
        // in.
        AppDriver.joinWifi("Home");
        return AppDriver.login(ACCOUNT, PASSWORD);
    }

    /** From the device tab's Add device button and the "Smart cooker" row, its choice of Bluetooth ways. */
    private static SelectBluetoothTypeActivity bluetoothWays(MainActivity main) throws Exception {
        main.findViewById(R.id.add_device).performClick();
        SelectVirtualTypeActivity list = AppDriver.open(main, SelectVirtualTypeActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The rows arrive from the cloud, so the test waits for two; asserting the name on row 1
        // makes a change in order fail here rather than on a later screen.
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() >= 2, 10));
        assertEquals("Smart cooker", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        rows.getChildAt(1).performClick();
        return AppDriver.open(list, SelectBluetoothTypeActivity.class);
    }

    /** Logged in, the "Bluetooth recovery" way through the reset steps to the Bluetooth search, once it lists the cooker. */
    private SearchBluetoothDeviceActivity recoverySearchFinding(BleDevice cooker) throws Exception {
        // It logs in by itself, so the tests that use it never call login first.
        SelectBluetoothTypeActivity choice = bluetoothWays(login());
        choice.findViewById(R.id.select_bluetoothSetting).performClick();
        return searchFinding(choice, cooker);
    }

    /** Through the reset steps to the Bluetooth search, once it lists the cooker; the search is closed after the test. */
    private SearchBluetoothDeviceActivity searchFinding(Activity from, BleDevice cooker) throws Exception {
        RecoveryDeviceActivity reset = AppDriver.open(from, RecoveryDeviceActivity.class);
        // The button's text is asserted before the tap, so a different reset step fails here.
        assertEquals("The cooker beeps", ((TextView) reset.findViewById(R.id.nextButton)).getText().toString());
        reset.findViewById(R.id.nextButton).performClick();
        SearchBluetoothDeviceActivity search = open(AppDriver.next(reset), SearchBluetoothDeviceActivity.class);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        TextView name = AppDriver.item(found, 0).findViewById(R.id.device_name);
        // The row is compared with the BleDevice's name, the "STCooker_" name from cooker(), not
        // with the LanDevice's cloud name.
        assertEquals(cooker.getName(), name.getText().toString());
        return search;
    }

}
