/*
 * Builds MainActivity directly with the plain Robolectric runner, with no login and no cloud. The
 * first test passes the noNetworkLogin extra and checks the tab labels and the fragment in
 * main_container. That fragment must be the device list, and it must receive the extra as an
 * argument. The second test recreates the activity and switches to the scenes tab. It then checks
 * that only one device list fragment exists and only one fragment in the container is visible.
 */
package com.dalvevio.superapp.userModule;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen as the login's timeout path starts it: its three tabs, the device tab first. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void mainScreenShowsItsTabsAndHandsNoNetworkLoginToTheDeviceTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("noNetworkLogin", "noNetworkLogin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Labels are compared as literal English strings, so these assertions depend on the
        // default resources.
        assertEquals("Devices", ((Button) main.findViewById(R.id.main_tab_devices)).getText().toString());
        assertEquals("Scenes", ((Button) main.findViewById(R.id.main_tab_scenes)).getText().toString());
        assertEquals("Me", ((Button) main.findViewById(R.id.main_tab_mine)).getText().toString());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The fragment is checked by its class name, with no import of the class.
        assertEquals("app.devicelist.DeviceListFragment", shown.getClass().getName());
        // The extra's value must reach the fragment unchanged, under the same key.
        assertEquals("noNetworkLogin", shown.getArguments().getString("noNetworkLogin"));
    }

    @Test
    public void aRecreatedMainScreenKeepsOneTabOfEachKind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screen.recreate(); // as on turning the phone: the restored device tab is the one shown
        MainActivity main = screen.get();
        main.findViewById(R.id.main_tab_scenes).performClick();
        // Counts every DeviceListFragment the manager holds, shown or hidden. Exactly one must
        // remain after recreate and a tab switch.
        long deviceTabs = main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab.getClass().getName().equals("app.devicelist.DeviceListFragment")).count();
        assertEquals(1, deviceTabs);
        // Exactly one fragment in main_container may be unhidden after the tab switch.
        long shown = main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab.getId() == R.id.main_container && !tab.isHidden()).count();
        assertEquals(1, shown);
    }
}
