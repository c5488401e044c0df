/*
 * Lets the user choose a cook mode (1, 2 or 3), a temperature and a duration, then either sends
 * them straight to the cooker or passes them on as a RecipeBean to the timing screen. onCreate
 * reads the BS_TYPE, OgeCookerTiming and EditCook extras before setupNavigation runs.
 * setupNavigation reads CustomCook and the display unit, then calls setupPickers. When editing,
 * setupPickers prefills the pickers from the inherited cookerModel (bsType 1) or from timing (any
 * other bsType). The mode choice is kept both in cookType and in cookerModel. On submit, bsType 2
 * goes to CookerAddTimingActivity; any other value calls submitHeating, whose successful reply
 * opens CookerControlActivity.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import app.util3.ToastUtil;

/**
 * 云菜谱 -  自定义烹饪
 *
 */
public class CookerCustomActivity extends BaseCookerControlActivity {

    NavigationBar navigationBar;
    RelativeLayout modeThreeLayout;
    RelativeLayout modeOneLayout;
    RelativeLayout modeTwoLayout;
    NumberPickerView temperaturePicker;
    NumberPickerView decimalPicker;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;

    Button submitButton;
    TextView temperatureLabel;
    RelativeLayout keepWarmLayout;
    /**
     * Mode 3 until refreshCookTypeViews overwrites it with the model's cook type; 1, 2 and 3 are
     * the only values this screen selects.
     */
    private int cookType = 3;
    private boolean customCook;
    /**
     * 2 routes submit to the timing screen and hides the right navigation button; any other value
     * controls the cooker directly.
     */
    private int bsType = 1;
    /**
     * Timing entry from the intent, used to prefill the pickers when editing with a bsType other
     * than 1; when it is null the defaults stay.
     */
    private OgeCookerTiming timing;
    private boolean editCook;

    /**
     * 1 shows Celsius with a tenths picker; any other value shows whole Fahrenheit degrees.
     */
    private int temperatureDisplayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_cooker_custom_set);
        findViews();
        setupClickListeners();

        // These extras must be read before setupNavigation, because setupPickers inside it
        // prefills from editCook, bsType and timing.
        bsType = getIntent().getIntExtra("BS_TYPE", 1);
        timing = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCookerTiming");
        editCook = getIntent().getBooleanExtra("EditCook", false);
        setupNavigation();
        // Runs last so the selection reflects the model's cook type once the views are bound.
        refreshCookTypeViews();
    }

    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        modeThreeLayout = (RelativeLayout) findViewById(R.id.mode_three_layout);
        modeOneLayout = (RelativeLayout) findViewById(R.id.mode_one_layout);
        modeTwoLayout = (RelativeLayout) findViewById(R.id.mode_two_layout);
        temperaturePicker = (NumberPickerView) findViewById(R.id.temperature_picker);
        decimalPicker = (NumberPickerView) findViewById(R.id.decimal_picker);
        hourPicker = (NumberPickerView) findViewById(R.id.hour_clock_picker);
        minutePicker = (NumberPickerView) findViewById(R.id.minute_clock_picker);
        submitButton = (Button) findViewById(R.id.submit_button);
        temperatureLabel = (TextView) findViewById(R.id.temperature_label);
        keepWarmLayout = (RelativeLayout) findViewById(R.id.keep_warm_layout);
    }

    private void setupClickListeners() {
        modeThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        modeOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        modeTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }

    /**
     * Copies the device's reply into the shared model, closes this screen and opens the control
     * screen with SET_COOK_SUCCESS set; finish only marks the activity for closing, so the
     * startActivity after it still runs.
     */
    private void handleCookSuccess(OgeCookerModel cooker) {
        cookerModel.copyTargetParams(cooker);
        finish();
        // 跳转控制
        Intent intent = new Intent(this, CookerControlActivity.class);
        intent.putExtra("SET_COOK_SUCCESS", true);
        startActivity(intent);
    }

    /**
     * 刷新工作模式选项UI， 控制UI显示
     */
    private void refreshCookTypeViews() {

        // Every option is cleared first so exactly one ends up selected with its image shown, or
        // none for a cook type outside 1 to 3.
        modeThreeLayout.setSelected(false);
        modeOneLayout.setSelected(false);
        modeTwoLayout.setSelected(false);
        modeThreeLayout.findViewById(R.id.image).setVisibility(View.GONE);
        modeOneLayout.findViewById(R.id.image).setVisibility(View.GONE);
        modeTwoLayout.findViewById(R.id.image).setVisibility(View.GONE);

        // Reads back from the model, so callers must call setCookType on the model before
        // refreshing or the old mode reappears.
        cookType = cookerModel.getCookType();
        if (cookType == 3) {
            modeThreeLayout.setSelected(true);
            modeThreeLayout.findViewById(R.id.image).setVisibility(View.VISIBLE);
            keepWarmLayout.setVisibility(View.GONE);
        } else if (cookType == 1) {
            modeOneLayout.setSelected(true);
            modeOneLayout.findViewById(R.id.image).setVisibility(View.VISIBLE);
            keepWarmLayout.setVisibility(View.GONE);
        } else if (cookType == 2) {
            modeTwoLayout.setSelected(true);
            modeTwoLayout.findViewById(R.id.image).setVisibility(View.VISIBLE);
            // Only mode 2 shows the keep-warm row.
            keepWarmLayout.setVisibility(View.VISIBLE);
            keepWarmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 初始化界面
     */
    private void setupNavigation() {
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent commonIntent = new Intent(CookerCustomActivity.this, CookerSeniorActivity.class);
                commonIntent.putExtra("OgeCommonDeviceModel", cookerModel);
                startActivity(commonIntent);
            }
        });

        // Picks the title: CustomCooking for a custom run, otherwise CustomCook; editCook then
        // forces CustomCook.
        customCook = getIntent().getBooleanExtra("CustomCook", false);

        // Must be set before setupPickers, which builds either the Celsius or the Fahrenheit
        // pickers from it.
        temperatureDisplayType = cookerModel.getTemperatureDisplayType();
        setupPickers();
        if (customCook) {
            navigationBar.setText(R.string.Cooker_CustomCooking);
        } else {
            navigationBar.setText(R.string.Cooker_CustomCook);
        }
        if (editCook) {
            navigationBar.setText(R.string.Cooker_CustomCook);
        }
        // The advanced-settings button is hidden in timing mode.
        if (bsType == 2) {
            navigationBar.setRightVisibility(View.GONE);
        }
    }

    /**
     * 设置时间选择器的刻度
     */
    private void setupPickers() {
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        // Duration is in minutes and is split into hours and minutes, e.g. 135 gives 2 h and 15
        // min; values below 60 go straight to the minute picker. Nothing is prefilled unless
        // editing.
        if (editCook) {
            if (bsType == 1) {
                hourPicker.setValue(cookerModel.getHeatingDurationTime() / 60);
                if (cookerModel.getHeatingDurationTime() >= 60) {
                    minutePicker.setValue(cookerModel.getHeatingDurationTime() % 60);
                } else {
                    minutePicker.setValue(cookerModel.getHeatingDurationTime());
                }
            } else {
                if (timing != null) {
                    hourPicker.setValue(timing.getHeatingDurationTime() / 60);
                    if (timing.getHeatingDurationTime() >= 60) {
                        minutePicker.setValue(timing.getHeatingDurationTime() % 60);
                    } else {
                        minutePicker.setValue(timing.getHeatingDurationTime());
                    }
                }
            }
        }


        // 单位是摄氏度
        if (temperatureDisplayType == 1) {
            temperatureLabel.setText(getString(R.string.Cooker_CusomeCookTipThree) + "(℃)");
            decimalPicker.setVisibility(View.VISIBLE);

            // Labels for 5 to 100 °C, 96 values, padded to two digits below 10 (5 shows as "05").
            String[] data = new String[96];
            for (int i = 0; i < 96; i++) {
                data[i] = formatTimeUnit(i + 5);
            }
            // The model stores tenths of a degree, so 625 prefills 62 here and 5 in the decimal
            // picker; new settings start at 55.
            int defaultTemp = 55;
            if (editCook) {
                if (bsType == 1) {
                    defaultTemp = cookerModel.getHeatingTemperature() / 10;
                } else {
                    if (timing != null) {
                        defaultTemp = timing.getHeatingTemperature() / 10;
                    }
                }
            }
            temperaturePicker.setDisplayedValues(data, 0, true);
            temperaturePicker.setMinValue(5);
            temperaturePicker.setMaxValue(100);
            temperaturePicker.setValue(defaultTemp);
            temperaturePicker.setHintText(".");


            int decimalPickerValue = 0;
            if (editCook) {
                if (bsType == 1) {
                    decimalPickerValue = cookerModel.getHeatingTemperature() % 10;
                } else {
                    if (timing != null) {
                        decimalPickerValue = timing.getHeatingTemperature() % 10;
                    }
                }
            }
            String[] decimalPickerData = new String[10];
            for (int i = 0; i < 10; i++) {
                decimalPickerData[i] = "" + i;
            }
            decimalPicker.setDisplayedValues(decimalPickerData, 0, true);
            decimalPicker.setMinValue(0);
            decimalPicker.setMaxValue(9);
            decimalPicker.setValue(decimalPickerValue);
            decimalPicker.setHintText("°C");

            // Pins the tenths to 0 at 100 so the highest setting is 100.0 °C.
            temperaturePicker.setOnScrollListener(new NumberPickerView.OnScrollListener() {
                @Override
                public void onScroll(NumberPickerView picker, int scrollState) {
                    // 100℃ 时小数位固定为 0
                    if (picker.getValue() == 100) {
                        decimalPicker.setValue(0);
                        decimalPicker.lockScroll();
                    } else {
                        decimalPicker.unlockScroll();
                    }
                }
            });
        } else {
            temperatureLabel.setText(getString(R.string.Cooker_CusomeCookTipThree) + "(℉)");
            decimalPicker.setVisibility(View.GONE);

            // 173 labels cover 40 to 212 °F inclusive.
            String[] data = new String[173];
            for (int i = 0; i < data.length; i++) {
                data[i] = formatTimeUnit(i + 40);
            }
            temperaturePicker.setHintText("");
            // The stored Celsius value is truncated to whole degrees before conversion, so its
            // tenths are dropped in this unit.
            int defaultTemp = OgeCookerModel.C2F(55);
            if (editCook) {
                if (bsType == 1) {
                    defaultTemp = OgeCookerModel.C2F(cookerModel.getHeatingTemperature() / 10);
                } else {
                    if (timing != null) {
                        defaultTemp = OgeCookerModel.C2F(timing.getHeatingTemperature() / 10);
                    }
                }
            }
            temperaturePicker.setDisplayedValues(data, 0, true);
            temperaturePicker.setMinValue(40);
            temperaturePicker.setMaxValue(212);
            temperaturePicker.setValue(defaultTemp);
        }
    }

    /**
     * 下发自定义加热参数
     */
    private void submitHeating() {
        // Works on a copy, so the shared model only changes once the device accepts the command in
        // handleCookSuccess.
        OgeCookerModel control = cookerModel.copy();
        control.setHeatingStatus(1);
        // Keep-warm is on for modes 2 and 3 and off for mode 1.
        if (cookType == 2) {
            control.setKeepWarmStatus(1);
        } else if (cookType == 1) {
            control.setKeepWarmStatus(0);
        } else if (cookType == 3) {
            control.setKeepWarmStatus(1);
        }

        if (temperatureDisplayType == 1) {
            // Sent in tenths of a degree Celsius: 62 and 5 on the pickers become (62 + 0.5) × 10 =
            // 625.
            control.setHeatingTemperature((int) ((temperaturePicker.getValue() + (decimalPicker.getValue() * 0.1)) * 10));
        } else {
            // Fahrenheit is converted to Celsius, then scaled to tenths and truncated.
            control.setHeatingTemperature((int) (OgeCookerModel.F2C(temperaturePicker.getValue()) * 10));
        }
        control.setCookType(cookType);
        // Total minutes, e.g. 2 h 15 min sends 135.
        control.setHeatingDurationTime(hourPicker.getValue() * 60 + minutePicker.getValue());
        // A custom run sets the recipe id to 0; otherwise the current recipe's id is kept.
        if (customCook) {
            control.setHeatingRecipeId(0);
        } else {
            control.setHeatingRecipeId(cookerModel.getHeatingRecipeId());
        }

        // Mode 2 may be sent with zero duration or temperature; the other modes are rejected with
        // a toast before any request.
        if (control.getHeatingDurationTime() == 0 && cookType != 2) {
            ToastUtil.showToast(R.string.Cooker_CustomSetErrorTwo);
            return;
        }
        if (control.getHeatingTemperature() == 0 && cookType != 2) {
            ToastUtil.showToast(R.string.Cooker_CustomSetErrorOne);
            return;
        }
        DeviceManager.controlCooker(control, new RequestCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
            }

            @Override
            public void after(RequestInfo requestInfo) {
                // Dismisses the progress dialog whatever the outcome.
                dismissProgressDialog();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // Only a reply carrying a cooker model leads to the control screen; otherwise the
                // user stays here.
                if (response.getData() != null) {
                    handleCookSuccess((OgeCookerModel) response.getData());
                }
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
            }
        });
    }

    /**
     * Hands the recipe and device to the timing screen and closes this one, so back does not
     * return here.
     */
    private void openAddTiming(RecipeBean orderBean) {
        Intent intent = new Intent(this, CookerAddTimingActivity.class);
        intent.putExtra("RecipeBean", orderBean);
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivity(intent);
        finish();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mode_three_layout:
                cookType = 3;
                // The model must be updated before refreshCookTypeViews, which reads the cook type
                // from it.
                cookerModel.setCookType(cookType);
                refreshCookTypeViews();
                break;
            case R.id.mode_one_layout:
                cookType = 1;
                cookerModel.setCookType(cookType);
                refreshCookTypeViews();
                break;
            case R.id.mode_two_layout:
                cookType = 2;
                cookerModel.setCookType(cookType);
                refreshCookTypeViews();
                break;
            case R.id.submit_button:
                if (bsType == 2) {
                    // Timing mode builds a recipe instead of sending a command; its temperature is
                    // whole degrees Celsius, so 62.5 becomes 62, and recipe id 0 marks it as
                    // custom.
                    RecipeBean recipeBean = new RecipeBean();
                    recipeBean.setDuration(hourPicker.getValue() * 60 + minutePicker.getValue());
                    if (temperatureDisplayType == 1) {
                        recipeBean.setTemperature((int) (temperaturePicker.getValue() + (decimalPicker.getValue() * 0.1)));
                    } else {
                        recipeBean.setTemperature((int) (OgeCookerModel.F2C(temperaturePicker.getValue())));
                    }
                    recipeBean.setCookType(cookType);
                    recipeBean.setCookerRecipeID(0);
                    recipeBean.setCookerRecipeName(getString(R.string.Cooker_CustomCooking));
                    // Same checks as submitHeating: only mode 2 is allowed zero values.
                    if (recipeBean.getDuration() == 0 && cookType != 2) {
                        ToastUtil.showToast(R.string.Cooker_CustomSetErrorTwo);
                        return;
                    }
                    if (recipeBean.getTemperature() == 0 && cookType != 2) {
                        ToastUtil.showToast(R.string.Cooker_CustomSetErrorOne);
                        return;
                    }
                    openAddTiming(recipeBean);
                } else {
                    submitHeating();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pads one-digit numbers with a leading zero; 7 gives "07", 42 gives "42".
     */
    private String formatTimeUnit(int unit) {
        return unit < 10 ? "0" + unit : unit + "";
    }

    /**
     * Left empty, so model refreshes leave the pickers as the user set them.
     */
    @Override
    protected void refreshView() {

    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel device) {

    }
}
