package com.dalvevio.superapp.controlModule.hybrid.swEight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.databinding.TimePickerBinding;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

/**
 * Edits the two mix light levels of the device with two pickers and sends them to the device;
 * local state changes only after the device answers with result 0.
 */
public class HybridEightSetFirstLightLevelActivity extends BaseControlActivity {

    private OgeHybridSw08Model device7;
    private final String tag = "LightHybridSetFirstLightLevelActivity";
    private int defaultLightLevel = 5;
    private TimePickerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TimePickerBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        this.setContentWithStatusBarView(view);
        initViews();
    }


    private void saveLightLevels(View v) {
        // Online state 2 blocks the send so nothing is changed while the device cannot answer.
        if (device7.getOnLineState() == 2) {
            Toast.makeText(
                    HybridEightSetFirstLightLevelActivity.this,
                    "Device off, can't operate",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Changes go to a copy so device7 keeps its old levels if the send fails.
        final OgeHybridSw08Model goalDevice = device7
                .copy();
        String tmp = binding.hourPicker.getContentByCurrValue();
        String hour = tmp;
        // Picker items may carry a "%" suffix; it is removed so Integer.parseInt gets digits only.
        if (tmp.contains("%")) {
            hour = tmp.replace("%", "");
        }
        tmp = binding.minutePicker.getContentByCurrValue();
        String minute = tmp;
        if (tmp.contains("%")) {
            minute = tmp.replace("%", "");
        }

        goalDevice.setMixLightLevel1(Integer.parseInt(hour));
        goalDevice.setMixLightLevel2(Integer.parseInt(minute));
        DeviceManager
                .sendSw08LowLevel(goalDevice, new ResponseCallback() {

                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo responseValue) {
                        super.success(requestInfo, responseValue);
                        int result = responseValue.getResultCode();
                        // Result 0 means success; only then are device7 and the cached device
                        // model updated to match.
                        if (result == 0) {
                            device7.setMixLightLevel1(goalDevice
                                    .getMixLightLevel1());
                            device7.setMixLightLevel2(goalDevice
                                    .getMixLightLevel2());
                            device7.update(device.getId());
                            OgeLightHybridModel tmp1 = (OgeLightHybridModel) DeviceManager
                                    .getInstance().getDevice(
                                            device7.getDeviceID());
                            // The cached model may be absent; then only device7 is saved.
                            if (tmp1 != null) {
                                tmp1.setMixLightLevel1(goalDevice
                                        .getMixLightLevel1());
                                tmp1.setMixLightLevel2(goalDevice
                                        .getMixLightLevel2());
                                tmp1.update(device7.getId());
                                new StringBuilder()
                                        .append("解析0301的数据 时间差距:混合风扇 是否是本地：  isOnbackground: ")
                                        .append(tmp1.getMixLightLevel2());

                            }

                            Intent intent = new Intent();
                            intent.putExtra("OgeCommonDeviceModel", device);
                            setResult(RESULT_OK, intent);
                            Toast.makeText(
                                    HybridEightSetFirstLightLevelActivity.this,
                                    "Success", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(
                                    HybridEightSetFirstLightLevelActivity.this,
                                    "fail", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void error(RequestInfo requestInfo, ResponseInfo responseValue) {
                        super.error(requestInfo, responseValue);
                        Toast.makeText(
                                HybridEightSetFirstLightLevelActivity.this,
                                "operation failed", Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void timeout(RequestInfo requestInfo) {
                        super.timeout(requestInfo);
                    }

                    @Override
                    public void before(RequestInfo requestInfo) {
                        super.before(requestInfo);
                    }
                });
    }

    private void initViews() {
        device7 = (OgeHybridSw08Model) device;

        if (binding == null) {
            finish();
        }
        // 没有值的时候默认为 defaultLightLevel + 15
        if (device7.getMixLightLevel1() == 0) {
            device7.setMixLightLevel1(defaultLightLevel + 15);
        }
        // Picker index is level - 1, so level 20 selects index 19.
        if (device7.getMixLightLevel1() > 0) {
            binding.hourPicker.setPickedIndexRelativeToRaw(device7
                    .getMixLightLevel1() - 1);
        } else {
            binding.hourPicker.setPickedIndexRelativeToRaw(device7
                    .getMixLightLevel1());
        }

        if (device7.getMixLightLevel2() == 0) {
            device7.setMixLightLevel2(defaultLightLevel + 15);
        }

        if (device7.getMixLightLevel2() > 0) {
            binding.minutePicker.setPickedIndexRelativeToRaw(device7
                    .getMixLightLevel2() - 1);
        } else {
            binding.minutePicker.setPickedIndexRelativeToRaw(device7
                    .getMixLightLevel2());
        }

        // device7 is replaced here by the intent extra after the pickers are set, so
        // saveLightLevels copies and updates this object, not the one used to fill the pickers.
        device7 = (OgeHybridSw08Model) getIntent()
                .getSerializableExtra("OgeCommonDeviceModel");
        NavigationBar navigationBar = binding.navigationBar;
        navigationBar.setOnDrawableRightClickListener(this::saveLightLevels);
        navigationBar.setOnNavBackListener(()->finish());
    }

}
