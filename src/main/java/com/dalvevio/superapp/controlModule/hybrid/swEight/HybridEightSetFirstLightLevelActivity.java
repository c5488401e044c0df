/*
 * Edits two mix light levels of a hybrid switch with two pickers and sends them to the device.
 * initViews loads the stored levels into the pickers and then binds saveLightLevels to the
 * navigation bar's right-hand action. saveLightLevels refuses to act when the device's online
 * state is 2. Otherwise it reads both pickers, strips "%" and sends a changed copy through
 * DeviceManager.sendSw08LowLevel. Only a result code of 0 writes the levels into sw08Device and
 * the cached model, returns RESULT_OK and closes the screen.
 */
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

public class HybridEightSetFirstLightLevelActivity extends BaseControlActivity {

    private OgeHybridSw08Model sw08Device;
    private final String tag = "LightHybridSetFirstLightLevelActivity";
    /**
     * A stored level of zero is replaced by defaultLightLevel + 15, that is 20, before the pickers
     * are positioned.
     */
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
        if (sw08Device.getOnLineState() == 2) {
            Toast.makeText(
                    HybridEightSetFirstLightLevelActivity.this,
                    "Device off, can't operate",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Changes go to a copy so sw08Device keeps its old levels if the send fails.
        final OgeHybridSw08Model goalDevice = sw08Device
                .copy();
        // The layout's hourPicker holds the first level and minutePicker the second; text such as
        // "35%" becomes "35", and Integer.parseInt below throws if what remains is not a whole
        // number.
        String pickedText = binding.hourPicker.getContentByCurrValue();
        String firstLevel = pickedText;
        if (pickedText.contains("%")) {
            firstLevel = pickedText.replace("%", "");
        }
        pickedText = binding.minutePicker.getContentByCurrValue();
        String secondLevel = pickedText;
        if (pickedText.contains("%")) {
            secondLevel = pickedText.replace("%", "");
        }

        // Only the copy gets the new levels before sending, so nothing stored changes until the
        // reply arrives.
        goalDevice.setMixLightLevel1(Integer.parseInt(firstLevel));
        goalDevice.setMixLightLevel2(Integer.parseInt(secondLevel));
        DeviceManager
                .sendSw08LowLevel(goalDevice, new ResponseCallback() {

                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo responseValue) {
                        super.success(requestInfo, responseValue);
                        int result = responseValue.getResultCode();
                        // Result 0 means success; only then are sw08Device and the cached device
                        // model updated to match.
                        if (result == 0) {
                            sw08Device.setMixLightLevel1(goalDevice
                                    .getMixLightLevel1());
                            sw08Device.setMixLightLevel2(goalDevice
                                    .getMixLightLevel2());
                            sw08Device.update(device.getId());
                            OgeLightHybridModel cachedModel = (OgeLightHybridModel) DeviceManager
                                    .getInstance().getDevice(
                                            sw08Device.getDeviceID());
                            // The cached model may be absent; then only sw08Device is saved.
                            if (cachedModel != null) {
                                cachedModel.setMixLightLevel1(goalDevice
                                        .getMixLightLevel1());
                                cachedModel.setMixLightLevel2(goalDevice
                                        .getMixLightLevel2());
                                cachedModel.update(sw08Device.getId());
                                new StringBuilder()
                                        .append("解析0301的数据 时间差距:混合风扇 是否是本地：  isOnbackground: ")
                                        .append(cachedModel.getMixLightLevel2());

                            }

                            // The result intent uses the same "OgeCommonDeviceModel" key the
                            // screen reads its model from and carries the inherited device object.
                            Intent intent = new Intent();
                            intent.putExtra("OgeCommonDeviceModel", device);
                            setResult(RESULT_OK, intent);
                            Toast.makeText(
                                    HybridEightSetFirstLightLevelActivity.this,
                                    "Success", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // A non-zero result code leaves sw08Device and the cached model
                            // untouched and keeps the screen open.
                            Toast.makeText(
                                    HybridEightSetFirstLightLevelActivity.this,
                                    "fail", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void error(RequestInfo requestInfo, ResponseInfo responseValue) {
                        super.error(requestInfo, responseValue);
                        // An error reply only shows a toast; no level is stored and the screen
                        // stays open.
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
        // device comes from BaseControlActivity and is cast here only to read the current levels
        // for the pickers.
        sw08Device = (OgeHybridSw08Model) device;

        if (binding == null) {
            finish();
        }
        // 没有值的时候默认为 defaultLightLevel + 15
        if (sw08Device.getMixLightLevel1() == 0) {
            sw08Device.setMixLightLevel1(defaultLightLevel + 15);
        }
        // The picker index is the level minus one, e.g. level 20 selects index 19; after the zero
        // check above, only a negative level reaches the else branch, and it is passed through
        // unchanged.
        if (sw08Device.getMixLightLevel1() > 0) {
            binding.hourPicker.setPickedIndexRelativeToRaw(sw08Device
                    .getMixLightLevel1() - 1);
        } else {
            binding.hourPicker.setPickedIndexRelativeToRaw(sw08Device
                    .getMixLightLevel1());
        }

        if (sw08Device.getMixLightLevel2() == 0) {
            sw08Device.setMixLightLevel2(defaultLightLevel + 15);
        }

        // Same mapping for the second level on minutePicker, e.g. the default 20 selects index 19.
        if (sw08Device.getMixLightLevel2() > 0) {
            binding.minutePicker.setPickedIndexRelativeToRaw(sw08Device
                    .getMixLightLevel2() - 1);
        } else {
            binding.minutePicker.setPickedIndexRelativeToRaw(sw08Device
                    .getMixLightLevel2());
        }

        // sw08Device is replaced here by the intent extra after the pickers are set, so
        // saveLightLevels copies and updates this object, not the one used to fill the pickers.
        sw08Device = (OgeHybridSw08Model) getIntent()
                .getSerializableExtra("OgeCommonDeviceModel");
        NavigationBar navigationBar = binding.navigationBar;
        // Save is bound only after both pickers are positioned, so a tap reads the values set
        // above or the user's changes.
        navigationBar.setOnDrawableRightClickListener(this::saveLightLevels);
        navigationBar.setOnNavBackListener(()->finish());
    }

}
