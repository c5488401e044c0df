/*
 * Base class for tests that run the program. The class's CloudServer and plug start on free ports
 * before any test and stop after all of them, and AppDriver.App, set as the application, points
 * the program at their ports. Screens opened through open or build are recorded, and closeScreens
 * takes each one down after the test and ends the device service it held.
 */
package standin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A test class that runs the program (AppDriver.App) against the stand-in hosts, opened on free ports for the
 * class; a subclass's own @BeforeClass runs after this one's and may add accounts and devices. The screens a test
 * builds with {@link #open} are closed after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppDriver.App.class)
public abstract class AppTest {
    /** The screens the test opened, the last first. */
    protected final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @BeforeClass
    public static void startHosts() throws Exception {
        // Port 0 for the plug and for the cloud's TCP and HTTP ports, so all three are picked free
        // by the system.
        AppDriver.startHosts(0, 0, 0);
    }

    @AfterClass
    public static void stopHosts() {
        AppDriver.stopHosts();
    }

    /** Builds the screen the intent starts, which must be of the expected class; it is closed after the test. */
    protected <T extends Activity> T open(Intent intent, Class<T> expected) {
        return build(intent, expected).get();
    }

    /** As {@link #open}, the screen's controller. */
    protected <T extends Activity> ActivityController<T> build(Intent intent, Class<T> expected) {
        // The intent must name exactly the expected class; this is checked before anything is
        // built.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(expected, intent).setup();
        // Added at the front, so closeScreens goes newest first, as a back stack unwinds.
        screens.add(0, screen);
        return screen;
    }

    /**
     * Closes the screens the test opened (those not closed yet), as a user leaving them; as a phone does when the
     * last screen unbinds, their device services end (the host's bound services outlive their clients), so they stop
     * polling.
     */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            // The service is read from the screen before it is destroyed. Only the two base
            // control activity types have one; any other screen gives null.
            DeviceTcpConnectService service = screen.get() instanceof BaseControlActivity
                    ? ((BaseControlActivity) screen.get()).tcpConnectService
                    : screen.get() instanceof BaseControlActivityWithDataBinding
                    ? ((BaseControlActivityWithDataBinding<?>) screen.get()).tcpConnectService : null;
            // A screen the test already destroyed is skipped, so destroy is never called on it
            // twice.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
            if (service != null) {
                // Called for every screen that held a service, even one whose screen was already
                // destroyed.
                service.onDestroy();
            }
        }
    }
}
