/*
 * Keeps two per-device maps keyed by device id, one for the open ReconnectingTcpClient and one for
 * the last control request, plus a timer that queries every device whose online state is 3.
 * sendRequest registers the request's serial with RequestRegistry, opens or reuses the link
 * through getConnection and writes the bytes. A query that times out calls markFailed, which drops
 * the link and sets the device back to its server state. removeState is the shared step that
 * closes a link and forgets its pending control.
 */
package app.local;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import app.broadcast.ConnectionListener;
import app.broadcast.ReconnectingTcpClient;
import app.server.dispatch.RequestRegistry;
import app.util.ByteUtils;
import app.util.TaskRunner;
import dalvevio.request.Request;
import dalvevio.request.RequestBuilder;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseCallback;

/**
 * The local-network side of the devices: one TCP link per LAN device (its IP, port 10000), the
 * control request still waiting for its reply, and a timer that queries the LAN devices. Replies
 * come back framed through RequestRegistry like the server's.
 */
public class DeviceStateManager {
    private static DeviceStateManager instance;

    /**
     * Concurrent maps, since the timer, executor and caller threads all touch them without a
     * common lock.
     */
    private final Map<Integer, ReconnectingTcpClient> connections = new ConcurrentHashMap<>();
    private final Map<Integer, Request> pendingControls = new ConcurrentHashMap<>();
    private Timer queryTimer;

    public static synchronized DeviceStateManager getInstance() {
        if (instance == null) {
            instance = new DeviceStateManager();
        }
        return instance;
    }

    /**
     * Starts the state query timer (after login).
     */
    public synchronized void start() {
        // Cancelling first keeps a second start from leaving two timers that query the same
        // devices.
        if (queryTimer != null) {
            queryTimer.cancel();
        }
        // The default timeout serves as both the first delay and the period, so nothing is queried
        // before one period has passed.
        int period = DeviceManager.getInstance().getDefaultTimeout();
        queryTimer = new Timer(true);
        queryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Copied so the loop walks a snapshot of DeviceManager's list.
                List<OgeCommonDeviceModel> devices = new ArrayList<>(DeviceManager.getInstance().getDevices());
                for (OgeCommonDeviceModel device : devices) {
                    if (device.getOnLineState() == 3) {
                        query(device);
                    }
                }
            }
        }, period, period);
    }

    /**
     * Stops the query timer and closes every LAN link (logout).
     */
    public synchronized void stop() {
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
        reset();
    }

    /**
     * Closes every LAN link and forgets the pending controls; the next request opens a new link.
     */
    public void reset() {
        for (ReconnectingTcpClient connection : connections.values()) {
            connection.reset();
        }
        connections.clear();
        pendingControls.clear();
    }

    public void removeState(int deviceId) {
        // For an unknown id the removals find nothing and no link is reset.
        ReconnectingTcpClient connection = connections.remove(deviceId);
        if (connection != null) {
            connection.reset();
        }
        pendingControls.remove(deviceId);
    }

    /**
     * A device was (re)configured: its old link may point at an old IP, so it is dropped, and a
     * device on the LAN is queried at once.
     */
    public void markDeviceChanged(int deviceId) {
        removeState(deviceId);
        OgeCommonDeviceModel device = DeviceManager.getInstance().getDevice(deviceId);
        if (device != null && device.getOnLineState() == 3) {
            query(device);
        }
    }

    /**
     * The device does not answer on the LAN: its link is dropped and it goes back to the state the
     * server reports.
     */
    public void markFailed(int deviceId) {
        removeState(deviceId);
        OgeCommonDeviceModel device = DeviceManager.getInstance().getDevice(deviceId);
        if (device != null && device.getOnLineState() == 3) {
            // Only a device still in state 3 is reverted and announced; for any other state the
            // link is dropped and nothing else changes.
            device.setOnLineState(device.getServerState());
            DeviceManager.getInstance().notifyDeviceListChanged();
        }
    }

    /**
     * The control request sent to the device that has not been answered yet, or null.
     */
    public Request getPendingControl(int deviceId) {
        Request request = pendingControls.get(deviceId);
        if (request != null && request.isResponse()) {
            // A request that already has its response is removed and reported as null. The
            // two-argument remove deletes it only if no newer request has replaced it in the
            // meantime.
            pendingControls.remove(deviceId, request);
            return null;
        }
        return request;
    }

    /**
     * The link to the device's current IP, opened on first use; a link to an old IP is replaced.
     */
    public ReconnectingTcpClient getConnection(OgeCommonDeviceModel model) {
        final int deviceId = model.getDeviceID();
        ReconnectingTcpClient connection = connections.get(deviceId);
        // The link is reused only when its host equals the model's IP. A null IP never matches, so
        // the link is replaced on every call.
        if (connection != null && model.getDeviceIp() != null && model.getDeviceIp().equals(connection.getHost())) {
            return connection;
        }
        // Drops the old link and the device's pending control before the new link is made.
        removeState(deviceId);
        LinkListener listener = new LinkListener(deviceId);
        connection = new ReconnectingTcpClient(listener, 2);
        // Set before the client is started on the executor, so the listener already knows its link
        // when the first callback arrives.
        listener.connection = connection;
        connection.setServer(model.getDeviceIp(), OgeCommonDeviceModel.PORT);
        connections.put(deviceId, connection);
        DeviceManager.getInstance().getExecutor().execute(connection);
        return connection;
    }

    /**
     * Sends over the device's LAN link; the reply is matched by serial in RequestRegistry.
     */
    public void sendRequest(OgeCommonDeviceModel model, final Request request) {
        // The serial is written into the request and registered before the bytes go out, so a fast
        // reply can already be matched.
        short serial = ByteUtils.nextSequence(request.getData());
        request.setSerial(serial);
        RequestRegistry.addRequest(serial, request);
        // Must come before the pending control is stored, because getConnection may call
        // removeState, which would erase it.
        ReconnectingTcpClient connection = getConnection(model);
        if (request.getCommand() == 0x0201) {
            // Only command 0x0201 is tracked, one request per device, and a later one replaces the
            // earlier.
            pendingControls.put(model.getDeviceID(), request);
        }
        if (request.getCallback() != null && request.isResponseEnabled()) {
            TaskRunner.getInstance().execute(() -> request.getCallback().before(request));
        }
        connection.send(request.getData());
    }

    private void query(final OgeCommonDeviceModel device) {
        Request request = new RequestBuilder().data(device.getQueryCMD3_0()).callback(new ResponseCallback() {
            @Override
            public void timeout(RequestInfo requestInfo) {
                // Only timeout is overridden, so a query that gets no answer makes the device fall
                // back through markFailed.
                markFailed(device.getDeviceID());
            }
        }).build();
        request.setDevice(device);
        request.setLocal(true);
        sendRequest(device, request);
    }

    /**
     * A link that drops, or fails to connect, is forgotten and stops retrying; the next request
     * opens a new one.
     */
    private class LinkListener implements ConnectionListener {
        private final int deviceId;
        private ReconnectingTcpClient connection;

        LinkListener(int deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void onDisconnected() {
            // The two-argument remove ignores a disconnect from a link that was already replaced,
            // so a newer link for the same device stays in the map.
            if (connection != null && connections.remove(deviceId, connection)) {
                connection.setRunning(false);
            }
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onData(byte[] data) {
        }
    }
}
