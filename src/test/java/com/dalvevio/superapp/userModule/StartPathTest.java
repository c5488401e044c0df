package com.dalvevio.superapp.userModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.tencent.bugly.crashreport.CrashReport;

import app.server.ServerConfig;
import standin.server.CloudServer;

/**
 * From the launcher through the real screens, against the stand-in cloud on the ports the bundled
 * config/server.json names (127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Crash reports go to the stand-in, not to the library's own servers.
        CrashReport.setServerUrl("http://127.0.0.1:" + CloudServer.DEFAULT_HTTP_PORT + "/");
        cloud = new CloudServer(CloudServer.DEFAULT_TCP_PORT, CloudServer.DEFAULT_HTTP_PORT);
        cloud.addAccount(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD, "Demo");
        cloud.start();
    }

    /** Other test classes in this sandbox may have pointed the static server config elsewhere. */
    @Before
    public void pointAtTheStandIn() {
        ServerConfig.appCommHost = ServerConfig.appCommSpareHost = "127.0.0.1";
        ServerConfig.appGatewayHost = ServerConfig.appGatewaySpareHost = "127.0.0.1";
        ServerConfig.appCommPort = ServerConfig.appCommSparePort = cloud.getTcpPort();
        ServerConfig.appGatewayPort = ServerConfig.appGatewaySparePort = cloud.getTcpPort();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void splashLeadsToLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emailLoginStartsTheMainScreen() throws Exception {
        LoginActivity login = loginWith(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheLoginScreensErrorText() throws Exception {
        LoginActivity login = loginWith(CloudServer.DEMO_ACCOUNT, "not-the-password");
        String expected = login.getString(R.string.email_illegal);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordGetsItsOwnMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.EmailEdittext)).setText(CloudServer.DEMO_ACCOUNT);
        login.findViewById(R.id.btn_login_email).performClick();
        EditText password = login.findViewById(R.id.EmailPasswordEdittext);
        assertEquals(login.getString(R.string.please_first_input), String.valueOf(password.getError()));
    }

    private static LoginActivity loginWith(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.EmailEdittext)).setText(account);
        ((EditText) login.findViewById(R.id.EmailPasswordEdittext)).setText(password);
        login.findViewById(R.id.btn_login_email).performClick();
        return login;
    }

    /** Waits up to 10 s, running what the app posts to the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
