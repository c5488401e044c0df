/*
 * Lets the user pick power-on and power-off room and water temperatures for a water heating
 * device, then returns them to the caller or sends them to the device. initData reads the device
 * model from the intent and, by its intent type, sets the title, shows or hides the room section
 * and fills the pickers from the model, a byte-encoded timing bean or a device query. The
 * right-hand navigation button reads the pickers back into that model or bean, scaled from whole
 * degrees to tenths, and returns it as the activity result or submits it. Only intent types 1 and
 * 2 use timingBean.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.HttpResponse.waterHeating.HeatingTimingBean;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import app.util.ByteReader;
import app.util.ByteUtils;

import dalvevio.request.ResponseCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;

import app.util3.ToastUtil;

public class TemperatureSettingActivity extends BaseControlActivity {
    TextView waterTempRangeText;
    NumberPickerView powerOnWaterPicker;
    NumberPickerView powerOffWaterPicker;
    LinearLayout waterSection;
    /**
     * Rebuilt on each return that uses it; it carries either timingBean under "data" or
     * deviceModel under "OgeCommonDeviceModel" back to the caller.
     */
    private Intent resultIntent;
    /**
     * Read from the intent in initData. Its intent type selects the mode both there and in the
     * click handler, and it holds temperatures in tenths of a degree, so 455 is shown as 45.
     */
    private OgeWaterHeatingModel deviceModel;
    private OgeWaterHeatingTiming timingModel;
    /**
     * Set only for intent types 1 and 2. It stays null when the caller passed no timing extra, and
     * saving then finishes without a result.
     */
    private HeatingTimingBean timingBean;
    private int position;
    NavigationBar navigationBar;
    TextView roomTempRangeText;
    NumberPickerView powerOnRoomPicker;
    NumberPickerView powerOffRoomPicker;
    LinearLayout roomSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_temperature_setting);
        // bindViews must run before initData, which writes the title and section visibility
        // through these view fields. The click listener reads deviceModel only when pressed.
        bindViews();
        initData();
        bindListeners();
    }

    /**
     * Decodes the bean's room bytes: bytes 0-1 hold the power-on value and bytes 2-3 the power-off
     * value, each in tenths. The array must be at least four bytes long or the indexing throws.
     */
    private void showTimingRoomTemperature() {
        byte[] timingRoomTemperature = timingBean.getTimingRoomTemperature();
        // Integer division drops the fraction, so 455 tenths shows as 45, and saving it back
        // writes 450.
        int onTemperature = ByteUtils.bytesToInt(new byte[]{timingRoomTemperature[0], timingRoomTemperature[1]}) / 10;
        int offTemperature = ByteUtils.bytesToInt(new byte[]{timingRoomTemperature[2], timingRoomTemperature[3]}) / 10;
        roomTempRangeText.setText(getString(R.string.water_heater_power_on_water_temperature) + onTemperature + "℃~" + getString(R.string.water_heater_power_off_water_temperature) + offTemperature + "℃");
        // The pickers receive the same whole-degree numbers shown in the label.
        powerOnRoomPicker.setPickedIndexRelativeToRaw(onTemperature);
        powerOffRoomPicker.setPickedIndexRelativeToRaw(offTemperature);
    }

    /**
     * Writes the room pickers back into the bean's own array, power-on first, so the layout
     * matches what showTimingRoomTemperature reads.
     */
    private void saveTimingRoomTemperature() {
        byte[] timingRoomTemperature = timingBean.getTimingRoomTemperature();
        // writes the on/off values into the array in place
        ByteReader byteReader = new ByteReader(timingRoomTemperature);
        // Multiplying by 10 restores tenths, so 45 becomes 450. The short cast keeps only 16 bits,
        // so picker values above 3276 wrap.
        byteReader.putShort((short) (powerOnRoomPicker.getValue() * 10));
        byteReader.putShort((short) (powerOffRoomPicker.getValue() * 10));
        timingBean.setTimingRoomTemperature(timingRoomTemperature);
    }


    /**
     * Uses the same encoding as saveTimingRoomTemperature for the water array: bytes 0-1 hold
     * power-on and bytes 2-3 hold power-off, in tenths.
     */
    private void saveTimingWaterTemperature() {
        byte[] timingWaterTemperature = timingBean.getTimingWaterTemperature();
        ByteReader byteReader = new ByteReader(timingWaterTemperature);
        byteReader.putShort((short) (powerOnWaterPicker.getValue() * 10));
        byteReader.putShort((short) (powerOffWaterPicker.getValue() * 10));
        timingBean.setTimingWaterTemperature(timingWaterTemperature);
    }

    /**
     * Stores the water picks in deviceModel as tenths. Intent types 0, 3 and 5 use this, while
     * type 4 writes the antifreezing fields instead.
     */
    private void saveWaterTemperature() {
        deviceModel.setPowerOnWaterTemperature(powerOnWaterPicker.getValue() * 10);
        deviceModel.setPowerOffWaterTemperature(powerOffWaterPicker.getValue() * 10);
    }

    /**
     * Expects whole degrees, so callers divide the model's tenths by 10 first. It updates the
     * label and both pickers together so they agree.
     */
    private void showWaterTemperatureRange(int powerOnTemperature, int powerOffTemperature) {
        waterTempRangeText.setText(getString(R.string.water_heater_respond_high_water_temperature) +
                powerOnTemperature +
                "℃~" + getString(R.string.water_heater_respond_low_water_temperature) +
                powerOffTemperature + "℃");
        powerOnWaterPicker.setPickedIndexRelativeToRaw(powerOnTemperature);
        powerOffWaterPicker.setPickedIndexRelativeToRaw(powerOffTemperature);
    }

    /**
     * Water counterpart of showTimingRoomTemperature, with the same two 16-bit values in tenths
     * and the same truncation to whole degrees.
     */
    private void showTimingWaterTemperature() {
        byte[] timingWaterTemperature = timingBean.getTimingWaterTemperature();
        int onTemperature = ByteUtils.bytesToInt(new byte[]{timingWaterTemperature[0], timingWaterTemperature[1]}) / 10;
        int offTemperature = ByteUtils.bytesToInt(new byte[]{timingWaterTemperature[2], timingWaterTemperature[3]}) / 10;
        waterTempRangeText.setText(getString(R.string.water_heater_respond_high_water_temperature) + onTemperature + "℃~" + getString(R.string.water_heater_respond_low_water_temperature) + offTemperature + "℃");
        powerOnWaterPicker.setPickedIndexRelativeToRaw(onTemperature);
        powerOffWaterPicker.setPickedIndexRelativeToRaw(offTemperature);
    }

    /**
     * Each intent-type case picks the title resource, whether the room section is visible and
     * where the first values come from. An intent type outside 0-5 leaves the layout's defaults in
     * place.
     */
    private void initData() {
        // The cast throws if the extra has another type. A missing extra leaves deviceModel null,
        // and the switch below then throws.
        deviceModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        timingModel = (OgeWaterHeatingTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        switch (deviceModel.getIntentType()) {

            case 3:
                navigationBar.setText(R.string.water_heater_setting_automatic_title);
                roomSection.setVisibility(View.VISIBLE);
                waterSection.setVisibility(View.VISIBLE);

                // Types 3 and 5 fill both sections from the model's own values, converted from
                // tenths.
                showRoomTemperatureRange(deviceModel.getPowerOnRoomTemperature() / 10,
                        deviceModel.getPowerOffRoomTemperature() / 10);
                showWaterTemperatureRange(deviceModel.getPowerOnWaterTemperature() / 10,
                        deviceModel.getPowerOffWaterTemperature() / 10);
                break;

            case 5:
                navigationBar.setText(R.string.water_heater_setting_respond_title);
                roomSection.setVisibility(View.VISIBLE);
                waterSection.setVisibility(View.VISIBLE);

                showRoomTemperatureRange(deviceModel.getPowerOnRoomTemperature() / 10,
                        deviceModel.getPowerOffRoomTemperature() / 10);
                showWaterTemperatureRange(deviceModel.getPowerOnWaterTemperature() / 10,
                        deviceModel.getPowerOffWaterTemperature() / 10);
                break;

            case 2:
                navigationBar.setText(R.string.water_heater_setting_sterilization_title);
                roomSection.setVisibility(View.GONE);
                waterSection.setVisibility(View.VISIBLE);

                //获取传入的定时数据
                timingBean = (HeatingTimingBean) getIntent().getSerializableExtra("OgeWaterHeatingTiming");
                position = getIntent().getIntExtra("position", -1);
                // This return exits only initData. onCreate still binds the listeners, and the
                // click handler then finishes without a result because timingBean is null.
                if (timingBean == null) {
                    return;
                }
                showTimingWaterTemperature();

                break;

            // Unlike type 2, this type decodes both arrays from the bean, so the bean must carry
            // both.
            case 1:
                navigationBar.setText(R.string.water_heater_power_hint_1);
                roomSection.setVisibility(View.VISIBLE);
                waterSection.setVisibility(View.VISIBLE);

                //获取传入的定时数据
                timingBean = (HeatingTimingBean) getIntent().getSerializableExtra("OgeWaterHeatingTiming");
                position = getIntent().getIntExtra("position", -1);
                if (timingBean == null) {
                    return;
                }
                showTimingWaterTemperature();
                showTimingRoomTemperature();

                break;

            case 4:
                navigationBar.setText(R.string.water_heater_setting_antifreeze_title);
                roomSection.setVisibility(View.GONE);
                waterSection.setVisibility(View.VISIBLE);

                // Freeze-proofing mode 0 shows the ordinary water temperatures and mode 1 shows
                // the antifreezing ones. Any other mode leaves the pickers unset.
                if (deviceModel.getFreezeProofingMode() == 0) {
                    showWaterTemperatureRange(deviceModel.getPowerOnWaterTemperature() / 10,
                            deviceModel.getPowerOffWaterTemperature() / 10);
                } else if (deviceModel.getFreezeProofingMode() == 1) {
                    showWaterTemperatureRange(deviceModel.getAntifreezingPowerOnWaterTemperature() / 10,
                            deviceModel.getAntifreezingPowerOffWaterTemperature() / 10);
                }
                break;

            // Type 0 starts with empty pickers; loadDeviceData fills them when the device answers.
            case 0:
                navigationBar.setText(R.string.temperature_setting_title);
                roomSection.setVisibility(View.VISIBLE);
                waterSection.setVisibility(View.VISIBLE);

                //加载设备数据
                loadDeviceData();
                break;
        }

    }

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nav_bar);
        roomTempRangeText = (TextView) findViewById(R.id.room_temp_range_text);
        powerOnRoomPicker = (NumberPickerView) findViewById(R.id.power_on_room_picker);
        powerOffRoomPicker = (NumberPickerView) findViewById(R.id.power_off_room_picker);
        roomSection = (LinearLayout) findViewById(R.id.room_section);
        waterTempRangeText = (TextView) findViewById(R.id.water_temp_range_text);
        powerOnWaterPicker = (NumberPickerView) findViewById(R.id.power_on_water_picker);
        powerOffWaterPicker = (NumberPickerView) findViewById(R.id.power_off_water_picker);
        waterSection = (LinearLayout) findViewById(R.id.water_section);
    }

    private void bindListeners() {
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each returning case uses a result code equal to the intent type, so the caller
                // can tell which mode answered. Type 0 submits to the device instead and sets no
                // result.
                switch (deviceModel.getIntentType()) {

                    case 0:
                        //提交到设备端
                        saveAndSubmit();
                        break;

                    case 1:

                        // With no bean there is nothing to write into, so the screen closes
                        // without setting a result.
                        if (timingBean == null) {
                            TemperatureSettingActivity.this.finish();
                            return;
                        }
                        saveTimingWaterTemperature();
                        saveTimingRoomTemperature();
                        resultIntent = new Intent();
                        resultIntent.putExtra("data", timingBean);
                        setResult(1, resultIntent);
                        TemperatureSettingActivity.this.finish();
                        break;

                    case 2:
                        if (timingBean == null) {
                            TemperatureSettingActivity.this.finish();
                            return;
                        }

                        saveTimingWaterTemperature();
                        resultIntent = new Intent();
                        resultIntent.putExtra("data", timingBean);
                        setResult(2, resultIntent);
                        TemperatureSettingActivity.this.finish();
                        break;

                    case 3:
                        // Types 3 and 5 send back the updated deviceModel. Case 5 builds inline
                        // the same intent that setResultAndFinish(5) would build.
                        saveRoomTemperature();
                        saveWaterTemperature();
                        setResultAndFinish(3);
                        break;

                    case 5:
                        saveRoomTemperature();
                        saveWaterTemperature();
                        Intent intent = new Intent();
                        intent.putExtra("OgeCommonDeviceModel", deviceModel);
                        setResult(5, intent);
                        TemperatureSettingActivity.this.finish();
                        break;

                    case 4:
                        // Writes only the antifreezing fields, whichever freeze-proofing mode
                        // chose the values shown at start.
                        deviceModel.setAntifreezingPowerOnWaterTemperature(powerOnWaterPicker.getValue() * 10);
                        deviceModel.setAntifreezingPowerOffWaterTemperature(powerOffWaterPicker.getValue() * 10);
                        setResultAndFinish(4);
                        break;
                }
            }
        });

        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
    }

    /**
     * Copies the pickers into deviceModel before the request, so the model sent holds the new
     * tenths. The screen closes only on success; a timeout shows a toast and keeps it open.
     */
    private void saveAndSubmit() {
        saveRoomTemperature();
        saveWaterTemperature();
        DeviceManager.setAutomaticTemperature(deviceModel, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                TemperatureSettingActivity.this.finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.show(R.string.app_time_out);
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
            }
        });
    }

    /**
     * Shared by types 3 and 4. It returns deviceModel under "OgeCommonDeviceModel" with the given
     * code.
     */
    private void setResultAndFinish(int resultCode) {
        resultIntent = new Intent();
        resultIntent.putExtra("OgeCommonDeviceModel", deviceModel);
        setResult(resultCode, resultIntent);
        finish();
    }

    /**
     * Room counterpart of saveWaterTemperature; picker values become tenths, so 22 becomes 220.
     */
    private void saveRoomTemperature() {
        deviceModel.setPowerOnRoomTemperature(powerOnRoomPicker.getValue() * 10);
        deviceModel.setPowerOffRoomTemperature(powerOffRoomPicker.getValue() * 10);
    }

    /**
     * Follows the same label pattern as showWaterTemperatureRange with the room strings, and takes
     * whole degrees.
     */
    private void showRoomTemperatureRange(int powerOnTemperature, int powerOffTemperature) {
        roomTempRangeText.setText(getString(R.string.water_heater_power_on_water_temperature) +
                powerOnTemperature +
                "℃~" + getString(R.string.water_heater_power_off_water_temperature) +
                powerOffTemperature + "℃");
        powerOnRoomPicker.setPickedIndexRelativeToRaw(powerOnTemperature);
        powerOffRoomPicker.setPickedIndexRelativeToRaw(powerOffTemperature);
    }

    /**
     * Queries the device for its current settings; only intent type 0 calls this.
     */
    private void loadDeviceData() {
        DeviceManager.sendAutomaticTemperature(deviceModel, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // Copies the four temperatures and the heating data into deviceModel, so a later
                // saveAndSubmit sends this heating data along with the picked temperatures. The
                // display divides the same values by 10.
                OgeWaterHeatingModel model = (OgeWaterHeatingModel) response.getData();
                deviceModel.setPowerOnRoomTemperature(model.getPowerOnRoomTemperature());
                deviceModel.setPowerOffRoomTemperature(model.getPowerOffRoomTemperature());
                deviceModel.setPowerOnWaterTemperature(model.getPowerOnWaterTemperature());
                deviceModel.setPowerOffWaterTemperature(model.getPowerOffWaterTemperature());
                deviceModel.setHeatingData(model.getHeatingData());

                showRoomTemperatureRange(model.getPowerOnRoomTemperature() / 10,
                        model.getPowerOffRoomTemperature() / 10);
                showWaterTemperatureRange(model.getPowerOnWaterTemperature() / 10,
                        model.getPowerOffWaterTemperature() / 10);
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.show(R.string.app_time_out);
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                // A failed query closes the screen rather than leaving empty pickers, while a
                // timeout only shows a toast.
                TemperatureSettingActivity.this.finish();
            }
        });
    }
}
