/*
 * Checks the first screen of adding a device, and checks that a Wi-Fi type's Wi-Fi entry refuses
 * an empty password. The product list is reached two ways: from the Add device button shown to an
 * account without devices, and from the demo account's "+" menu. rowNames waits for the cloud's
 * list before it reads the rows, and tapRow picks a row by the name it shows. As a result, only
 * the exact list asserted in the first test depends on row order.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * Adding a device from the device tab: the product types the stand-in cloud offers, and the Wi-Fi entry of a Wi-Fi
 * type refusing an empty password (BluetoothPairingTest takes a Bluetooth type through its screens).
 */
public class AddDeviceTest extends AppTest {
    /**
     * Created once for the class with no devices, so its device tab shows the empty view.
     */
    private static final String NEW_ACCOUNT = "new@example.com";
    private static final String NEW_PASSWORD = "newpass123";

    @BeforeClass
    public static void addAccountWithoutDevices() {
        AppDriver.cloud.addAccount(NEW_ACCOUNT, NEW_PASSWORD, "New");
    }

    @Test
    public void theAddDeviceButtonListsTheProductTypesOfTheCloud() throws Exception {
        MainActivity main = AppDriver.login(NEW_ACCOUNT, NEW_PASSWORD);
        View empty = main.findViewById(R.id.empty_view);
        // The empty view confirms that the device list has loaded before add_device is tapped.
        assertTrue(AppDriver.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10));
        main.findViewById(R.id.add_device).performClick();
        SelectVirtualTypeActivity list = AppDriver.open(main, SelectVirtualTypeActivity.class);

        // The order matters: other tests tap row 0 for the plug and row 1 for the cooker.
        assertEquals(List.of("Smart plug", "Smart cooker"), rowNames(list));
    }

    @Test
    public void aWifiTypeWithAnEmptyPasswordAsksForANetworkWithAPassword() throws Exception {
        SelectVirtualTypeActivity list = productListFromThePlusMenu();
        tapRow(list, "Smart plug");
        WifiSSIDEnterActivity wifi = AppDriver.open(list, WifiSSIDEnterActivity.class);

        ((EditText) wifi.findViewById(R.id.et_ssid)).setText("Home");
        // Only the SSID is set, so the password field stays empty.
        wifi.findViewById(R.id.btn_next).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        // Compared with the string resource, so a change of wording in the resource does not break
        // the test.
        assertEquals(wifi.getString(R.string.select_network_with_encyp_tip), message.getText().toString());
        // No screen has been started, which shows the refusal stopped the flow at the Wi-Fi entry.
        assertTrue(shadowOf(wifi).peekNextStartedActivity() == null);
    }

    /** Logs in with the demo account and opens the product list from the device tab's "+" menu. */
    private static SelectVirtualTypeActivity productListFromThePlusMenu() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        main.findViewById(R.id.iv_devicemore).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu entry with id id_7f090096 is the one that leads to the product list, as the
        // next line asserts.
        menu.getContentView().findViewById(R.id.id_7f090096).performClick();
        return AppDriver.open(main, SelectVirtualTypeActivity.class);
    }

    /** The names the product list shows, once the cloud's list has arrived. */
    private static List<String> rowNames(SelectVirtualTypeActivity list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // waitFor's result is ignored; if the list never fills, fewer names come back and the
        // caller's comparison or indexOf fails instead.
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() >= 2 && rows.getChildCount() >= 2, 10);
        List<String> names = new ArrayList<>();
        // Only attached child views are read, so rows scrolled out of view would be missing.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static void tapRow(SelectVirtualTypeActivity list, String name) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        int row = rowNames(list).indexOf(name);
        // indexOf returns -1 for a name that is not shown, which this assertion reports with the
        // name.
        assertTrue("no product row shows " + name, row >= 0);
        // The child index equals the index in rowNames only because both read the same attached
        // children in the same order.
        rows.getChildAt(row).performClick();
    }
}
