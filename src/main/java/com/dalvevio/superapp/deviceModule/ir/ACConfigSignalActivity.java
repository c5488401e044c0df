/*
 * Lets the user pick an air-conditioner signal (power on, power off, or one of modes 2 to 5 with
 * temperature, fan speed and swing) and returns it as an ACState to the calling screen. onCreate
 * binds views and listeners, registers with EventBus, and then initData either reads a
 * Result0x040601 for a new setup (FROM_TYPE 0) or rebuilds the state from an ACTION_STATE JSON
 * string (FROM_TYPE 1). Checkbox callbacks, the action sheets and the temperature popup all write
 * into the shared `state` field, and updateUi redraws the checkboxes and labels from it. The
 * navigation bar's right button runs validateAndGetState and, if it passes, puts `state` under
 * "ACSTATE" in the result intent and finishes.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.ACActionJsonBean;
import com.dalvevio.superapp.deviceModule.ir.bean.AcContentBean;
import com.dalvevio.superapp.view.TemperaturePickerPopup;
import com.dalvevio.uilib.NavigationBar;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.SharedPrefsUtils;
import app.ui.dialog.ActionSheet;
import app.ui.dialog.RemindDialog;
import app.util3.ButtonDrawables;
import app.aircon.ACState;
import app.util.DisplayUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 空调信号配置 Activity
 */
public class ACConfigSignalActivity extends BaseCompatActivity implements TemperaturePickerPopup.TemperatureValueListener, CompoundButton.OnCheckedChangeListener {

    NavigationBar navigationBar;

    TextView temperatureText;
    TextView fanSpeedText;
    TextView swingText;
    LinearLayout pickerContainer;

    CheckBox powerOnCheck;

    CheckBox powerOffCheck;

    CheckBox mode2Check;
    CheckBox mode3Check;
    CheckBox mode4Check;
    CheckBox mode5Check;

    RelativeLayout temperatureLayout;
    RelativeLayout fanSpeedLayout;
    RelativeLayout swingLayout;
    /**
     * Single mutable state object shared by every handler; the result intent carries this same
     * instance.
     */
    ACState state = new ACState(-1, 0, 0, 0, 0, 0);
    // 0 表示从选择空调页面传递过来的 1 表示 传递了 Action State
    private int fromType = 0;

    /**
     * Indexed by fanSpeed + 1, so index 0 (automatic) has no stored fanSpeed value; for example
     * fanSpeed 0 shows fan_speed_1.
     */
    int[] fanSpeedTexts = { R.string.com_text_automatic, R.string.fan_speed_1, R.string.fan_speed_2, R.string.fan_speed_3, R.string.fan_speed_5 };
    /**
     * Indexed the same way as fanSpeedTexts: swing value + 1, for example swing 2 shows
     * swing_both.
     */
    int[] swingTexts = { R.string.com_text_automatic, R.string.swing_vertical, R.string.swing_horizontal, R.string.swing_both, R.string.swing_close };

    /**
     * Only read when fromType is 0, to copy its codesets into the returned state.
     */
    Result0x040601 result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_acconfig_signal);
        // Views must be bound before listeners are attached to them.
        initViews();
        setClickListeners();
        // Registered before initData so the add-success event can close this screen at any point
        // until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        navigationBar = findViewById(R.id.navigationBar);
        temperatureText = findViewById(R.id.temperatureText);
        fanSpeedText = findViewById(R.id.fanSpeedText);
        swingText = findViewById(R.id.swingText);
        pickerContainer = findViewById(R.id.pickerContainer);
        powerOnCheck = findViewById(R.id.powerOnCheck);
        powerOffCheck = findViewById(R.id.powerOffCheck);
        mode2Check = findViewById(R.id.mode2Check);
        mode3Check = findViewById(R.id.mode3Check);
        mode4Check = findViewById(R.id.mode4Check);
        mode5Check = findViewById(R.id.mode5Check);
        temperatureLayout = findViewById(R.id.temperatureLayout);
        fanSpeedLayout = findViewById(R.id.fanSpeedLayout);
        swingLayout = findViewById(R.id.swingLayout);
    }

    private void setClickListeners() {
        temperatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three rows share onViewClicked, which dispatches on the view id.
                onViewClicked(v);
            }
        });
        fanSpeedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        swingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    private void selectMode(boolean isChecked, CompoundButton modeCheck, int mode) {
        if (isChecked) {
            // Unchecking other boxes registered with this listener calls onCheckedChanged again
            // for each box whose state changes. An unchecked mode box sets mode 0, and an
            // unchecked power box sets power 100 and runs updateUi.
            resetModeCheckBoxes(); // 重置其他模式选项框
            resetPowerCheckBoxes(); // 重置开关机状态
            modeCheck.setChecked(true); // 设置当前选中的模式
            // The mode is written only after the resets, so the mode-0 writes those resets trigger
            // cannot overwrite it.
            state.setMode(mode); // 更新状态

            // 模式 2 或 3 时需要显示温度选择器
            if (mode == 2 || mode == 3) {
                showTemperaturePicker();
            }
        } else {
            state.setMode(0); // 取消选中时恢复模式为0
        }
    }

    private void initData() {
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        setupNavigationBar(navigationBar);
        setIcons();
        if (fromType == 0) {
            result = (Result0x040601) getIntent().getSerializableExtra("Result0x040601");

            // Defaults to TRUE, so the reminder applies until the user confirms it once.
            Boolean remind = (Boolean) SharedPrefsUtils.get(currentActivity, "ACCONFIG_REMIND", Boolean.TRUE);

            if (remind) {
                RemindDialog dialog = new RemindDialog(currentActivity);
                dialog.getIcon().setImageResource(R.drawable.autoctrl_icon_info);
                dialog.getMessageText().setText(getString(R.string.ac_config_remind));
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // 记录数据
                        SharedPrefsUtils.put(currentActivity, "ACCONFIG_REMIND", Boolean.FALSE);
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            try {
                String action = getIntent().getStringExtra("ACTION_STATE");
                new StringBuilder().append("ACTION=").append(action);
                // The content object is turned back into a string with toString and parsed a
                // second time as AcContentBean.
                ACActionJsonBean acActionJsonBean = gson.fromJson(action, ACActionJsonBean.class);
                AcContentBean acContentBean = gson.fromJson(acActionJsonBean.getContent().toString(), AcContentBean.class);
                // Only power, temperature and mode are restored. If parsing throws, the catch
                // leaves `state` at its initial values.
                state.setPower(acContentBean.getPower());
                state.setTemperature(acContentBean.getTemperature());
                state.setMode(acContentBean.getMode());
                new StringBuilder().append("ACTION state=").append(state.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // INVISIBLE hides the fan and swing rows but keeps their space in the layout; these
            // fields are not restored in this path.
            fanSpeedLayout.setVisibility(View.INVISIBLE);
            swingLayout.setVisibility(View.INVISIBLE);
            // Runs before the checkbox listeners are attached further down, so restoring the boxes
            // here does not trigger the handlers that zero the temperature or reset the other
            // boxes.
            updateUi();
        }


        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the same `state` object or null, so putting `state` into the intent
                // below sends the validated values.
                ACState acState = validateAndGetState();
                if (fromType == 0) {
                    if (acState != null) {
                        acState.setCodesets(result.getCodesets());
                        acState.setCodeType(acState.getCodeType());
                        acState.toString();
                        // 保存最近一次选择的模式编号
                        SharedPrefsUtils.put(currentActivity, "LAST_MODE", acState.getMode());
                        Intent intent = getIntent().putExtra("ACSTATE", state);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    if (acState != null) {
                        Intent intent = getIntent().putExtra("ACSTATE", state);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // Attached last so that the checkbox changes made during setup in updateUi do not reach
        // onCheckedChanged.
        powerOnCheck.setOnCheckedChangeListener(this);
        powerOffCheck.setOnCheckedChangeListener(this);
        mode2Check.setOnCheckedChangeListener(this);
        mode3Check.setOnCheckedChangeListener(this);
        mode4Check.setOnCheckedChangeListener(this);
        mode5Check.setOnCheckedChangeListener(this);

    }

    private void setIcons() {
        // Both power boxes use the same pair of icons.
        setCheckBoxIcon(R.drawable.ac_zhilengd_un_normal, R.drawable.ac_zhilengd_normal, powerOnCheck);
        setCheckBoxIcon(R.drawable.ac_zhilengd_un_normal, R.drawable.ac_zhilengd_normal, powerOffCheck);

        setCheckBoxIcon(R.drawable.ac_zhihongd_un_normal, R.drawable.ac_zhihongd_normal, mode2Check);
        setCheckBoxIcon(R.drawable.ac_zhire_un_normal, R.drawable.ac_zhire_normal, mode3Check);
        setCheckBoxIcon(R.drawable.ac_songfeng_un_normal, R.drawable.ac_songfeng_normal, mode4Check);
        setCheckBoxIcon(R.drawable.ac_zidong_un_normal, R.drawable.ac_zidong_normal, mode5Check);
    }

    private void showTemperaturePicker() {
        // The popup opens at the current temperature and reports the user's choice through
        // onValueSelected.
        TemperaturePickerPopup temperaturePickerPopup = new TemperaturePickerPopup(this, state.getTemperature());
        temperaturePickerPopup.setListener(this);
        temperaturePickerPopup.showAtBottom(pickerContainer);
    }

    private void updateUi() {
        try {
            // Power 0 shows the off box and power 1 with mode 0 shows the on box. Any other power
            // value, such as 1 with a mode or the 100 set when a power box is unchecked, leaves
            // both power boxes unchecked.
            if (state.getPower() == 0) {
                powerOffCheck.setChecked(true);
                powerOnCheck.setChecked(false);
            } else {
                if (state.getPower() == 1 && state.getMode() == 0) {
                    powerOffCheck.setChecked(false);
                    powerOnCheck.setChecked(true);
                } else {
                    powerOffCheck.setChecked(false);
                    powerOnCheck.setChecked(false);
                }
            }

            // 重置模式选择框
            resetModeCheckBoxes();

            // 根据当前模式更新对应的选择框状态
            if (state.getMode() > 1 && state.getMode() < 6) {
                switch (state.getMode()) {
                    case 2:
                        mode2Check.setChecked(true);
                        break;
                    case 3:
                        mode3Check.setChecked(true);
                        break;
                    case 4:
                        mode4Check.setChecked(true);
                        break;
                    case 5:
                        mode5Check.setChecked(true);
                        break;
                }
            }

            // 更新温度显示
            if (state.getTemperature() == 0) {
                temperatureText.setText("16 " + getString(R.string.hint_temperature_c));
            } else {
                temperatureText.setText(state.getTemperature() + " " + getString(R.string.hint_temperature_c));
            }

            // 更新风速显示
            if (state.getFanSpeed() >= 0) {
                fanSpeedText.setText(fanSpeedTexts[state.getFanSpeed() + 1]);
            }

            // 更新摆动模式显示
            if (state.getSwing() >= 0) {
                swingText.setText(swingTexts[state.getSwing() + 1]);
            }

            byte[] bytes = new byte[1];
            byte[] toBytes = ByteUtils.toBytes((short) 1);
            bytes[0] = toBytes[0];

            ByteReader byteReader = new ByteReader(bytes);
            byteReader.readShort((short) 1);
            byteReader.readShort((short) 1);
            byteReader.readShort((short) 1);
            byteReader.readShort((short) 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.temperatureLayout:
                new StringBuilder().append("onViewClicked=").append(state.getTemperature());
                showTemperaturePicker();
                break;
            case R.id.fanSpeedLayout:
                ActionSheet actionSheet = new ActionSheet(currentActivity, fanSpeedTexts);
                actionSheet.setListener(new ActionSheet.ActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Position 0 (automatic) is ignored, and positions 1 to 4 store 0 to 3.
                        // For example, tapping position 2 stores fanSpeed 1 and shows fan_speed_2.
                        if (position == 1 || position == 2 || position == 3 || position == 4) {
                            state.setFanSpeed(position - 1);
                            fanSpeedText.setText(fanSpeedTexts[position]);
                        }
                    }
                });
                actionSheet.show();
                break;
            case R.id.swingLayout:
                ActionSheet swingSheet = new ActionSheet(currentActivity, swingTexts);
                swingSheet.setListener(new ActionSheet.ActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Same mapping as the fan speed sheet: position 0 is ignored and position
                        // 3 stores swing 2.
                        if (position == 1 || position == 2 || position == 3 || position == 4) {
                            state.setSwing(position - 1);
                            swingText.setText(swingTexts[position]);
                        }
                    }
                });
                swingSheet.show();

                break;
        }
    }

    @Override
    public void onValueSelected(int value) {
        // Called by TemperaturePickerPopup; updates the label directly without running updateUi.
        state.setTemperature(value);
        temperatureText.setText(value + " " + getString(R.string.hint_temperature_c));
    }

    /**
     * 校验各部分状态
     *
     * @return 空调状态对象，校验不通过时返回 null
     */
    public ACState validateAndGetState() {
        // A checked power box takes priority and clears the mode. Otherwise a mode is required,
        // and power is forced to 1 to replace any earlier 0 or 100.
        if (powerOffCheck.isChecked()) {
            state.setPower(0);
            state.setMode(0);
            return state;
        } else if (powerOnCheck.isChecked()) {
            state.setPower(1);
            state.setMode(0);
            return state;
        } else {
            if (state.getMode() == 0) {
                Toast.makeText(currentActivity, R.string.ac_send_state_failed, Toast.LENGTH_SHORT).show();
                return null;
            }
            state.setPower(1);

            // Null is returned after showing a toast, so callers must skip finishing when they get
            // null.
            if (state.getMode() == 2 || state.getMode() == 3) {
                if (state.getTemperature() == 0) {
                    Toast.makeText(currentActivity, R.string.ac_select_temperture, Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
        }
        return state;
    }

    /**
     * Each box that was checked calls back into onCheckedChanged with false, which sets the mode
     * to 0.
     */
    public void resetModeCheckBoxes() {
        mode2Check.setChecked(false);
        mode3Check.setChecked(false);
        mode4Check.setChecked(false);
        mode5Check.setChecked(false);
    }

    /**
     * Unchecking a checked power box sets power to 100 through onCheckedChanged.
     */
    public void resetPowerCheckBoxes() {
        powerOffCheck.setChecked(false);
        powerOnCheck.setChecked(false);
    }


    /**
     * @param normalResId  未选中时图标
     * @param checkedResId 选中时图标
     * @param checkBox     要设置图标的按钮
     */
    public void setCheckBoxIcon(int normalResId, int checkedResId, CompoundButton checkBox) {

        Drawable unNormalDrawable = this.getResources().getDrawable(normalResId);
        Drawable normalDrawable = this.getResources().getDrawable(checkedResId);
        // 54 dp converted to pixels is used for both width and height of the icon.
        int size = (int) DisplayUtils.dpToPx(this, 54.0F);


        Drawable stateListDrawable = ButtonDrawables.createStateDrawable(unNormalDrawable, normalDrawable);
        // setCompoundDrawables uses the drawable's bounds as given, so they must be set first; the
        // icon is placed above the text.
        stateListDrawable.setBounds(0, 0, size, size);
        checkBox.setCompoundDrawables(null, stateListDrawable, null, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        switch (id) {
            case R.id.powerOffCheck:
                if (isChecked) {
                    // Unchecking the other power box and the mode boxes re-enters this listener
                    // for those boxes, and those calls set power 100 or mode 0. This branch then
                    // overwrites power, mode, fan, temperature and swing after those calls.
                    powerOffCheck.setChecked(true);
                    powerOnCheck.setChecked(false);
                    state.setPower(0);
                    state.setMode(0);
                    state.setFanSpeed(0);
                    state.setTemperature(0);
                    state.setSwing(0);
                    resetModeCheckBoxes();
                } else {
                    // Power 100 means neither power box is checked; validateAndGetState then
                    // requires a mode.
                    state.setPower(100);
                }
                updateUi();
                break;

            case R.id.powerOnCheck:
                if (isChecked) {
                    powerOnCheck.setChecked(true);
                    powerOffCheck.setChecked(false);

                    state.setPower(1);
                    state.setMode(0);
                    state.setFanSpeed(0);
                    state.setTemperature(0);
                    state.setSwing(0);
                    resetModeCheckBoxes();
                } else {
                    state.setPower(100);
                }
                updateUi();
                break;

            case R.id.mode2Check:
                selectMode(isChecked, mode2Check, 2);
                break;

            case R.id.mode3Check:
                selectMode(isChecked, mode3Check, 3);
                break;

            case R.id.mode4Check:
                selectMode(isChecked, mode4Check, 4);
                break;

            case R.id.mode5Check:
                selectMode(isChecked, mode5Check, 5);
                break;
        }
    }

    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer ir_status) {
        finish();
    }
}
