package standin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A test class that runs the program (AppDriver.App) against the stand-in hosts, opened on free ports for the
 * class; a subclass's own @BeforeClass runs after this one's and may add accounts and devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppDriver.App.class)
public abstract class AppTest {

    @BeforeClass
    public static void startHosts() throws Exception {
        AppDriver.startHosts(0, 0, 0);
    }

    @AfterClass
    public static void stopHosts() {
        AppDriver.stopHosts();
    }
}
