/*
 * Lets the user create, edit or delete one timed action for a fan. The intent supplies the device
 * model and, when editing, an existing timing. initTiming picks add or edit mode, sizes the gear
 * row by device subtype and calls bindTiming, whose click listeners change that one timing object
 * in place. saveTiming copies the picked hour and minute into it, then either returns it as the
 * activity result for a virtual device or sends it through DeviceManager.handleTiming.
 * deleteTiming sends a delete. onCreate must look up the views before initTiming and the button
 * setup run, since both read the view fields.
 */
package com.dalvevio.superapp.controlModule.fan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFanTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.view.PopupAnimator;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;

public class FanAddTimingActivity extends BaseCompatActivity {
    /**
     * The timing being edited; bindTiming's listeners and saveTiming all act on this same object.
     */
    OgeFanTiming timing;

    private OgeCommonDeviceModel device;

    /**
     * One repeat bit per entry of dayViews, in the same order: the first day view uses the top bit
     * 0x80 (stored as -128), and the rest use 0x02 up to 0x40.
     */
    private final byte[] repeatBitData = {-128, 2, 4, 8, 16, 32, 64};
    private final int[] repeatDescriptions = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};
    /**
     * Each mask is the complement of the matching repeat bit, so ANDing with it clears just that
     * day. For example, a repeat byte of 0x82 with the first day toggled off becomes 0x82 & 0x7f =
     * 0x02.
     */
    private final byte[] repeatBitMask = new byte[]{0x7f, (byte) 0xfd, (byte) 0xfb, (byte) 0xf7, (byte) 0xef, (byte) 0xdf, (byte) 0xbf};
    public PopupAnimator animator;

    /**
     * Reads the intent, sets up the screen for adding or editing, and prepares the callback that
     * saveTiming uses; findViews must have run first.
     */
    private void initTiming(){
        boolean is4TimingChoose = getIntent().getBooleanExtra("is4Choose",false);
        // With is4Choose, the four-gear view is hidden and gear4Label is repointed at the
        // five-gear view relabelled "4", before the gear array below is built from it.
        if (is4TimingChoose) {
            hasFourChoose = true;
            gear4Label.setVisibility(View.GONE);
            gear4Label = findViewById(R.id.timing_five_gear_mode);
            gear4Label.setText("4");
        } else {
            hasFourChoose = false;
        }
        // The device is cast to OgeFanModel here and again in saveTiming, so the intent must carry
        // a fan model.
        device = (OgeFanModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        timing = (OgeFanTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        // No timing in the intent means add mode: the defaults are enabled, switched on, gear 1
        // and no repeat days, tied to this device and the current user. The delete button is
        // hidden.
        if (timing == null) {
            navBar.setText(getString(R.string.add_timing));
            timing = new OgeFanTiming();
            timing.setEnabled(1);
            timing.setSwitchState(1);
            timing.setGear(1);
            timing.setPeriod(0);
            timing.setDeviceId(device.getDeviceID());
            timing.setLastModifyUser(DeviceManager.getInstance().getUserId());
            deleteButton.setVisibility(View.GONE);
        } else {
            navBar.setText(getString(R.string.mode_edit));
            deleteButton.setVisibility(View.VISIBLE);
        }
        dayViews = new TextView[]{dayLabel1, dayLabel2, dayLabel3, dayLabel4, dayLabel5, dayLabel6, dayLabel7};
        // Subtype 2 gets four gear views; every other subtype gets five.
        if (device.getDeviceSubType() == 2) {
            gearViews = new TextView[]{gear1Label, gear2Label, gear3Label, gear4Label};
        } else if (device.getDeviceSubType() == 1) {
            gearViews = new TextView[]{gear1Label, gear2Label, gear3Label, gear4Label, gear5Label};
        } else {
            gearViews = new TextView[]{gear1Label, gear2Label, gear3Label, gear4Label, gear5Label};
        }
        bindTiming(timing);
        // Shared by add and edit saves. It shows a progress dialog before the request and hides it
        // afterwards. On success it posts the returned timing list on EventBus with tag
        // PLUG_EVENT_TAG_0x0402_0x02 and closes the screen.
        operationCallback = new ResponseCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                showProgressDialogRes(R.string.handle_message);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                ArrayList<OgeCommonTiming> timingList = (ArrayList<OgeCommonTiming>) response.getData();
                EventBus.getDefault().post(timingList, "PLUG_EVENT_TAG_0x0402_0x02");
                FanAddTimingActivity.this.finish();
            }


            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.show(R.string.time_out);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                dismissProgressDialog();
            }
        };

    }
    TextView repeatText;
    TextView dayLabel1;
    TextView dayLabel2;
    TextView dayLabel3;
    TextView dayLabel4;
    TextView dayLabel5;
    TextView dayLabel6;
    TextView dayLabel7;
    Button deleteButton;
    private RelativeLayout timingPanel;
    private TextView[] dayViews = new TextView[7];
    private TextView[] gearViews = new TextView[5];

    private void findViews() {
        navBar = findViewById(R.id.nav);
        hourPicker = findViewById(R.id.timingQuickPickerView1);
        minutePicker = findViewById(R.id.timingQuickPickerView2);
        switchOnText = findViewById(R.id.on);
        switchOffText = findViewById(R.id.off);
        modeText = findViewById(R.id.timing_gear_labels);
        gear1Label = findViewById(R.id.timing_one_gear_mode);
        gear2Label = findViewById(R.id.timing_two_gear_mode);
        gear3Label = findViewById(R.id.timing_three_gear_mode);
        gear4Label = findViewById(R.id.timing_four_gear_mode);
        gear5Label = findViewById(R.id.timing_five_gear_mode);
        repeatText = findViewById(R.id.tv_repeat_type);
        dayLabel1 = findViewById(R.id.mon);
        dayLabel2 = findViewById(R.id.tues);
        dayLabel3 = findViewById(R.id.wed);
        dayLabel4 = findViewById(R.id.thur);
        dayLabel5 = findViewById(R.id.fri);
        dayLabel6 = findViewById(R.id.sat);
        dayLabel7 = findViewById(R.id.sun);
        deleteButton = findViewById(R.id.delete);
        timingPanel = findViewById(R.id.panel_gear);
    }

    /**
     * Starts an 800 ms hide animation unless the view is already GONE. The animator is created on
     * first use, and animCallback disables the on/off texts while it runs.
     */
    public void hideViewWithAnim(View view) {
        if (animator == null) {
            animator = new PopupAnimator();
        }
        if (view.getVisibility() != View.GONE) {
            animator.hide(view, 800L, animCallback);
        }
    }

    /**
     * Disabling both switch texts for the length of an animation keeps the on/off choice from
     * being changed while the gear panel is animating.
     */
    private final PopupAnimator.AnimationListener animCallback = new PopupAnimator.AnimationListener() {
        @Override
        public void onStart() {
            switchOnText.setEnabled(false);
            switchOffText.setEnabled(false);
        }

        @Override
        public void onEnd() {
            switchOnText.setEnabled(true);
            switchOffText.setEnabled(true);
        }
    };

    /**
     * 时和分格式化器
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    /**
     * Together with hourFormat, turns a Date into 24-hour hour and minute numbers for the pickers.
     */
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());

    NavigationBar navBar;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;
    TextView switchOnText;
    TextView switchOffText;
    TextView modeText;
    TextView gear1Label;
    TextView gear2Label;
    TextView gear3Label;
    TextView gear4Label;
    TextView gear5Label;
    RequestCallback operationCallback;
    private boolean hasFourChoose = false;

    /**
     * Fills the pickers, switch, day and gear views from the timing and installs listeners that
     * edit it in place; nothing is sent until saveTiming.
     */
    private void bindTiming(final OgeFanTiming timing) {
        int hour;
        int minute;
        // An execute time below 1000 is treated as unset, so the pickers start at the current
        // time. For example, at 14:05 the hour picker is set to 14 and the minute picker to 5.
        if (timing.getExecuteTime() < 1000) {
            Date nowDate = new Date();
            hour = Integer.parseInt(hourFormat.format(nowDate));
            minute = Integer.parseInt(minuteFormat.format(nowDate));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        } else {
            Date date = timing.getExecuteTimeDate();
            hour = Integer.parseInt(hourFormat.format(date));
            minute = Integer.parseInt(minuteFormat.format(date));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        }
        updateRepeatViews(timing);
        switchOnText.setSelected(timing.getSwitchState() == 1);
        switchOffText.setSelected(timing.getSwitchState() != 1);
        // A switched-off timing has no gear to choose, so the gear panel is hidden.
        if (0 == timing.getSwitchState()) {
            hideViewWithAnim(timingPanel);
        }
        for (int i = 0; i < dayViews.length; i++) {
            int finalI = i;
            dayViews[i].setOnClickListener(view -> {
                // Each day click toggles that day's bit: a set bit is cleared with its mask, a
                // clear bit is ORed in, and then the day views and repeat text are redrawn.
                if ((timing.getRepeatByte() & repeatBitData[finalI]) == repeatBitData[finalI]) {
                    timing.setPeriod((byte) (timing.getRepeatByte() & repeatBitMask[finalI]));
                } else {
                    timing.setPeriod((byte) (timing.getRepeatByte() | repeatBitData[finalI]));
                }
                updateRepeatViews(timing);
            });
        }

        for (int i = 0; i < gearViews.length; i++) {
            // A gear of 0 selects the first gear view; otherwise the view at index gear-1 is
            // selected, so gear 3 selects index 2.
            if (this.timing.getGear() == 0) {
                gearViews[0].setSelected(true);
            } else {
                gearViews[i].setSelected(timing.getGear() == (i + 1));
            }
            int finalI = i;
            gearViews[i].setOnClickListener(view -> {
                // When is4Choose is set and the subtype is not 2, indexes 3 and 4 both hold the
                // five-gear view. Its listener from index 4 is the one kept, so a click on it
                // stores gear 4 rather than 5.
                if (hasFourChoose && finalI == 4) {
                    timing.setGear(finalI);
                    clearGearSelection();
                    gearViews[finalI].setSelected(timing.getGear() == finalI);
                } else {
                    timing.setGear((finalI + 1));
                    clearGearSelection();
                    gearViews[finalI].setSelected(timing.getGear() == (finalI + 1));
                }
            });
        }
        // Switching on shows the gear panel again if it is not visible; switching off hides it.
        switchOnText.setOnClickListener(view -> {
            timing.setSwitchState(1);
            switchOnText.setSelected(timing.getSwitchState() == 1);
            switchOffText.setSelected(timing.getSwitchState() != 1);
            if (timingPanel.getVisibility() != View.VISIBLE) {
                showViewWithAnim(timingPanel);
            }
        });
        switchOffText.setOnClickListener(view -> {
            timing.setSwitchState(0);
            switchOnText.setSelected(timing.getSwitchState() == 1);
            switchOffText.setSelected(timing.getSwitchState() != 1);
            if (timingPanel.getVisibility() != View.GONE) {
                hideViewWithAnim(timingPanel);
            }
        });
        // The right drawable saves; back leaves without saving.
        navBar.setOnDrawableRightClickListener(view -> saveTiming());
        navBar.setOnNavBackListener(this::finish);
    }

    /**
     * Marks each day view whose bit is set in the repeat byte, then rewrites the repeat summary
     * from the timing.
     */
    private void updateRepeatViews(OgeCommonTiming timing) {
        for (int i = 0; i < dayViews.length; i++) {
            if ((timing.getRepeatByte() & repeatBitData[i]) == repeatBitData[i]) {
                dayViews[i].setSelected(true);
            } else {
                dayViews[i].setSelected(false);
            }
        }
        repeatText.setText(getString(R.string.period_mode) + timing.getRepeatString(dayLabel1));
    }

    private void clearGearSelection() {
        for (int i = 0; i < gearViews.length; i++) {
            gearViews[i].setSelected(false);
        }
    }

    /**
     * Completes the timing from the screen's state and hands it either to a virtual device's
     * caller or to the server.
     */
    private void saveTiming() {
        // When the timing switches the fan off, the gear stored is the one at index 1 of the
        // device model's switch data, not the gear row's choice.
        if (timing.getSwitchState() == 0) {
            OgeFanModel fan = (OgeFanModel) device;
            timing.setGear(fan.getSwitchStateByIndex(1));
        }
        // The execute time comes from the pickers at save time, not from the value bindTiming
        // started with.
        timing.setExecuteTime(OgeCommonTiming.timeToDate(hourPicker.getValue(), minutePicker.getValue()));
        // A virtual device hands the timing back as the activity result and finishes without the
        // network call below.
        if (device.isVirtualDevice()) {
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", timing);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // action 0 adds a new timing, 2 edits an existing one
        if (timing.getSerial() == -1) {
            DeviceManager.handleTiming(device, 0, timing, this.operationCallback);
        } else {
            DeviceManager.handleTiming(device, 2, timing, this.operationCallback);
        }
    }


    /**
     * Order matters: views are looked up before the delete button is wired and before initTiming
     * reads them. The EventBus registration made here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_fan_add_timing);
        findViews();
        setupButtons();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        initTiming();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counterpart of hideViewWithAnim: an 800 ms show animation, skipped if the view is already
     * VISIBLE.
     */
    public void showViewWithAnim(View view) {
        if (animator == null) {
            animator = new PopupAnimator();
        }
        if (view.getVisibility() != View.VISIBLE) {
            animator.show(view, 800L, animCallback);
        }
    }

    private void setupButtons() {
        deleteButton.setOnClickListener(view -> deleteTiming());
    }


    /**
     * Sends a delete for this timing with its own callback. Error and timeout show a toast, and
     * success shows a toast and closes the screen. Unlike operationCallback, this callback itself
     * shows no progress dialog and posts nothing on EventBus.
     */
    public void deleteTiming() {
        // action 1 deletes the timing
        DeviceManager.handleTiming(device, 1, timing, new ResponseCallback() {
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                Toast.makeText(currentActivity, R.string.device_not_suppot, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
                Toast.makeText(currentActivity, R.string.delete_timing_success, Toast.LENGTH_SHORT).show();
                FanAddTimingActivity.this.finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                Toast.makeText(currentActivity, R.string.time_out, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
            }

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
            }
        });
    }
}
