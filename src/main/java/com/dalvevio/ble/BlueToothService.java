/*
 * Keeps at most one GATT connection in bluetoothGatt, and every GATT callback first checks that
 * its gatt is still that field, so events from a link already replaced or closed are ignored.
 * Outgoing packets are cut into 20-byte chunks on pendingQueue and sent one at a time: each
 * completed write starts the next, and the writing flag makes sure only one such chain runs.
 * Incoming notifications go to a TcpSocket frame reader under a lock. closeGatt resets all link
 * state at once, and connect, disconnect and reset tear down the old link before starting anything
 * new.
 */
package com.dalvevio.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;

import app.broadcast.TcpSocket;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import config.DeviceConfigModel;

/**
 * Bound service that owns the one BLE link of the app: it scans (results go out as EventBus
 * "BLE_CONFIG_SCAN_DEVICE" with the BluetoothDevice), connects over GATT, writes packets in
 * chunks, and hands notified bytes to the same frame reader the LAN socket uses, so replies reach
 * ServerDataResolver (which posts TAG_BLE_CONFIG_RESULT and the other BLE tags).
 * Progress goes out as "TAG_BLE_CONFIG_SCAN_DEVICE_STEP": 1 scan stopped, 2 scan started,
 * 3 connection failed, 4 disconnected, 5 connected (service discovery under way); 6 is posted by
 * the screens when Bluetooth is switched off.
 */
@SuppressLint("MissingPermission")
public class BlueToothService extends Service {
    private static final String TAG_STEP = "TAG_BLE_CONFIG_SCAN_DEVICE_STEP";
    /**
     * Ten seconds; after that scanTimeout stops the scan.
     */
    private static final long SCAN_PERIOD = 10 * 1000;
    // ATT default MTU 23 less the 3 byte write header
    private static final int CHUNK_SIZE = 20;
    /**
     * Standard Client Characteristic Configuration descriptor; writing to it turns notifications
     * on at the device.
     */
    private static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();
    /**
     * Main-looper handler that runs the scan timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * volatile because the GATT callback thread sets it and other threads read it through
     * isConnected.
     */
    private volatile boolean connected;
    private boolean scanning;
    /**
     * Becomes true only once a write characteristic is found and notification setup has finished
     * or was not possible; closeGatt clears it.
     */
    private final AtomicBoolean servicesDiscovered = new AtomicBoolean(false);
    /**
     * True while a chain of chunk writes is running; it is cleared when the queue runs dry or a
     * write fails.
     */
    private final AtomicBoolean writing = new AtomicBoolean(false);
    private final Queue<byte[]> pendingQueue = new ConcurrentLinkedQueue<>();
    private final List<BluetoothDevice> connectedDevices = new CopyOnWriteArrayList<>();
    // reassembles notified chunks into protocol frames and queues them for ServerDataResolver
    private final TcpSocket frameReader = new TcpSocket(null, 2);
    private DeviceConfigModel configModel;
    private boolean autoConnect;
    private boolean autoReconnect;
    /**
     * The id from the last prepare call; a different id clears queued data.
     */
    private int preparedDeviceId = -1;

    public class LocalBinder extends Binder {
        public BlueToothService getService() {
            return BlueToothService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager != null ? manager.getAdapter() : null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopScan();
        disconnect();
        super.onDestroy();
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Every advertisement is posted, so the same device can arrive many times.
            EventBus.getDefault().post(result.getDevice(), "BLE_CONFIG_SCAN_DEVICE");
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan posts step 1 like a stopped one, so screens treat both the same way.
            scanning = false;
            handler.removeCallbacks(scanTimeout);
            EventBus.getDefault().post(1, TAG_STEP);
        }
    };

    /**
     * Scans for SCAN_PERIOD; returns false when there is no adapter or it is off.
     */
    private synchronized boolean startScan() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        // Stops any running scan and cancels its timeout, so step 1 for the old scan goes out
        // before step 2 and the old timeout cannot end the new scan early.
        stopScan();
        try {
            scanner.startScan(scanCallback);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
        scanning = true;
        handler.postDelayed(scanTimeout, SCAN_PERIOD);
        EventBus.getDefault().post(2, TAG_STEP);
        return true;
    }

    public synchronized void stopScan() {
        // The timeout is cancelled even when no scan is running, so a stale one cannot fire later.
        handler.removeCallbacks(scanTimeout);
        if (!scanning) {
            return;
        }
        scanning = false;
        try {
            // bluetoothAdapter is non-null here, because scanning only becomes true after
            // startScan has checked it.
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(1, TAG_STEP);
    }

    /**
     * Opens a GATT link to the device, dropping any earlier one. False when there is no enabled
     * adapter or the stack refuses the connection; the outcome arrives as step 5 or 3.
     */
    public synchronized boolean connect(BluetoothDevice device) {
        if (device == null || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }
        stopScan();
        // Clears bluetoothGatt first, so callbacks from the old link fail the identity check.
        disconnect();
        try {
            // On a SecurityException, bluetoothGatt stays null from the disconnect above, so the
            // method returns false.
            bluetoothGatt = device.connectGatt(this, autoConnect, gattCallback);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return bluetoothGatt != null;
    }

    /**
     * Links to a saved device (e.g. a BLE-online cooker) by its BLE MAC address. False when the
     * model has no valid address or there is no adapter.
     */
    public boolean connect(OgeCommonDeviceModel model) {
        String mac = model == null ? null : model.getBLEMacAddress();
        // checkBluetoothAddress is called first because getRemoteDevice throws on a malformed
        // address.
        if (bluetoothAdapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        return connect(bluetoothAdapter.getRemoteDevice(mac));
    }

    /** Passed to the stack with the next connect: it then waits for the device to come in range. */
    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /** When set, a link that drops is opened again to the same device. */
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /**
     * Readies the service for the device with this id: scanning stops, and data still queued for
     * another device is dropped.
     */
    public void prepare(int deviceID) {
        // The first call with any id other than -1 always clears the queue.
        if (deviceID != preparedDeviceId) {
            pendingQueue.clear();
        }
        preparedDeviceId = deviceID;
        stopScan();
    }

    public synchronized void disconnect() {
        // Step 4 is posted only when a link actually existed.
        if (closeGatt()) {
            EventBus.getDefault().post(4, TAG_STEP);
        }
    }

    private synchronized boolean closeGatt() {
        BluetoothGatt gatt = bluetoothGatt;
        // The field is nulled before the old link is closed, so its late callbacks are ignored.
        bluetoothGatt = null;
        connected = false;
        servicesDiscovered.set(false);
        writeCharacteristic = null;
        notifyCharacteristic = null;
        pendingQueue.clear();
        // Cleared together with the queue, so the next writeData starts a fresh chain.
        writing.set(false);
        if (gatt != null) {
            connectedDevices.remove(gatt.getDevice());
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return gatt != null;
    }

    public boolean isConnected() {
        // Both flags are checked because connected is reset only when closeGatt runs.
        return connected && bluetoothGatt != null;
    }

    /**
     * Queues the data in CHUNK_SIZE pieces; each piece is sent when the previous write completes.
     * False when no link with a writable characteristic is up.
     */
    public boolean writeData(byte[] data) {
        if (data == null || bluetoothGatt == null || writeCharacteristic == null) {
            return false;
        }
        // Example: 45 bytes give chunks of 20, 20 and 5, queued in order.
        for (int i = 0; i < data.length; i += CHUNK_SIZE) {
            byte[] chunk = new byte[Math.min(CHUNK_SIZE, data.length - i)];
            System.arraycopy(data, i, chunk, 0, chunk.length);
            pendingQueue.offer(chunk);
        }
        // Only an idle service starts the chain; otherwise the chunks wait for
        // onCharacteristicWrite to reach them.
        if (writing.compareAndSet(false, true)) {
            writeNext();
        }
        return true;
    }

    private synchronized void writeNext() {
        byte[] chunk = pendingQueue.poll();
        BluetoothGatt gatt = bluetoothGatt;
        // An empty queue or a lost link ends the chain and clears writing.
        if (chunk == null || gatt == null || writeCharacteristic == null) {
            writing.set(false);
            return;
        }
        writeCharacteristic.setValue(chunk);
        boolean started;
        try {
            started = gatt.writeCharacteristic(writeCharacteristic);
        } catch (SecurityException e) {
            e.printStackTrace();
            started = false;
        }
        if (!started) {
            // When the stack refuses a write, the rest of the queue is dropped, so a packet is
            // never sent with a gap.
            pendingQueue.clear();
            writing.set(false);
        }
    }

    /**
     * Keeps the configuration of the device being set up over this link (the screens build its
     * Wi-Fi name and password into the bind packet they write).
     */
    public void applyConfig(DeviceConfigModel configModel) {
        this.configModel = configModel;
    }

    /**
     * Returns the live queue, not a copy.
     */
    public Queue<byte[]> getPendingQueue() {
        return pendingQueue;
    }

    /**
     * Drops the link and, when scan is true, starts a new scan.
     */
    public void reset(boolean scan) {
        disconnect();
        if (scan) {
            startScan();
        }
    }

    /**
     * Stops scanning and sending; the link stays up.
     */
    public void pause() {
        // A write in flight still completes; its callback then finds the queue empty and clears
        // writing.
        stopScan();
        pendingQueue.clear();
    }

    public List<BluetoothDevice> getConnectedDevices() {
        return connectedDevices;
    }

    public AtomicBoolean getServicesDiscovered() {
        return servicesDiscovered;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Ignores callbacks from a gatt that has since been replaced or closed.
            if (gatt != bluetoothGatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                if (!connectedDevices.contains(gatt.getDevice())) {
                    connectedDevices.add(gatt.getDevice());
                }
                EventBus.getDefault().post(5, TAG_STEP);
                // Services are discovered only after step 5 is posted; readiness comes later
                // through servicesDiscovered.
                gatt.discoverServices();
            } else if (connected) {
                // A link that was up has dropped: disconnect posts step 4 and, with autoReconnect,
                // the same device is dialled again.
                disconnect();
                if (autoReconnect) {
                    connect(gatt.getDevice());
                }
            } else {
                // The connection never came up, so the link is closed without step 4 and step 3 is
                // posted.
                closeGatt();
                EventBus.getDefault().post(3, TAG_STEP);
            }
        }

        /**
         * The device's service and characteristic UUIDs are not known to the app, so the first
         * characteristic that can be written (with or without response) is used for sending and
         * the first that notifies for receiving.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt != bluetoothGatt || status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    int properties = characteristic.getProperties();
                    // The first matching characteristic across all services wins; later matches
                    // are ignored.
                    if (writeCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = characteristic;
                    }
                    if (notifyCharacteristic == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifyCharacteristic = characteristic;
                    }
                }
            }
            if (notifyCharacteristic != null) {
                // Turning on local notification alone is not enough; the descriptor write tells
                // the device to send.
                gatt.setCharacteristicNotification(notifyCharacteristic, true);
                BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (gatt.writeDescriptor(descriptor)) {
                        // ready is reported once the descriptor write completes
                        return;
                    }
                }
            }
            // Reached when there is no notify characteristic, no descriptor, or the descriptor
            // write is refused; the link counts as ready as long as it can send.
            servicesDiscovered.set(writeCharacteristic != null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (gatt == bluetoothGatt) {
                // Readiness depends only on having a write characteristic; the status is not
                // checked.
                servicesDiscovered.set(writeCharacteristic != null);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Each successful write sends the next queued chunk.
                writeNext();
            } else {
                // A failed write drops the remaining chunks and ends the chain.
                pendingQueue.clear();
                writing.set(false);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                // The lock keeps appends to the shared frame reader one at a time, so chunks of a
                // frame are joined in arrival order.
                synchronized (frameReader) {
                    frameReader.appendAndParse(value);
                }
            }
        }
    };
}
