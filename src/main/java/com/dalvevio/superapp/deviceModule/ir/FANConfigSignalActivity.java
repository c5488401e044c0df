/*
 * Lets the user pick one fan remote key from seven check boxes and returns it to the caller as a
 * FanBean in the result intent. onCreate finds the views, collects the boxes into checkBoxes, then
 * initData reads the launch extras. With FROM_TYPE 0 it keeps the Result0x040601 whose codesets
 * later become the key's value; otherwise it parses ACTION_STATE into selectedFan and pre-checks
 * the matching box. Tapping the navigation bar's right icon runs onRightClick, which turns the
 * checked box into a FanBean through buildSelectedFan and finishes. An EventBus event closes the
 * screen once an IR device has been added.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.ACActionJsonBean;
import com.dalvevio.superapp.deviceModule.ir.bean.FANModel;
import com.dalvevio.uilib.NavigationBar;

import app.ui.dialog.RemindDialog;
import app.util.SharedPrefsUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.util3.ButtonDrawables;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import app.util.DisplayUtils;

/**
 * 配置电风扇指令
 */
public class FANConfigSignalActivity extends BaseCompatActivity {

    NavigationBar navigationBar;//导航栏
    private OgeInfraredCodeSet codeSet;

    /**
     * 0, which is also the default when FROM_TYPE is absent, means a new key built from the
     * reported codesets. Any other value means editing a stored action, and it also decides the
     * compress flag in onRightClick.
     */
    private int fromType = 0;
    /**
     * Never changed in this class, so it stays 1; setupListeners uses it to show either the single
     * fanspeed box (1) or the fanspeed plus/minus pair (any other value).
     */
    private int viewType = 1;
    /**
     * Action parsed from ACTION_STATE in edit mode; it stays null when parsing fails, and
     * restoreSelection then checks nothing.
     */
    private FANModel.FanBean selectedFan;
    Result0x040601 result;
    /**
     * Raw key-to-code map, filled from codeSet.parseDetailCommands only when a codeset extra is
     * passed in.
     */
    private Map commands = new HashMap();

    LinearLayout contentLayout;
    CheckBox powerCheck;
    CheckBox poweroffCheck;
    CheckBox modeCheck;
    CheckBox fanspeedCheck;
    CheckBox fanspeedPlusCheck;
    CheckBox fanspeedMinusCheck;
    CheckBox oscillationCheck;

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

        powerCheck = (CheckBox) findViewById(R.id.power_check);
        poweroffCheck = (CheckBox) findViewById(R.id.poweroff_check);
        modeCheck = (CheckBox) findViewById(R.id.mode_check);
        fanspeedCheck = (CheckBox) findViewById(R.id.fanspeed_check);
        fanspeedPlusCheck = (CheckBox) findViewById(R.id.fanspeedPlus_check);
        fanspeedMinusCheck = (CheckBox) findViewById(R.id.fanspeedMinus_check);
        oscillationCheck = (CheckBox) findViewById(R.id.oscillation_check);

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.ir_config_fan_signal_tablayout);

        initViews();
        // Registered here so that addSuccessFinishSelf receives the add-success event.
        EventBus.getDefault().register(this);
        // Must be filled before initData, because initData calls setupListeners and may call
        // restoreSelection, and both walk this array.
        checkBoxes = new CheckBox[]{powerCheck, poweroffCheck, modeCheck,
                fanspeedCheck, fanspeedPlusCheck, fanspeedMinusCheck, oscillationCheck};

        initData();

    }

    /**
     * Any Integer posted under this tag closes the screen; the value itself is ignored.
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer addIrDeviceSuccess) {
        finish();
    }

    /**
     * Returns a FanBean carrying only the key of the first checked box, chosen by its index in
     * checkBoxes; for example, index 4 gives "fanspeed+". Returns null when nothing is checked,
     * which makes onRightClick do nothing.
     */
    private FANModel.FanBean buildSelectedFan() {
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isChecked()) {
                FANModel.FanBean fan = new FANModel.FanBean();
                switch (i) {
                    case 0:
                        fan.setKey("power");
                        break;
                    case 1:
                        fan.setKey("poweroff");
                        break;
                    case 2:
                        fan.setKey("mode");
                        break;
                    case 3:
                        fan.setKey("fanspeed");
                        break;
                    case 4:
                        fan.setKey("fanspeed+");
                        break;
                    case 5:
                        fan.setKey("fanspeed-");
                        break;
                    case 6:
                        fan.setKey("oscillation");
                        break;
                }
                return fan;
            }
        }
        return null;
    }
    /**
     * The index order here (power, poweroff, mode, fanspeed, fanspeed+, fanspeed-, oscillation) is
     * what the switch in buildSelectedFan relies on, so reordering the array changes which key
     * each box produces.
     */
    CheckBox[] checkBoxes;


    private void setupListeners() {
        // With viewType 1 the single fanspeed box shows and the plus/minus pair is gone; any other
        // value swaps them.
        fanspeedCheck.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        fanspeedPlusCheck.setVisibility(viewType == 1 ? View.GONE : View.VISIBLE);
        fanspeedMinusCheck.setVisibility(viewType == 1 ? View.GONE : View.VISIBLE);

        // Each change clears every box and then reapplies the new state to the box that changed,
        // so at most one box stays checked.
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 保持单选
                    uncheckAll();
                    buttonView.setChecked(isChecked);
                }
            });
        }

    }

    private void initData() {
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);

        // Optional extra; when it is absent, codeSet stays null and commands stays an empty map.
        OgeInfraredCodeSet infraredCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("InfraredCodeSet");
        codeSet = infraredCodeSet;
        if (codeSet != null) {
            commands = codeSet.parseDetailCommands();
        }
        // 设置导航栏
        setupNavigationBar(navigationBar);

        setupCheckBoxIcons();

        // Mode 0 is a fresh key: onRightClick later fills its value from the Result0x040601 extra
        // read here.
        if (fromType == 0) {
            // 获取Result0x040601对象
            result = (Result0x040601) getIntent().getSerializableExtra("Result0x040601");
            // The stored flag defaults to true, so the reminder is built on every launch until the
            // user picks "no more", which stores false.
            if ((Boolean) SharedPrefsUtils.get(currentActivity, "FANCONFIG_REMIND", true)) {
                RemindDialog remindDialog = new RemindDialog(currentActivity);
                remindDialog.getIconView().setImageResource(R.drawable.fcn_icon);
                remindDialog.getMessageView().setText(getString(R.string.fan_remind_hint));
                remindDialog.setOnNoMoreListener(view -> onRemindNoMore(remindDialog, view));
                remindDialog.setOnCloseListener(view -> onRemindClose(remindDialog, view));
            }
        } else {
            // 解析ACTION_STATE中的FanBean
            try {
                String actionState = getIntent().getStringExtra("ACTION_STATE");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("ACTION=" + actionState);
                // ACTION_STATE is parsed twice: first as an ACActionJsonBean, then the toString()
                // of its content is parsed again as a FanBean. Any failure, including a missing
                // extra, is caught and leaves selectedFan null.
                String content = gson.fromJson(actionState, ACActionJsonBean.class).getContent().toString();
                selectedFan = gson.fromJson(content, new TypeToken<FANModel.FanBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs before setupListeners, so checking a box here does not go through the
            // single-select listener.
            restoreSelection();
        }

        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });

        setupListeners();
    }

    /**
     * The result reuses the launching intent, so it carries the original extras plus FanBean.
     */
    private void onRightClick(View view) {
        FANModel.FanBean fan = buildSelectedFan();
        if (fan == null) return;
        if (fromType == 0) {
            fan.setCompress(false);
            // Codesets are flattened to a comma-separated list: an array holding 1, 2 and 3 prints
            // as "[1, 2, 3]" and becomes "1, 2, 3".
            fan.setValue(Arrays.toString(result.getCodesets()).replace("[", "").replace("]", ""));
            setResult(RESULT_OK, getIntent().putExtra("FanBean", fan));
            finish();
        } else {
            // In edit mode only the key is set on the new bean; no value is assigned here, and the
            // bean is flagged compressed.
            fan.setCompress(true);
            setResult(RESULT_OK, getIntent().putExtra("FanBean", fan));
            finish();
        }
    }

    private static void onRemindClose(RemindDialog remindDialog, View view) {
        remindDialog.dismiss();
    }

    /**
     * Besides closing the dialog, it stores false so that initData skips the reminder on later
     * launches.
     */
    private void onRemindNoMore(RemindDialog remindDialog, View view) {
        remindDialog.dismiss();
        SharedPrefsUtils.put(currentActivity, "FANCONFIG_REMIND", false);
    }

    private void setupCheckBoxIcons() {
        setCheckBoxIcon(R.drawable.btn_per_on, R.drawable.btn_per_off, powerCheck);
        setCheckBoxIcon(R.drawable.btn_per_on, R.drawable.btn_per_off, poweroffCheck);
        setCheckBoxIcon(R.drawable.btn_ap_mode_on, R.drawable.btn_ap_mode_off, modeCheck);
        setCheckBoxIcon(R.drawable.btn_fan_on, R.drawable.btn_fan_off, fanspeedCheck);
        setCheckBoxIcon(R.drawable.btn_up_on, R.drawable.btn_up_off, fanspeedPlusCheck);
        setCheckBoxIcon(R.drawable.btn_down_on, R.drawable.btn_down_off, fanspeedMinusCheck);
        setCheckBoxIcon(R.drawable.btn_scen_on, R.drawable.btn_scen_off, oscillationCheck);
    }

    private void uncheckAll() {
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setChecked(false);
        }
    }

    /**
     * Prefers the saved key. A key that matches none of the cases leaves every box unchecked,
     * because uncheckAll has already run.
     */
    private void restoreSelection() {
        try {
            if (selectedFan != null) {
                uncheckAll();
                String key = selectedFan.getKey();

                if (key != null) {
                    switch (key) {
                        case "power":
                            powerCheck.setChecked(true);
                            break;
                        case "poweroff":
                            poweroffCheck.setChecked(true);
                            break;
                        case "mode":
                            modeCheck.setChecked(true);
                            break;
                        case "fanspeed":
                            fanspeedCheck.setChecked(true);
                            break;
                        case "fanspeed+":
                            fanspeedPlusCheck.setChecked(true);
                            break;
                        case "fanspeed-":
                            fanspeedMinusCheck.setChecked(true);
                            break;
                        case "oscillation":
                            oscillationCheck.setChecked(true);
                            break;
                    }
                } else {
                    // 无key时按已有码值选择
                    if (selectedFan != null && !selectedFan.getPower().isEmpty()) {
                        powerCheck.setChecked(true);
                    } else if (selectedFan != null && !selectedFan.getPoweroff().isEmpty()) {
                        poweroffCheck.setChecked(true);
                    } else if (selectedFan != null && !selectedFan.getMode().isEmpty()) {
                        modeCheck.setChecked(true);
                    } else if (selectedFan != null && !selectedFan.getFanspeed().isEmpty()) {
                        fanspeedCheck.setChecked(true);
                    } else if (selectedFan != null && !selectedFan.getFanspeedPlus().isEmpty()) {
                        fanspeedPlusCheck.setChecked(true);
                    } else if (selectedFan != null && !selectedFan.getFanspeedMinus().isEmpty()) {
                        fanspeedMinusCheck.setChecked(true);
                    } else if (selectedFan != null && !selectedFan.getOscillation().isEmpty()) {
                        oscillationCheck.setChecked(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置CheckBox图标
     */
    public void setCheckBoxIcon(int unSelectedImageId, int selectedImageId, CompoundButton checkBox) {
        // The two drawables go to ButtonDrawables.createSelector in the order received; every
        // caller here passes the "on" image first.
        Drawable mUnSelectedImage = getResources().getDrawable(unSelectedImageId);
        Drawable mSelectedImage = getResources().getDrawable(selectedImageId);
        int icon_wdh = (int) DisplayUtils.dpToPx(this, 54);

        Drawable sd = ButtonDrawables.createSelector(mUnSelectedImage, mSelectedImage);
        // setCompoundDrawables uses each drawable's current bounds, so they are set first, to a 54
        // dp square placed above the box's text.
        sd.setBounds(0, 0, icon_wdh, icon_wdh);
        checkBox.setCompoundDrawables(null, sd, null, null);
    }

}
