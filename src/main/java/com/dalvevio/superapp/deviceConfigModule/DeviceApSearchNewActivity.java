/*
 * Runs the phone side of a one-minute device search and network setup, driven by packets that
 * DeviceConfigManager hands to this screen. onCreate reads the Wi-Fi credentials and mode flags
 * from the Intent, registers this screen as a callback and starts the countdown. Each packet
 * reaches handleResponse, which starts one of three setup tasks for join broadcasts, or checks
 * status broadcasts against local ownership and reset-version records. Each task success goes
 * through onConfigSuccess and each task failure through showSearchTimeoutUi, and both call
 * stopAllTasks first to halt the tasks and clear pending UI work.
 */
package com.dalvevio.superapp.deviceConfigModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.parser.DataParser0x0001;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.RoundProgressBar;

import app.smartconfig.DeviceConfigListener;
import app.smartconfig.DeviceLinker;
import app.smartconfig.DevicePasswordFetcher;
import app.smartconfig.SmartConfigManager;
import app.smartconfig.TimeZoneAndServerSyncer;
import app.util.ByteReader;
import app.util.ByteUtils;
import app.util3.ToastUtil;

import app.local.DeviceConfigManager;
import app.local.DeviceStateManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class DeviceApSearchNewActivity extends BaseCompatActivity implements DeviceConfigManager.ConfigCallback {
    Button actionButton;
    RoundProgressBar progressBar;
    NavigationBar navigationBar;
    TextView hintText;
    RelativeLayout resultLayout;
    RelativeLayout loadingLayout;
    TextView summaryText;
    TextView tipText;
    LinearLayout contentLayout;
    /**
     * 搜索时长，1分钟
     */
    private final int timeoutMillis = 60_000;
    private String wifiSsid;
    private String wifiPassword;
    private CountDownTimer countDownTimer;
    /**
     * Raised once per countdown tick and drives the progress bar; stopAllTasks and
     * showSearchTimeoutUi reset it to 0, and handleResponse compares it with 60 to tell whether
     * most of the search time has passed.
     */
    private int tickCount = 0;
    private SmartConfigManager autoApInitialTask;
    private DeviceLinker directConnectTask;
    /**
     * Both handlers use the no-argument constructor, so they post to the looper of the thread that
     * builds the activity, which is the main thread for an Activity.
     */
    private final Handler mainHandler = new Handler();
    private boolean toStaMode;
    private final Handler postHandler = new Handler();
    private VirtualDeviceType deviceType;
    private final List ownedDevices = new ArrayList<>();
    private DevicePasswordFetcher normalPasswordTask;
    /**
     * Set once a result screen has been shown, so later broadcasts do not show the failure screen
     * again; volatile because handleResponse reads it and posts UI work through handlers.
     */
    private volatile boolean resultShown = false;
    private boolean onlyAp = false;
    /**
     * Set by onConfigSuccess and read by retryAfterTimeout to decide between closing the screen
     * and showing the failure screen.
     */
    private boolean configSucceeded = false;

    private void initViews() {
        navigationBar = findViewById(R.id.ogeTitleBar);
        progressBar = findViewById(R.id.base_toSTA_progress_fore);
        hintText = findViewById(R.id.tv_toSTA_search);
        contentLayout = findViewById(R.id.LinearLayout75);
        resultLayout = findViewById(R.id.RelativeLayout33);
        actionButton = findViewById(R.id.button64);
        tipText = findViewById(R.id.tv_base_search_ap_hint);
        loadingLayout = findViewById(R.id.RelativeLayout32);
        summaryText = findViewById(R.id.tv_can_find_device);

    }

    /**
     * 显示"未找到"界面
     */
    private void showSearchTimeoutUi() {
        // Stops the tasks before the failure UI is posted, so a running task cannot report again
        // and pending uiHandler work is dropped.
        stopAllTasks();
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                // When isApConfigOnly holds, there is no search to repeat, so the button is hidden
                // instead of relabelled.
                if (isApConfigOnly(deviceType)) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setText(R.string.re_search);
                }
                resultLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
            }
        });
        tickCount = 0;
        resultShown = true;
    }

    /**
     * 处理AP设备广播类型的设备信息
     *
     * @param packet
     */
    private void handleResponse(byte[] packet) {
        // Byte 95 is read below, so shorter packets, such as a 95-byte one, are dropped before any
        // indexing.
        if (packet == null || packet.length <= 95) {
            return;
        }
        // 直接包头包尾不正确直接返回
        if ((packet[0] != (byte) 0xFE) || (packet[1] != (byte) 0xF0) || (packet[38] != (byte) 0xF0) || (packet[39] != (byte) 0xFE)) {
            return;
        }
        // 0x02 不是AP设备的搜索广播
        if ((packet[95] & 0xff) == 0x02) {
            logSearchMessage("不是的ap的广播------------temp[95]=" + packet[95]);
            return;
        }
        ProtocolHeader header = new ProtocolHeader();
        // The body buffer is sized from the packet by ByteUtils.getLength and filled by
        // disassemblyPackage along with the header; a non-zero return means the packet could not
        // be split and is ignored.
        byte[] resultJson = new byte[ByteUtils.getLength(packet)];
        // 解析头部和内容
        if (NativeApis.disassemblyPackage(packet, header, resultJson) != 0) {
            return;
        }
        // 头部没有协议版本时从原始数据中读取
        if (header.getProtocolVersion() == null) {
            // Parsing is a fallback, so a failure is only logged and handling continues without a
            // protocol version.
            try {
                ByteReader byteReader = new ByteReader(packet);
                byteReader.parseHeader();
                header.setProtocolVersion(String.valueOf(byteReader.readVersion()));
            } catch (Exception e) {
                logSearchMessage("配网-AP设备入网多播----头部异常------" + e);
            }
        }
        // Business code 1 is a join broadcast: STA mode hands the device to SmartConfigManager,
        // and otherwise DeviceLinker connects it in MODE_STA.
        if (header.getBusinessCode() == 1) {
            DataParser0x0001 dataParser0X0001 = new DataParser0x0001();
            OgeCommonDeviceModel device = dataParser0X0001.parse(header, resultJson);
            logSearchMessage("配网-AP设备入网多播----------device " + (device == null ? null : "not null"));
            if (this.toStaMode) {
                startAutoApInitial(device);
                return;
            } else {
                startDirectConnect(device);
                return;
            }
        }
        logSearchMessage("配网-AP设备状态多播----------" + ByteUtils.toHexString(packet));
        OgeCommonDeviceModel device = new DataParser0x0001().parse(header, resultJson);
        if (device == null) {
            return;
        }
        // Safety rank 0 means normal-password setup. In STA mode it only acts once about 60 ticks
        // of 600 ms (roughly 36 s) have passed and no result is shown yet, and then it either
        // closes on an earlier success or shows the failure screen.
        if (device.getSafetyRank() == 0) {
            if (toStaMode) {
                if (resultShown || tickCount < 60) {
                    return;
                }
                uiHandler.post(() -> retryAfterTimeout(device));
                return;
            }
            // 开始普密配置的设置密码流程
            startNormalPasswordFlow(device);
            return;
        }
        // 本地有绑定关系时，比较本地记录的重置版本和设备广播中的版本
        OgeDeviceOfUser ownerShip = OgeDeviceOfUser.findByDeviceAndUid(header.getIdFromRelationId(), DeviceManager.getInstance().getUserId());
        if (ownerShip == null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(currentActivity, getString(R.string.device_dissolve));
                    reportSearchError("\u5982\u679c\u672c\u5730\u6ca1\u6709\u5bf9\u5e94\u7684\u5173\u7cfb  \u4e0d\u80fd\u63a7\u5236 \u8fd4\u56de\u5931\u8d2533333333333333333333333333");
                    onSearchFailed();
                }
            });
            return;
        }
        OgeCommonDeviceModel cloudDevice = OgeCommonDeviceModel.findByDid(ownerShip.getDeviceId());
        // The ownership row points at a device that is no longer stored, so the row is removed,
        // and the failure screen is shown only if nothing was shown yet.
        if (cloudDevice == null) {
            ownerShip.delete();
            if (resultShown) {
                return;
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportSearchError("device phone 429 444444444444444444444444");
                    ToastUtil.show(currentActivity, getString(R.string.device_dissolve));
                    onSearchFailed();
                }
            });
            return;
        }
        // Bytes 40 and 41 carry the device's reset version; for example, a stored version of 2 and
        // bytes 0x00 0x03 give 2 < 3, so both local records are deleted as outdated.
        if (cloudDevice.getResetVersion() < ByteUtils.bytesToShort(new byte[]{packet[40], packet[41]})) {
            ownerShip.delete();
            cloudDevice.delete();
            if (resultShown) {
                return;
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportSearchError("device phone 441 5555555555555555555555555555555");
                    ToastUtil.show(currentActivity, getString(R.string.device_dissolve));
                    onSearchFailed();
                }
            });
            return;
        }
        // The device is owned, stored and not reset since it was recorded, so there is nothing to
        // set up and the screen closes.
        finish();
    }


    /**
     * 搜索超时后收到新设备广播时的处理
     */
    private void retryAfterTimeout(OgeCommonDeviceModel device) {
        if (configSucceeded) {
            finish();
        } else {
            showSearchTimeoutUi();
            logSearchMessage("startGetNormalPassword failed :device.getSafetyRank():" + device.getSafetyRank() + "  isToSTA:" + toStaMode + " failed: " + resultShown + "2222222222222222222222");

        }
    }

    private void startAutoApInitial(OgeCommonDeviceModel device) {
        // Only one SmartConfigManager run at a time; a second join broadcast during a run is
        // ignored.
        if (this.autoApInitialTask != null && this.autoApInitialTask.isRunning()) {
            return;
        }
        this.autoApInitialTask = new SmartConfigManager(this);
        this.autoApInitialTask.setListener(new DeviceConfigListener() {
            @Override
            public void onConfigured(OgeCommonDeviceModel configuredDevice) {
                boolean success;
                // The device is saved only when no row with its id exists, so repeated success
                // callbacks do not insert duplicates.
                OgeCommonDeviceModel stored = OgeCommonDeviceModel.findByDid(configuredDevice.getDeviceID());
                if (stored == null) {
                    success = configuredDevice.save();
                } else {
                    success = false;
                }
                logSearchMessage("初始化---success=" + success + " id=" + configuredDevice.getId() + "did=" + configuredDevice.getDeviceID());
                DeviceManager.getInstance().removeDevice(configuredDevice);
                // The device is removed before counting, so it goes to the end of the list; for
                // example, three other devices give it list number 4.
                configuredDevice.setDeviceListNo(DeviceManager.getInstance().getDevices().size() + 1);
                DeviceManager.getInstance().addDevice(configuredDevice);
                DeviceStateManager.getInstance().markDeviceChanged(configuredDevice.getDeviceID());
                DeviceManager.getInstance().notifyDeviceListChanged();
                onConfigSuccess(configuredDevice);
                // The task is stopped after onConfigSuccess has already run stopAllTasks and
                // closed the screen.
                autoApInitialTask.stopConfig();
            }

            @Override
            public void failed() {
                autoApInitialTask.stopConfig();
                reportSearchError("startAutoAPInitial failed11111111111111111111111111");
                onSearchFailed();
            }
        });
        this.autoApInitialTask.startConfig(device, this.wifiSsid, this.wifiPassword);
    }

    /**
     * Synchronized together with the running check, so two callers cannot both create a
     * DeviceLinker at once.
     */
    public synchronized void startDirectConnectInitial(OgeCommonDeviceModel deviceModel, int mode) {
        DeviceConfigListener callback;
        if (this.directConnectTask != null) {
            DeviceLinker deviceLinker = this.directConnectTask;
            if (deviceLinker.isRunning()) {
                return;
            }
        }
        this.directConnectTask = new DeviceLinker(this.currentActivity);
        callback = new DeviceConfigListener() {
            // Follows the same save-if-absent and re-append steps as the SmartConfigManager
            // listener, then cancels the linker.
            public void onConfigured(OgeCommonDeviceModel device) {
                boolean success;
                OgeCommonDeviceModel stored = OgeCommonDeviceModel.findByDid(device.getDeviceID());
                if(stored == null) {
                    success = device.save();
                }
                else {
                    success = false;
                }

                logSearchMessage("配网-直连初始化---success=" + success + " id=" + device.getId() + "did=" + device.getDeviceID());
                DeviceManager.getInstance().removeDevice(device);
                device.setDeviceListNo(DeviceManager.getInstance().getDevices().size() + 1);
                DeviceManager.getInstance().addDevice(device);
                DeviceStateManager.getInstance().markDeviceChanged(device.getDeviceID());
                DeviceManager.getInstance().notifyDeviceListChanged();
                onConfigSuccess(device);
                directConnectTask.cancel();
            }

            public void failed() {
                directConnectTask.cancel();
                reportSearchError("startSetAdminPassword failed 7777777777777777777777777777777777");
                onSearchFailed();
            }
        };
        this.directConnectTask.setCallback(callback);
        this.directConnectTask.connect(deviceModel, this.wifiSsid, this.wifiPassword, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_device_ap_search_new);
        initViews();
        bindClickListener();
        this.wifiSsid = getIntent().getStringExtra("ssid");
        this.wifiPassword = getIntent().getStringExtra("pwd");
        this.toStaMode = getIntent().getBooleanExtra("isToSTA", false);
        this.onlyAp = getIntent().getBooleanExtra("onlyAp", false);
        // A missing type falls back to a device type whose config way is "AP,WIFI".
        this.deviceType = (VirtualDeviceType) getIntent().getSerializableExtra("VirtualDeviceType");
        if (this.deviceType == null) {
            this.deviceType = new VirtualDeviceType();
            this.deviceType.setDevConfigWay("AP,WIFI");
        }
        if (isApConfigOnly(this.deviceType)) {
            this.summaryText.setVisibility(View.GONE);
        }

        try {
            setupNavigationBar(navigationBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration comes before the countdown so packets are delivered from the start of the
        // timed search; onDestroy removes it again.
        DeviceConfigManager.getInstance().addCallback(this);
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceConfigManager.getInstance().removeCallback(this);
        // The timer can outlive the screen, so it is cancelled here before its onFinish touches
        // views.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        stopAllTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list of the current user's stored devices each time the screen returns to
        // the foreground.
        int[] ownerList = OgeDeviceOfUser.findDIdsAllByUid(DeviceManager.getInstance().getUserId());
        ownedDevices.clear();
        ownedDevices.addAll(OgeCommonDeviceModel.findByDids(ownerList));
    }


    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.button64:
                //重新搜索
                finish();
                break;
        }
    }

    @Override
    public void onDataReceived(byte[] packet, String deviceTag) {
        handleResponse(packet);
    }

    @Override
    public void onDeviceTimeout(int msgType) {
    }

    @Override
    public boolean acceptsData() {
        // Always accepts data with priority 0, so every packet DeviceConfigManager delivers
        // reaches handleResponse.
        return true;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public void onConfigSuccess(final OgeCommonDeviceModel device) {
        // Set before anything else so retryAfterTimeout sees the success even if a later step
        // throws.
        configSucceeded = true;
        try {
            stopAllTasks();
            sendStaSuccessBroadcast();
            finish();
            // Only-AP setups post the device id to the repeat-AP dialog; other setups post the
            // SSID, and only when one was given.
            if (onlyAp) {
                EventBus.getDefault().post(Integer.valueOf(device.getDeviceID()), "TAG_SHOW_REPEAT_AP_CONFIG_DIALOG");
            } else if (!TextUtils.isEmpty(wifiSsid)) {
                EventBus.getDefault().post(wifiSsid, "TAG_SHOW_AP_CONFIG_DIALOG");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Time zone and server sync runs on its own thread, so the caller does not wait for it,
        // and its errors are only printed.
        new Thread() {
            public void run() {
                try {
                    TimeZoneAndServerSyncer timeZoneSyncer = new TimeZoneAndServerSyncer();
                    timeZoneSyncer.checkTimeZoneSync(device);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }.start();
    }

    public synchronized void startDirectConnect(OgeCommonDeviceModel deviceModel) {
        // Direct connect always uses DeviceLinker.MODE_STA.
        startDirectConnectInitial(deviceModel, DeviceLinker.MODE_STA);
    }

    // 停止所有任务
    public void stopAllTasks() {
        if (this.autoApInitialTask != null) {
            autoApInitialTask.stopConfig();
        }
        if (this.directConnectTask != null) {
            directConnectTask.cancel();
        }
        progressBar.setProgress(0);
        tickCount = 0;
        // Clearing uiHandler drops pending failure and retry runnables, so they cannot show the
        // failure screen after a success or a stop.
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void sendStaSuccessBroadcast() {
        Intent intent = new Intent();
        // Sent only within this app through LocalBroadcastManager, so receivers must register for
        // this action the same way.
        intent.setAction("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void startCountdown() {
        // 60 000 ms at 600 ms per tick gives about 100 ticks, and each tick posts the new count to
        // the progress bar.
        this.countDownTimer = new CountDownTimer(timeoutMillis, 600L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(tickCount);
                    }
                });
            }

            @Override
            public void onFinish() {
                // When time runs out, the result panel is shown and the button hidden, without
                // stopping any task that is still running.
                resultLayout.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
        };
        this.countDownTimer.start();
    }

    public void startNormalPasswordFlow(OgeCommonDeviceModel device) {
        DeviceConfigListener connectionCallback;
        // Only one DevicePasswordFetcher run at a time; packets that arrive during a run are
        // ignored.
        if (this.normalPasswordTask != null) {
            DevicePasswordFetcher devicePasswordFetcher = this.normalPasswordTask;
            if (devicePasswordFetcher.isRunning()) {
                return;
            }
        }
        connectionCallback = new DeviceConfigListener() {
            public void onConfigured(OgeCommonDeviceModel deviceModel) {
                boolean saveSuccess;
                // A null model skips saving and numbering, but is still passed to DeviceManager.
                if (deviceModel != null && OgeCommonDeviceModel.findByDid(deviceModel.getDeviceID()) == null) {
                    saveSuccess = deviceModel.save();
                    logSearchMessage("startGetNormalPassword save success=" + saveSuccess);
                }
                DeviceManager.getInstance().removeDevice(deviceModel);
                if (deviceModel != null) {
                    deviceModel.setDeviceListNo(DeviceManager.getInstance().getDevices().size() + 1);
                }
                DeviceManager.getInstance().addDevice(deviceModel);
                DeviceStateManager.getInstance().markDeviceChanged(deviceModel.getDeviceID());
                onConfigSuccess(deviceModel);
            }

            public void failed() {
                reportSearchError("startGetNormalPassword failed 66666666666666666666666666666666");
                onSearchFailed();
            }
        };
        normalPasswordTask = new DevicePasswordFetcher(connectionCallback);
        normalPasswordTask.setDevice(device);
        this.normalPasswordTask.connect();
    }

    private void bindClickListener() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onViewClick(view);
            }
        });
    }

    /**
     * Failures go through logSearchMessage, so the messages appear wherever that method writes.
     */
    private void reportSearchError(String msg) {
        logSearchMessage(msg);
    }

    private void onSearchFailed() {
        showSearchTimeoutUi();
    }

    private void logSearchMessage(String msg) {
    }

}
