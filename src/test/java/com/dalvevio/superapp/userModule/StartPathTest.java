/*
 * Runs the launcher, login, region, password reset and policy link paths. The server is one
 * CloudServer on free ports, started for the whole class and also set as AppDriver.cloud. Each
 * screen is built with Robolectric, and the screens it starts are read through shadowOf. Network
 * replies reach the app on other threads while its callbacks run on the main looper. Every wait
 * therefore goes through waitUntil, which idles the main looper and sleeps in turns. waitFor wraps
 * it with a limit of 500 tries and fails the test when time runs out.
 */
package com.dalvevio.superapp.userModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.MyApplication;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseH5Activity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.tencent.bugly.crashreport.CrashReport;

import app.server.ServerConfig;
import standin.AppDriver;
import standin.server.CloudServer;

/**
 * From the launcher through the real screens, against the stand-in cloud on free 127.0.0.1 ports (so that
 * other runs on this machine, on the bundled config's ports, don't answer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppDriver.App.class)
public class StartPathTest {
    /**
     * This account starts with the password old-pass, which aResetPasswordLogsIn changes to
     * new-pass. No other test uses it.
     */
    private static final String RESET_ACCOUNT = "forgetful@example.com";
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Port 0 for both HTTP and TCP leaves the choice of free ports to the system. The ports
        // are read back with getHttpPort and getTcpPort.
        cloud = new CloudServer(0, 0);
        cloud.addAccount(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD, "Demo");
        cloud.addAccount(RESET_ACCOUNT, "old-pass", "Forgetful");
        cloud.start();
        // Stored in AppDriver.cloud so that AppDriver code that reads it uses this same server.
        AppDriver.cloud = cloud;
        // Crash reports go to the stand-in, not to the library's own servers.
        CrashReport.setServerUrl("http://127.0.0.1:" + cloud.getHttpPort() + "/");
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void splashLeadsToLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 2 s, running whatever the splash posted for that
        // span, before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emailLoginRefusesAnEmptyOrWrongPasswordThenStartsTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.EmailEdittext, CloudServer.DEMO_ACCOUNT);
        login.findViewById(R.id.btn_login_email).performClick();
        EditText password = login.findViewById(R.id.EmailPasswordEdittext);
        // The first click, with no password typed, must set please_first_input as the error on the
        // password field.
        assertEquals(login.getString(R.string.please_first_input), String.valueOf(password.getError()));

        password.setText("not-the-password");
        login.findViewById(R.id.btn_login_email).performClick();
        String refused = login.getString(R.string.password_illegal);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // Once the refusal toast has shown, no screen may have been started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        password.setText(CloudServer.DEMO_PASSWORD);
        waitUntil(() -> false, 50); // a second on: the screen ignores a tap less than a second after the last
        login.findViewById(R.id.btn_login_email).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void choosingARegionReloadsTheServerList() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_phone_locale).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        LocaleSelectActivity select = Robolectric.buildActivity(LocaleSelectActivity.class, pick.intent).setup().get();
        RecyclerView areas = select.findViewById(R.id.real_locale_select_recyclerView);
        // The region list must show both of its entries before row 1 is tapped.
        waitFor(() -> areas.getChildCount() == 2);
        // Counting requests before the tap lets the wait below tell a new fetch of the server list
        // from earlier ones.
        int served = cloud.timesServed(CloudServer.SERVER_LIST_PATH);
        areas.getChildAt(1).performClick();
        // Also waits until ServerConfig.appCommPort equals this server's TCP port, so the reloaded
        // list has been applied and not only fetched.
        waitFor(() -> cloud.timesServed(CloudServer.SERVER_LIST_PATH) > served && ServerConfig.appCommPort == cloud.getTcpPort());
        assertEquals("zh-CN", MyApplication.getInstance().getLanguage());
        // The two activities are built separately, so the select screen's result is handed to the
        // login screen with receiveResult.
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("China(Chinese)", ((TextView) login.findViewById(R.id.tv_phone_locale)).getText().toString());
    }

    @Test
    public void aResetPasswordLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_Password).performClick();
        RepasswordActivity reset = Robolectric.buildActivity(RepasswordActivity.class, nextScreen(login)).setup().get();
        type(reset, R.id.real_reset_pwd_account, RESET_ACCOUNT);
        // The screen resets the link just before it asks for the code, so the request can be lost
        // in the reset: the user taps again, as here.
        for (int tap = 0; tap < 3 && cloud.lastVerifyCode(RESET_ACCOUNT) == null; tap++) {
            reset.findViewById(R.id.vCodebutton).performClick();
            waitUntil(() -> cloud.lastVerifyCode(RESET_ACCOUNT) != null, 250);
        }
        // Fails the test if none of the taps got a code through.
        waitFor(() -> cloud.lastVerifyCode(RESET_ACCOUNT) != null);
        type(reset, R.id.real_reset_activity_vcode, cloud.lastVerifyCode(RESET_ACCOUNT));
        type(reset, R.id.real_reset_activity_password, "new-pass");
        reset.findViewById(R.id.real_reset_activity_save).performClick();
        // The reset screen finishing is the point after which the new password is tried on a fresh
        // login screen.
        waitFor(reset::isFinishing);
        Intent next = nextScreen(loginWith(RESET_ACCOUNT, "new-pass"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thePolicyLinksOpenTheirPagesWithTheirTitles() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The pages are outside addresses: only the screen each link starts is checked, not built.
        for (int[] link : new int[][] {{R.id.product_policy, R.string.login_userprivacy_a},
                {R.id.bottom_userpolicy, R.string.userprivacy_bottom}}) {
            AppDriver.press(login.findViewById(link[0]));
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(BaseH5Activity.class.getName(), page.getComponent().getClassName());
            // Each link must start BaseH5Activity with its own title string and a url that begins
            // with http.
            assertEquals(login.getString(link[1]), page.getStringExtra("title"));
            assertTrue(page.getStringExtra("url").startsWith("http"));
        }
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The screen this one starts next, waiting for it. */
    private static Intent nextScreen(Activity screen) throws InterruptedException {
        // peekNextStartedActivity leaves the intent in place so the wait can poll.
        // getNextStartedActivity then removes it, so the next call sees the following intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static LoginActivity loginWith(String account, String password) {
        // Returns the new screen after the click, so the caller can wait for the screen it starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.EmailEdittext, account);
        type(login, R.id.EmailPasswordEdittext, password);
        login.findViewById(R.id.btn_login_email).performClick();
        return login;
    }

    /** Waits up to 10 s, running what the app posts to the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 tries of 20 ms each gives the 10 s above. A false result fails the test.
        assertTrue(waitUntil(condition, 500));
    }

    /** Runs what the app posts to the main looper, 20 ms a try, until the condition holds. */
    private static boolean waitUntil(BooleanSupplier condition, int tries) throws InterruptedException {
        // The condition is checked before each idle, so a condition that is already true costs no
        // idling or sleep. With tries at 0, only the final check runs.
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so the result reflects the state after the last idle.
        return condition.getAsBoolean();
    }
}
