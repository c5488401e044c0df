package com.dalvevio.superapp.deviceModule.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseH5Activity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.Test;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * Tech support from the main screen's menu after logging in against the stand-in cloud: its page is the address
 * of the cloud's server list. (Its feedback row: ProfileUploadTest.)
 */
public class TechSupportTest extends AppTest {

    @Test
    public void techSupportPageOpensAtTheServerListAddress() throws Exception {
        TechSupportActivity support = openTechSupport();
        ((RecyclerView) support.findViewById(R.id.more_recycler_view)).getChildAt(1).performClick();
        Intent page = AppDriver.next(support);
        assertEquals(BaseH5Activity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + AppDriver.cloud.getHttpPort() + "/#/home?LanguageCode="));
    }

    /** Logs in and opens tech support from the main screen's menu, waiting for its rows. */
    static TechSupportActivity openTechSupport() throws InterruptedException {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        shadowOf(main).clickMenuItem(R.id.main_menu_tech_support);
        TechSupportActivity support = AppDriver.open(main, TechSupportActivity.class);
        RecyclerView rows = support.findViewById(R.id.more_recycler_view);
        AppDriver.waitFor(() -> rows.getChildCount() == 3, 5);
        return support;
    }
}
