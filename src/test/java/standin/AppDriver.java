/*
 * Static helpers that the app tests share to run the program as a user would. startHosts brings up
 * a CloudServer and a LanDevice plug bound to the demo account, and App rewrites ServerConfig so
 * the program reaches them on 127.0.0.1. login, tapDevice and open all follow one path: click,
 * wait for the next started intent, check its class, then build that activity with Robolectric.
 * Waiting goes through waitFor, which moves the main looper's clock in 20 ms steps and really
 * sleeps so the host threads can answer. cloud and plug are shared statics: startHosts must run
 * before App.onCreate reads their ports, and stopHosts only after.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.SuperApplication;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.userModule.LoginActivity;
import com.dalvevio.uilib.NavigationBar;
import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.devicelist.GroupSelectPopup;
import app.server.ServerConfig;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * What the tests and the start share to run the program as a user would: the stand-in hosts, the login
 * screen, the screen each tap starts (built only when the manifest declares it, as a phone would), and the
 * device list's rows. The tests run the hosts on free 127.0.0.1 ports and point the program at them through
 * {@link App}; the start uses the bundled config's ports.
 */
public final class AppDriver {
    /** The hosts the tests start: the stand-in cloud with the demo account, holding the plug. */
    public static CloudServer cloud;
    /**
     * Set by startHosts and stopped by stopHosts; other devices added through startPlug or
     * startDevice are not kept in these fields.
     */
    public static LanDevice plug;

    private AppDriver() {
    }

    /** The program's application, pointed at the hosts {@link #startHosts} opened on free ports. */
    public static class App extends SuperApplication {
        @Override
        public void onCreate() {
            // Every host and port is replaced before super.onCreate starts up with ServerConfig;
            // cloud must already be set here, or getHttpPort is called on null.
            ServerConfig.configFolder = "no-bundled-config";
            ServerConfig.papiUrl = "http://127.0.0.1:" + cloud.getHttpPort() + "/";
            ServerConfig.appCommHost = ServerConfig.appCommSpareHost = "127.0.0.1";
            ServerConfig.appGatewayHost = ServerConfig.appGatewaySpareHost = "127.0.0.1";
            // Main and spare comm and gateway ports all go to the cloud's single TCP port, so
            // falling back to a spare still reaches it.
            ServerConfig.appCommPort = ServerConfig.appCommSparePort = cloud.getTcpPort();
            ServerConfig.appGatewayPort = ServerConfig.appGatewaySparePort = cloud.getTcpPort();
            ServerConfig.deviceApHost = ServerConfig.deviceApReHost = "127.0.0.1";
            super.onCreate();
        }
    }

    /** The stand-in plug and cloud on free ports (0) or the given ones; the demo account holds the plug. */
    public static void startHosts(int plugPort, int tcpPort, int httpPort) throws IOException {
        // Port 0 leaves the choice of a free port to the system. The cloud is created first
        // because startPlug registers the plug with it, and it starts only once the account and
        // the plug are in.
        cloud = new CloudServer(tcpPort, httpPort);
        cloud.addAccount(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD, "Demo");
        plug = startPlug(LanDevice.DEFAULT_ID, plugPort, CloudServer.DEMO_ACCOUNT);
        cloud.start();
        // Crash reports go to the stand-in, not to the library's own servers.
        CrashReport.setServerUrl("http://127.0.0.1:" + cloud.getHttpPort() + "/");
    }

    /** A bound stand-in plug on this port (0: a free one), known to the cloud and held by the account (if any). */
    public static LanDevice startPlug(int id, int port, String account) throws IOException {
        // The name is built from the id, so id 5 gives "Plug 5".
        return startDevice(new LanDevice(id, "Plug " + id, port), account);
    }

    /** The stand-in device bound and started, known to the cloud and held by the account (if any). */
    public static LanDevice startDevice(LanDevice device, String account) throws IOException {
        // Bound with the default passwords before it starts; known then reads them back from the
        // device for the cloud's record.
        device.bind(LanDevice.DEFAULT_ADMIN_PASSWORD, LanDevice.DEFAULT_USER_PASSWORD);
        device.start();
        // The address is loopback with the device's own getPort, so a port picked for 0 is the one
        // recorded.
        known(device, new InetSocketAddress(InetAddress.getLoopbackAddress(), device.getPort()));
        // A null account leaves the device known to the cloud but in no account.
        if (account != null) {
            cloud.bindDevice(account, device.getDeviceId(), 1);
        }
        return device;
    }

    /** The device known to the cloud as it is now, reached on the LAN at lan (null: not on it). */
    public static void known(LanDevice device, InetSocketAddress lan) {
        // Every field is read from the device at the moment of the call.
        cloud.addDevice(device.getDeviceId(), device.getMainType(), device.getSubType(), device.getMac(), device.getName(),
                device.getAdminPassword(), device.getUserPassword(), lan);
    }

    /** The device in an account of its own (its row then shows without scrolling), bound and started. */
    public static LanDevice startInOwnAccount(LanDevice device) throws IOException {
        // The account is made before startDevice binds the device into it; both calls use
        // accountOf, so the names match.
        cloud.addAccount(accountOf(device), CloudServer.DEMO_PASSWORD, device.getName());
        return startDevice(device, accountOf(device));
    }

    /** The account {@link #startInOwnAccount} puts the device in (its password: the demo account's). */
    public static String accountOf(LanDevice device) {
        return "device" + device.getDeviceId() + "@example.com";
    }

    public static void stopHosts() {
        // Both hosts stop but the fields keep their objects until startHosts replaces them.
        cloud.stop();
        plug.stop();
    }

    /**
     * Logs in on the login screen and opens the main screen it starts. The app's session is reset first, as a
     * new start of the program has it: a test class's earlier login stays in the app's statics.
     */
    public static MainActivity login(String account, String password) throws InterruptedException {
        return loginKeepingMain(account, password).get();
    }

    /** As {@link #login}, the main screen's controller, so that a test can come back to the screen. */
    public static ActivityController<MainActivity> loginKeepingMain(String account, String password)
            throws InterruptedException {
        DeviceManager.getInstance().reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.EmailEdittext)).setText(account);
        ((EditText) login.findViewById(R.id.EmailPasswordEdittext)).setText(password);
        shadowOf(login).clearNextStartedActivities(); // what an earlier start of the program opened last
        // The click starts the login; the main screen's intent arrives later, which next waits
        // for.
        login.findViewById(R.id.btn_login_email).performClick();
        Intent intent = next(login);
        // The check reads the intent's component class name, so anything other than an explicit
        // intent for MainActivity fails the test.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume; the controller is returned so
        // the caller can pause or resume it later.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The screen this one starts next, waiting up to 10 s for it. */
    public static Intent next(Activity screen) throws InterruptedException {
        // peek leaves the intent queued and get then takes it off, so the following call sees the
        // screen started after this one.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // If waitFor ran out of time the intent is null and the message names the screen that
        // started nothing.
        assertTrue("no screen started from " + screen.getClass().getName(), next != null);
        return next;
    }

    /** Opens the screen this one starts next, which must be of the expected class. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = next(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the device tab's row that shows this name, opening its group first; returns the screen it starts. */
    public static Intent tapDevice(MainActivity main, String name) throws InterruptedException {
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        // Waits up to 10 s for an adapter with at least one group, since the groups fill in after
        // the screen opens.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0, 10);
        // Device rows are children, which only show under an expanded group, so every group is
        // opened.
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            if (!list.isGroupExpanded(group)) {
                list.expandGroup(group);
            }
        }
        View row = waitForRow(list, name);
        assertTrue("no device row shows " + name, row != null);
        // The row's flat position gives the item id, and performItemClick goes through the list's
        // own click handling as a tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return next(main);
    }

    /**
     * A one-element array holds the row because the lambda cannot assign to a local; it stays null
     * if 10 s pass with no child row matching.
     */
    private static View waitForRow(ExpandableListView list, String name) throws InterruptedException {
        View[] found = new View[1];
        waitFor(() -> (found[0] = shownRow(list, ExpandableListView.PACKED_POSITION_TYPE_CHILD, R.id.name,
                text -> text.contains(name))) != null, 10);
        return found[0];
    }

    /**
     * The device tab's row on screen of this packed position type (a group's header or a device) whose text view
     * reads as wanted, or null.
     */
    public static View shownRow(ExpandableListView list, int type, int textId, Predicate<String> wanted) {
        // Only rows attached now are checked; i counts from the first visible row, so firstVisible
        // + i is the flat position that gives the packed position and its type.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            long position = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
            TextView text = row.findViewById(textId);
            // A row without a view of textId never matches, whatever its type.
            if (ExpandableListView.getPackedPositionType(position) == type
                    && text != null && wanted.test(text.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Runs what the app posts to the main looper, 20 ms a try, until the condition holds or the seconds pass; the
     * main looper's clock goes on with the time waited, as a phone's does, so what the app posts with a delay runs.
     */
    public static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // seconds * 50 tries of 20 ms each, so 10 s gives 500 tries; the condition is checked
        // before each try, so one already true returns at once without running the looper.
        for (int i = 0; i < seconds * 50 && !condition.getAsBoolean(); i++) {
            // idleFor moves the paused looper's clock 20 ms and runs what has come due; the real
            // sleep gives background threads and the hosts time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Returns the last check instead of failing, so each caller decides; several wrap it in
        // assertTrue.
        return condition.getAsBoolean();
    }

    /** The list's item at this position, waiting up to 10 s for it. */
    public static View item(RecyclerView list, int position) throws InterruptedException {
        // The holder exists only once the item is bound and laid out.
        assertTrue("no item " + position, waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the list's item at this position, once it is there, as a finger does. */
    public static void tap(RecyclerView list, int position) throws InterruptedException {
        press(item(list, position));
    }

    /** Taps a view that a finger can hit. */
    public static void press(View view) {
        // A width or height of 1 px or less fails the test, as a finger could not hit such a view.
        assertTrue(view + " has no size", view.getWidth() > 1 && view.getHeight() > 1);
        view.performClick();
    }

    /** The right button of the screen's (first) navigation bar. */
    public static View rightButton(Activity screen) {
        // Takes the first NavigationBar searching down from the decor view; with none, find
        // returns null and findViewById throws.
        return find(screen.getWindow().getDecorView(), NavigationBar.class).findViewById(R.id.right_layout);
    }

    /** The first view of the type in this one's tree, itself included; null if there is none. */
    public static <V extends View> V find(View view, Class<V> type) {
        // The test accepts every view of the type.
        return find(view, type, found -> true);
    }

    /** The first view of the type that passes the test in this one's tree, itself included; null if there is none. */
    public static <V extends View> V find(View view, Class<V> type, Predicate<V> test) {
        // Depth first, a view before its children and children in index order, so the first match
        // in that order is returned.
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the device tab's list to the device's row, which may lie below the screen. */
    public static void scrollToDevice(MainActivity main, String device) throws Exception {
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        // The groups must be in the adapter within 10 s or the test fails.
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > 0, 10));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            list.expandGroup(group);
        }
        // A condition that never holds makes waitFor just run the looper for a full second,
        // letting the expanded groups lay out their children.
        waitFor(() -> false, 1);
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // Matches by the model's name in the adapter, not by a drawn row, so rows below the
            // screen are found; if names repeat the last match is the one selected.
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (((OgeCommonDeviceModel) adapter.getChild(group, child)).getDeviceName().equals(device)) {
                    // true also expands the child's group, and the list scrolls to that child.
                    list.setSelectedChild(group, child, true);
                }
            }
        }
    }

    /** Scrolls the settings list to the row with this title and taps it. */
    public static void tapSettingRow(DeviceSettingActivity settings, int title) throws Exception {
        RecyclerView list = settings.findViewById(R.id.rvItems);
        // Up to 5 s for the rows to arrive.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            // Each position is scrolled into view before its holder is read, as a row off screen
            // has no holder.
            list.scrollToPosition(position);
            assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5));
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            TextView label = row.findViewById(R.id.tv_item_content);
            // Compares with the resource string, so the match follows the app's language.
            if (label != null && label.getText().toString().equals(settings.getString(title))) {
                // The click goes to the row's item_view child rather than to the row's root view.
                row.findViewById(R.id.item_view).performClick();
                return;
            }
        }
        // Reached only when no row's label matches the title.
        throw new AssertionError("no row " + settings.getString(title));
    }

    /**
     * The phone on this Wi-Fi network (keeping the address PhoneWifi gives it), with the location permissions the Wi-Fi
     * entry reads its name with.
     */
    public static void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted first so that reading the network name is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        // The WifiInfo is changed in place, so only the SSID changes and the address stays.
        WifiInfo info = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        shadowOf(info).setSSID(ssid);
        // The active network becomes a connected, available Wi-Fi one with subtype 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** On a new device's naming screen, opens the room popup and picks its first room. */
    public static void pickFirstRoom(Activity named) throws InterruptedException {
        PopupWindow[] rooms = new PopupWindow[1];
        // Clicks again on every try and checks the newest popup, until a GroupSelectPopup shows or
        // 10 s pass.
        assertTrue(waitFor(() -> {
            named.findViewById(R.id.groupLayout).performClick();
            rooms[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return rooms[0] instanceof GroupSelectPopup;
        }, 10));
        // The room list is found in the popup's content view by a literal numeric resource id.
        RecyclerView roomRows = rooms[0].getContentView().findViewById(2131297681);
        // Waits up to 5 s for the first room row.
        waitFor(() -> roomRows.getChildCount() > 0, 5);
        // The click goes to that row's id_group_container.
        roomRows.getChildAt(0).findViewById(R.id.id_group_container).performClick();
    }

    /** The name of the room (group) under which the device tab lists the device, or null if it does not. */
    public static String groupOf(MainActivity main, String name) {
        OgeUserGroupModel group = group(main, name);
        return group == null ? null : group.getGroupName();
    }

    /** The room (group) under which the device tab lists the device, or null if it does not. */
    public static OgeUserGroupModel group(MainActivity main, String name) {
        ExpandableListAdapter rows = ((ExpandableListView) main.findViewById(R.id.lv_devlist)).getExpandableListAdapter();
        // With no adapter yet, rows is null, the loop ends at once and the result is null.
        for (int group = 0; rows != null && group < rows.getGroupCount(); group++) {
            for (int child = 0; child < rows.getChildrenCount(group); child++) {
                // equals is called on the given name, so a model with no name simply does not
                // match; the first group that holds the device is returned.
                if (name.equals(((OgeCommonDeviceModel) rows.getChild(group, child)).getDeviceName())) {
                    return (OgeUserGroupModel) rows.getGroup(group);
                }
            }
        }
        return null;
    }
}
