/*
 * Logs in through DeviceManager and fetches the groups, the device summary and the device details,
 * checking each reply against what was loaded into a CloudServer and one LanDevice on free
 * loopback ports. The hosts start inside App.onCreate, before MyApplication starts up, so its
 * config request reaches the cloud. Before each test, connect waits for ServerConfig to carry the
 * cloud's TCP port and reconnects ServerConnectionManager. Every DeviceManager call goes through
 * call, which turns the callback into a CompletableFuture and runs the main looper until it
 * completes.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.response.DeviceGroupResponse;
import com.dalvevio.server.ServerConnectionManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import app.server.ServerConfig;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The account's groups and devices through DeviceManager as the app calls it, against the stand-in cloud
 * server and plug on free 127.0.0.1 ports (not the addresses the app's bundled config names).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostsJobsTest.App.class)
public class HostsJobsTest {
    /**
     * The single account, its password and the one device id that the hosts are loaded with.
     */
    private static final String ACCOUNT = "tester@example.com";
    private static final String PASSWORD = "s3cret-pass";
    private static final int DEVICE_ID = 20002;

    /**
     * Shared by every test of the class; set on the first App.onCreate and cleared after the class
     * so that a later class starts new hosts.
     */
    private static CloudServer cloud;
    private static LanDevice plug;

    /** MyApplication whose start-up asks the stand-in for its config: no bundled config folder, PAPI at the stand-in. */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            // onCreate declares no checked exception, so a failure to start the hosts is rethrown
            // unchecked.
            try {
                startHosts();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Only the config folder and PAPI address are set here; the comm host and port arrive
            // from the cloud during start-up, which connect waits for.
            ServerConfig.configFolder = "no-bundled-config";
            ServerConfig.papiUrl = "http://127.0.0.1:" + cloud.getHttpPort() + "/";
            super.onCreate();
        }
    }

    private static void startHosts() throws Exception {
        // onCreate runs for every test, so only the first call starts hosts; later ones reuse them
        // until stopHosts clears cloud.
        if (cloud != null) {
            return;
        }
        // Port 0 lets the plug take a free port, read back with getPort for the cloud's record.
        plug = new LanDevice(DEVICE_ID, "Desk plug", 0)
                .bind(LanDevice.DEFAULT_ADMIN_PASSWORD, LanDevice.DEFAULT_USER_PASSWORD);
        plug.start();
        cloud = new CloudServer(0, 0);
        cloud.addAccount(ACCOUNT, PASSWORD, "Tester");
        // The cloud gets the plug's types, MAC, name, passwords and loopback address, then binds
        // it to the account and puts it in the group Study; it starts only after all of this is
        // in.
        cloud.addDevice(DEVICE_ID, LanDevice.MAIN_TYPE, LanDevice.SUB_TYPE, plug.getMac(), plug.getName(),
                LanDevice.DEFAULT_ADMIN_PASSWORD, LanDevice.DEFAULT_USER_PASSWORD,
                new InetSocketAddress(InetAddress.getLoopbackAddress(), plug.getPort()));
        cloud.bindDevice(ACCOUNT, DEVICE_ID, 1);
        cloud.addGroup(ACCOUNT, "Study", DEVICE_ID);
        cloud.start();
    }

    @AfterClass
    public static void stopHosts() {
        cloud.stop();
        plug.stop();
        // cloud back to null lets startHosts run again for a later class, which also makes a new
        // plug.
        cloud = null;
    }

    /** The start-up took the stand-in's service nodes; the link to its TCP port comes up. */
    @Before
    public void connect() throws Exception {
        // Waits until start-up has copied the cloud's TCP port into ServerConfig, so the
        // connection below uses it.
        waitFor(() -> ServerConfig.appCommPort == cloud.getTcpPort());
        ServerConnectionManager connection = ServerConnectionManager.getInstance();
        // Disconnecting first means each test starts on a new link to the current port.
        connection.disconnect();
        connection.connectToServer();
        waitFor(connection::isConnected);
    }

    @After
    public void disconnect() {
        ServerConnectionManager.getInstance().disconnect();
    }

    @Test
    public void afterLoginTheGroupsAndDevicesArriveAsModels() throws Exception {
        assertEquals(0, login(PASSWORD).getCode());

        // getData is cast to what this call returns; the single addGroup call gives one group,
        // named Study.
        List<OgeUserGroupModel> groups = (List<OgeUserGroupModel>) call(cb -> DeviceManager.requestUserGroups(cb)).getData();
        assertEquals(1, groups.size());
        assertEquals("Study", groups.get(0).getGroupName());

        DeviceGroupResponse summary = (DeviceGroupResponse) call(cb -> DeviceManager.requestDeviceSummary(cb)).getData();
        // The summary's first entry is the plug, placed in the group just fetched.
        assertEquals(DEVICE_ID, summary.getBeanList().get(0).getDeviceID());
        assertEquals(groups.get(0).getGroupId(), summary.getBeanList().get(0).getGroupID());

        List<OgeCommonDeviceModel> details = (List<OgeCommonDeviceModel>) call(
                cb -> DeviceManager.requestDeviceDetails(Collections.singletonList(DEVICE_ID), cb)).getData();
        OgeCommonDeviceModel device = details.get(0);
        // The plug's types turn into a switch model carrying the name and MAC the cloud was given.
        assertTrue(device instanceof OgeSwitchModel);
        assertEquals("Desk plug", device.getDeviceName());
        assertEquals(plug.getMac(), device.getDeviceMAC());
        assertEquals(1, device.getOnLineState());
    }

    private static ResponseInfo login(String password) throws Exception {
        // The language tag en-US is passed along with the credentials.
        return call(cb -> DeviceManager.login(ACCOUNT, password, "en-US", cb));
    }

    /** Runs one DeviceManager call and waits for its success or error. */
    private static ResponseInfo call(java.util.function.Consumer<ResponseCallback> request) throws Exception {
        // Success and error both complete normally so that a test can read an error's code; only a
        // timeout fails, and get then throws it wrapped in an ExecutionException.
        CompletableFuture<ResponseInfo> result = new CompletableFuture<>();
        request.accept(new ResponseCallback() {
            @Override
            public void success(RequestInfo info, ResponseInfo response) {
                result.complete(response);
            }

            @Override
            public void error(RequestInfo info, ResponseInfo response) {
                result.complete(response);
            }

            @Override
            public void timeout(RequestInfo info) {
                result.completeExceptionally(new AssertionError("no reply"));
            }
        });
        // The callbacks run on the main looper, so the waiting has to run it for the future to
        // complete.
        waitFor(result::isDone);
        return result.get();
    }

    /** Waits up to 10 s, running what the app posts to the main looper (its callbacks run there). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 tries with 20 ms sleeps come to about 10 s. Unlike AppDriver.waitFor, idle runs only
        // what is due now and does not move the clock, and a condition still false at the end
        // fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
