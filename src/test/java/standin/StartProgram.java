package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.userModule.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The program's start, for a person to watch (not one of the tests: surefire leaves it out unless asked with
 * -Dtest=StartProgram): the stand-in cloud and plug on the ports the bundled config names, then the app
 * (SuperApplication) and its launcher screen under Robolectric; it goes splash, login (the demo account),
 * main screen, printing each screen's name and visible texts, and saving a PNG of each under target/screens
 * where Robolectric's native graphics runs; then it taps the plug's row, opens its control screen and switches the
 * plug on and off, printing the stand-in plug's state after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /**
     * Runs once, before any activity exists, so the hosts are listening before the app's first
     * screen is built inside the test.
     */
    @BeforeClass
    public static void startHosts() throws Exception {
        AppDriver.startHosts(LanDevice.DEFAULT_PORT, CloudServer.DEFAULT_TCP_PORT, CloudServer.DEFAULT_HTTP_PORT);
    }

    /**
     * JUnit runs this after the test even when the test fails, so the hosts started above are
     * always stopped.
     */
    @AfterClass
    public static void stopHosts() {
        AppDriver.stopHosts();
    }

    @Test
    public void splashLoginMain() throws Exception {
        // The launcher class is not named in the code: the package manager's launch intent for the
        // app's own package gives it, and setup() takes it through create, start and resume.
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        show("1-splash", splash);
        // Runs every main-looper task due within two seconds of Robolectric time, so the splash
        // screen's timed work can run before the login screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        LoginActivity login = AppDriver.open(splash, LoginActivity.class);
        show("2-login", login);
        ((EditText) login.findViewById(R.id.EmailEdittext)).setText(CloudServer.DEMO_ACCOUNT);
        ((EditText) login.findViewById(R.id.EmailPasswordEdittext)).setText(CloudServer.DEMO_PASSWORD);
        // Printed after typing, so the password field shows as stars (see printTexts), not as the
        // demo password.
        show("3-login-typed", login);
        login.findViewById(R.id.btn_login_email).performClick();

        MainActivity main = AppDriver.open(login, MainActivity.class);
        // The condition never holds, so this call serves only as a pause that lets the main
        // screen's work settle; its result is ignored.
        AppDriver.waitFor(() -> false, 3);
        show("4-main", main);

        // Robolectric records startActivity without launching anything, so the intent that the
        // row's tap sent is built into an activity here, the same way as the launcher.
        Intent row = AppDriver.tapDevice(main, AppDriver.plug.getName());
        show("5-main-devices", main);
        Activity control = Robolectric.buildActivity(
                Class.forName(row.getComponent().getClassName()).asSubclass(Activity.class), row).setup().get();
        AppDriver.waitFor(() -> false, 2);
        show("6-plug-control", control);
        plugState();
        // Each pass toggles the plug once from whatever state it is in. wasOn is read before the
        // click, so the wait ends on the change itself. assertTrue stops the run if the plug never
        // changes within waitFor's limit.
        for (String step : new String[]{"7-plug-on", "8-plug-off"}) {
            boolean wasOn = AppDriver.plug.isOn(0);
            control.findViewById(R.id.power_btn).performClick();
            assertTrue(AppDriver.waitFor(() -> AppDriver.plug.isOn(0) != wasOn, 10));
            // A short pause after the plug changes, so the screen can show the new state before it
            // is printed and drawn.
            AppDriver.waitFor(() -> false, 1);
            show(step, control);
            plugState();
        }
    }

    private static void plugState() {
        System.out.println("   stand-in plug " + AppDriver.plug.getDeviceId() + ": " + (AppDriver.plug.isOn(0) ? "on" : "off")
                + ", state queries answered: " + AppDriver.plug.getStateQueries());
    }

    /** Prints the screen's name and the texts it shows; saves its picture where native graphics runs. */
    private static void show(String step, Activity screen) throws Exception {
        // The decor view is the whole window, so every view the activity shows is walked and
        // drawn.
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + step + ": " + screen.getClass().getName());
        printTexts(root);
        // The path is relative to the working directory, and each step name gives its own file, so
        // a rerun overwrites the earlier pictures.
        File png = new File("target/screens/" + step + ".png");
        png.getParentFile().mkdirs();
        // createBitmap rejects a zero width or height, so this relies on the window having been
        // laid out by setup() first.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + png + ")");
    }

    /** Each shown text view's text (a password masked), or its hint while empty. */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint, which may be null. A password field shows one star
            // per character: for example, "secret" prints as six stars. Any other field prints its
            // text.
            CharSequence shown = text.getText().length() == 0 ? text.getHint()
                    : text.getTransformationMethod() instanceof PasswordTransformationMethod ? "*".repeat(text.length())
                    : text.getText();
            // Skips fields that have no text and no hint, so empty lines never appear.
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        // Depth-first in child order, so the output follows the layout from top to bottom.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
