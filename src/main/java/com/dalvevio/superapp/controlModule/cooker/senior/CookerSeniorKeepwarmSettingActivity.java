/*
 * Lets the user choose a cooker's keep-warm temperature and writes it to the device. Temperatures
 * are kept as tenths of a degree Celsius. showTemperature turns one into picker positions: an
 * integer and a decimal picker when the display type is 1, otherwise a single Fahrenheit picker.
 * onCreate first shows a default, then reads parameter 3073 from the device and redraws with its
 * value. The navigation bar's right button turns the picker values back into tenths of °C, writes
 * the same parameter and closes the screen on success.
 */
package com.dalvevio.superapp.controlModule.cooker.senior;

import android.os.Bundle;
import android.view.View;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import app.util.ByteUtils;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.Arrays;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 烹饪器设置界面： 保温温度设置
 */
public class CookerSeniorKeepwarmSettingActivity extends BaseControlActivity {

    /**
     * 400 tenths, which is 40.0 °C, shown until the device read returns.
     */
    private int defaultTemperature = 400;

    NavigationBar navBar;
    NumberPickerView decimalPicker;
    NumberPickerView temperaturePicker;

    private OgeCookerModel cookerModel;
    private int temperatureDisplayType;// 温度显示类型 1:摄氏度 其他:华氏度

    private void bindViews() {
        navBar = (NavigationBar) this.findViewById(R.id.navigation_bar);

        temperaturePicker = (NumberPickerView) this.findViewById(R.id.pk_temperature);
        decimalPicker = (NumberPickerView) this.findViewById(R.id.pk_decimal);
    }

    // 显示当前保温温度
    private void showTemperature(final int temperature) {
        int currentTemperature = temperature;
        // Values outside 0–1000 tenths fall back to 600, which is 60.0 °C.
        if (currentTemperature > 1000 || currentTemperature < 0) {
            currentTemperature = 600;
        }
        if (temperatureDisplayType == 1) {
            decimalPicker.setVisibility(View.VISIBLE);

            // 96 labels for 5 through 100, so label index 0 matches the picker minimum of 5;
            // formatTwoDigits pads single digits, for example 5 becomes "05".
            String[] displayedValues = new String[96];
            for (int i = 0; i < displayedValues.length; i++) {
                displayedValues[i] = formatTwoDigits(i + 5);
            }

            // 显示温度
            int integerPart = currentTemperature / 10;
            temperaturePicker.setDisplayedValues(displayedValues, 0, true);
            temperaturePicker.setMaxValue(100);
            temperaturePicker.setMinValue(5);
            // For 655 the integer picker shows 65 and the decimal picker below shows 5.
            temperaturePicker.setValue(integerPart);
            temperaturePicker.setHintText(".");

            // 显示小数部分
            int decimalPart = currentTemperature % 10;
            String[] decimalDisplayValues = new String[10];
            for (int i = 0; i < decimalDisplayValues.length; i++) {
                decimalDisplayValues[i] = "" + i;
            }

            decimalPicker.setDisplayedValues(decimalDisplayValues, 0, true);
            decimalPicker.setMinValue(0);
            decimalPicker.setMaxValue(9);
            decimalPicker.setValue(decimalPart);
            decimalPicker.setHintText("°C");

        } else {
            decimalPicker.setVisibility(View.GONE);

            // 173 labels for 40 through 212, matching the picker range set below.
            String[] displayedValues = new String[173];
            for (int i = 0; i < displayedValues.length; i++) {
                displayedValues[i] = formatTwoDigits(i + 40);
            }

            temperaturePicker.setHintText("°F");
            // The tenths are dropped before conversion, so 655 and 650 both map to C2F(65).
            int currentTemperatureF = OgeCookerModel.C2F(currentTemperature / 10);
            temperaturePicker.setDisplayedValues(displayedValues, 0, true);
            temperaturePicker.setMinValue(40);
            temperaturePicker.setMaxValue(212);
            temperaturePicker.setValue(currentTemperatureF);
        }
    }

    private void setupListeners() {
        showTemperature(defaultTemperature);
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In Celsius mode 65 and 5 give 65 + 0.5 = 65.5, stored as 655; in Fahrenheit mode
                // the picked value goes through F2C. The int cast truncates instead of rounding.
                double savedTemperature = temperatureDisplayType == 1 ? temperaturePicker.getValue() + decimalPicker.getValue() * 0.1 : OgeCookerModel.F2C(temperaturePicker.getValue());
                int temperatureCToSave = (int) (savedTemperature * 10);
                sendKeepWarmTemperature(temperatureCToSave);
            }
        });
    }

    private void sendKeepWarmTemperature(final int temperature) {
        int paramId = 3073;
        // The temperature in tenths of °C is sent as the two-byte value from ByteUtils.toBytes.
        byte[] paramData = ByteUtils.toBytes(temperature, 2);
        DeviceManager.writeSingleParam(device, paramId, paramData,
                new ResponseCallback() {
                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        // The local model changes only after the device accepts the write, and the
                        // screen closes.
                        cookerModel.setKeepWarmTemperature(temperature);
                        finish();
                    }
                });
    }

    private void loadKeepWarmTemperature() {
        Integer[] paramIds = new Integer[]{3073};
        DeviceManager.readParams(device, Arrays.asList(paramIds),
                new ResponseCallback() {
                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        Map responseData = (Map) response.getData();
                        // The response map is keyed by parameter id.
                        byte[] keepWarmTempData = (byte[]) responseData.get(3073);// 保温温度
                        int savedTemp = ByteUtils.bytesToInt(keepWarmTempData);

                        // Only success is handled, so without a successful read the pickers keep
                        // the default.
                        showTemperature(savedTemp);
                    }
                });
    }

    /**
     * Pads to two digits, for example 7 becomes "07" and 40 stays "40".
     */
    private String formatTwoDigits(int number) {
        if (number < 10) {
            return "0" + number;
        }
        return number + "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_cooker_temp_setting);

        bindViews();
        //eventbus注册
        EventBus.getDefault().register(this);

        // A missing device closes the screen before any device read or write.
        if (device == null) {
            onDeviceRemoved(device);
            finish();
            return;
        }
        cookerModel = (OgeCookerModel) device;
        // The display type is read once here and decides the picker layout for the whole life of
        // the screen.
        temperatureDisplayType = cookerModel.getTemperatureDisplayType();

        setupNavigationBar(navBar);
        // The default is shown first so the pickers have their ranges before the device's value
        // arrives from loadKeepWarmTemperature.
        setupListeners();
        loadKeepWarmTemperature();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
