/*
 * Device control screen base that resolves the device from the intent and DeviceManager and binds
 * the Bluetooth or TCP service, as the non-binding variant does. After binding, it inflates the
 * data-binding layout and calls initData, initView and onPostInit in that order. Any exception
 * during that step is logged and the screen finishes. Offline reports are ignored for the first
 * five seconds after construction. On each resume, a fixed set of hybrid device models reloads its
 * scene list, which is delivered to onScenesLoaded only when it is non-empty.
 */
package com.dalvevio.superapp.commonModule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.ble.BlueToothService;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.controlModule.sos.SosControlActivity;

import app.smartconfig.TimeZoneSyncer;
import app.util.LogUtils;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;


import app.listener.DeviceStateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备控制界面基类，负责绑定设备连接服务并加载数据绑定布局
 *
 */
public abstract class BaseControlActivityWithDataBinding<T extends ViewDataBinding> extends BaseCompatActivity implements DeviceStateChangeListener {


    /**
     * Holds the DeviceManager instance for non-virtual devices, or the intent's copy for virtual
     * ones.
     */
    public OgeCommonDeviceModel device;
    //布局文件链接器
    protected T binding;
    public DeviceTcpConnectService tcpConnectService;
    protected BlueToothService bluetoothService;
    protected ServiceConnectionCallbacks listener;
    /**
     * Raw list, replaced wholesale by the scene query response in loadDeviceScenes.
     */
    public List dataList = new ArrayList();

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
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
            // On disconnect, the TCP service only has its listeners cleared and the reference is
            // kept; the Bluetooth reference is nulled.
            if (tcpConnectService != null){
                tcpConnectService.clearListener();
            }
            bluetoothService = null;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    private void bindBluetoothService() {
        Intent intent = new Intent(this, BlueToothService.class);
        intent.putExtra("OgeCommonDeviceModel", device);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void bindTcpService() {
        Intent intent = new Intent(this, DeviceTcpConnectService.class);
        intent.putExtra("OgeCommonDeviceModel", device);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    public void syncDevice() {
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

    /**
     * Resets the TCP timeout counter and last-response time; with no TCP service bound, the
     * exception is swallowed silently.
     */
    protected void syncDeviceTime() {
        try {
            tcpConnectService.setTimeoutTimes(0);
            tcpConnectService.setLastResponseTime(System.currentTimeMillis());
        } catch (Exception e) {

        }
    }

    /**
     * 获取界面
     */
    public T getViewBinding() {
        // Throws when called before onCreate inflates the layout; getViewBindingOrThrow behaves
        // identically.
        if (binding != null) {
            return binding;
        }
        throw new NullPointerException("Not init viewDataBinding!");
    }


    /**
     * 获取界面
     */
    public T getViewBindingOrThrow() {
        if (binding != null) {
            return binding;
        }
        throw new NullPointerException("Not init viewDataBinding!");
    }

    public interface ServiceConnectionCallbacks {
        void onConnected();

        void onDisconnected();
    }


    @Override
    public void onOnlineStatusChanged(boolean isOnline) {
        if (isOnline) {
            dismissProgressDialog();
            onDeviceOnline();
        } else {
            dismissProgressDialog();
            // Offline goes through markDeviceOffline so that the start-up grace period applies.
            markDeviceOffline();
        }
    }

    /**
     * 子类必须将初始化View的操作放在这个方法里
     */
    public abstract void initView(Context context);

    /**
     * 子类必须将加载数据的操作放在这个方法里
     */
    public abstract void initData(Context context);

    protected void onDeviceOnline() {
    }

    protected void onDeviceOffline() {
    }

    public long lastRefreshTime;
    /**
     * Set when the instance is constructed, and used as the start of the offline grace period.
     */
    public long createTime = System.currentTimeMillis();
    public boolean isPaused;

    /**
     * 标记设备离线，界面创建后5秒内不处理
     */
    protected void markDeviceOffline() {
        // With createTime at 1000 ms, an offline report at 4000 ms (3000 ms elapsed) is ignored,
        // while one at 7000 ms (6000 ms elapsed) sets the online state to 2 and calls
        // onDeviceOffline.
        if (System.currentTimeMillis() - createTime < 5000) {
            return;
        }
        device.setOnLineState(2);
        onDeviceOffline();
    }

    protected void loadDeviceScenes(OgeCommonDeviceModel OgeCommonDeviceModel) {
        // The success callback replaces dataList with the response data, and the hook runs only
        // for a non-null, non-empty list.
        DeviceManager.queryBranchNames(OgeCommonDeviceModel.getDeviceID(), new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
                dataList = (List) response.getData();
                if (dataList != null && dataList.size() > 0) {
                    onScenesLoaded(dataList);
                }
            }
        });
    }

    /**
     * 场景列表加载完成回调，子类可重写实现特定逻辑
     *
     * @param dataList 加载到的场景列表
     */
    protected void onScenesLoaded(List dataList) {
        // 子类可重写此方法实现特定逻辑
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
        // A null device throws here, since no null check is made.
        device.setDeviceName(newName);
    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel updatedDevice) {

    }

    /**
     * 获取布局文件Id
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLocale();
        device = (OgeCommonDeviceModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        DeviceManager.getInstance().addDeviceListener(this);
        if (device == null) {
            finish();
            return;
        }
        // Only non-virtual devices are re-resolved through DeviceManager; virtual ones keep the
        // intent copy and bind no service.
        if (!device.isVirtualDevice()) {
            device = DeviceManager.getInstance().getDevice(device.getDeviceID());
            if (device == null) {
                finish();
                return;
            }
        }
        if (!device.isVirtualDevice()) {
            // Bluetooth is bound only for a cooker model that is currently BLE-online; every other
            // non-virtual device uses TCP.
            if (device instanceof OgeCookerModel && device.isBleOnLine()) {
                bindBluetoothService();
            } else {
                bindTcpService();
            }
        }
        try {
            // Inflated after the service bind is requested, so initData cannot assume a bound
            // service yet.
            binding = DataBindingUtil.inflate(getLayoutInflater(), getLayoutId(), null, false);
            setContentWithStatusBarView(getViewBinding().getRoot());
            // Data is initialised before views, the reverse of the non-control base, and
            // onPostInit runs last.
            initData(this);
            initView(this);
            onPostInit(this);
        } catch (Exception e) {
            // Any failure during inflation or the init hooks is written to the error log and the
            // screen finishes instead of crashing.
            LogUtils.writeErrorLog("崩溃", "BaseControlActivityWithDataBinding_78", true, true,"记录：" + e);
            finish();
            return;
        }
    }

    /**
     * 子类可在此方法中添加初始化后的后续操作
     */
    protected void onPostInit(Context context) {
        // 子类可重写此方法实现特定的后续初始化操作
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            DeviceManager.getInstance().removeDeviceListener(this);
            // TCP listeners are kept when DeviceManager's current activity is the SOS control
            // screen, and cleared otherwise.
            if (tcpConnectService != null && !(DeviceManager.getInstance().getActivity() instanceof SosControlActivity)) {
                tcpConnectService.clearListener();
            }
            if (serviceConnection != null) {
                unbindService(serviceConnection);
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }
            // getViewBinding throws when nothing was inflated; the catch absorbs it.
            if (getViewBinding() != null) {
                getViewBinding().unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish does not return here, but a null device fails every instanceof test below, so no
        // scene load starts.
        if (device == null) {
            finish();
        }
        // Scene names are re-queried on each resume for these six model types only.
        if (device instanceof OgeFenmeVanModel
                || device instanceof OgeLightHybridModel
                || device instanceof OgeHybridSw08Model
                || device instanceof OgeHybridCurtainTwoRoadModel
                || device instanceof OgeHybridCurtainOneModel
                || device instanceof OgeHybridTouchDimmingTwoModel) {
            loadDeviceScenes(device);
        }
        isPaused = false;
    }
}
