package standin;

import static org.junit.Assert.assertEquals;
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.userModule.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;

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
import java.util.function.BooleanSupplier;

import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The program's start, for a person to watch (not one of the tests: surefire leaves it out unless asked with
 * -Dtest=StartProgram): the stand-in cloud and plug on the ports the bundled config names, then the app
 * (SuperApplication) and its launcher screen under Robolectric; it goes splash, login (the demo account),
 * main screen, printing each screen's name and visible texts, and saving a PNG of each under target/screens
 * where Robolectric's native graphics runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private static CloudServer cloud;
    private static LanDevice plug;

    @BeforeClass
    public static void startHosts() throws Exception {
        plug = new LanDevice(LanDevice.DEFAULT_ID, "Plug " + LanDevice.DEFAULT_ID, LanDevice.DEFAULT_PORT)
                .bind(LanDevice.DEFAULT_ADMIN_PASSWORD, LanDevice.DEFAULT_USER_PASSWORD);
        plug.start();
        cloud = CloudServer.demo(CloudServer.DEFAULT_TCP_PORT, CloudServer.DEFAULT_HTTP_PORT);
        cloud.start();
        // Crash reports go to the stand-in, not to the library's own servers.
        CrashReport.setServerUrl("http://127.0.0.1:" + cloud.getHttpPort() + "/");
    }

    @AfterClass
    public static void stopHosts() {
        cloud.stop();
        plug.stop();
    }

    @Test
    public void splashLoginMain() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        show("1-splash", splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(splash)).setup().get();
        show("2-login", login);
        ((EditText) login.findViewById(R.id.EmailEdittext)).setText(CloudServer.DEMO_ACCOUNT);
        ((EditText) login.findViewById(R.id.EmailPasswordEdittext)).setText(CloudServer.DEMO_PASSWORD);
        show("3-login-typed", login);
        login.findViewById(R.id.btn_login_email).performClick();

        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        try {
            MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            waitFor(() -> false, 3);
            show("4-main", screen);
            ExpandableListView devices = screen.findViewById(R.id.lv_devlist);
            devices.performItemClick(devices.getChildAt(0), 0, 0); // tap "All devices (1)": groups start closed
            waitFor(() -> false, 1);
            show("5-main-devices", screen);
        } catch (RuntimeException | LinkageError e) {
            System.out.println("== 4-main: " + MainActivity.class.getName() + " did not open: " + e);
        }
    }

    /** Prints the screen's name and the texts it shows; saves its picture where native graphics runs. */
    private static void show(String step, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + step + ": " + screen.getClass().getName());
        printTexts(root);
        File png = new File("target/screens/" + step + ".png");
        png.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + png + ")");
    }

    /** Each shown text view's text (a password masked), or its hint while empty. */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() == 0 ? text.getHint()
                    : text.getTransformationMethod() instanceof PasswordTransformationMethod ? "*".repeat(text.length())
                    : text.getText();
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Intent next(Activity screen) throws InterruptedException {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Runs what the app posts to the main looper until the condition holds or the seconds pass. */
    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
