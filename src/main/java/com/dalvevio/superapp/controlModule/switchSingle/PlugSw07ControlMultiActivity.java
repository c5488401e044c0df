/*
 * Drives the control screen of a single-outlet plug: a power toggle, a delayed-off timer chosen in
 * a two-wheel picker, a countdown or on-duration text, and a six-digit power readout. Commands go
 * out through DeviceManager and stamp lastCommandTime. That stamp makes incoming reports be
 * ignored for 500 ms and the power readout skip for 1000 ms, so the state just set is not
 * overwritten at once. Device reports update switchModel and trigger updateStatusViews and
 * updateTimers on the UI thread, while a one-second timer advances the timer text between reports.
 * The picker only opens after the device's delay limit has been read into remoteDelay.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.DualPickerDialog;

import app.util.ByteUtils;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseCallback;
import dalvevio.request.ResponseInfo;

import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;

/**
 * plug sw07 设备控制界面
 */
public class PlugSw07ControlMultiActivity extends BasePlugControlActivity {

    /**
     * Parameter key read by requestDelayTime; its value becomes remoteDelay.
     */
    private final int paramKey = 0x0c14;
    /**
     * Chooses what the timer text shows: true for the seconds left until auto-off, false for how
     * long the plug has been on. Tapping the timer text flips it.
     */
    private boolean countdownMode;
    private DualPickerDialog timePickerDialog;
    /**
     * Upper limit in seconds for the delay, read from the device; 0 means the picked value is sent
     * without a cap.
     */
    private int remoteDelay;
    /**
     * Minimum gap between two toggle commands, checked in togglePower.
     */
    private long minIntervalMillis = 500;
    /**
     * Set when a toggle request starts; togglePower refuses new taps while it is true. Error,
     * timeout, a true success and every updateStatusViews call clear it.
     */
    private boolean commandPending;
    ResponseCallback statusCallback;

    private TextView headerText;
    private TextView timerText;
    private Timer refreshTimer;

    private final DualPickerDialog.PickerResultListener timePickerListener = new DualPickerDialog.PickerResultListener() {
        @Override
        public void onPicked(int firstIndex, int secondIndex) {
            // A copy carries the request, so switchModel stays untouched unless the device accepts
            // it.
            OgeSwitchModel newDevice = switchModel.copy();
            // The first index is weighted as hours and the second as minutes, then converted to
            // seconds: indexes 1 and 30 give (60 + 30) * 60 = 5400.
            int delaySeconds = (firstIndex * 60 + secondIndex) * 60;
            // With a remote limit of 3600 and 5400 picked this test fails, so the user is warned
            // and 3600 is sent instead.
            if (remoteDelay == 0 || remoteDelay >= delaySeconds) {
                newDevice.setDelayTime(delaySeconds);
            } else {
                ToastUtil.show(PlugSw07ControlMultiActivity.this, getString(R.string.electricity_fence_message));
                newDevice.setDelayTime(remoteDelay);
            }
            newDevice.setSwitchState(true);
            DeviceManager.setSwitchDelay(newDevice, new ResponseCallback() {
                @Override
                public void before(RequestInfo request) {
                    super.before(request);
                    // Stamping here makes onDeviceUpdated drop reports for 500 ms and updateTimers
                    // skip for 1000 ms while the command is in flight.
                    lastCommandTime = System.currentTimeMillis();
                }

                @Override
                public void error(RequestInfo request, ResponseInfo response) {
                    super.error(request, response);
                    LogUtils.writeErrorFile("PlugControlMultiActivity", "error: " + response.getResult());
                }

                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    super.success(requestInfo, response);
                    timePickerDialog.dismiss();
                    if (response.getCode() == 0) {
                        layoutPanel.setBackgroundColor(getResources().getColor(R.color.power_on));
                        if (response.getCode() == 0 || (Boolean) response.getResult()) {
                            // On acceptance the local model is set to match the command: on, delay
                            // taken from the sent copy, zero on-time, close type 1. The last shown
                            // values are reset so updateCountdownText does not drop the new
                            // countdown.
                            countdownMode = true;
                            switchModel.setDelayCloseTime(newDevice.getDelayTime());
                            switchModel.setCurrentOpenTime(0);
                            switchModel.setRemainingCloseType((byte) 1);
                            switchModel.setSwitchStateByIndex(0, 1);
                            lastOnTime = 0;
                            lastOffTime = 0;
                            updateStatusViews();
                            updateTimers();
                            sendSwitchModel();
                            // Dropping the reference makes the next showTimePicker build a fresh
                            // dialog.
                            if (timePickerDialog != null) {
                                timePickerDialog = null;
                            }
                        } else {
                            if (switchModel.getRemainingCloseType() == 2) {
                                timerText.setText("Durations  00:00:00");
                            } else {
                                timerText.setText("Countdown  00:00:00");
                            }
                        }
                        lastCommandTime = System.currentTimeMillis();
                    }
                }
            });
        }

        @Override
        public void onDismiss() {
            // Dismiss first, because updateStatusViews returns early while the dialog is showing
            // and would not restore the panel colour set by showTimePicker.
            if (timePickerDialog != null && timePickerDialog.isShowing()) {
                timePickerDialog.dismiss();
            }
            updateStatusViews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupStatusBar();
        setContentView(R.layout.activity_plug_sw07_plug_control_multi2);
        bindViews();
        if (null != getSupportActionBar()) {
            getSupportActionBar().hide();
        }
        // Any exception from registration or view setup is printed and swallowed, so the screen
        // still opens, possibly only partly wired.
        try {
            EventBus.getDefault().register(this);
            initViews();
            setupStatusListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        findViewById(R.id.iv_power).setOnClickListener(this::onTogglePowerClick);
        headerText = findViewById(R.id.tv_power_status);
        timerText = findViewById(R.id.tv_timer_status);
        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the mode and redrawing with no elapsed offset shows the other reading
                // straight away.
                countdownMode = !countdownMode;
                updateCountdownText(0);
            }
        });
    }

    public void requestDelayTime() {
        List<Integer> keys = new ArrayList<>();
        keys.add(paramKey);
        DeviceManager.readParams(switchModel, keys, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                try {
                    // A null result map leaves remoteDelay unchanged and no picker is shown; a
                    // missing key or wrong value type throws and is only printed, also without a
                    // picker.
                    Map data = (Map) response.getResult();
                    if (data == null) return;
                    remoteDelay = ByteUtils.bytesToInt((byte[]) data.get(paramKey));
                    showTimePicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showTimePicker() {
        // The dialog is built once and keeps its listener. Each show resets both wheels to 0 and
        // tints the panel with the countdown colour, which stays because updateStatusViews skips
        // its work while the dialog is showing.
        if (timePickerDialog == null) {
            timePickerDialog = new DualPickerDialog(this, R.style.DialogBottom);
            timePickerDialog.setListener(timePickerListener);
        }
        timePickerDialog.setPickedIndexes(0, 0);
        timePickerDialog.setStartCenterText("Save");
        timePickerDialog.setStartColor(getResources().getColor(R.color.power_on));
        layoutPanel.setBackgroundColor(getResources().getColor(R.color.power_countdown));
        timePickerDialog.show();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ImageView ivRefresh = findViewById(R.id.iv_refresh_status);
        // This local shadows the headerText field but finds the same view; both the header and the
        // refresh icon open the delay picker through requestDelayTime.
        TextView headerText = findViewById(R.id.tv_power_status);
        ivRefresh.setOnClickListener(this::onRefreshDelayClick);
        headerText.setOnClickListener(this::onHeaderClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStatusViews();
        updateTimers();
        // Resetting the last shown values lets the next updateCountdownText draw without being
        // dropped.
        lastOffTime = 0;
        lastOnTime = 0;
        // Virtual devices get no name query and no refresh timer.
        if (device.isVirtualDevice())
            return;
        if (device == null) {
            finish();
            return;
        }
        navigationBar.setText(this.device.getDeviceName());
        DeviceManager.queryBranchNames(device.getDeviceID(), statusCallback);
        // The timer is created once per activity and ticks every second. Each tick does nothing
        // unless the plug is online (state 1), switched on, and the activity is still alive.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (switchModel.getOnLineState() != 1 || isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (!switchModel.isSwitchState())
                        return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Elapsed milliseconds since the last status, or 0 if none was
                            // recorded; for example 2700 ms passes the 500 ms test and advances
                            // the text by 2 whole seconds.
                            final long count = lastStatusTime == 0 ? 0 : System.currentTimeMillis() - lastStatusTime;
                            if (count > 500) {
                                updateCountdownText(count / 1000);
                                new StringBuilder().append("定时器更新sw07 : ").append(count);
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshTimer != null) {
            // Cancelling stops further ticks, which would otherwise keep posting updates for a
            // destroyed screen.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen, whatever the result code, causes the model to be sent again.
        sendSwitchModel();
    }

    @Override
    protected void updateStatusViews() {
        try {
            // Every status refresh unblocks togglePower, including one after a toggle whose
            // success reported false.
            commandPending = false;
            if (timePickerDialog != null && timePickerDialog.isShowing())
                return;
            // Online state 2 is the one togglePower treats as offline, so an offline plug is drawn
            // as off even if index 0 says on.
            if (switchModel.getSwitchStateByIndex(0) == 1 && switchModel.getOnLineState() != 2) {
                layoutPanel.setBackgroundColor(getResources().getColor(R.color.power_on));
                tvMeterValue.setVisibility(View.VISIBLE);
                layoutInfo.setVisibility(View.VISIBLE);
                ivIcon.setVisibility(View.VISIBLE);
                ivBackground.setImageResource(R.drawable.icon_plug_on);
            } else {
                layoutPanel.setBackgroundColor(getResources().getColor(R.color.power_countdown));
                tvMeterValue.setVisibility(View.GONE);
                layoutInfo.setVisibility(View.GONE);
                ivIcon.setVisibility(View.GONE);
                ivBackground.setImageResource(R.drawable.icon_plug_off);
                if (countdownMode) {
                    timerText.setText("Countdown  00:00:00");
                } else {
                    timerText.setText("Durations  00:00:00");
                }
                lastOffTime = 0;
                lastOnTime = 0;
            }
            // State 3 redraws the timer text with no elapsed offset.
            if (switchModel.getOnLineState() == 3) {
                updateCountdownText(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateControls() {
    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel deviceModel) {
        if (!(deviceModel instanceof OgeSwitchModel)) {
            return;
        }
        // Reports for other devices are ignored. The 500 ms window after a command keeps a report
        // sent before the command from undoing the local state.
        if (deviceModel.getDeviceID() != switchModel.getDeviceID()) {
            return;
        }
        final long count = System.currentTimeMillis() - lastCommandTime;
        if (count < 500) {
            return;
        }
        switchModel.parse0402_01Report(deviceModel.getReportStates());
        LogUtils.writeInfoFile("sw07多播", ByteUtils.bytesToString(deviceModel.getReportStates()));
        // runOnUiThread makes the view updates run on the main thread.
        runOnUiThread(() -> refreshState());
    }

    @Override
    protected void updateTimers() {
        // Skipped for a second after a command so that a stale reading does not replace the
        // display.
        if (System.currentTimeMillis() - lastCommandTime < 1000)
            return;
        // Power is divided by 1000 and split into digits: 12345 gives 12.345, an integer part of
        // "0012" and a fraction of "0.35" after rounding, so the six views show 0, 0, 1, 2, 3, 5.
        double scaledPower = switchModel.getCurrentPower() * 1.0 / 1000;
        String integerDigits = String.format(Locale.getDefault(), "%04d", (int) (switchModel.getCurrentPower() * 1.0 / 1000));
        // A fraction that rounds up, such as 0.996, formats as "1.00" and shows 0 and 0 in the
        // last two views. An integer part above 9999 is longer than four characters, and only its
        // first four are shown.
        String fractionDigits = String.format(Locale.getDefault(), "%.2f", scaledPower - (int) (switchModel.getCurrentPower() * 1.0 / 1000));
        tvSubtitle.setText(integerDigits.charAt(0) + "");
        tvExtra.setText(integerDigits.charAt(1) + "");
        tvStatus.setText(integerDigits.charAt(2) + "");
        tvPower.setText(integerDigits.charAt(3) + "");
        tvVoltage.setText(fractionDigits.charAt(2) + "");
        tvCurrent.setText(fractionDigits.charAt(3) + "");
    }

    public void updateCountdownText(long time) {
        String typeText = "";
        long displaySeconds = 0;
        new StringBuilder().append(" 延时关闭时间：").append(switchModel.getSwitchStateByIndex(0)).append("  ")
                .append(switchModel.getOnLineState()).append("  ").append(switchModel.getDelayCloseTime())
                .append("  开启时长：").append(switchModel.getCurrentOpenTime());
        // Only a switched-on plug that is not offline (state 2) gets a live value; otherwise both
        // last values are reset and a zero text is shown.
        if (switchModel.getSwitchStateByIndex(0) != 0 && switchModel.getOnLineState() != 2) {
            if (countdownMode) {
                // In countdown mode the remaining time is the delay close time minus elapsed
                // seconds, for example 600 - 5 = 595; a zero delay is not reduced.
                displaySeconds = switchModel.getDelayCloseTime();
                if (displaySeconds != 0) {
                    displaySeconds -= time;
                }
                typeText = "Countdown  ";
                // The minus sign is decided before clamping, so an overrun that clamps to 0 still
                // shows "-".
                if (displaySeconds != 0) {
                    typeText += "-";
                }
                // While online, a value not lower than the last one drawn is dropped, so the
                // countdown never steps back up between reports.
                if (switchModel.getOnLineState() == 1 && lastOffTime != 0 && (lastOffTime - displaySeconds) <= 0) {
                    return;
                }
                displaySeconds = displaySeconds <= 0 ? 0 : displaySeconds;
                lastOffTime = displaySeconds;
            } else {
                // In duration mode the value is on-time plus elapsed seconds, and while online a
                // value not above the last one drawn is dropped.
                displaySeconds = switchModel.getCurrentOpenTime();
                if (displaySeconds != 0) {
                    displaySeconds += time;
                }
                if (switchModel.getOnLineState() == 1 && lastOnTime != 0 && lastOnTime >= displaySeconds) {
                    return;
                }
                typeText += "Durations  ";
                typeText += "";
                lastOnTime = displaySeconds;
            }
            new StringBuilder().append("定时器更新sw07 : 自动关闭时间 :").append(displaySeconds)
                    .append("  间隔 ：").append(time);

        } else {
            lastOffTime = 0;
            lastOnTime = 0;
            if (countdownMode) {
                timerText.setText("Countdown  00:00:00");
            } else {
                timerText.setText("Durations  00:00:00");
            }
            return;
        }
        // Split into h:m:s, so 3725 seconds gives 01:02:05; hours are not wrapped, so 100 hours
        // prints as 100.
        int second = (int) (displaySeconds % 60);
        long minute = displaySeconds / 60;
        int hour = (int) (minute / 60);
        String countdownText = String.format(Locale.getDefault(), "%02d", hour) + ":"
                + String.format(Locale.getDefault(), "%02d", (int) (minute % 60)) + ":"
                + String.format(Locale.getDefault(), "%02d", second);
        timerText.setText(typeText + countdownText);
    }

    @Override
    public void onDeviceOffline() {
        try {
            // Online state 3 never shows the offline label.
            if (switchModel.getOnLineState() != 3)
                tvOnlineState.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceOnline() {
        try {
            tvOnlineState.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTogglePowerClick(View view) {
        togglePower();
    }

    private void refreshState() {
        updateStatusViews();
        updateTimers();
    }

    private void togglePower() {
        long currentTime = System.currentTimeMillis();
        // Taps are ignored while a request is in flight or within 500 ms of the last command. The
        // stamp is taken before the offline check, so a refused tap on an offline plug still
        // starts a new 500 ms window.
        if (commandPending || currentTime - lastCommandTime < minIntervalMillis)
            return;
        lastCommandTime = currentTime;
        // A virtual device only flips index 0 locally and sends no request.
        if (device.isVirtualDevice()) {
            switchModel.setSwitchStateByIndex(0, switchModel.getSwitchStateByIndex(0) == 0 ? 1 : 0);
            updateStatusViews();
            return;
        }
        ResponseCallback resp = new ResponseCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                lastCommandTime = System.currentTimeMillis();
                commandPending = true;
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                commandPending = false;
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // Only a true result applies the state carried by the request tag and sets close
                // type 2; a false result leaves commandPending set until the next
                // updateStatusViews.
                if ((Boolean) response.getResult()) {
                    int state = (Integer) request.getTag();
                    switchModel.setSwitchStateByIndex(0, state);
                    switchModel.setRemainingCloseType((byte) 2);
                    lastCommandTime = System.currentTimeMillis();
                    updateStatusViews();
                    commandPending = false;
                    try {
                        // Asks the device for a fresh status after the change.
                        if (tcpConnectService != null)
                            tcpConnectService.queryDevice(switchModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                commandPending = false;
            }

            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
            }
        };
        // Online state 2 shows an offline toast instead of sending.
        if (switchModel.getOnLineState() == 2) {
            Toast.makeText(this, switchModel.getDeviceName() + " " + getString(R.string.device_offLine), Toast.LENGTH_SHORT).show();
        } else {
            DeviceManager.toggleSwitch(switchModel, resp, 0);
        }
    }

    private void onRefreshDelayClick(View view) {
        requestDelayTime();
    }

    private void onHeaderClick(View view) {
        requestDelayTime();
    }
}
