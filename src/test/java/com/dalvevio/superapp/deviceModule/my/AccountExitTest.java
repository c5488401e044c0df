/*
 * Runs two ways of leaving an account end to end under Robolectric. Each test logs in through
 * LoginActivity against a CloudServer on the loopback host, builds the MainActivity that login
 * started, and switches to the Me tab. One test logs out from MoreActivity. The other opens
 * ClearAccoutActivity from the Me menu, is refused with a wrong password, deletes the account with
 * the right one, and then finds it can no longer log in. Both end in assertOnlyLoginRemains, and
 * every screen is built by hand from the Intent its predecessor started while waitFor pumps the
 * main looper for network replies.
 */
package com.dalvevio.superapp.deviceModule.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.deviceModule.my.settings.MoreActivity;
import com.dalvevio.superapp.userModule.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.server.ServerConfig;
import standin.server.CloudServer;

/**
 * Leaving the account: log out (More, from the main screen's menu), and delete the account (Me tab; a wrong
 * password is refused, and the deleted account no longer logs in).
 * Each logs in through the login screen against the stand-in cloud (127.0.0.1) and goes on from the
 * main screen it starts; afterwards only the login screen is left open.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExitTest {
    /**
     * A second account with the demo password, so the deletion test removes it and the demo
     * account stays usable for the logout test whatever order the tests run in.
     */
    private static final String LEAVING = "leaving@example.com";
    /**
     * Shared by every test in the class: created and started once in startCloud and stopped once
     * in stopCloud, so accounts and their deletions persist across tests.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Crash reports are sent to the local cloud's HTTP port before any activity runs.
        CrashReport.setServerUrl("http://127.0.0.1:" + CloudServer.DEFAULT_HTTP_PORT + "/");
        cloud = new CloudServer(CloudServer.DEFAULT_TCP_PORT, CloudServer.DEFAULT_HTTP_PORT);
        // Both accounts use the demo password because loginAndOpenMeTab always types that
        // password.
        cloud.addAccount(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD, "Demo");
        cloud.addAccount(LEAVING, CloudServer.DEMO_PASSWORD, "Leaving");
        cloud.start();
    }

    @Before
    public void pointAtTheStandIn() {
        // Main and spare hosts and ports are all set, so the app reaches this cloud whichever one
        // it picks; the comm and gateway connections share the cloud's single TCP port.
        ServerConfig.appCommHost = ServerConfig.appCommSpareHost = "127.0.0.1";
        ServerConfig.appGatewayHost = ServerConfig.appGatewaySpareHost = "127.0.0.1";
        ServerConfig.appCommPort = ServerConfig.appCommSparePort = cloud.getTcpPort();
        ServerConfig.appGatewayPort = ServerConfig.appGatewaySparePort = cloud.getTcpPort();
    }

    @AfterClass
    public static void stopCloud() {
        // Stops the shared server once, after the last test in the class.
        cloud.stop();
    }

    @Test
    public void logoutFromMoreLeavesOnlyLogin() throws Exception {
        MainActivity main = loginAndOpenMeTab(CloudServer.DEMO_ACCOUNT);
        // clickMenuItem only records the Intent the item starts, and Robolectric does not launch
        // it, so MoreActivity is built from that Intent by hand.
        shadowOf(main).clickMenuItem(R.id.main_menu_more);
        Activity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.more_logout_btn).performClick();
        // Both More and the main screen beneath it must finish.
        assertOnlyLoginRemains(more, main);
    }

    @Test
    public void deleteAccountFromTheMeMenuRefusesAWrongPasswordThenLeavesOnlyLogin() throws Exception {
        MainActivity main = loginAndOpenMeTab(LEAVING);
        RecyclerView menu = main.findViewById(R.id.rv_lv);
        // Row 9 must be scrolled to and laid out first; otherwise findViewHolderForAdapterPosition
        // can return null.
        menu.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        menu.findViewHolderForAdapterPosition(9).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The Intent's target class is not checked here; the test relies on row 9 starting this
        // screen.
        Activity clear = Robolectric.buildActivity(ClearAccoutActivity.class, next).setup().get();
        deleteWith(clear, "wrong-password");
        // The refusal comes back asynchronously as a toast; the screen must then have started
        // nothing, so no login screen has opened.
        waitFor(() -> clear.getString(R.string.clear_account_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(clear).peekNextStartedActivity());
        // The password both accounts were created with.
        deleteWith(clear, CloudServer.DEMO_PASSWORD);
        LoginActivity login = assertOnlyLoginRemains(clear, main);
        // the account is gone: the cloud no longer knows it
        ((EditText) login.findViewById(R.id.EmailEdittext)).setText(LEAVING);
        ((EditText) login.findViewById(R.id.EmailPasswordEdittext)).setText(CloudServer.DEMO_PASSWORD);
        // The deleted account's credentials must now end in the email_illegal toast instead of a
        // MainActivity start.
        login.findViewById(R.id.btn_login_email).performClick();
        waitFor(() -> login.getString(R.string.email_illegal).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Types the password, taps delete, and confirms in the dialog; getLatestDialog is read without
     * idling, so the dialog must appear directly on the tap.
     */
    private static void deleteWith(Activity clear, String password) {
        ((EditText) clear.findViewById(R.id.et_input_account)).setText(password);
        clear.findViewById(R.id.btn_clear_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    /** Logs in with the demo password, opens the main screen the login starts, and shows its Me tab. */
    private static MainActivity loginAndOpenMeTab(String account) throws InterruptedException {
        // setup runs create, start and resume, so the views exist before text is typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.EmailEdittext)).setText(account);
        ((EditText) login.findViewById(R.id.EmailPasswordEdittext)).setText(CloudServer.DEMO_PASSWORD);
        login.findViewById(R.id.btn_login_email).performClick();
        // Login finishes only after a round trip to the cloud. peek leaves the Intent queued so
        // the next line can take it and check that it targets MainActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // Runs the work the tab switch posted, so callers find the Me tab's views laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    /** The screen left from starts the login screen and closes, as does every screen open beneath it; the login screen. */
    private static LoginActivity assertOnlyLoginRemains(Activity from, Activity... beneath) throws InterruptedException {
        // peek leaves the Intent queued for the getNextStartedActivity call just below.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Both ways of leaving must mark the login Intent with fromLogout set to true.
        assertTrue(next.getBooleanExtra("fromLogout", false));
        // The leaving screen must already be finishing when login starts, but screens beneath may
        // finish later, so only they are waited for.
        assertTrue(from.isFinishing());
        for (Activity screen : beneath) {
            waitFor(screen::isFinishing);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Runs whatever the new login screen posts on launch; it must still be open afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        return login;
    }

    /** Waits up to 10 s, running what the app posts to the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 20 ms sleep each, about 10 s. Each round runs queued
        // main-looper tasks so callbacks from network threads execute; a reply that arrives after
        // 1 s is seen around round 50.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked again after the loop, so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}
