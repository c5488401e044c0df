/*
 * Runs the Bluetooth step of device setup: it scans and lists nearby devices, connects to the one
 * tapped, and sends a bind packet with fresh passwords and the Wi-Fi details. It then records the
 * configured device. Most control arrives as EventBus events under string tags: scan results fill
 * the list, step 1 ends the scan, step 5 leads to sendConfigCommand, and the result events lead to
 * onConfigSuccess or onConfigFailed. configRunning, both handlers and deviceModel are shared
 * across these callbacks, and the password result relies on deviceModel having been set by the
 * read-params event first. Both endings clear pending callbacks, reset configRunning and finish;
 * the failure ending also disconnects and opens the failure screen.
 */
package com.dalvevio.superapp.deviceConfigModule.ble;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.BleConnectionManager;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationResult;
import com.dalvevio.data.assembly.DeviceCommandBuilder;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceConfigModule.sta.BaseConfigActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.ConfigSuccessActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.smartconfig.DevicePasswordFetcher;
import app.util.ByteReader;
import app.sync.UploadQueueThread;
import app.util.HexAesCrypto;
import app.util.RandomUtils;

import config.DeviceConfigModel;

import app.local.DeviceStateManager;

import app.listener.SmartConfigListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SearchBluetoothDeviceActivity extends BaseConfigActivity {

    NavigationBar navigationBar;
    TextView tipView;
    ImageView scanIcon;
    RelativeLayout scanLayout;
    RecyclerView recyclerView;
    TextView retryView;
    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult only passes the result to the
     * superclass, so nothing here reacts when the user turns Bluetooth on.
     */
    private int requestCode = 1000;
    private BluetoothAdapter bluetoothAdapter;
    private CommonAdapter deviceAdapter;
    /**
     * Raw list of BluetoothDevice objects shared with the adapter; entries are only appended,
     * never removed here, so a retry keeps earlier rows.
     */
    private List scannedDevices = new ArrayList<>();
    private DeviceConfigModel configModel;
    /**
     * Read from the intent with a default of 3. The value 3 skips the success screen and sends the
     * bind packet with isWanda false; any other value does the opposite.
     */
    private int configType;
    private Handler handler;
    private ProgressDialog connectingDialog;
    /**
     * Name of the tapped device, written into the model as its BLE name on success; it can be null
     * for an unnamed device.
     */
    private String deviceName;
    /**
     * Set by the read-params event and filled in by the password result; this is a different
     * object from the model carried by a config result.
     */
    private OgeCommonDeviceModel deviceModel;
    /**
     * Both passwords are regenerated on each sendConfigCommand run and read back by
     * saveDeviceCredentials, so the saved values match the packet just sent.
     */
    private String adminPassword;
    private String userPassword;
    /**
     * True from sendConfigCommand until either completion path, which blocks a second bind packet;
     * it is set on an executor thread and cleared on the main thread.
     */
    private AtomicBoolean configRunning = new AtomicBoolean(false);

    /**
     * Reads the config model and type extras, then checks the adapter. A missing adapter ends the
     * screen, and disabled Bluetooth asks the user to enable it. An enabled adapter pauses the
     * manager's service and resets the connection with flag true.
     */
    private void startBluetoothConfig() {
        configModel = (DeviceConfigModel) getIntent().getSerializableExtra("ConfigModel");
        configType = this.getIntent().getIntExtra("configType", 3);
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        if (bluetoothAdapter == null) {
            Toast.makeText(this, "ble not support", Toast.LENGTH_LONG).show();
            // finish does not stop onCreate, which still builds the list and starts the animation
            // after this returns.
            finish();
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, this.requestCode);
        } else {
            BleConnectionManager.getInstance().pauseService();
            BleConnectionManager.getInstance().resetConnectionWithFlag(true);
        }
    }

    private void setupViews() {
        navigationBar = findViewById(R.id.navigationBar);
        scanIcon = findViewById(R.id.iv_scan);
        scanLayout = findViewById(R.id.rl_scan_layout);
        recyclerView = findViewById(R.id.recyclerView);
        retryView = findViewById(R.id.retry);
        tipView = findViewById(R.id.tv_tips1);
    }

    /**
     * Failure path, reached from the 40 s timeout, a code 26 config result, or a failed password
     * result. Clearing both handlers keeps the timeout and the delayed write from firing later.
     */
    private void onConfigFailed() {
        Toast.makeText(this, "配置失败", Toast.LENGTH_SHORT).show();

        uiHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (deviceModel != null) {

            // Empties the BLE name on the model from the read-params event, if one arrived.
            deviceModel.setBLEName("");
        }

        configRunning.set(false);
        if (connectingDialog != null) {
            connectingDialog.dismiss();
        }
        BleConnectionManager.getInstance().disconnect();
        // finish only schedules closing, so the failure screen is still started from this activity
        // afterwards.
        finish();

        startActivity(new Intent(this, BluetoothConfigFailureActivity.class));
    }

    /**
     * Success path: marks the model online over BLE with the tapped device's name and re-registers
     * it with DeviceManager. It then notifies the smart-config listener, EventBus and a broadcast,
     * and closes. Any exception is printed, and the remaining steps, finish included, are skipped.
     */
    private void onConfigSuccess(OgeCommonDeviceModel om) {
        try {
            Toast.makeText(this, "配置成功", Toast.LENGTH_SHORT).show();

            uiHandler.removeCallbacksAndMessages(null);
            handler.removeCallbacksAndMessages(null);

            configRunning.set(false);
            // connectingDialog is created only on item click; reaching here without a tap throws,
            // and the catch below swallows it.
            connectingDialog.dismiss();
            om.setOnLineState(2);
            om.setBleOnLine(true);
            om.setBLEName(deviceName);

            // Removing before re-adding keeps the device from being listed twice. The list number
            // is the count left after removal plus one, e.g. with 3 other devices it becomes 4.
            DeviceManager.getInstance().removeDevice(om);
            om.setDeviceListNo(DeviceManager.getInstance().getDevices().size() + 1);
            DeviceManager.getInstance().addDevice(om);
            DeviceStateManager.getInstance().markDeviceChanged(om.getDeviceID());
            DeviceManager.getInstance().notifyDeviceListChanged();

            if (getSmartConfigListener() != null) {
                getSmartConfigListener().onConfigSuccess(om);
            }

            EventBus.getDefault().post(om, "TAG_BLE_STATE_SEARCH_CONNECT_SUCCESS");

            Intent successIntent = new Intent();
            successIntent.setAction("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");

            sendSuccessBroadcast();

            // configType 3 ends here without a success screen; any other type opens
            // ConfigSuccessActivity carrying the model.
            if (configType != 3) {
                Intent intent = new Intent(this, ConfigSuccessActivity.class);
                intent.putExtra("OgeCommonDeviceModel", om);
                successIntent.putExtra("VirtualDeviceType", this.virtualDeviceType);
                startActivity(intent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent when the config result code is 27; it writes the packet built by buildQuerySceneList to
     * the connected device.
     */
    private void sendResetPacket() {

        byte[] data = DeviceCommandBuilder.buildQuerySceneList();
        BleConnectionManager.getInstance().writeCharacteristic(data);
    }

    private void initDeviceList() {
        // Rows show the device name, or its address when the name is null or empty.
        deviceAdapter = new CommonAdapter(this, R.layout.item_ble_scan, scannedDevices) {

            protected void convertDevice(ViewHolder holder, BluetoothDevice bluetoothDevice,
                                         final int position) {

                if (TextUtils.isEmpty(bluetoothDevice.getName())) {
                    holder.setText(R.id.device_name, bluetoothDevice.getAddress());
                } else {
                    holder.setText(R.id.device_name, bluetoothDevice.getName());
                }
            }

            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                this.convertDevice(holder, (BluetoothDevice) o, position);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(deviceAdapter);

        deviceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes scannedDevices directly, the same list the adapter displays.
                BluetoothDevice device = (BluetoothDevice) scannedDevices.get(position);
                deviceName = device.getName();
                EventBus.getDefault().post(configType, "TAG_BLE_CONFIG_TYPE");
                BleConnectionManager.getInstance().setConfigModel(configModel);
                // Connecting only starts here; progress comes back as step and result events. The
                // dialog cannot be cancelled, so it stays until a completion path dismisses it.
                BleConnectionManager.getInstance().connect(device);
                connectingDialog = new ProgressDialog(SearchBluetoothDeviceActivity.this);
                connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                connectingDialog.setMessage("正在进行连接,请稍候");
                connectingDialog.setIndeterminate(true);
                connectingDialog.setCancelable(false);
                connectingDialog.show();

                // A 40 s timeout per tap; each new tap adds another, and only
                // removeCallbacksAndMessages in a completion path cancels them.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onConfigFailed();
                    }
                }, 40 * 1000);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Needs adminPassword and userPassword from sendConfigCommand. Stores both encrypted on the
     * device model keyed by deviceID, then writes the current user's link record. An existing
     * record is deleted and the same object saved again; otherwise a new one is created.
     */
    private void saveDeviceCredentials(OgeCommonDeviceModel deviceModel) {

        deviceModel.setDeviceManagerPsw(HexAesCrypto.encryptHex(adminPassword));

        deviceModel.setDevicePsw(HexAesCrypto.encryptHex(userPassword));

        deviceModel.saveOrUpdate("deviceID=" + deviceModel.getDeviceID());

        OgeDeviceOfUser amdinDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(),
                DeviceManager.getInstance().getUserId());
        if (amdinDeviceOfUser == null) {
            amdinDeviceOfUser = new OgeDeviceOfUser();
        } else {
            amdinDeviceOfUser.delete();
        }
        int userId = DeviceManager.getInstance().getUserId();
        new StringBuilder().append("DID=").append(deviceModel.getDeviceID()).append(" UID=").append(userId);
        amdinDeviceOfUser.setUserId(DeviceManager.getInstance().getUserId());
        amdinDeviceOfUser.setDeviceId(deviceModel.getDeviceID());
        // The link is stored as user type 1 with both the admin and normal passwords, and is
        // marked as not yet uploaded, and queued for upload.
        amdinDeviceOfUser.setUserType(1);
        amdinDeviceOfUser.setPasswrod(HexAesCrypto.encryptHex(adminPassword));
        amdinDeviceOfUser.setPasswordNomal(HexAesCrypto.encryptHex(userPassword));//设备为用户的密码
        amdinDeviceOfUser.setAuthCode(deviceModel.getDeviceAuthCode());
        amdinDeviceOfUser.setDeleted(false);
        amdinDeviceOfUser.setReportType(1);
        amdinDeviceOfUser.setDeletedUpload(false);
        amdinDeviceOfUser.setUpload(false);
        // Saved with deviceId and userId as the update condition, then handed to the upload queue.
        amdinDeviceOfUser.saveOrUpdate("deviceId=? and userId=?", deviceModel.getDeviceID() + "", userId + "");
        UploadQueueThread.enqueue(amdinDeviceOfUser);
    }

    private void showScanAnimation() {

        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.search_bt_device_icon);
        scanIcon.setVisibility(View.VISIBLE);
        scanIcon.startAnimation(rotateAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views come before the listeners and before startBluetoothConfig, which
        // uses navigationBar. The adapter is fetched before that check, and handler exists before
        // any tap can post the timeout.
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_search_bluetooth_device);

        setupViews();
        initListeners();
        // Registered for the activity's lifetime and unregistered in onDestroy, so tagged events
        // reach only a live screen.
        EventBus.getDefault().register(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        handler = new Handler();
        startBluetoothConfig();
        initDeviceList();
        showScanAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 0 means the payload is a byte array, parsed into deviceModel before the success path; a
     * parse exception or any other code fails the configuration.
     */
    @Subscriber(tag = "TAG_BLE_CONFIG_GET_PASSWORD_RESULT")
    public void onEventConfigGetPasswordResult(OperationResult result) {
        try {
            new StringBuilder().append("onEventConfigGetPasswordResult 收到事件=").append(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null)
            return;
        if (result.getCode() == 0) {

            try {
                byte[] data = (byte[]) result.getData();
                DevicePasswordFetcher.parseDeviceSettings(new ByteReader(data), deviceModel);
                onConfigSuccess(deviceModel);
            } catch (Exception ex) {
                ex.printStackTrace();
                onConfigFailed();
            }


        } else {
            onConfigFailed();
        }
    }

    /**
     * Code 0 carries the configured model, which is saved with the new passwords before the
     * success path. Code 27 sends the buildQuerySceneList packet, and code 26 fails. Other codes
     * are ignored, leaving the timeout to end the run.
     */
    @Subscriber(tag = "TAG_BLE_CONFIG_RESULT")
    public void onEventConfigResult(OperationResult result) {
        try {
            new StringBuilder().append("onEventConfigResult 收到事件=").append(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null)
            return;
        if (result.getCode() == 0) {

            OgeCommonDeviceModel deviceModel = (OgeCommonDeviceModel) result.getData();
            saveDeviceCredentials(deviceModel);
            onConfigSuccess(deviceModel);

        } else if (result.getCode() == 27) {

            sendResetPacket();
        } else if (result.getCode() == 26) {
            onConfigFailed();
        }
    }


    @Subscriber(tag = "TAG_BLE_CONFIG_INTERCEPT")
    public void onEventReadParams(int code) {
    }

    /**
     * Runs on the main thread; contains uses BluetoothDevice equality, so repeated scan hits for
     * one device add a single row.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "BLE_CONFIG_SCAN_DEVICE")
    public void onEventReceiveScanDevice(BluetoothDevice device) {

        if (!scannedDevices.contains(device)) {
            scannedDevices.add(device);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "TAG_BLE_CONFIG_SCAN_DEVICE_STEP")
    public void onEventReceiveScanStop(Integer step) {
        // Step 1 ends the scan and offers retry, steps 2 to 4 do nothing, and step 5 sends the
        // bind packet.
        if (step == 1) {
            scanIcon.clearAnimation();
            scanIcon.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
        } else if (step == 2) {

        } else if (step == 3) {

        } else if (step == 4) {

        } else if (step == 5) {
            // Runs on DeviceManager's executor because the loop sleeps; sendConfigCommand runs
            // after the loop whether or not discovery succeeded.
            DeviceManager.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // wait up to 20 * 500 ms for the BLE services to be discovered
                        for (int i = 0; i < 20; i++) {
                            boolean discoveredServices = BleConnectionManager.getInstance().getService()
                                    .getServicesDiscovered().get();
                            if (discoveredServices) {
                                break;
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        sendConfigCommand();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Restarts the animation, hides retry and resets the connection with flag true; the device
     * list is kept.
     */
    public void onRetryScanClicked() {
        showScanAnimation();
        retryView.setVisibility(View.GONE);
        BleConnectionManager.getInstance().resetConnectionWithFlag(true);
    }

    /**
     * May run on the executor thread. It returns at once while a run is active, so repeated step-5
     * events send one packet per run.
     */
    public void sendConfigCommand() {

        if (configRunning.get())
            return;

        configRunning.set(true);

        // True for every configType except 3.
        boolean isWanda = configType != 3;

        BleConnectionManager.getInstance().stopScan();

        adminPassword = RandomUtils.randomString(8);
        userPassword = RandomUtils.randomString(8);

        new StringBuilder().append("----开始蓝牙配置---管理员密码=").append(adminPassword)
                .append("  普通用户密码=").append(userPassword);

        // Built from the two new passwords and the Wi-Fi SSID and password in the config model
        // from the intent.
        final byte[] packet = DeviceCommandBuilder.buildSetDeviceBindInfo(adminPassword, userPassword,
                configModel.getWifiSsid(), configModel.getWifiPassword(), isWanda);

        // The write is delayed 1.5 s on uiHandler, which both completion paths clear, so a run
        // that ends first sends nothing.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleConnectionManager.getInstance().writeCharacteristic(packet);
            }
        }, 1500);
    }

    /**
     * Stores a non-null model for the later password result; a null one is ignored, leaving any
     * earlier model in place.
     */
    @Subscriber(tag = "TAG_BLE_READPARAMS_RESULT")
    public void onEventReadParams(OgeCommonDeviceModel deviceModel) {
        try {
            new StringBuilder().append("onEventReadParams 收到事件=").append(deviceModel.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceModel != null) {
            new StringBuilder().append("读取到的参数组成的设备==").append(deviceModel.toString());
            this.deviceModel = deviceModel;
        }

    }

    private void initListeners() {
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchBluetoothDeviceActivity.this.onRetryScanClicked();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looked up by key on each call; onConfigSuccess calls it only when the lookup is non-null.
     */
    public SmartConfigListener getSmartConfigListener() {
        return (SmartConfigListener) DeviceManager.getInstance()
                .getListener("OgeSmartConfigListener");
    }
}
