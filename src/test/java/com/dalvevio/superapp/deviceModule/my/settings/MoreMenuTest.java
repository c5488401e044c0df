/*
 * Opens screens from MainActivity's options menu by building that menu directly and selecting an
 * item on it. The tests then check More's version-check toast, the single row More lists when the
 * package name is the main one, and the version label on About. tapRow idles the main looper for
 * 100 ms so the scrolled row is bound before its button is clicked.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.deviceModule.my.ClearAccoutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * The main screen's options menu and the jobs it leads to: More's version check and About, against the stand-in
 * cloud. (More's logout and account deletion: AccountExitTest; Tech support: TechSupportTest.)
 */
public class MoreMenuTest extends AppTest {
    @Test
    public void checkForUpdatesShowsTheServersAnswer() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        MoreActivity more = fromMenu(main, R.id.main_menu_more, MoreActivity.class);
        tapRow(more, 1);
        // The stand-in's version (01.00) is not newer than this build's (1.0).
        assertTrue(AppDriver.waitFor(() -> more.getString(R.string.mine_latest_version)
                .equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    @Test
    public void underTheMainPackageTheOnlyRowClearsTheAccount() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        ApplicationInfo info = main.getApplicationInfo();
        String own = info.packageName;
        info.packageName = "com.dalvevio.superapp"; // that build lists no website, privacy or version rows
        // The package name is restored in finally, so the change does not leak into later tests
        // even when an assertion fails.
        try {
            MoreActivity more = fromMenu(main, R.id.main_menu_more, MoreActivity.class);
            assertEquals(1, ((RecyclerView) more.findViewById(R.id.more_recycler_view)).getAdapter().getItemCount());
            tapRow(more, 0);
            // The one row must start ClearAccoutActivity.
            assertEquals(ClearAccoutActivity.class.getName(), AppDriver.next(more).getComponent().getClassName());
        } finally {
            info.packageName = own;
        }
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        AboutActivity about = fromMenu(main, R.id.main_menu_about, AboutActivity.class);
        String version = ((TextView) about.findViewById(R.id.tvVersion)).getText().toString();
        // The full label is the failure message; only its prefix is checked.
        assertTrue(version, version.startsWith("V1.0("));
    }

    /** Picks the item from the main screen's own options menu and opens the screen it starts. */
    private static <T extends Activity> T fromMenu(MainActivity main, int itemId, Class<T> screen)
            throws InterruptedException {
        // A bare MenuBuilder lets the activity fill its options menu without an action bar, and
        // the item is then found by id.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        // onOptionsItemSelected must report the item as handled.
        assertTrue(main.onOptionsItemSelected(menu.findItem(itemId)));
        return AppDriver.open(main, screen);
    }

    private static void tapRow(MoreActivity more, int position) {
        RecyclerView list = more.findViewById(R.id.more_recycler_view);
        list.scrollToPosition(position);
        // Idles the main looper for 100 ms so the scrolled row is laid out; no condition is waited
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.more_single_text_card_item_btn).performClick();
    }
}
