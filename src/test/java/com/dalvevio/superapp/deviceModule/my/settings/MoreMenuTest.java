package com.dalvevio.superapp.deviceModule.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.deviceModule.my.ClearAccoutActivity;
import com.dalvevio.superapp.userModule.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * The main screen's options menu and the account and help jobs it leads to: More (version check, logout,
 * delete account), About and Tech support, against the stand-in cloud.
 */
public class MoreMenuTest extends AppTest {
    private static final String LEAVING = "leaving@example.com";

    @BeforeClass
    public static void addToTheHosts() throws Exception {
        AppDriver.cloud.addAccount(LEAVING, CloudServer.DEMO_PASSWORD, "Leaving");
    }

    @Test
    public void theMenuOpensMoreAboutAndTechSupport() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        fromMenu(main, R.id.main_menu_more, MoreActivity.class);
        fromMenu(main, R.id.main_menu_about, AboutActivity.class);
        fromMenu(main, R.id.main_menu_tech_support, TechSupportActivity.class);
    }

    @Test
    public void checkForUpdatesShowsTheServersAnswer() throws Exception {
        MoreActivity more = openMore(CloudServer.DEMO_ACCOUNT);
        tapRow(more, 1);
        // The stand-in's version (01.00) is not newer than this build's (1.0).
        assertTrue(AppDriver.waitFor(() -> more.getString(R.string.mine_latest_version)
                .equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        MoreActivity more = openMore(CloudServer.DEMO_ACCOUNT);
        more.findViewById(R.id.more_logout_btn).performClick();
        assertReturnsToLogin(more);
    }

    @Test
    public void deleteAccountRefusesAWrongPasswordThenDeletesIt() throws Exception {
        MoreActivity more = openMore(LEAVING);
        tapRow(more, 2);
        ClearAccoutActivity clear = AppDriver.open(more, ClearAccoutActivity.class);

        deleteWith(clear, "wrong-password");
        assertTrue(AppDriver.waitFor(() -> clear.getString(R.string.clear_account_failed)
                .equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(shadowOf(clear).peekNextStartedActivity() == null);

        deleteWith(clear, CloudServer.DEMO_PASSWORD);
        assertReturnsToLogin(clear);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.EmailEdittext)).setText(LEAVING);
        ((EditText) login.findViewById(R.id.EmailPasswordEdittext)).setText(CloudServer.DEMO_PASSWORD);
        login.findViewById(R.id.btn_login_email).performClick();
        assertTrue(AppDriver.waitFor(() -> login.getString(R.string.email_illegal)
                .equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        AboutActivity about = fromMenu(main, R.id.main_menu_about, AboutActivity.class);
        String version = ((TextView) about.findViewById(R.id.tvVersion)).getText().toString();
        assertTrue(version, version.startsWith("V1.0("));
    }

    /** Picks the item from the main screen's own options menu and opens the screen it starts. */
    private static <T extends Activity> T fromMenu(MainActivity main, int itemId, Class<T> screen)
            throws InterruptedException {
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(main.onOptionsItemSelected(menu.findItem(itemId)));
        return AppDriver.open(main, screen);
    }

    private static MoreActivity openMore(String account) throws InterruptedException {
        return fromMenu(AppDriver.login(account, CloudServer.DEMO_PASSWORD), R.id.main_menu_more, MoreActivity.class);
    }

    private static void tapRow(MoreActivity more, int position) {
        RecyclerView list = more.findViewById(R.id.more_recycler_view);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.more_single_text_card_item_btn).performClick();
    }

    private static void deleteWith(ClearAccoutActivity clear, String password) {
        ((EditText) clear.findViewById(R.id.et_input_account)).setText(password);
        clear.findViewById(R.id.btn_clear_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    private static void assertReturnsToLogin(Activity from) throws InterruptedException {
        Intent next = AppDriver.next(from);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromLogout", false));
        assertTrue(from.isFinishing());
    }
}
