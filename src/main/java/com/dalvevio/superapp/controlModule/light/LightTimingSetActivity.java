/*
 * Edits one light timing, either a new one or the one passed in the intent, and submits it through
 * DeviceManager.handleTiming. onCreate binds the views and reads the intent into the shared timing
 * object. It then configures the pickers and setting rows for one of four timing types (0 once, 1
 * loop, 2 cycle, 3 switch), chosen by the intent's type extra. Popups, the ring and alarm-remind
 * screens and the name screen write their choices back into that same timing, through
 * onTimingSelected, onChanged, onActivityResult and an EventBus subscriber. saveTiming converts
 * picker positions into way, special way and execute time, then sends the timing; on success it
 * syncs device time and closes.
 */
package com.dalvevio.superapp.controlModule.light;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.light.clock.ClockRemindActivity;
import com.dalvevio.superapp.controlModule.light.clock.ClockRingChooseActivity;
import com.dalvevio.superapp.view.BasePopupWindow;
import com.dalvevio.superapp.view.LightTimingDatePopup;
import com.dalvevio.superapp.view.RemindDaysPopup;
import com.dalvevio.superapp.view.RepeatPeriodPopup;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LightTimingSetActivity extends BaseControlActivity implements View.OnClickListener,
        NavigationBar.OnNavBackListener, RepeatPeriodPopup.PeriodListener,
        BasePopupWindow.TimingSelectListener {

    /**
     * Request codes passed to the popups and matched in onTimingSelected; they are separate from
     * the 240 and 250 activity request codes used for the ring and alarm-remind screens.
     */
    public static int REQUEST_NEW_EXECUTE_TIME = 1;
    public static int REQUEST_REMIND_DAYS = 2;
    public static int REQUEST_REPEAT = 3;

    /**
     * Single working copy that every setting row and popup edits and that saveTiming submits; for
     * a new timing it is replaced by a fresh enabled one in readIntent.
     */
    private OgeLightTiming timing;
    /**
     * True when the intent's isModify extra asks to edit an existing timing; picker preselection
     * and ring-type defaulting depend on it.
     */
    private boolean isModify;

    // NavigationBar
    NavigationBar navigationBar;
    // Number pickers
    NumberPickerView wayPicker;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;
    NumberPickerView specialWayPicker;

    /**
     * Used with minuteFormat to split a Date into integers for the pickers, e.g. 07:05 gives hour
     * 7 and minute 5.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    // Setting items
    RelativeLayout executeTimeLayout;
    RelativeLayout repeatLayout;
    RelativeLayout nameLayout;
    RelativeLayout remindDaysLayout;
    RelativeLayout ringLayout;
    RelativeLayout alarmRemindLayout;

    RelativeLayout containerLayout;

    /**
     * Built from a string resource in onCreate; it formats the execute date shown in the once-mode
     * date row.
     */
    SimpleDateFormat displayDateFormat;

    private RemindDaysPopup remindDaysPicker;
    private RepeatPeriodPopup repeatPicker;

    private LightTimingDatePopup executeTimePicker;
    /**
     * Value of the intent's type extra, default 0: 0 once, 1 loop, 2 cycle, 3 switch, as the
     * switches in setupViews and saveTiming read it.
     */
    private int timingType;

    SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private OgeLightModel lightModel;
    /**
     * Shared by both handleTiming calls in saveTiming; it is created only after setupViews, so it
     * stays null when onCreate returns early.
     */
    private RequestCallback commitCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up its views.
        setContentWithStatusBar(R.layout.light_activity_timing_set_layout);
        bindViews();
        displayDateFormat = new SimpleDateFormat(
                getString(R.string.date_format));
        // Registration lets receiveTag get the name posted by LightTimingSetNameActivity; it is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        readIntent();
        // readIntent has already called finish() in this case; returning here skips view setup,
        // which would dereference lightModel.
        if (lightModel == null) {
            return;
        }
        setupViews();
        initCommitCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscriber(tag = "android.intent.action.TIMEZONE_CHANGED")
    public void onTimeZoneChanged(Integer isOnline) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from the ring and alarm-remind screens leave the timing unchanged;
        // data is only read for RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 250 is the request code used for ClockRemindActivity; only the three alarm-remind fields
        // are copied, so every other edit on the working timing is kept.
        if (requestCode == 250) {
            OgeLightTiming newTiming = (OgeLightTiming) data
                    .getSerializableExtra("SET_TIMING");
            timing.setAlarmRemindSwitch(newTiming.getAlarmRemindSwitch());
            timing.setAlarmRemindTimes(newTiming.getAlarmRemindTimes());
            timing.setAlarmInterval(newTiming.getAlarmInterval());
            setItemText(alarmRemindLayout,
                    getString(R.string.text_timing_item_alarm_remind),
                    getString(timing.getAlarmRemindSwitch() == 0 ? R.string.text_timing_alarm_remind_close
                            : R.string.text_timing_alarm_remind_open));
        } else if (requestCode == 240) {
            // 240 is the request code used for ClockRingChooseActivity; the chosen ring's id
            // becomes the ring type and the row shows its name.
            ClockRingChooseActivity.RingItem item = (ClockRingChooseActivity.RingItem) data
                    .getSerializableExtra("RING");
            timing.setRingType(item.getId());
            setItemText(ringLayout, getString(R.string.text_timing_item_ring),
                    timing.getRingTypeName(this));
        }
    }

    @Override
    public void onNavBack() {
        finish();
    }

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nav_timing_set);
        wayPicker = (NumberPickerView) findViewById(R.id.timing_set_way_picker);
        hourPicker = (NumberPickerView) findViewById(R.id.timing_set_execute_hour);
        minutePicker = (NumberPickerView) findViewById(R.id.timing_set_execute_minute);
        specialWayPicker = (NumberPickerView) findViewById(R.id.timing_set_special_way_picker);

        executeTimeLayout = (RelativeLayout) findViewById(R.id.timing_set_execute_time_layout);
        repeatLayout = (RelativeLayout) findViewById(R.id.timing_set_repeat_layout);
        nameLayout = (RelativeLayout) findViewById(R.id.timing_set_name_layout);
        remindDaysLayout = (RelativeLayout) findViewById(R.id.timing_set_remind_days_layout);
        ringLayout = (RelativeLayout) findViewById(R.id.timing_set_ring_picker_layout);
        alarmRemindLayout = (RelativeLayout) findViewById(R.id.timing_set_alarm_remind_layout);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
    }

    private void readIntent() {
        Intent intent = getIntent();
        isModify = intent.getBooleanExtra("isModify", false);
        // The cast requires the base activity's device to be a light model.
        lightModel = (OgeLightModel) device;
        timingType = intent.getIntExtra("type", 0);
        timing = (OgeLightTiming) intent.getSerializableExtra("timing");
        // finish() does not stop this method, so it returns here when lightModel is null.
        if (lightModel == null) {
            finish();
            return;
        }
        // A new timing ignores any timing extra and starts enabled.
        if (!isModify) {// 新建
            timing = new OgeLightTiming();
            timing.setEnabled(1);
        }
        // Virtual devices take the serial from the intent (0 if absent) and the device id from the
        // model.
        if (lightModel.isVirtualDevice()) {
            timing.setSerial(intent.getIntExtra("serial", 0));
            timing.setDeviceId(lightModel.getDeviceID());
        }

        // Seeds the working execute date with the stored one, so an unchanged once timing keeps
        // its date on save.
        timing.setNewExecuteTime(timing.getExecuteTime());

    }

    /**
     * Fills the special-way picker with the entries the device offers and selects the one matching
     * the timing, else defaultIndex. Light types other than 0 build the list from bit flags in
     * product attribute byte 5; type 0 uses fixed string arrays with an index offset.
     */
    private void populateSpecialWayPicker(int defaultIndex) {
        int specialIndex = defaultIndex;
        if (lightModel.getLightType() != 0) {
            // Each bit in specialWayBits enables the label at the same index, so the picker lists
            // only those labels, in table order; e.g. a byte with bits 0x01 and 0x10 set lists the
            // labels at table index 0 and 3.
            byte[] attr = lightModel.getProductAttribute();
            byte specialWayByte = attr[5];
            for (int i = 0; i < specialWayBits.length; i++) {
                byte b = specialWayBits[i];
                if ((specialWayByte & b) == b) {// 支持对应的效果模式
                    specialWayLabels.add(getResources().getString(specialWayLabelIds[i]));
                }
            }
            specialWayNames = new String[specialWayLabels.size()];
            for (int i = 0; i < specialWayLabels.size(); i++) {
                specialWayNames[i] = (String) specialWayLabels.get(i);
            }
            // Finds the stored value's table position, then its position among the listed labels
            // by comparing text; e.g. value 4 is table index 3, and if that label is the second
            // one listed, specialIndex becomes 1.
            for (int i = 0; i < specialWayValues.length; i++) {
                if (timing.getSpecialWay() == specialWayValues[i]) {


                    for (int k = 0; k < specialWayLabels.size(); k++) {
                        if (specialWayLabels.get(k).equals(getResources().getString(specialWayLabelIds[i])))
                            specialIndex = k;
                    }


                }

            }
            specialWayPicker.setDisplayedValues(specialWayNames, 0, true);
        } else {
            // T2C_CW offers two entries: index 1 stands for special way 4 and index 0 for
            // everything else, matching updateSpecialWay.
            if (lightModel.isT2C_CW()) {
                String[] titles = getResources().getStringArray(
                        R.array.timing_special_way_titles_t2c_cw);
                specialWayPicker.setDisplayedValues(titles, 0, true);
                specialIndex = isModify && timing.getSpecialWay() == 4 ? 1 : 0;
            } else {
                // Special way values skip 2, so values above 1 sit one index lower: value 3 shows
                // at index 2, and for light type attr 3 value 7 shows at index 4.
                if (lightModel.getLightTypeAttr() == 3) {
                    String[] special = getResources().getStringArray(
                            R.array.timing_special_way_titles_rgbcw_basic);
                    specialWayPicker.setDisplayedValues(special, 0, true);
                    if (isModify) {
                        if (timing.getSpecialWay() == 7) {
                            specialIndex = 4;
                        } else {
                            if (timing.getSpecialWay() <= 1) {
                                specialIndex = timing.getSpecialWay();
                            } else {
                                specialIndex = timing.getSpecialWay() - 1;
                            }
                        }
                    }

                } else {
                    if (isModify) {
                        if (timing.getSpecialWay() <= 1) {
                            specialIndex = timing.getSpecialWay();
                        } else {
                            specialIndex = timing.getSpecialWay() - 1;
                        }
                    }
                }

            }
        }

        // Applies the matched index, or defaultIndex when creating a timing or when no label
        // matched.
        specialWayPicker.setPickedIndexRelativeToRaw(specialIndex);
    }

    private void setupViews() {

        navigationBar.setOnNavBackListener(this);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTiming();
            }
        });

        repeatLayout.setOnClickListener(this);
        // An execute time under 1000 is treated as unset; the pickers then start at 22:00 for
        // loop, 08:00 for once and cycle, and the current time for switch.
        if (timing.getExecuteTime() < 1000) {
            Date now = new Date();

            int hour = Integer.parseInt(hourFormat.format(now));
            int minute = Integer.parseInt(minuteFormat.format(now));
            if (timingType == 1) {
                hourPicker.setPickedIndexRelativeToRaw(22);
                minutePicker.setPickedIndexRelativeToRaw(0);
            } else if (timingType == 0 || timingType == 2) {
                hourPicker.setPickedIndexRelativeToRaw(8);
                minutePicker.setPickedIndexRelativeToRaw(0);
            } else {
                hourPicker.setPickedIndexRelativeToRaw(hour);
                minutePicker.setPickedIndexRelativeToRaw(minute);
            }
            
        } else {
            // A set execute time shows its own time of day in the pickers.
            Date executeTime = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(hourFormat.format(executeTime));
            int minute = Integer
                    .parseInt(minuteFormat.format(executeTime));

            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        }

        // setupOnceMode hides the repeat row, so its text is only filled for the other types.
        if (timingType != 0) {
            setItemText(repeatLayout, getString(R.string.text_timing_item_repeat),
                    timing.getRepeatString(containerLayout));
        }

        nameLayout.setOnClickListener(this);

        // 根据类型,初始化不同的内容
        switch (timingType) {

            // Loop, cycle and switch write a default name into both the timing and the row, so
            // they can be saved without visiting the name screen.
            case 1:
                setupLoopMode();
                if (TextUtils.isEmpty(timing.getTimingName(currentActivity))) {
                    timing.setTimingName(getString(R.string.text_timing_default_name_loop));
                    setItemText(nameLayout, getString(R.string.text_timing_item_name),
                            getString(R.string.text_timing_default_name_loop));
                }
                break;
            // Once only shows a hint and leaves the value empty, so saveTiming's empty-name check
            // blocks saving until a name is chosen.
            case 0: {
                setupOnceMode();
                if (TextUtils.isEmpty(timing.getTimingName(currentActivity))) {
                    showItemHint(nameLayout, getString(R.string.text_timing_item_name),
                            getString(R.string.text_timing_default_name_once));
                }
            }
            break;
            case 2:
                setupCycleMode();
                if (TextUtils.isEmpty(timing.getTimingName(currentActivity))) {
                    timing.setTimingName(getString(R.string.text_timing_default_name_cycle));
                    setItemText(nameLayout, getString(R.string.text_timing_item_name),
                            getString(R.string.text_timing_default_name_cycle));
                }
                break;
            case 3:
                setupSwitchMode();
                if (TextUtils.isEmpty(timing.getTimingName(currentActivity))) {
                    timing.setTimingName(getString(R.string.text_timing_default_name_switch));
                    setItemText(nameLayout, getString(R.string.text_timing_item_name),
                            getString(R.string.text_timing_default_name_switch));
                }
                break;
        }

        // 如果定时名称存在，使用之前保存的名称
        if (!TextUtils.isEmpty(timing.getTimingName(currentActivity))) {
            setItemText(nameLayout, getString(R.string.text_timing_item_name),
                    timing.getTimingName(currentActivity));
        }
        // 不同的设备，隐藏不同的item
        if (lightModel.getDeviceSubType() != 3) {
            ringLayout.setVisibility(View.GONE);
            alarmRemindLayout.setVisibility(View.GONE);
        } else {
            ringLayout.setOnClickListener(this);
            alarmRemindLayout.setOnClickListener(this);
            if (!isModify) {
                if (timingType != 1) {
                    timing.setRingType(1);
                }
            }

            setItemText(ringLayout, getString(R.string.text_timing_item_ring),
                    timing.getRingTypeName(this));
            setItemText(alarmRemindLayout,
                    getString(R.string.text_timing_item_alarm_remind),
                    getString(timing.getAlarmRemindSwitch() == 0 ? R.string.text_timing_alarm_remind_close
                            : R.string.text_timing_alarm_remind_open));
        }

    }

    /**
     * In switch mode, wayPicker index 0 and 1 mean way 1 with switch on or off, and index 2 means
     * way 2; saveTiming applies the inverse mapping. New timings start at index 0.
     */
    private void setupSwitchMode() {
        navigationBar.setText(getString(isModify ? R.string.text_timing_anime_switch_modify
                : R.string.text_timing_anime_switch_add));

        if (!isModify) {
            wayPicker.setPickedIndexRelativeToRaw(0);
        } else {
            if (timing.getWay() == 2) {
                wayPicker.setPickedIndexRelativeToRaw(2);
            } else {
                wayPicker.setPickedIndexRelativeToRaw(timing.isSwitchType() ? 0 : 1);
            }
        }
        // Default index 0 applies to new timings or when the stored special way is not listed.
        populateSpecialWayPicker(0);
    }

    /**
     * Once mode shows a date row and a remind-days row instead of repeat; a zero remind interval
     * defaults to 7 days, which is stored for saveTiming's remind-time calculation.
     */
    private void setupOnceMode() {
        navigationBar.setText(getString(isModify ? R.string.text_timing_anime_title_modify
                : R.string.text_timing_anime_title_add));
        repeatLayout.setVisibility(View.GONE);
        remindDaysLayout.setVisibility(View.VISIBLE);
        int remindDays = timing.getRemindInterval();
        if (remindDays == 0) {
            remindDays = 7;
        } else {
            remindDays = timing.getRemindInterval();
        }
        timing.setRemindDays(remindDays);
        // An unset execute time shows only a hint, leaving the date row empty.
        if (timing.getExecuteTime() < 1000) {// 新建
            showItemHint(executeTimeLayout, getString(R.string.text_timing_item_time),
                    getString(R.string.text_timing_default_time_once));
            setItemText(
                    remindDaysLayout,
                    getString(R.string.text_timing_item_remind_days),
                    String.format(getString(R.string.text_timing_item_remind_days_hint),
                            remindDays));
        } else {
            setItemText(executeTimeLayout, getString(R.string.text_timing_item_time),
                    displayDateFormat.format(timing.getExecuteTimeDate()));
            setItemText(
                    remindDaysLayout,
                    getString(R.string.text_timing_item_remind_days),
                    String.format(getString(R.string.text_timing_item_remind_days_hint),
                            timing.getRemindInterval()));
        }


        executeTimeLayout.setOnClickListener(this);
        remindDaysLayout.setOnClickListener(this);

        // One real label plus two blanks, locked, keeps the way picker at index 0, which
        // saveTiming maps to way 1 with switch on.
        wayPicker.setDisplayedValues(
                new String[]{getString(R.string.text_timing_way_action_once),
                        "", ""}, 0, true);
        wayPicker.lockScroll();
        // New once timings preselect index 3 when nothing matches.
        populateSpecialWayPicker(3);

    }

    /**
     * Cycle and loop modes lock both pickers to a single label; saveTiming sets way and special
     * way for these types directly instead of reading the pickers.
     */
    private void setupCycleMode() {
        navigationBar.setText(getString(isModify ? R.string.text_timing_anime_cycle_modify
                : R.string.text_timing_anime_cycle_add));
        wayPicker.setDisplayedValues(
                new String[]{getString(R.string.text_timing_way_action_once),
                        "", ""}, 0, true);
        specialWayPicker.setDisplayedValues(
                new String[]{getString(R.string.text_timing_special_way_action_cycle),
                        "", ""}, 0, true);
        wayPicker.lockScroll();
        specialWayPicker.lockScroll();

    }

    private void setupLoopMode() {
        navigationBar.setText(getString(isModify ? R.string.text_timing_anime_loop_modify
                : R.string.text_timing_anime_loop_add));
        // Loop timings have no date, so the row is hidden but keeps its space (INVISIBLE, not
        // GONE).
        executeTimeLayout.setVisibility(View.INVISIBLE);
        wayPicker.setDisplayedValues(
                new String[]{getString(R.string.text_timing_way_action_loop), "",
                        ""}, 0, true);
        specialWayPicker
                .setDisplayedValues(new String[]{
                        getString(R.string.text_timing_special_way_action_loop), "",
                        ""}, 0, true);
        wayPicker.lockScroll();
        specialWayPicker.lockScroll();
    }

    /**
     * Validates the name, turns picker positions into timing fields per type, computes the execute
     * time and submits. It returns without submitting on an empty name or on a once timing without
     * a date.
     */
    private void saveTiming() {
        // The name is read from the row's text, not from the timing, so a row showing only a hint
        // counts as empty.
        TextView nameTextView = (TextView) nameLayout.findViewById(R.id.value);

        if (TextUtils.isEmpty(nameTextView.getText().toString())) {
            Toast.makeText(this, R.string.toast_tip_timing_name_does_not_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        timing.setTimingName(nameTextView.getText().toString().trim());
        // Generic mapping from way-picker index to way and switch type; the type switch below
        // overrides it for once, loop and cycle.
        if (wayPicker.getValue() == 0) {
            timing.setWay(1);
            timing.setSwitchType(true);
        } else if (wayPicker.getValue() == 1) {
            timing.setWay(1);
            timing.setSwitchType(false);
        } else if (wayPicker.getValue() == 2) {
            timing.setWay(2);
            timing.setSwitchType(true);
        }

        switch (timingType) {

            case 0:
                // Once timings use period -2 and type 1, and their switch type is forced on
                // whatever the way picker says.
                timing.setPeriod(-2);
                timing.setType(1);
                updateSpecialWay();
                timing.setSwitchType(true);
                // With no date picked there is no submission; the name and way already written
                // stay on the timing.
                if (timing.getNewExecuteTime() == 0) {
                    Toast.makeText(this, R.string.toast_tip_timing_execute_time_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 1:

                // Loop and cycle both use type 2 and special way 2 and differ only in switch type:
                // off for loop, on for cycle.
                timing.setWay(1);
                timing.setType(2);
                timing.setSpecialWay(2);
                timing.setSwitchType(false);
                break;
            case 2:
                timing.setWay(1);
                timing.setType(2);
                timing.setSpecialWay(2);

                timing.setSwitchType(true);
                break;
            case 3:
                // 根据之前设置的设备，使用不同的特殊模式列表
                timing.setType(3);
                updateSpecialWay();
                break;
        }

        // 执行时间
        if (timingType == 0) {
            // Once combines the picked date with the picked hour and minute; the remind time is
            // that many days earlier, e.g. 7 remind days subtract 7 * 86400 = 604800 from the
            // execute time.
            timing.setExecuteTime(OgeCommonTiming.timeToDate(
                    timing.getNewExecuteTime(), hourPicker.getValue(),
                    minutePicker.getValue()));
            timing.setRemindTime(timing.getExecuteTime()
                    - timing.getRemindDays() * 24 * 60 * 60);
        } else {
            // Other types store only a time of day from the pickers.
            timing.setExecuteTime(OgeCommonTiming.timeToDate(hourPicker.getValue(),
                    minutePicker.getValue()));
        }

        timing.toString();
        // Operation code 0 is sent when the execute time is under 1000 or the serial is negative,
        // and 2 otherwise. Virtual devices close the screen at once without waiting for the
        // callback.
        if (lightModel.isVirtualDevice()) {
            if (timing.getExecuteTime() < 1000 || timing.getSerial() < 0) {
                DeviceManager.handleTiming(device, 0, timing,
                        commitCallback);
            } else {
                DeviceManager.handleTiming(device, 2, timing,
                        commitCallback);
            }
            timing.toString();


            finish();
        } else {
            if (timing.getExecuteTime() < 1000 || timing.getSerial() < 0) {
                DeviceManager.handleTiming(device, 0, timing,
                        commitCallback);
            } else {
                DeviceManager.handleTiming(device, 2, timing,
                        commitCallback);
            }
            timing.toString();
            // On real devices the save button stays disabled until the callback's after method
            // re-enables it, so a second tap cannot resubmit while the request runs.
            navigationBar.setOnDrawableRightEnable(false);

        }
    }

    /**
     * Parallel tables: index i pairs a capability bit in product attribute byte 5, the stored
     * special way value and its label resource.
     */
    private byte[] specialWayBits = new byte[]{(byte) 0x01, (byte) 0x02, (byte) 0x08, (byte) 0x10, (byte) 0x80};
    private int[] specialWayValues = new int[]{0, 1, 3, 4, 7};
    private int[] specialWayLabelIds = new int[]{R.string.timing_special_way_wave,
            R.string.timing_special_way_hop,
            R.string.timing_special_way_flash,
            R.string.timing_special_way_glow,
            R.string.timing_special_way_jump3};
    private String[] specialWayNames;
    /**
     * Labels the device offers, filled in populateSpecialWayPicker and indexed by the special-way
     * picker's value in updateSpecialWay.
     */
    private List specialWayLabels = new ArrayList<String>();

    /**
     * Inverse of populateSpecialWayPicker: turns the picker index back into the stored special way
     * value, using the same per-model rules.
     */
    private void updateSpecialWay() {
        if (lightModel.getLightType() == 0) {
            if (lightModel.isT2C_CW()) {
                timing.setSpecialWay(specialWayPicker.getValue() == 1 ? 4 : 0);
            } else {
                if (lightModel.getLightTypeAttr() == 3) {
                    if (specialWayPicker.getValue() == 4) {
                        timing.setSpecialWay(7);
                    } else {
                        // An index above 1 adds one, e.g. index 2 stores 3, so value 2 is never
                        // produced here.
                        timing.setSpecialWay(specialWayPicker.getValue() > 1 ? (specialWayPicker
                                .getValue() + 1) : specialWayPicker.getValue());
                    }
                } else {
                    timing.setSpecialWay(specialWayPicker.getValue() > 1 ? (specialWayPicker
                            .getValue() + 1) : specialWayPicker.getValue());
                }
            }
        } else {
            // Other light types look up the picked label's text in the label table and store the
            // paired value; e.g. the label at table index 4 stores 7.
            String currentSelectValue = (String) specialWayLabels.get(specialWayPicker.getValue());
            for (int i = 0; i < specialWayLabelIds.length; i++) {
                if (currentSelectValue.equals(getResources().getString(specialWayLabelIds[i]))) {
                    timing.setSpecialWay(specialWayValues[i]);
                }
            }
        }
    }

    /**
     * before shows a progress dialog, after clears it and re-enables save, success syncs device
     * time and closes, and timeouts show a toast; errors get only the base handling.
     */
    private void initCommitCallback() {
        commitCallback = new ResponseCallback() {

            @Override
            public void after(RequestInfo request) {
                // Setting false and then true leaves the save button enabled after every request,
                // failed or not.
                navigationBar.setOnDrawableRightEnable(false);
                navigationBar.setOnDrawableRightEnable(true);
                dismissProgressDialog();
            }

            @Override
            public void before(RequestInfo request) {
                super.before(request);
                showProgressDialogRes(R.string.dialog_commit);
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                syncDeviceTime();
                finish();
            }

            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
                ToastUtil.show(R.string.toast_commit_timeout);
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                super.error(request, response);
            }

        };
    }

    /**
     * Dispatches popup results by request code: a new date updates the date row, remind days
     * update their row, and a repeat choice is stored as the period byte.
     */
    @Override
    public void onTimingSelected(int requestCode, OgeLightTiming newTiming) {
        if (requestCode == REQUEST_NEW_EXECUTE_TIME) {
            timing.setNewExecuteTime(newTiming.getNewExecuteTime());
            timing.toString();
            setExecuteTimeText(displayDateFormat.format(newTiming
                    .getNewExecuteTimeDate()));
        } else if (requestCode == REQUEST_REMIND_DAYS) {
            timing.setRemindDays(newTiming.getRemindDays());
            setRemindDaysText(timing.getRemindDays());
        } else if (requestCode == REQUEST_REPEAT) {
            timing.setPeriod(newTiming.getRepeatByte());
            setRepeatText();
        }
    }

    /**
     * The parameter shadows the field, so this sets the period on the timing the popup passes in
     * and shows its repeat text with a space separator.
     */
    @Override
    public void onChanged(OgeLightTiming timing) {
        timing.setPeriod(timing.getRepeatByte());
        String repeatString = timing.getRepeatString(containerLayout, " ");
        setItemText(repeatLayout,
                getString(R.string.text_timing_item_repeat), repeatString);
    }

    private void setExecuteTimeText(String text) {
        setItemText(executeTimeLayout, getString(R.string.text_timing_item_time), text);
    }

    private void setRepeatText() {
        setItemText(
                repeatLayout,
                getString(R.string.text_timing_item_repeat),
                timing.getRepeatString(containerLayout));
    }


    private void setRemindDaysText(int remindDays) {
        setItemText(remindDaysLayout, getString(R.string.text_timing_item_remind_days),
                String.format(getString(R.string.text_timing_item_remind_days_hint), remindDays));
    }

    private void setTimingNameText() {
        setItemText(nameLayout, getString(R.string.text_timing_item_name),
                timing.getTimingName(currentActivity));
    }

    public RelativeLayout getContainerLayout() {
        return containerLayout;
    }

    /**
     * Each setting row holds title and value TextViews; this writes both.
     */
    private void setItemText(View layout, String title, String value) {
        TextView titleTextView = (TextView) layout.findViewById(R.id.title);
        TextView valueTextView = (TextView) layout.findViewById(R.id.value);
        titleTextView.setText(title);
        valueTextView.setText(value);
    }

    /**
     * Clears the value so the hint becomes visible.
     */
    private void showItemHint(View view, String title, String hint) {
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        TextView valueTextView = (TextView) view.findViewById(R.id.value);
        titleTextView.setText(title);
        valueTextView.setHint(hint);
        valueTextView.setText(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timing_set_execute_time_layout:
                // Each popup is built fresh around the shared timing and shown at the bottom of
                // containerLayout; its result returns through onTimingSelected or onChanged.
                executeTimePicker = new LightTimingDatePopup(this, timing);
                executeTimePicker.setSelectListener(this);
                executeTimePicker.showAtBottom(containerLayout);
                break;
            case R.id.timing_set_remind_days_layout:
                remindDaysPicker = new RemindDaysPopup(this,
                        timing);
                remindDaysPicker.setSelectListener(this);
                remindDaysPicker.showAtBottom(containerLayout);
                break;
            case R.id.timing_set_repeat_layout:
                repeatPicker = new RepeatPeriodPopup(
                        this, timing);
                repeatPicker.setListener(this);
                repeatPicker.showAtBottom(containerLayout);
                break;
            // The ring and alarm-remind screens are started for result with request codes 240 and
            // 250, which onActivityResult matches.
            case R.id.timing_set_ring_picker_layout: {
                Intent intent_ring = new Intent(this,
                        ClockRingChooseActivity.class);
                intent_ring.putExtra("OgeCommonDeviceModel", device);
                intent_ring.putExtra("timing", timing);
                startActivityForResult(intent_ring, 240);
            }
            break;
            case R.id.timing_set_alarm_remind_layout: {
                Intent intent_remind = new Intent(this,
                        ClockRemindActivity.class);
                intent_remind.putExtra("OgeCommonDeviceModel", device);
                intent_remind.putExtra("timing", timing);
                startActivityForResult(intent_remind, 250);
            }
            break;
            // The name screen is started without a result; its choice comes back through the
            // receive_tag_modify EventBus post handled by receiveTag.
            case R.id.timing_set_name_layout: {
                Intent intent = new Intent(this,
                        LightTimingSetNameActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("type", timingType);
                intent.putExtra("timingName", timing.getTimingName(currentActivity));
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Receives the trimmed name posted by LightTimingSetNameActivity, stores it on the timing and
     * refreshes the name row.
     */
    @Subscriber(tag = "receive_tag_modify")
    public void receiveTag(String tag) {
        timing.setTimingName(tag);
        setTimingNameText();

        syncDeviceTime();
    }

}
