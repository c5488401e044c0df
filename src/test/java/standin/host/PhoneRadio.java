package standin.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import standin.device.BleDevice;

/**
 * The host's Bluetooth radio as a phone has it (robolectric.properties installs it, its scanner, devices and GATT
 * links, for the tests and the start): Bluetooth is on; an LE scan reports each stand-in device that advertises
 * ({@link BleDevice#advertising()}) about once a second while it runs; a GATT connection to an advertising device
 * reaches it and offers its one service, with a write and a notify characteristic: each write goes to the device and
 * each of its notifications comes back to the app. As on a phone, results and callbacks come after the app's call
 * returns (here through the main looper), and a connection to a device that does not advertise never completes.
 * Robolectric by default has Bluetooth off, scans that find nothing and connections that never complete.
 */
@Implements(BluetoothAdapter.class)
public class PhoneRadio extends ShadowBluetoothAdapter {
    /**
     * The time between two reports of the same advertiser, counted on Robolectric's main-looper
     * clock.
     */
    private static final long ADVERTISING_INTERVAL_MS = 1000;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public PhoneRadio() {
        // Bluetooth reads as on from the first adapter instance, before the app checks it.
        setState(BluetoothAdapter.STATE_ON);
    }

    /** The LE scanner: while a scan runs, each advertising stand-in, with its name and advertising data. */
    @Implements(BluetoothLeScanner.class)
    public static class Scanner extends ShadowBluetoothLeScanner {
        @Implementation
        protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            // The superclass records the scan in getActiveScans. This scan is the last entry, and
            // it is captured so the task can recognise it later.
            super.startScan(filters, settings, callback);
            ScanParams scan = getActiveScans().get(getActiveScans().size() - 1);
            Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Compared by identity, so the task ends once stopScan removes this scan, even
                    // if an equal scan is still running. Each startScan runs its own chain of
                    // reports.
                    if (getActiveScans().stream().noneMatch(active -> active == scan)) {
                        return; // stopped
                    }
                    // The list is read again on every pass, so a device that starts or stops
                    // advertising appears or drops out at the next report.
                    for (BleDevice advertiser : BleDevice.advertising()) {
                        // The name is set on the device's shadow, so getName() on the reported
                        // device gives the advertiser's name.
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(advertiser.getAddress());
                        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(advertiser.getName());
                        // Every report carries the same signal strength, with a timestamp from
                        // Robolectric's clock.
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device,
                                advertisement(advertiser.getName()), -60, SystemClock.elapsedRealtimeNanos()));
                    }
                    // The task reposts itself, so reports arrive only as the main looper's clock
                    // advances: one round for each interval the test idles through.
                    main.postDelayed(this, ADVERTISING_INTERVAL_MS);
                }
            });
        }

        /** The advertising data: flags (LE general discoverable, no BR/EDR) and the complete local name. */
        private static ScanRecord advertisement(String name) {
            // The buffer holds exactly the five fixed bytes plus the name, so a name such as
            // "Plug" (4 UTF-8 bytes) makes a 9-byte record with no trailing zeros for
            // parseFromBytes to read.
            byte[] text = name.getBytes(StandardCharsets.UTF_8);
            return ScanRecord.parseFromBytes(ByteBuffer.allocate(5 + text.length)
                    .put(new byte[]{2, 0x01, 0x06, (byte) (text.length + 1), 0x09}).put(text).array());
        }
    }

    /** A remote device: connectGatt starts a connection attempt on the GATT link it returns. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        public Device() {
            // Every connectGatt on this device calls attempt, which only posts its work, so
            // connectGatt returns before any callback arrives.
            setGattConnectionInterceptor(gatt -> ((Gatt) Shadow.extract(gatt)).attempt());
        }
    }

    /** A GATT link to a stand-in: its service (SERVICE with WRITE, and NOTIFY with its client-config descriptor). */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        /**
         * The real BluetoothGatt this shadow belongs to; every callback passes it back to the app.
         */
        @RealObject
        private BluetoothGatt gatt;
        /**
         * Set by serviceOf and reused by notified, so each notification arrives on the same
         * characteristic object the app discovered.
         */
        private BluetoothGattCharacteristic notify;
        /**
         * Null while no device is linked. Being volatile, a change is seen by any thread that
         * reads it.
         */
        private volatile BleDevice linked;

        /** The connection attempt of connectGatt: it connects to the device if it advertises. */
        void attempt() {
            // The address is matched against the advertisers when the posted task runs. With no
            // match, nothing happens and no callback ever comes.
            later(() -> {
                for (BleDevice device : BleDevice.advertising()) {
                    if (device.getAddress().equals(gatt.getDevice().getAddress())) {
                        // The service is added before the connected callback, so a
                        // discoverServices call made inside onConnectionStateChange finds it.
                        addDiscoverableService(serviceOf());
                        linked = device;
                        // Each notification from the device is reposted through later, so the app
                        // hears it on the main thread. A loss is reported through lost.
                        device.connect(value -> later(() -> notified(device, value)), () -> lost(device));
                        getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                                BluetoothProfile.STATE_CONNECTED);
                        return;
                    }
                }
            });
        }

        private BluetoothGattService serviceOf() {
            BluetoothGattService service = new BluetoothGattService(BleDevice.SERVICE,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(BleDevice.WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            // Kept in the notify field so that notified can reuse this same object.
            notify = new BluetoothGattCharacteristic(BleDevice.NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            // Registers the characteristic with the shadow as one that accepts notification.
            allowCharacteristicNotification(notify);
            return service;
        }

        /** The device went off: the link is lost (status 8, the link's supervision timeout, as a phone reports it). */
        private void lost(BleDevice device) {
            // The identity check ignores a loss from a device that was already dropped or has
            // since been replaced, so the app never gets a second disconnect.
            if (linked == device) {
                linked = null;
                // Unlike the other callbacks, this one is not posted through later, so it runs on
                // the thread the device reports from.
                getGattCallback().onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
            }
        }

        private void notified(BleDevice device, byte[] value) {
            // A notification posted before a drop but run after it is discarded by this check.
            if (linked == device) {
                // The value is set before the callback, so code that reads notify.getValue() sees
                // the new value.
                notify.setValue(value);
                getGattCallback().onCharacteristicChanged(gatt, notify, value);
            }
        }

        @Implementation
        protected boolean discoverServices() {
            // Discovery is posted. The result reflects the link now: false before the connection
            // completes or after a drop. A true result does not guarantee the posted work runs,
            // since later skips it once the link is closed.
            later(super::discoverServices);
            return linked != null;
        }

        @Implementation
        protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
            // The same pattern as discovery, used for instance when the app writes the
            // client-config descriptor to enable notifications.
            later(() -> super.writeDescriptor(descriptor));
            return linked != null;
        }

        @Implementation
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            BleDevice device = linked;
            // Only writes to the WRITE characteristic on a linked device are accepted. Anything
            // else returns false and posts nothing.
            if (device == null || !BleDevice.WRITE.equals(characteristic.getUuid())) {
                return false;
            }
            // The value is copied now, since the app may change the characteristic's value before
            // the posted write runs.
            byte[] value = characteristic.getValue().clone();
            later(() -> {
                device.write(value);
                // After the device has the value, the characteristic is passed to the superclass's
                // handling of an incoming write, which completes the write on the app's side.
                writeIncomingCharacteristic(characteristic);
            });
            return true;
        }

        @Implementation
        protected void disconnect() {
            // The disconnected callback is posted only when a device was linked, so disconnecting
            // an unlinked or already dropped link stays silent.
            if (drop()) {
                later(() -> getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                        BluetoothProfile.STATE_DISCONNECTED));
            }
            super.disconnect();
        }

        @Implementation
        protected void close() {
            // Closing drops the device without any callback, and isClosed then stops callbacks
            // that are already posted.
            drop();
            super.close();
        }

        private boolean drop() {
            // linked is cleared before device.disconnect(), so if the device then reports the link
            // gone, lost finds linked no longer equal and stays silent.
            BleDevice device = linked;
            linked = null;
            if (device != null) {
                device.disconnect();
            }
            return device != null;
        }

        /** Runs the callback on the main looper after the app's call, unless the app has closed the link by then. */
        private void later(Runnable callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // isClosed is checked when the task runs, not when it was posted.
                if (!isClosed()) {
                    callback.run();
                }
            });
        }
    }
}
