/*
 * Lets the user build an air-conditioner infrared action: power on or off, one of modes 2 to 5, a
 * temperature and two options, all held in the single mutable acState. initData seeds acState from
 * the ACTION_STATE extra and draws it with refreshUi. After that, the checkbox listeners, the
 * action sheets and the temperature picker each change acState in place. Tapping the navigation
 * bar's right drawable validates the state, looks up a matching code in the action bean's code set
 * and returns the updated bean as the activity result. The screen also closes itself when the
 * event-bus event for a successful infrared device add arrives.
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

import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.ACActionJsonBean;
import com.dalvevio.superapp.view.TemperaturePickerPopup;
import com.dalvevio.uilib.NavigationBar;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.SharedPrefsUtils;
import app.ui.dialog.ActionSheet;
import app.util3.ButtonDrawables;
import app.aircon.ACState;
import app.util.DisplayUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AirConfigSignalActivity extends BaseCompatActivity implements TemperaturePickerPopup.TemperatureValueListener, CompoundButton.OnCheckedChangeListener {
    NavigationBar navigationBar;
    TextView temperatureText;
    TextView firstValueText;
    TextView secondValueText;
    LinearLayout anchorLayout;
    CheckBox modeOneCheckBox;
    CheckBox modeZeroCheckBox;
    CheckBox mode2CheckBox;
    CheckBox mode3CheckBox;
    CheckBox mode4CheckBox;
    CheckBox mode5CheckBox;
    RelativeLayout sendLayout;
    RelativeLayout firstSelectLayout;
    RelativeLayout secondSelectLayout;


    /**
     * Default state used when no saved state can be parsed; every listener on this screen mutates
     * this one object, and the confirm handler returns it.
     */
    ACState acState = new ACState(-1, 0, 0,
            0, 0, 0);
    private OgeDeviceActionBean actionBean;

    private int fromType = 0;

    /**
     * Index 0 of each array is a heading entry, so sheet positions 1 to 4 are stored as option
     * values 0 to 3 and refreshUi adds 1 back; for example, picking position 3 stores 2, and
     * refreshUi later shows firstOptionResIds[3].
     */
    int[] firstOptionResIds = {R.string.option, R.string.level_int, R.string.level_in, R.string.level_out, R.string.level_auto};
    int[] secondOptionResIds = {R.string.option,
            R.string.dir_int, R.string.dir_auto, R.string.dir_out, R.string.dir_down};


    /**
     * Shared click handler for the three layouts wired in initListeners; each case either opens a
     * sheet or opens the picker, and none validates the state.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.first_select_layout:
                ActionSheet actionSheetFirst = new ActionSheet(currentActivity, firstOptionResIds);
                actionSheetFirst.setListener(new ActionSheet.ActionListener() {
                    @Override
                    public void onItemClick(int index) {
                        // Only positions 1 to 4 are accepted, so picking the heading entry changes
                        // neither the state nor the label.
                        if (index == 1 || index == 2 || index == 3 || index == 4) {
                            acState.setFirstOption(index - 1);
                            firstValueText.setText(firstOptionResIds[index]);
                        }
                    }
                });
                actionSheetFirst.show();
                break;
            case R.id.second_select_layout:
                ActionSheet actionSheetSecond = new ActionSheet(currentActivity, secondOptionResIds);
                actionSheetSecond.setListener(new ActionSheet.ActionListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (index == 1 || index == 2 || index == 3 || index == 4) {
                            acState.setSecondOption(index - 1);
                            secondValueText.setText(secondOptionResIds[index]);
                        }
                    }
                });
                actionSheetSecond.show();
                break;
            // Opens the picker seeded with the current temperature; the chosen value comes back
            // through onValueSelected.
            case R.id.send_layout:
                new StringBuilder().append("onViewClicked=").append(acState.getTemperature());
                showTemperaturePicker();
                break;
        }
    }

    /**
     * Runs only while registered, that is between onCreate and onDestroy, and closes this screen
     * whenever an event with this tag is posted.
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer integer) {
        finish();
    }

    /**
     * Views must be found before listeners and data use them, and registration comes before
     * initData so the event is not missed while data loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_aircon_send_layout);
        initViews();
        initListeners();
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        temperatureText = (TextView) findViewById(R.id.temperature_text);
        firstValueText = (TextView) findViewById(R.id.first_value_text);
        secondValueText = (TextView) findViewById(R.id.second_value_text);
        anchorLayout = (LinearLayout) findViewById(R.id.anchor_layout);
        modeOneCheckBox = (CheckBox) findViewById(R.id.mode_one_check_box);
        modeZeroCheckBox = (CheckBox) findViewById(R.id.mode_zero_check_box);
        mode2CheckBox = (CheckBox) findViewById(R.id.mode_2_check_box);
        mode3CheckBox = (CheckBox) findViewById(R.id.mode_3_check_box);
        mode4CheckBox = (CheckBox) findViewById(R.id.mode_4_check_box);
        mode5CheckBox = (CheckBox) findViewById(R.id.mode_5_check_box);
        sendLayout = (RelativeLayout) findViewById(R.id.send_layout);
        firstSelectLayout = (RelativeLayout) findViewById(R.id.first_select_layout);
        secondSelectLayout = (RelativeLayout) findViewById(R.id.second_select_layout);
    }

    private void initListeners() {
        sendLayout.setOnClickListener(this::onViewClicked);
        firstSelectLayout.setOnClickListener(this::onViewClicked);
        secondSelectLayout.setOnClickListener(this::onViewClicked);
    }

    private void initData() {
        // actionBean must be present, because updateActionContent dereferences it and its infrared
        // device model without null checks.
        actionBean = (OgeDeviceActionBean) getIntent().getSerializableExtra("OgeDeviceActionBean");
        fromType = getIntent().getIntExtra("FROM_TYPE", 1);
        setupNavigationBar(navigationBar);
        initCheckBoxIcons();

        try {
            String json = getIntent().getStringExtra("ACTION_STATE");
            new StringBuilder().append("ACTION=").append(json);
            // The saved content becomes the state shown; a missing or malformed ACTION_STATE is
            // only logged, and the default state stays in use.
            acState = gson.fromJson(gson.fromJson(json, ACActionJsonBean.class).getContent().toString(), ACState.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // INVISIBLE views take no touches, so the option sheets cannot be opened here, although
        // refreshUi still writes the stored option labels.
        firstSelectLayout.setVisibility(View.INVISIBLE);
        secondSelectLayout.setVisibility(View.INVISIBLE);
        // refreshUi runs before the checkbox listeners are attached below, so its setChecked calls
        // change no state here.
        refreshUi();
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means validation already showed a toast, so the screen stays open.
                ACState machineState = validateAndGetState();
                if (machineState != null) {
                    // The full key is stored on the state whatever key type the code set uses.
                    machineState.setKey(machineState.buildKey());
                    // If no code matches, updateActionContent shows a toast and leaves the action
                    // content unchanged; nothing is returned and the screen stays open.
                    if (!updateActionContent()) {
                        return;
                    }
                    machineState.toString();

                    // The chosen mode is saved under LAST_MODE before the result is returned.
                    SharedPrefsUtils.put(currentActivity, "LAST_MODE", machineState.getMode());
                    // Reuses the launching intent as the result, carrying the updated bean and
                    // echoing POSITON with a default of 0.
                    Intent intent = getIntent().putExtra("OgeDeviceActionBean", actionBean);
                    intent.putExtra("POSITON", getIntent().getIntExtra("POSITON", 0));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        modeOneCheckBox.setOnCheckedChangeListener(this);
        modeZeroCheckBox.setOnCheckedChangeListener(this);
        mode2CheckBox.setOnCheckedChangeListener(this);
        mode3CheckBox.setOnCheckedChangeListener(this);
        mode4CheckBox.setOnCheckedChangeListener(this);
        mode5CheckBox.setOnCheckedChangeListener(this);
    }

    private void initCheckBoxIcons() {
        setCheckBoxIcons(R.drawable.icon_mode_open_off, R.drawable.icon_mode_open_on, modeOneCheckBox);
        setCheckBoxIcons(R.drawable.icon_mode_open_off, R.drawable.icon_mode_open_on, modeZeroCheckBox);
        setCheckBoxIcons(R.drawable.ic_aircon_mode_cool_off, R.drawable.ic_aircon_mode_cool_on, mode2CheckBox);
        setCheckBoxIcons(R.drawable.ic_aircon_mode_hot_off, R.drawable.ic_aircon_mode_hot_on, mode3CheckBox);
        setCheckBoxIcons(R.drawable.ic_aircon_mode_auto_off, R.drawable.ic_aircon_mode_auto_on, mode4CheckBox);
        setCheckBoxIcons(R.drawable.ic_aircon_mode_air_off, R.drawable.ic_aircon_mode_air_on, mode5CheckBox);
    }

    /**
     * Writes the current state into actionBean as JSON and sets the action content to "1_0_"
     * followed by the matched code value. Code-set type 1 with key type 1 uses the short key, and
     * any other code-set type uses the full key. Code-set type 1 with any key type other than 1 or
     * 3 leaves s as "", which is not null, so the content becomes just "1_0_". Returns false when
     * no code matches.
     */
    private boolean updateActionContent() {
        ACActionJsonBean actionJsonBean = new ACActionJsonBean();
        actionJsonBean.setContent(acState);
        actionJsonBean.setDeviceType(1);
        actionJsonBean.setIsSmartDevice(0);
        actionJsonBean.setApplianceID(actionBean.getOgeIRDeviceModel().getApplianceID());
        actionBean.setActionDesp(String.format(getString(R.string.ir_action_desp_template), actionBean.getOgeIRDeviceModel().getApplianceName()));
        // The description and JSON state are written before the match, so even when this returns
        // false the bean already holds them; only the content and appliance ID stay unchanged.
        actionBean.setActionJsonState(gson.toJson(actionJsonBean));
        String code = "";
        OgeInfraredCodeSet infraredCodeSet = actionBean.getOgeInfraredCodeSet();
        if (infraredCodeSet.getCodeSetType() == 1) {
            if (infraredCodeSet.getKeyCodeType() == 1) {
                acState.buildShortKey();
                code = infraredCodeSet.matchModeValueByKey(acState.buildShortKey());
            } else if (infraredCodeSet.getKeyCodeType() == 3) {
                acState.buildKey();
                code = infraredCodeSet.matchModeValueByKey(acState.buildKey());
            }
        } else {
            acState.buildKey();
            code = infraredCodeSet.matchModeValueByKey(acState.buildKey());
        }

        if (code == null) {
            Toast.makeText(currentActivity, getString(R.string.infrared_no_code), Toast.LENGTH_SHORT).show();
            return false;
        }
        actionBean.setActionContent("1_0_" + code);

        actionBean.setApplianceID(actionBean.getOgeIRDeviceModel().getApplianceID());
        return true;
    }

    private void showTemperaturePicker() {
        TemperaturePickerPopup popup = new TemperaturePickerPopup(this, acState.getTemperature());
        popup.setListener(this);
        popup.showAtBottom(anchorLayout);
    }

    /**
     * Maps acState onto the controls: power 0 checks the off box; power 1 with mode 0 checks the
     * on box; anything else clears both. For example, power 1 with mode 3 leaves both power boxes
     * clear and checks mode3CheckBox. Any exception is printed and ends the refresh early.
     */
    private void refreshUi() {
        try {
            if (acState.getPower() == 0) {
                modeZeroCheckBox.setChecked(true);
                modeOneCheckBox.setChecked(false);
            } else if ((acState.getPower() == 1) && (acState.getMode() == 0)) {
                modeZeroCheckBox.setChecked(false);
                modeOneCheckBox.setChecked(true);
            } else {
                modeZeroCheckBox.setChecked(false);
                modeOneCheckBox.setChecked(false);
            }
            clearModeTwoToFive();
            // Modes outside 2 to 5 leave all four mode boxes clear.
            if (acState.getMode() > 1 && acState.getMode() < 6) {
                switch (acState.getMode()) {
                    case 2:
                        mode2CheckBox.setChecked(true);
                        break;
                    case 3:
                        mode3CheckBox.setChecked(true);
                        break;
                    case 4:
                        mode4CheckBox.setChecked(true);
                        break;
                    case 5:
                        mode5CheckBox.setChecked(true);
                        break;
                }
            }
            // Temperature 0 is treated as unset and displayed as 16.
            if (acState.getTemperature() == 0) {
                temperatureText.setText("16 " + getString(R.string.temperature_unit));
            } else {
                temperatureText.setText(acState.getTemperature() + " " + getString(R.string.temperature_unit));
            }
            // A negative option shows no label; a value above 3 would index past the array and end
            // the refresh through the catch.
            if (acState.getFirstOption() >= 0) {
                firstValueText.setText(firstOptionResIds[acState.getFirstOption() + 1]);
            }
            if (acState.getSecondOption() >= 0) {
                secondValueText.setText(secondOptionResIds[acState.getSecondOption() + 1]);
            }

            byte[] bytes = new byte[1];
            short s = 1;
            bytes[0] = ByteUtils.shortToBytes(s)[0];
            ByteReader byteReader = new ByteReader(bytes);
            byteReader.readShort(s);
            byteReader.readShort(s);
            byteReader.readShort(s);
            byteReader.readShort(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picker callback; it stores and shows the value without range checks.
     */
    @Override
    public void onValueSelected(int value) {
        acState.setTemperature(value);
        temperatureText.setText(value + " " + getString(R.string.temperature_unit));
    }

    /**
     * Once listeners are attached, each box that goes from checked to unchecked fires
     * onCheckedChanged with false, which sets the mode to 0 through selectMode.
     */
    public void clearModeTwoToFive() {
        mode2CheckBox.setChecked(false);
        mode3CheckBox.setChecked(false);
        mode4CheckBox.setChecked(false);
        mode5CheckBox.setChecked(false);
    }

    /**
     * Unchecking a checked power box fires its listener, which sets power to 100 and calls
     * refreshUi.
     */
    public void clearModeZeroOne() {
        modeZeroCheckBox.setChecked(false);
        modeOneCheckBox.setChecked(false);
    }

    // Puts a 54dp state icon built from the two drawables above the button's text.
    public void setCheckBoxIcons(int resId, int resId1, CompoundButton view) {
        Drawable online_img = getResources().getDrawable(resId);
        Drawable offline_img = getResources().getDrawable(resId1);
        // The size is converted from dp to pixels, and setCompoundDrawables needs explicit bounds,
        // so the icon is drawn at 54dp on any screen density.
        int size = (int) DisplayUtils.dpToPx(this, 54.0F);
        Drawable bd = ButtonDrawables.createSelector(online_img, offline_img);
        bd.setBounds(0, 0, size, size);
        view.setCompoundDrawables(null, bd, null, null);
    }

    /**
     * Returns acState itself, not a copy. The off box gives power 0 and mode 0, and the on box
     * gives power 1 and mode 0. With neither box checked, mode 0 is rejected; otherwise power
     * becomes 1, and modes 2 and 3 also need a nonzero temperature, so mode 5 with temperature 0
     * passes.
     */
    public ACState validateAndGetState() {
        if (modeZeroCheckBox.isChecked()) {
            acState.setPower(0);
            acState.setMode(0);
        } else if (modeOneCheckBox.isChecked()) {
            acState.setPower( 1);
            acState.setMode(0);
        } else if (acState.getMode() == 0) {
            Toast.makeText(currentActivity, R.string.aircon_mode_error, Toast.LENGTH_SHORT).show();
            return null;
        } else {
            acState.setPower( 1);
            if ((acState.getMode() == 2 || acState.getMode() == 3)) {
                if (acState.getTemperature() == 0) {
                    Toast.makeText(currentActivity, R.string.aircon_temperature_null, Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
        }
        return acState;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Dispatch is by view id, so each checkbox must keep the id its case expects.
        int id = compoundButton.getId();
        switch (id) {
            case R.id.mode_5_check_box:
                selectMode(isChecked, mode5CheckBox, 5);
                break;
            case R.id.mode_4_check_box:
                selectMode(isChecked, mode4CheckBox, 4);
                break;
            case R.id.mode_3_check_box:
                selectMode(isChecked, mode3CheckBox, 3);
                break;
            case R.id.mode_2_check_box:
                selectMode(isChecked, mode2CheckBox, 2);
                break;
            case R.id.mode_zero_check_box:
                // Ticking either power box resets the temperature and both options to 0 and clears
                // modes 2 to 5. These setChecked calls re-enter this listener with isChecked false,
                // which sets power to 100 or mode to 0 before refreshUi runs.
                if (isChecked) {
                    modeZeroCheckBox.setChecked(true);
                    modeOneCheckBox.setChecked(false);
                    acState.setPower(0);
                    acState.setMode(0);
                    acState.setFirstOption(0);
                    acState.setTemperature(0);
                    acState.setSecondOption(0);
                    clearModeTwoToFive();
                } else {
                    acState.setPower( 100);
                }
                refreshUi();
                break;
            case R.id.mode_one_check_box:
                if (isChecked) {
                    modeOneCheckBox.setChecked(true);
                    modeZeroCheckBox.setChecked(false);
                    acState.setPower( 1);
                    acState.setMode(0);
                    acState.setFirstOption(0);
                    acState.setTemperature(0);
                    acState.setSecondOption(0);
                    clearModeTwoToFive();
                } else {
                    acState.setPower( 100);
                }
                refreshUi();
                break;
        }
    }

    /**
     * Called for mode boxes 2 to 5: unchecking a box sets the mode to 0, and checking one makes it
     * the only checked mode box and stores acMode. Modes 2, 3 and 5 then open the temperature
     * picker, while mode 4 does not.
     */
    private void selectMode(boolean isChecked, CompoundButton checkBox, int acMode) {
        if (isChecked) {
            // Clearing the other boxes fires their listeners with isChecked false, so mode and power
            // are briefly reset. The mode is set only after this, so these callbacks cannot
            // overwrite it.
            clearModeTwoToFive();
            clearModeZeroOne();
            checkBox.setChecked(true);
            acState.setMode(acMode);
            if (acMode == 2 || acMode == 3 || acMode == 5) {
                showTemperaturePicker();
            }
        } else {
            acState.setMode(0);
        }
    }
}
