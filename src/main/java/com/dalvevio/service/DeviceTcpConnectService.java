/*
 * Keeps one device's reachability state current for as long as this bound service lives. onBind
 * reads the device model from the intent and starts two threads. A poll thread sends the device
 * query through DeviceManager every pollInterval ms. A heartbeat thread checks every 3 s how old
 * lastResponseTime is. The shared queryCallback updates lastResponseTime and timeoutTimes, sets
 * the device's online state in DeviceManager and passes parsed results to the registered
 * ResponseListener. Failures and stale heartbeats lead to markDeviceOffLine, and onDestroy cancels
 * both threads and drops the listener.
 */
package com.dalvevio.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishModel;

import app.broadcast.ReconnectingTcpClient;
import app.util.ByteUtils;

import dalvevio.request.Request;
import dalvevio.request.RequestBuilder;
import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.local.DeviceStateManager;

import java.util.Date;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.simple.eventbus.EventBus;

public class DeviceTcpConnectService extends Service {

    /**
     * Returned from onBind; clients call getService on it to reach this service instance.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Set from the bind intent, but markDeviceOffLine replaces it with DeviceManager's instance
     * for the same device ID.
     */
    private OgeCommonDeviceModel deviceModel;

    /**
     * Assigned only for a locally reachable device and otherwise stays null, hence the null check
     * in onDestroy.
     */
    private ReconnectingTcpClient connection;

    private PollThread pollThread;
    private HeartbeatThread heartbeatThread;

    /**
     * Shared by the heartbeat thread and the query callbacks; it stays 0 until the heartbeat
     * thread starts and sets it to the current time.
     */
    private long lastResponseTime = 0l;
    private ResponseListener listener;
    /**
     * Counts failed or timed-out queries; error and timeout share it, and it resets on an accepted
     * response or after marking offline.
     */
    private int timeoutTimes = 0;
    /**
     * Milliseconds slept between queries; initConnection replaces the 6000 default with
     * DeviceManager's default timeout.
     */
    private int pollInterval = 6000;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {

        new StringBuilder().append("onBind===").append(DeviceTcpConnectService.this);

        // The intent must carry the model under this key, because initConnection reads its online
        // state at once.
        deviceModel = (OgeCommonDeviceModel) intent.getSerializableExtra("OgeCommonDeviceModel");

        initConnection();

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pollThread != null) {
            pollThread.cancel();
        }
        if (heartbeatThread != null) {
            heartbeatThread.cancel();
        }
        if (connection != null) {
            connection.reset();
        }

        clearListener();
    }

    private void initConnection() {

        pollInterval = DeviceManager.getInstance().getDefaultTimeout();

        // 3: device reachable on the local network
        if (deviceModel.getOnLineState() == OgeCommonDeviceModel.LOCAL_LINE) {
            // Only the local case fetches a connection; both branches poll through
            // DeviceManager.sendDeviceRequest.
            connection = DeviceStateManager.getInstance().getConnection(deviceModel);

            startPolling();
        } else {
            startPolling();
        }

        // The heartbeat stamps lastResponseTime with the current time on start, so the device gets
        // a full timeout window before the first check can fire.
        startHeartbeat();

        EventBus.getDefault().register(DeviceTcpConnectService.this);
    }

    private void sendQuery() {
        byte[] query = deviceModel.getQueryCMD3_0();

        Request request = new RequestBuilder()
                .setData(query)
                .setCallback(queryCallback)
                .build();

        DeviceManager.sendDeviceRequest(deviceModel, request);
    }

    /**
     * Shared by sendQuery and queryDevice, so every query's outcome feeds the same counters and
     * listener.
     */
    RequestCallback queryCallback = new ResponseCallback() {

        @Override
        public void before(RequestInfo requestInfo) {
            super.before(requestInfo);
        }

        @Override
        public void success(RequestInfo requestInfo, ResponseInfo response) {
            super.success(requestInfo, response);

            new StringBuilder().append("0x0301 onSuccess response=").append(response.getData());

            try {
                long thisResponseTime = System.currentTimeMillis();

                Map parsedMap = (Map<?, ?>) response.getResult();

                // Ignores a response that arrives within 2000 ms of the last accepted one, e.g.
                // last at 10000, reply at 11500 gives a difference of 1500 and is dropped, while
                // one at 12100 is processed.
                if (parsedMap != null && (thisResponseTime - lastResponseTime) > 2000) {
                    // The map must hold an Integer under this key; anything else throws and is
                    // swallowed below.
                    int deviceState = (int) parsedMap.get("onLineState");
                    // 2: device reports itself offline
                    if (deviceState == OgeCommonDeviceModel.OFF_LINE) {
                        markDeviceOffLine();
                    } else {
                        timeoutTimes = 0;

                        // Refreshing the time keeps the heartbeat from firing and starts the next
                        // 2 s window.
                        lastResponseTime = thisResponseTime;

                        setConnected();


                        if (requestInfo.isLocal()) {
                            DeviceManager.getInstance().getDevice(deviceModel.getDeviceID()).setOnLineState(OgeCommonDeviceModel.LOCAL_LINE);
                            OgeCommonDeviceModel dev = DeviceManager.getInstance().getDevice(deviceModel.getDeviceID());
                            String localDeviceName = (String) parsedMap.get("device_name");
                            String devDatabaseName = dev.getDeviceName();
                            // A null device_name throws here, so the listener is never called for
                            // that response.
                            if (!localDeviceName.equals(devDatabaseName)) {
                                parsedMap.put("device_name", devDatabaseName);
                            }
                        } else {
                            DeviceManager.getInstance().getDevice(deviceModel.getDeviceID()).setOnLineState(OgeCommonDeviceModel.REMOTE_LINE);
                        }


                        if (listener != null) {
                            listener.onResponse(parsedMap);
                        }

                    }
                }

            } catch (Exception e) {
                // Any parse or cast failure ends processing: nothing is updated and the listener
                // is not called.
                e.printStackTrace();
            }
        }

        @Override
        public void error(RequestInfo requestInfo, ResponseInfo response) {
            super.error(requestInfo, response);

            timeoutTimes += 1;

            new StringBuilder().append("0x0301 查询报错 error timeoutTimes=").append(timeoutTimes);

            // Two failures in a row trigger offline handling: the first raises the count to 1, and
            // the second makes it 2, marks the device offline and resets the count to 0.
            if (timeoutTimes > 1) {
                markDeviceOffLine();

                timeoutTimes = 0;
            }

        }

        @Override
        public void timeout(RequestInfo requestInfo) {
            super.timeout(requestInfo);


            new StringBuilder().append("0x0301 onTimeout timeoutTimes=").append(timeoutTimes);

            timeoutTimes += 1;
            if (timeoutTimes > 1) {
                markDeviceOffLine();

                timeoutTimes = 0;
            }

        }
    };

    /**
     * Acts only when the device is already offline or no response has been accepted for at least
     * 2000 ms. A local device falls back to its server state; any other device goes offline. Only
     * a resulting offline state notifies DeviceManager, but markFailed runs in either case.
     */
    public void markDeviceOffLine() {
        try {
            if (deviceModel.getOnLineState() == OgeCommonDeviceModel.OFF_LINE || (System.currentTimeMillis() - lastResponseTime) >= 2000) {

                new StringBuilder().append("0x0301 on markDeviceOffLine").append(lastResponseTime);

                // Reloading from DeviceManager makes the state change apply to the manager's
                // shared model.
                deviceModel = DeviceManager.getInstance().getDevice(deviceModel.getDeviceID());
                if (deviceModel.getOnLineState() == OgeCommonDeviceModel.LOCAL_LINE) {
                    deviceModel.setOnLineState(deviceModel.getServerState());
                } else {
                    deviceModel.setOnLineState(OgeCommonDeviceModel.OFF_LINE);
                }

                if (deviceModel.getOnLineState() == OgeCommonDeviceModel.OFF_LINE) {
                    DeviceManager.getInstance().notifyNetworkState(false);
                }

                DeviceStateManager.getInstance().markFailed(deviceModel.getDeviceID());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setConnected() {
        try {
            DeviceManager.getInstance().notifyNetworkState(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends the query for any given model with this service's callback, so replies update this
     * service's counters and listener.
     */
    public void queryDevice(OgeCommonDeviceModel deviceModel) {

        byte[] query = deviceModel.getQueryCMD3_0();
        Request request = new RequestBuilder()
                .setData(query)
                .setCallback(queryCallback)
                .build();

        DeviceManager.sendDeviceRequest(deviceModel, request);
    }

    /**
     * Sends a query, then sleeps. SystemClock.sleep does not throw on interrupt, so after cancel
     * the loop ends only once the current sleep finishes.
     */
    class PollThread extends Thread {
        private boolean running;

        public void cancel() {
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            running = true;
            while (running) {
                sendQuery();
                SystemClock.sleep(pollInterval);
            }

        }
    }

    private void startPolling() {
        pollThread = new PollThread();
        pollThread.start();
    }


    class HeartbeatThread extends Thread {
        private boolean running;

        /**
         * Fixed when the thread is built, e.g. a default timeout of 6000 gives 18001 ms.
         */
        long timeoutMillis = DeviceManager.getInstance().getDefaultTimeout() * 3 + 1;

        public void cancel() {
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            running = true;

            lastResponseTime = new Date().getTime();

            while (running) {
                // With an 18001 ms limit, checks at 3 s intervals first fire at about 21 s, since
                // 18000 is not above 18001. They fire again every 3 s until a response is
                // accepted.
                SystemClock.sleep(3000l);

                Date now = new Date();

                long diff = now.getTime() - lastResponseTime;

                if (diff > timeoutMillis) {

                    // Sent to offLineHandler, so the database update and markDeviceOffLine run on
                    // that handler's Looper thread, not this one.
                    offLineHandler.sendEmptyMessage(0);

                }
            }

        }
    }

    private void startHeartbeat() {
        heartbeatThread = new HeartbeatThread();
        heartbeatThread.start();
    }


    /**
     * Setting this from outside delays or brings forward the heartbeat's offline check.
     */
    public void setLastResponseTime(long lastResponseTime) {
        this.lastResponseTime = lastResponseTime;
    }

    public long getLastResponseTime() {
        return lastResponseTime;
    }

    public void setTimeoutTimes(int timeoutTimes) {
        this.timeoutTimes = timeoutTimes;
    }


    Handler offLineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            new StringBuilder().append("offLineHandler  msg.what:").append(msg.what);

            ContentValues contentValues = new ContentValues();
            contentValues.put("onLineState", deviceModel.getServerState());
            // Writes the device's server state into the OgeFeedFishModel row with the device
            // model's id through LitePal.
            DataSupport.update(OgeFeedFishModel.class, contentValues, deviceModel.getId());

            DeviceTcpConnectService.this.markDeviceOffLine();
        }
    };


    /**
     * Holds a single listener, which later calls replace; it is called on whichever thread
     * delivers the query callback.
     */
    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public interface ResponseListener {
        void onResponse(Object map);
    }

    public class LocalBinder extends Binder {

        public DeviceTcpConnectService getService() {
            return DeviceTcpConnectService.this;
        }

    }

}
