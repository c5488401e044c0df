/*
 * Edits a plug's maximum on-duration with hour and minute pickers. On resume, a one-shot Timer
 * reads the value stored under requestCode from the device and moves the pickers to it. onPause
 * cancels that timer, so the next resume schedules a fresh read. The confirm button turns the
 * picked hour and minute into seconds and writes them back under the same requestCode as 4 bytes.
 * The screen closes only when the device answers with error code 0.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.databinding.PickerDialogBinding;
import app.util.ByteUtils;
import app.util.LogUtils;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NumberPickerView;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlugMaximumTimeSettingActivity extends BaseControlActivity {

    /**
     * Device parameter key used both to read and to write the duration.
     */
    private final int requestCode = 3092;
    private final String TAG = "PlugMaximumTimeSettingActivity";
    private PickerDialogBinding binding;
    private OgeSwitchModel switchModel;
    private Timer refreshTimer;
    /**
     * Delay in milliseconds before the read scheduled in onResume. A successful read raises it to
     * 30, which only affects reads scheduled on later resumes.
     */
    private int refreshIntervalMs = 7;
    private NumberPickerView.OnValueChangeListener valueChangeListener = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            if (binding.hourPicker.getPickedIndexRelativeToRaw() == 0 && newVal == 0) {
                new StringBuilder().append("oldPickedIndex\uff1a").append(oldVal).append("  newPickedIndex\uff1a")
                        .append(newVal).append("  mSettingBinding.pickerHour.getValue()\uff1a")
                        .append(binding.hourPicker.getValue());
                binding.minutePicker.setPickedIndexRelativeToRaw(1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PickerDialogBinding.inflate(getLayoutInflater());
        setContentWithStatusBarView(binding.getRoot());
        initSettingViews();
    }

    private void initSettingViews() {
        try {
            // A wrong-typed extra throws ClassCastException here; the catch below shows the error
            // and closes the screen.
            switchModel = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
            binding.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int hour = Integer.parseInt(binding.hourPicker.getContentByCurrValue());
                    int minute = Integer.parseInt(binding.minutePicker.getContentByCurrValue());

                    // The duration goes to the device in seconds. For example, 1 h 30 min gives
                    // 3600 + 1800 = 5400.
                    int maxOnDuration = hour * 60 * 60 + minute * 60;
                    DeviceManager.writeSingleParam(switchModel, requestCode, ByteUtils.toBytes(maxOnDuration, 4), new ResponseCallback() {
                        @Override
                        public void error(RequestInfo request, ResponseInfo response) {
                            super.error(request, response);
                            LogUtils.writeErrorFile(TAG, "error: " + response.getResult());
                        }

                        @Override
                        public void success(RequestInfo request, ResponseInfo response) {
                            super.success(request, response);
                            int status = response.getErrorCode();
                            // Only error code 0 closes the screen. Other codes, errors and
                            // timeouts are only logged, and the pickers stay up for another try.
                            if (status == 0) {
                                finish();
                            } else {
                                LogUtils.writeErrorFile(TAG, "success: sw07 设置最大开启时长 返回状态不为0");
                            }
                        }

                        @Override
                        public void timeout(RequestInfo request) {
                            super.timeout(request);
                            LogUtils.writeErrorFile(TAG, "timeout: sw07 设置最大开启时长 超时");
                        }
                    });
                }
            });

            binding.navigationBar.setOnNavBackListener(() -> {
                finish();
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "error: " + e, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is nulled as well as cancelled, so the null check in onResume schedules a new
        // one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    // 获取最大开启时长
    private void queryMaxOnDuration() {
        List<Integer> requests = new ArrayList<>();
        requests.add(requestCode);
        DeviceManager.readParams(switchModel, requests, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                try {
                    int error = response.getErrorCode();
                    if (error == 0) {
                        refreshIntervalMs = 30;
                    }
                    Map<Integer, byte[]> retMap = (Map<Integer, byte[]>) response.getResult();
                    // With no result map there is nothing to show, and the pickers keep their
                    // current position.
                    if (retMap == null) {
                        return;
                    }
                    byte[] value = retMap.get(requestCode);
                    long maxOnDuration = ByteUtils.fromBytes(value);

                    int hour, minute;
                    if (maxOnDuration == 0) {
                        hour = 0;
                        minute = 0;
                    } else {
                        // Seconds are turned into minutes, then split. For example, 5400 s gives
                        // 90 min, so minute 30 and hour 1; a stored 0 gives 0 and 0.
                        maxOnDuration = maxOnDuration / 60;
                        minute = (int) (maxOnDuration % 60);
                        hour = (int) (maxOnDuration / 60);
                    }

                    // The pickers' indices are set straight from the numbers, so index n is taken
                    // to mean n hours or minutes.
                    binding.hourPicker.setPickedIndexRelativeToRaw(hour);
                    binding.minutePicker.setPickedIndexRelativeToRaw(minute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null check stops a second timer from being scheduled while one is still pending.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    queryMaxOnDuration();
                }
            }, refreshIntervalMs);
        }
    }

}
