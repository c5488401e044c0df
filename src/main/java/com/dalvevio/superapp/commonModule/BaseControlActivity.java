/*
 * Device control screen base that reads an OgeCommonDeviceModel from the intent and registers
 * itself as a DeviceManager listener. For a non-virtual device it swaps in the instance
 * DeviceManager holds for the same ID. It then binds either the Bluetooth service (a cooker that
 * is currently BLE-online) or the TCP connection service, both through one shared
 * ServiceConnection. That connection stores the bound service and notifies an optional listener.
 * Online, offline and removal events from DeviceManager dismiss the progress dialog and run
 * overridable hooks, or finish the screen. onDestroy removes the listener and unbinds.
 */
package com.dalvevio.superapp.commonModule;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.ble.BlueToothService;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.service.DeviceTcpConnectService;

import app.smartconfig.TimeZoneSyncer;
import app.listener.DeviceStateChangeListener;

/**
 * 设备控制界面基类，负责绑定设备连接服务
 *
 */
public abstract class BaseControlActivity extends BaseCompatActivity implements DeviceStateChangeListener {
    /**
     * Holds the DeviceManager instance for non-virtual devices, or the intent's copy for virtual
     * ones.
     */
    public OgeCommonDeviceModel device;
    public DeviceTcpConnectService tcpConnectService;
    protected BlueToothService bluetoothService;
    /**
     * Optional; subclasses set it to learn when the bound service connects or disconnects.
     */
    protected BaseControlActivity.ServiceConnectionListener listener;
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder type decides which field is filled; a Bluetooth bind also marks the
            // device as BLE-online.
            if (service instanceof DeviceTcpConnectService.LocalBinder) {
                tcpConnectService = ((DeviceTcpConnectService.LocalBinder) service).getService();
            } else if (service instanceof BlueToothService.LocalBinder) {
                bluetoothService = ((BlueToothService.LocalBinder) service).getService();
                device.setBleOnLine(true);
            }
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Both service fields are cleared whichever service dropped, so callers must
            // null-check before use.
            tcpConnectService = null;
            bluetoothService = null;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    private void bindBluetoothService() {
        Intent intent = new Intent(this, BlueToothService.class);
        intent.putExtra("OgeCommonDeviceModel",device);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void bindTcpService() {
        Intent intent = new Intent(this, DeviceTcpConnectService.class);
        intent.putExtra("OgeCommonDeviceModel",device);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    public void syncDevice() {
        // Time zone checking runs on a new background thread; failures are only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    new TimeZoneSyncer().checkTimeZone(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    protected void syncDeviceTime() {
        try {
            // Resets the TCP timeout counter and last-response time; when no TCP service is bound,
            // the null dereference is caught and printed.
            tcpConnectService.setTimeoutTimes(0);
            tcpConnectService.setLastResponseTime(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the current device under the same extra key that onCreate reads, so the target screen
     * can load it.
     */
    protected void openDeviceActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivity(intent);
    }

    @Override
    public void onOnlineStatusChanged(boolean isOnline) {
        // Both branches dismiss any spinner before running the matching hook.
        if (isOnline) {
            dismissProgressDialog();
            onDeviceOnline();
        } else {
            dismissProgressDialog();
            onDeviceOffline();
        }
    }

    protected void onDeviceOnline() {
    }

    protected void onDeviceOffline() {
    }

    @Override
    public void onDeviceStatusChanged(OgeCommonDeviceModel device) {
    }

    @Override
    public void onDeviceRemoved(OgeCommonDeviceModel removedDevice) {
        // Finishes when the removed device equals this one, or when either side is null.
        if (removedDevice != null && device != null && !removedDevice.equals(device)) {
            return;
        }
        finish();
    }

    @Override
    public void onDeviceNameChanged(String newName) {
        device.setDeviceName(newName);
    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel updatedDevice) {

    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLocale();
        device = (OgeCommonDeviceModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        // Registered before the null check, so even an instance that finishes here stays
        // registered until onDestroy removes it.
        DeviceManager.getInstance().addDeviceListener(this);
        if (device == null) {
            finish();
            return;
        }
        // Virtual devices keep the intent copy and bind no service.
        if (device.isVirtualDevice()) {
            return;
        }
        // Replaces the deserialized copy with DeviceManager's instance by ID; finishes if the
        // manager no longer knows the device.
        device = DeviceManager.getInstance().getDevice(device.getDeviceID());
        if (device == null) {
            finish();
            return;
        }
        if (!device.isVirtualDevice()) {
            if (device instanceof OgeCookerModel && device.isBleOnLine()) {
                bindBluetoothService();
            } else {
                bindTcpService();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            DeviceManager.getInstance().removeDeviceListener(this);
            // Virtual devices never bound a service, so unbinding is skipped for them; any
            // exception here is printed.
            if (serviceConnection != null && !device.isVirtualDevice()) {
                unbindService(serviceConnection);
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes on resume if no device was ever loaded.
        if (device == null) {
            finish();
            return;
        }
    }
}
