/*
 * Tests phone-number binding in BindEmailOrPhoneActivity against the cloud server, reaching the
 * screen from the Me tab through the profile. The code the cloud sent is read back with
 * lastVerifyCode, and a wrong code is built so it can never equal the real one. A second test
 * binds a number that another account already uses, then checks the refusal toast and that the
 * number field still takes typing.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * Binding a phone number from the profile: the cloud sends a code to the number (the screen leaves it for the user to
 * type), the bind screen refuses a wrong code and binds the number with the code sent, and the profile then shows it.
 */
public class BindEmailOrPhoneTest extends AppTest {
    private static final String PHONE = "9876543210";

    @Test
    public void aPhoneNumberBindsOnlyWithTheCodeSentToIt() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        BindEmailOrPhoneActivity bind = openPhoneBinding(main);

        bind.inputField.setText(PHONE);
        bind.sendCodeView.performClick();
        // Both must hold: the cloud has a code for the number, and the send button is disabled
        // while that code stands.
        assertTrue(AppDriver.waitFor(() -> AppDriver.cloud.lastVerifyCode(PHONE) != null
                && !bind.sendCodeView.isEnabled(), 10));
        assertEquals("", bind.codeInput.getText().toString()); // the user types the code the number received
        String code = AppDriver.cloud.lastVerifyCode(PHONE);
        // Picks 111111 when the real code is 000000 and 000000 otherwise, so the typed code always
        // differs from the one sent.
        bind.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        bind.submitButton.performClick();
        String refused = bind.getString(R.string.si_common_bind_failed_exclamation);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast(refused), 10));
        // After the refusal the screen stays open, so the right code can be entered next.
        assertFalse(bind.isFinishing());

        bind.codeInput.setText(code);
        bind.submitButton.performClick();
        assertTrue(AppDriver.waitFor(bind::isFinishing, 10));
        ProfileActivity after = openProfile(main);
        // contentEquals compares the string with the view's CharSequence text.
        assertTrue(AppDriver.waitFor(() -> PHONE.contentEquals(after.mobileText.getText()), 10));
    }

    @Test
    public void aNumberBoundToAnotherAccountCanBeTypedOver() throws Exception {
        String taken = "9123456780";
        // Registers an account whose login is that number, so the number is already taken when the
        // binder tries it.
        AppDriver.cloud.addAccount(taken, "other-pass", "Other");
        AppDriver.cloud.addAccount("binder@example.com", "binder-pass", "Binder");
        BindEmailOrPhoneActivity bind = openPhoneBinding(AppDriver.login("binder@example.com", "binder-pass"));

        bind.inputField.setText(taken);
        bind.sendCodeView.performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.cloud.lastVerifyCode(taken) != null
                && !bind.sendCodeView.isEnabled(), 10));
        bind.codeInput.setText(AppDriver.cloud.lastVerifyCode(taken));
        bind.submitButton.performClick();
        // The toast text is matched exactly, trailing space included.
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("mobile phone has been bound by others "), 10));
        bind.inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        // A key press must change the field, so the number can still be replaced after the
        // refusal.
        assertNotEquals(taken, bind.inputField.getText().toString());
    }

    /** From the Me tab, the profile's phone row opens the bind screen. */
    private BindEmailOrPhoneActivity openPhoneBinding(MainActivity main) throws InterruptedException {
        // The Me tab must be selected before the profile's avatar can be tapped in openProfile.
        main.findViewById(R.id.main_tab_mine).performClick();
        ProfileActivity profile = openProfile(main);
        profile.mobileBindText.performClick();
        return open(AppDriver.next(profile), BindEmailOrPhoneActivity.class);
    }

    private static ProfileActivity openProfile(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.img_head).performClick();
        return AppDriver.open(main, ProfileActivity.class);
    }
}
