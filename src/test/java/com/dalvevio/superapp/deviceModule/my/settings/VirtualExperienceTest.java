/*
 * Logs in as the demo account, opens the fourth entry of the Me tab's menu and then the second
 * virtual device. It checks that the plug control screen this opens reacts to its power button.
 * The cloud's count of control commands for AppDriver.plug must stay the same, so the switch
 * reached no device. The test depends on the menu and the virtual device list keeping these row
 * positions.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.switchSingle.PlugControlActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.Test;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/** The Me tab's virtual experience: its plug opens its control screen, which switches with no device behind it. */
public class VirtualExperienceTest extends AppTest {

    @Test
    public void theVirtualPlugOpensAndSwitchesWithNoDevice() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        main.findViewById(R.id.main_tab_mine).performClick();
        RecyclerView menu = main.findViewById(R.id.rv_lv);
        // Brings row 3 on screen so that it has a view for AppDriver.tap to act on.
        menu.scrollToPosition(3);
        AppDriver.tap(menu, 3);
        VirtualExperienceActivity virtual = open(AppDriver.next(main), VirtualExperienceActivity.class);
        RecyclerView devices = virtual.findViewById(R.id.virtual_device_recycler_view);
        AppDriver.tap(devices, 1);
        PlugControlActivity plug = open(AppDriver.next(virtual), PlugControlActivity.class);
        // Read before the power button is clicked, so the last assertion shows that the click sent
        // no command to the cloud.
        int commands = AppDriver.plug.getCloudControls();

        plug.findViewById(R.id.power_btn).performClick();
        assertEquals(View.VISIBLE, plug.findViewById(R.id.layoutInfo).getVisibility());
        assertEquals(commands, AppDriver.plug.getCloudControls());
    }
}
