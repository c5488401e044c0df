/*
 * Seeds the shared preferences with a saved username, a password encrypted by HexAesCrypto and the
 * autoLogin flag. It then starts SplashActivity and checks which screen the splash starts next:
 * MainActivity for the right password, LoginActivity for a wrong one. splashWithSavedLogin is the
 * shared setup, and AppDriver.next returns the intent the splash starts.
 */
package com.dalvevio.superapp.userModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.HexAesCrypto;
import app.util.SharedPrefsUtils;
import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * A start of the program with a login saved as the login screen saves it: the splash logs in over the cloud
 * connection the app opens when it hears the phone's network, so whichever of these runs first is the program's
 * first start in this run.
 */
public class AutoLoginTest extends AppTest {

    @Test
    public void aSavedLoginOpensTheMainScreenWithTheDevices() throws Exception {
        Intent next = AppDriver.next(splashWithSavedLogin(CloudServer.DEMO_PASSWORD));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With no noNetworkLogin extra, the main screen was reached by the online login rather
        // than the offline path.
        assertFalse(next.hasExtra("noNetworkLogin"));
        // the plug's row, from the account's device list
        AppDriver.tapDevice(open(next, MainActivity.class), AppDriver.plug.getName());
    }

    @Test
    public void aWrongSavedPasswordOpensTheLoginScreen() throws Exception {
        Intent next = AppDriver.next(splashWithSavedLogin("not-the-password"));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private SplashActivity splashWithSavedLogin(String password) {
        Context app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.put(app, "username", CloudServer.DEMO_ACCOUNT);
        // The password is stored encrypted with HexAesCrypto.encryptHex, in the form the login
        // screen writes, not as plain text.
        SharedPrefsUtils.put(app, "password", HexAesCrypto.encryptHex(password));
        SharedPrefsUtils.put(app, "autoLogin", true);
        // The splash is built only after all three preferences are written, so it sees them when
        // it starts.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }
}
