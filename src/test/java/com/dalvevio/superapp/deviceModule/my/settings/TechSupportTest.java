/*
 * Checks where tech support and the Me menu's web rows lead after logging in to the local cloud.
 * openTechSupport, which ProfileUploadTest also uses, logs in, opens TechSupportActivity from
 * MainActivity's menu, and waits for its three rows. The web rows must start BaseH5Activity. The
 * site rows' url extras begin with the cloud's HTTP address, the Me menu's site row also carries
 * the session's token and user id, and rows 5 to 8 are checked only by their title extra.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseH5Activity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * Tech support from the main screen's menu after logging in against the stand-in cloud: its first row's intent names
 * no target, so, as on a phone, no screen takes it; its page is the address of the cloud's server list. (Its
 * feedback row: ProfileUploadTest.) The Me menu's web rows: the website at that address with the session's token,
 * and the FAQ, guide and terms pages by their titles.
 */
public class TechSupportTest extends AppTest {

    @Test
    public void theFirstRowFindsNoScreen() throws Exception {
        TechSupportActivity support = openTechSupport();
        // getChildAt counts laid-out children, so child 0 is the first row of the freshly loaded
        // list.
        View first = ((RecyclerView) support.findViewById(R.id.more_recycler_view)).getChildAt(0);
        // The tap must throw ActivityNotFoundException, since no activity takes its Intent.
        assertThrows(ActivityNotFoundException.class, first::performClick);
    }

    @Test
    public void techSupportPageOpensAtTheServerListAddress() throws Exception {
        TechSupportActivity support = openTechSupport();
        ((RecyclerView) support.findViewById(R.id.more_recycler_view)).getChildAt(1).performClick();
        // AppDriver.next returns the Intent the row started.
        Intent page = AppDriver.next(support);
        assertEquals(BaseH5Activity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // Only the prefix is fixed; whatever follows LanguageCode= is not checked.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + AppDriver.cloud.getHttpPort() + "/#/home?LanguageCode="));
    }

    @Test
    public void meMenuWebRowsOpenTheWebsiteWithTheSessionAndTheOtherPagesByTitle() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        main.findViewById(R.id.main_tab_mine).performClick();
        RecyclerView menu = main.findViewById(R.id.rv_lv);
        // Row 4 of the Me menu is the website.
        Intent site = tapWebRow(main, menu, 4);
        String url = site.getStringExtra("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + AppDriver.cloud.getHttpPort() + "/#/home?"));
        // Token and UID come from DeviceManager after login; the & on each side makes each one a
        // whole parameter rather than the start of a longer value.
        assertTrue(url, url.contains("&Token=" + DeviceManager.getInstance().getToken() + "&UID="
                + DeviceManager.getInstance().getUserId() + "&"));
        // The page is built to check the title it shows, which must be the webSite string.
        BaseH5Activity page = Robolectric.buildActivity(BaseH5Activity.class, site).setup().get();
        assertEquals(main.getString(R.string.webSite), ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // The guide and terms rows name the vendor's own addresses: only their titles are checked, nothing loads.
        int[] titles = {R.string.fmtr_title_faq, R.string.quick_guide, R.string.my_library_playlist_title, R.string.careless_line};
        // Rows 5 to 8 map to titles[0] to titles[3]; for example, row 7 must carry
        // my_library_playlist_title.
        for (int row = 5; row <= 8; row++) {
            assertEquals(main.getString(titles[row - 5]), tapWebRow(main, menu, row).getStringExtra("title"));
        }
    }

    /** Taps the Me menu's row and returns the web page it starts. */
    private static Intent tapWebRow(MainActivity main, RecyclerView menu, int row) throws InterruptedException {
        // Scrolling first lays out the row before AppDriver.tap looks it up.
        menu.scrollToPosition(row);
        AppDriver.tap(menu, row);
        Intent page = AppDriver.next(main);
        // Every web row must target BaseH5Activity.
        assertEquals(BaseH5Activity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    /** Logs in and opens tech support from the main screen's menu, waiting for its rows. */
    static TechSupportActivity openTechSupport() throws InterruptedException {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        // Runs the main screen's handler for the tech support item; the started Intent is then
        // opened as TechSupportActivity.
        shadowOf(main).clickMenuItem(R.id.main_menu_tech_support);
        TechSupportActivity support = AppDriver.open(main, TechSupportActivity.class);
        RecyclerView rows = support.findViewById(R.id.more_recycler_view);
        // The rows appear only after loading; this waits up to 5 s for all three to be laid out.
        AppDriver.waitFor(() -> rows.getChildCount() == 3, 5);
        return support;
    }
}
