/*
 * Robolectric test of phone login in LoginActivity against the cloud server held by AppDriver. An
 * account is registered once before the test; the test then requests a texted code, submits three
 * wrong codes, and expects the captcha error toast and a captcha image. The image shown must match
 * the server's captcha image, and typing its code must open MainActivity.
 */
package com.dalvevio.superapp.userModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * Phone login on the login screen: the code the stand-in cloud texts is left for the user to type; wrong codes bring
 * its captcha, whose code then logs in.
 */
public class LoginCaptchaTest extends AppTest {
    /**
     * Credentials shared by the account setup and the login fields.
     */
    private static final String PHONE = "5550142";
    private static final String PASSWORD = "phone-pass";

    @BeforeClass
    public static void addToTheHosts() throws Exception {
        // Runs once before any test, so the account exists when the login screen submits.
        AppDriver.cloud.addAccount(PHONE, PASSWORD, "Phone");
    }

    @Test
    public void theTextedCodeIsLeftToTypeAndThreeWrongCodesBringTheCaptchaWhoseCodeLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.EmailButton).performClick();
        type(login, R.id.et_loginphone, PHONE);
        login.findViewById(R.id.btn_send_verifycode).performClick();
        EditText code = login.findViewById(R.id.et_loginverify);
        // Both conditions must hold: the server has recorded a code and the send button has been
        // disabled.
        assertTrue(AppDriver.waitFor(() -> AppDriver.cloud.lastVerifyCode(PHONE) != null
                && !login.findViewById(R.id.btn_send_verifycode).isEnabled(), 10));
        String texted = AppDriver.cloud.lastVerifyCode(PHONE);
        assertEquals("", code.getText().toString()); // the user types the code the phone received
        type(login, R.id.et_loginpassword, PASSWORD);
        for (int attempt = 0; attempt < 3; attempt++) {
            // A wrong code that always differs from the texted one, so every attempt fails.
            type(login, R.id.et_loginverify, texted.equals("000000") ? "111111" : "000000");
            // Clearing earlier toasts lets the wait below see only this attempt's toast.
            ShadowToast.reset();
            login.findViewById(R.id.btn_login_phone).performClick();
            assertTrue(AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null, 10));
        }
        // Only the third toast is checked, and it must carry the captcha error text.
        assertEquals(login.getString(R.string.captcha_error), ShadowToast.getTextOfLatestToast());

        ImageView captchaView = login.findViewById(R.id.captchaImage);
        assertTrue(AppDriver.waitFor(() -> captchaView.getDrawable() instanceof BitmapDrawable
                && AppDriver.cloud.lastCaptcha(PHONE) != null, 10));
        CloudServer.Captcha captcha = AppDriver.cloud.lastCaptcha(PHONE);
        Bitmap sent = BitmapFactory.decodeByteArray(captcha.image, 0, captcha.image.length);
        // sameAs compares pixels, so the view must show the server's image bytes once decoded.
        assertTrue(((BitmapDrawable) captchaView.getDrawable()).getBitmap().sameAs(sent));

        type(login, R.id.et_loginverify, captcha.code);
        login.findViewById(R.id.btn_login_phone).performClick();
        // The next started intent must target MainActivity.
        assertEquals(MainActivity.class.getName(), AppDriver.next(login).getComponent().getClassName());
    }

    /**
     * Throws ClassCastException if the view is not an EditText.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
