package com.dalvevio.superapp.deviceModule.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseH5Activity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * Tech support and feedback after logging in against the stand-in cloud, and the skill status the profile
 * screen asks for: the tech-support page and the skill backend are the addresses of the cloud's server list.
 */
public class TechSupportTest extends AppTest {

    @Test
    public void feedbackFromTechSupportAsksForTextThenForADevice() throws Exception {
        TechSupportActivity support = openTechSupport();
        RecyclerView rows = support.findViewById(R.id.more_recycler_view);
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        FeedbackActivity feedback = AppDriver.open(support, FeedbackActivity.class);

        feedback.findViewById(R.id.btnConfirm).performClick();
        assertEquals(feedback.getString(R.string.si_common_empty_content), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("The plug stops answering");
        feedback.findViewById(R.id.btnConfirm).performClick();
        assertEquals(feedback.getString(R.string.si_common_empty_device_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void techSupportPageOpensAtTheServerListAddress() throws Exception {
        TechSupportActivity support = openTechSupport();
        ((RecyclerView) support.findViewById(R.id.more_recycler_view)).getChildAt(1).performClick();
        Intent page = AppDriver.next(support);
        assertEquals(BaseH5Activity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + AppDriver.cloud.getHttpPort() + "/#/home?LanguageCode="));
    }

    @Test
    public void profileAsksTheSkillStatusAtTheServerListAddress() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        main.findViewById(R.id.main_tab_mine).performClick();
        AppDriver.waitFor(() -> main.findViewById(R.id.img_head) != null, 5);
        main.findViewById(R.id.img_head).performClick();
        AppDriver.open(main, ProfileActivity.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.cloud.timesServed("WWA/SkillStatus") > 0, 10));
    }

    /** Logs in and opens tech support as its menu entry does, waiting for its rows. */
    private static TechSupportActivity openTechSupport() throws InterruptedException {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        TechSupportActivity support = Robolectric.buildActivity(TechSupportActivity.class,
                new Intent(main, TechSupportActivity.class)).setup().get();
        RecyclerView rows = support.findViewById(R.id.more_recycler_view);
        AppDriver.waitFor(() -> rows.getChildCount() == 3, 5);
        return support;
    }
}
