/*
 * Keeps one process-wide list of ConfigCallback objects sorted by priority. Once the first
 * callback is added, it runs a broadcast listener and a multicast listener on DeviceManager's
 * executor, plus a daemon timer. Both listeners call back into this object, and every packet goes
 * through dispatch to the callbacks in list order. The timer checks DeviceManager's devices every
 * 3 s and tells every callback about each silent one. start and stop are only called from
 * synchronized methods, so they never overlap.
 */
package app.local;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import app.broadcast.BroadcastListener;
import app.broadcast.DataListener;
import app.broadcast.MulticastListener;
import app.broadcast.OnPacketListener;

/**
 * Listens for the packets the devices send on the local network (UDP broadcast to port 20003,
 * multicast 239.145.145.145:10003) and hands each to the callbacks that accept data, highest
 * priority first. A LAN device that has sent nothing for 9 s is reported to them as timed out.
 */
public class DeviceConfigManager implements OnPacketListener, DataListener {
    public static final int BROADCAST_PORT = 20003;
    public static final String MULTICAST_GROUP = "239.145.145.145";
    public static final int MULTICAST_PORT = 10003;
    /**
     * 9000 ms, and the timer runs every third of it, 3000 ms, so a silent device is reported
     * between 9 and 12 s after its last packet.
     */
    private static final long DEVICE_TIMEOUT = 9000;

    private static DeviceConfigManager instance;

    /**
     * Copy-on-write, so dispatch and checkTimeouts can iterate on other threads while callbacks
     * are added or removed without a ConcurrentModificationException.
     */
    private final List<ConfigCallback> callbacks = new CopyOnWriteArrayList<>();
    private BroadcastListener broadcastListener;
    private MulticastListener multicastListener;
    private Timer timeoutTimer;

    /**
     * A receiver of LAN packets, e.g. DeviceManager or a device-adding page.
     */
    public interface ConfigCallback {
        void onDataReceived(byte[] data, String ip);

        boolean acceptsData();

        int getPriority();

        void onDeviceTimeout(int deviceId);
    }

    public static synchronized DeviceConfigManager getInstance() {
        if (instance == null) {
            instance = new DeviceConfigManager();
        }
        return instance;
    }

    /**
     * The first callback starts the listeners.
     */
    public synchronized void addCallback(ConfigCallback callback) {
        if (!callbacks.contains(callback)) {
            List<ConfigCallback> sorted = new ArrayList<>(callbacks);
            sorted.add(callback);
            // Sorts highest priority first. Collections.sort is stable, so equal priorities keep
            // the order in which they were added. Example: priorities 5 then 10 end up as 10, 5.
            Collections.sort(sorted, (a, b) -> b.getPriority() - a.getPriority());
            callbacks.clear();
            callbacks.addAll(sorted);
        }
        // Called even for a callback already present, and start returns at once when the listeners
        // exist.
        start();
    }

    public synchronized void removeCallback(ConfigCallback callback) {
        // The listeners and the timer keep running here, even when no callback is left.
        callbacks.remove(callback);
    }

    /**
     * Closes the sockets and opens them again, e.g. after the phone joined another Wi-Fi.
     */
    public synchronized void reset() {
        stop();
        start();
    }

    private void start() {
        // The broadcast listener stands for the whole running state, since start and stop set and
        // clear all three fields together.
        if (broadcastListener != null) {
            return;
        }
        broadcastListener = new BroadcastListener(MyApplication.getContext());
        broadcastListener.setAddress("255.255.255.255", BROADCAST_PORT);
        broadcastListener.setListener(this);
        multicastListener = new MulticastListener(MyApplication.getContext());
        multicastListener.setAddress(MULTICAST_GROUP, MULTICAST_PORT);
        multicastListener.setListener(this);
        DeviceManager.getInstance().getExecutor().execute(broadcastListener);
        DeviceManager.getInstance().getExecutor().execute(multicastListener);
        // A daemon timer, so its thread does not keep the process alive.
        timeoutTimer = new Timer(true);
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimeouts();
            }
        }, DEVICE_TIMEOUT / 3, DEVICE_TIMEOUT / 3);
    }

    private void stop() {
        if (broadcastListener != null) {
            broadcastListener.stop();
            broadcastListener = null;
        }
        if (multicastListener != null) {
            multicastListener.stop();
            multicastListener = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    public void onPacketReceived(byte[] data, String host) {
        dispatch(data, host);
    }

    @Override
    public void onMessage(byte[] data, String srcIp) {
        dispatch(data, srcIp);
    }

    private void dispatch(byte[] data, String ip) {
        for (ConfigCallback callback : callbacks) {
            try {
                if (callback.acceptsData()) {
                    callback.onDataReceived(data, ip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkTimeouts() {
        // Copied so the loop walks a fixed snapshot of DeviceManager's list.
        List<OgeCommonDeviceModel> devices = new ArrayList<>(DeviceManager.getInstance().getDevices());
        for (OgeCommonDeviceModel device : devices) {
            if (device.getOnLineState() == 3
                    && System.currentTimeMillis() - device.getLastLocalDataTime() >= DEVICE_TIMEOUT) {
                for (ConfigCallback callback : callbacks) {
                    callback.onDeviceTimeout(device.getDeviceID());
                }
            }
        }
    }
}
