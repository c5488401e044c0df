package app.server;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.server.ServerConnectionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import dalvevio.request.ResponseCallback;
import standin.server.CloudServer;

/**
 * The cloud link as MyApplication starts it, against the stand-in server on 127.0.0.1: after a
 * login, the server going away is noticed, the link comes back 3 s later and logs in again with
 * the saved account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerReconnectTest.App.class)
public class ServerReconnectTest {
    /**
     * Static because App creates it before any test instance exists; the test replaces it on
     * restart, and it is stopped after each test.
     */
    private static CloudServer server;

    /** The app pointed at the stand-in server before it starts (it connects as soon as it hears the network). */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            try {
                server = startServer(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            int port = server.getTcpPort();
            ServerConfig.configFolder = "no-bundled-config";
            // The comm and gateway hosts, main and spare, all get the same address and port, so
            // whichever route the app picks reaches this one server.
            ServerConfig.appCommHost = ServerConfig.appCommSpareHost = "127.0.0.1";
            ServerConfig.appGatewayHost = ServerConfig.appGatewaySpareHost = "127.0.0.1";
            ServerConfig.appCommPort = ServerConfig.appCommSparePort = port;
            ServerConfig.appGatewayPort = ServerConfig.appGatewaySparePort = port;
            super.onCreate();
        }
    }

    private static CloudServer startServer(int port) throws Exception {
        CloudServer cloud = new CloudServer(port, 0);
        cloud.addAccount(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD, "Demo");
        cloud.start();
        return cloud;
    }

    /**
     * Fails once 20 s have passed; each round idles the main looper so that callbacks posted to it
     * run, then sleeps 20 ms to give other threads time to progress.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting until " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void stopServer() {
        // The manager is a singleton that outlives the test, so its link is closed before the
        // server stops.
        ServerConnectionManager.getInstance().disconnect();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aDroppedLinkReconnectsAndLogsInAgain() throws Exception {
        int port = server.getTcpPort();
        ServerConnectionManager connection = ServerConnectionManager.getInstance();
        DeviceManager manager = DeviceManager.getInstance();

        connection.connectToServer();
        await("connected", connection::isConnected);
        DeviceManager.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD, "en-US", new ResponseCallback() {
        });
        await("logged in", connection::isOnline);

        server.stop();
        await("the drop is noticed", () -> !manager.isLoggedIn());
        // Restarted on the same port because the app keeps the port it was configured with.
        server = startServer(port);
        // Moves the main looper clock forward 3 s so that a reconnect delayed by that long on the
        // main looper falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        await("logged in again", connection::isOnline);
        // A nonzero session id shows that the login ran again on the new link.
        assertNotEquals(0, manager.getSessionId());
    }
}
