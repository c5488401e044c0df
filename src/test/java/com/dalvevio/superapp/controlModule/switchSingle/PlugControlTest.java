package com.dalvevio.superapp.controlModule.switchSingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * From the device tab's plug row to its control screen, which switches the stand-in plug on and off while its
 * service polls the plug's state.
 */
public class PlugControlTest extends AppTest {

    @Test
    public void thePlugRowOpensItsControlScreenWhichSwitchesThePlug() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        Intent row = AppDriver.tapDevice(main, AppDriver.plug.getName());
        assertEquals(PlugControlActivity.class.getName(), row.getComponent().getClassName());
        PlugControlActivity screen = Robolectric.buildActivity(PlugControlActivity.class, row).setup().get();
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));

        screen.findViewById(R.id.power_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.plug.isOn(0), 10));
        Thread.sleep(250); // the screen takes a second tap only after 200 ms
        screen.findViewById(R.id.power_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> !AppDriver.plug.isOn(0), 10));

        // The screen's service polls the plug once a period (3 s), not in a loop.
        int queries = AppDriver.plug.getStateQueries();
        AppDriver.waitFor(() -> false, 4);
        assertTrue(AppDriver.plug.getStateQueries() - queries <= 3);
    }
}
