/*
 * Keeps one process-wide manager that binds to BlueToothService and forwards connect, write,
 * reset, scan and pause calls to it. The service field is filled in onServiceConnected and cleared
 * on disconnect or release. Every method that calls the service checks it for null first, so calls
 * made before binding completes do nothing or return false. bindService must run before connect or
 * sendDeviceRequest can succeed, and reconnect binds on demand and resets the connection once
 * bound. unbindAndRelease tears everything down and drops the singleton.
 */
package com.dalvevio.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalvevio.MyApplication;
import com.dalvevio.ble.BlueToothService;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import app.util.ByteUtils;
import app.util.TaskRunner;
import app.server.dispatch.RequestRegistry;

import dalvevio.request.Request;
import dalvevio.request.RequestInfo;

import config.DeviceConfigModel;

import java.util.concurrent.atomic.AtomicBoolean;

public class BleConnectionManager {
    private static BleConnectionManager instance;  // 唯一实例
    private BluetoothDevice device;
    private static MyApplication app;  // 应用上下文
    private BlueToothService service;  // 蓝牙服务
    private ConnectionListener listener;  // 连接监听器
    /**
     * Set as soon as binding is requested, not when the connection arrives, and cleared only by
     * unbindAndRelease; it stops a second bind.
     */
    private AtomicBoolean bound = new AtomicBoolean(false);  // 是否已绑定服务

    // 服务连接回调
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The listener is invoked on every connection callback until it is replaced or cleared
            // with setListener(null).
            service = ((BlueToothService.LocalBinder) binder).getService();  // 获取服务实例

            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;  // 服务断开时置空
        }
    };

    // 获取唯一实例
    public static BleConnectionManager getInstance() {
        // Double-checked creation; app is captured when an instance is built, which happens again
        // after unbindAndRelease clears instance.
        if (instance == null) {
            synchronized (BleConnectionManager.class) {
                if (instance == null) {
                    instance = new BleConnectionManager();
                    app = MyApplication.getApp();
                }
            }
        }
        return instance;
    }

    /**
     * Requires a bound service; it returns false when the service is not connected.
     */
    public synchronized boolean connect(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null || service == null) {
            return false;
        }
        // The device is remembered only when the call gets as far as the service.
        this.device = bluetoothDevice;
        return service.connect(bluetoothDevice);
    }

    // 断开连接
    public void disconnect() {
        if (service != null) {
            service.disconnect();
        }
    }

    // 检查是否已连接
    public boolean isConnected() {
        if (service != null) {
            return service.isConnected();
        }
        return false;
    }

    public boolean sendDeviceRequest(final OgeCommonDeviceModel model, final RequestInfo request) {
        // The message id is read from bytes 12 and 13 of the outgoing data, so the data must hold
        // at least 14 bytes or this throws.
        short messageId = ByteUtils.toShort(new byte[]{request.getData()[12], request.getData()[13]});
        request.setSerial(messageId);
        // Registration happens before the service check, so the request stays registered even when
        // false is returned.
        RequestRegistry.addRequest(messageId, (Request) request);
        if (service == null) {
            new StringBuilder().append("发送设备请求失败 TcpSocketAutoReconnect=null,did=").append(model.getDeviceID());
            return false;
        }
        // The writeData result is not checked; true here means the write was attempted.
        service.writeData(request.getData());
        // The callback's before hook runs afterwards on TaskRunner, and only for requests with
        // responses enabled.
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (((Request) request).isResponseEnabled()) {
                    request.getCallback().before(request);
                }
            }
        });
        return true;
    }

    public void setConfigModel(DeviceConfigModel configModel) {
        if (service != null) {
            service.applyConfig(configModel);
        }
    }

    // 检查是否可以绑定服务
    public boolean canBind() {
        return true;
    }

    // 绑定服务
    public boolean bindService(ConnectionListener connectionListener) {
        listener = connectionListener;  // 设置监听器
        boolean canBind = canBind();  // 检查是否可以绑定服务

        if (canBind) {
            // Returns true only for the first bind since the last unbindAndRelease; the listener
            // is replaced either way.
            if (!bound.get()) {  // 检查是否已绑定
                Intent intent = new Intent(app, BlueToothService.class);
                app.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);  // 绑定服务
                bound.set(true);  // 设置为已绑定
                return true;
            }
            return false;
        } else {
            return false;
        }

    }

    public void reconnect() {

        // 检查蓝牙是否可用
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            return;
        }
        if (!btAdapter.isEnabled()) {
            // 处理蓝牙禁用状态
            return;
        }

        // 如果服务为 null，绑定到蓝牙服务
        if (service == null) {
            // If already bound while the service is disconnected, bindService returns false yet
            // still installs this listener, which then runs on the next onServiceConnected.
            bindService(new ConnectionListener() {
                @Override
                public void onConnected() {
                    BleConnectionManager.getInstance().resetConnection();
                }
            });
        } else {
            // With a live service the connection is reset, any listener is dropped and the
            // service's pending queue is emptied.
            resetConnection();
            setListener(null);
            service.getPendingQueue().clear();
        }

    }

    public void resetConnection() {
        if (service != null) {
            service.reset(true);
        }
    }

    public void resetConnectionWithFlag(boolean collectOTARecords) {
        if (service != null) {
            service.reset(true);
        }
    }

    public void stopScan() {
        if (service != null) {
            service.stopScan();
        }
    }

    // 暂停服务
    public void pauseService() {
        if (service != null) {
            service.pause();
        }
    }

    // 解绑并释放服务
    public void unbindAndRelease() {
        try {
            // The instance is cleared first, so getInstance afterwards builds a new manager;
            // the service is disconnected and stopped before it is released.
            instance = null;
            // If unbindService throws, the catch skips the remaining steps, so service and bound
            // keep their values while instance is already null.
            app.unbindService(serviceConnection);  // 解绑服务
            if (service != null) {
                service.disconnect();
                service.stopSelf();
            }
            service = null;  // 释放服务
            bound.set(false);  // 设置为未绑定
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 写入特征（保留）
    public boolean writeCharacteristic(byte[] data) {
        if (service != null) {
            new StringBuilder().append("写特征----data=").append(ByteUtils.toHexString(data));
            return service.writeData(data);  // 写入数据
        } else {
            return false;  // 服务为 null 时返回 false
        }
    }

    // 获取服务实例
    public BlueToothService getService() {
        return service;
    }

    // 设置连接监听器
    public void setListener(ConnectionListener connectionListener) {
        listener = connectionListener;
    }

    // 连接回调
    public interface ConnectionListener {
        /**
         * Called from onServiceConnected after the service field has been set.
         */
        void onConnected();  // 连接成功时回调
    }
}
