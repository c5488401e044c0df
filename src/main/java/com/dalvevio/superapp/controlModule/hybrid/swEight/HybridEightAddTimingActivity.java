/*
 * A screen for creating or editing one scheduled timing of an OgeHybridSw08Model device, on a
 * data-bound layout driven by an AddTimingPresenter. initView installs the presenter and then
 * calls loadIntentData. That method reads the device and an optional timing from the intent, fills
 * defaults for a new timing, wires the views through bindTiming and builds the shared request
 * callback. The hour and minute pickers, the seven day toggles over a repeat bit mask, and the
 * on/off labels all change the single timing field in place. Saving or deleting sends that timing
 * through DeviceManager.handleTiming with an operation code, except that a virtual device gets the
 * timing back as the activity result.
 */
package com.dalvevio.superapp.controlModule.hybrid.swEight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeHybridEightTiming;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivityWithDataBinding;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.superapp.view.ViewAnimUtils;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.databinding.LightMoveBinding;
import app.ui.hybrid.AddTimingPresenter;
import app.statusbar.StatusBarDarkMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;

public class HybridEightAddTimingActivity extends BaseCompatActivityWithDataBinding<LightMoveBinding> {

    // Per-day masks for the repeat byte: set bits, and their complements to clear them
    private final byte[] weekBitsOn = {(byte) 0b10000000, 0b00000010, 0b00000100, 0b00001000, 0b00010000, 0b00100000, 0b01000000};
    private final byte[] weekBitsOff = {(byte) 0b01111111, (byte) 0b11111101, (byte) 0b11111011, (byte) 0b11110111, (byte) 0b11101111, (byte) 0b11011111, (byte) 0b10111111};
    /**
     * Starts as seven nulls, and loadIntentData replaces it with the seven day labels before
     * bindTiming reads it. Index i of this array pairs with index i of weekBitsOn and weekBitsOff.
     */
    private TextView[] dayViews = new TextView[7];
    /**
     * Formatting a Date with these and parsing the text gives the hour (0–23) and minute (0–59) in
     * the default time zone, which are fed to the pickers as raw values.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
    public OgeHybridSw08Model device;
    public OgeHybridEightTiming timing;
    public ViewAnimUtils animator;

    /**
     * Redraws every day toggle from the current repeat byte, then rebuilds the summary label. It
     * must run after each mask change, because the toggles keep no state of their own.
     */
    private void refreshRepeatDays(OgeCommonTiming timing) {
        for (int i = 0; i < dayViews.length; i++) {
            if ((timing.getRepeatByte() & weekBitsOn[i]) == weekBitsOn[i]) {
                dayViews[i].setSelected(true);
            } else {
                dayViews[i].setSelected(false);
            }
        }
        getDataBinding().labelFifteen.setText(this.getString(R.string.repeat) + timing.getRepeatString(getDataBinding().labelOne));
    }

    private void bindTiming(OgeHybridEightTiming timing) {
        // An execute time below 1000 is treated as having no stored time, so the pickers open at
        // the current clock time instead.
        if (timing.getExecuteTime() < 1000) {
            Date date = new Date();
            int hour = Integer.parseInt(hourFormat.format(date));
            int minute = Integer.parseInt(minuteFormat.format(date));
            getDataBinding().hourPicker.setPickedIndexRelativeToRaw(hour);
            getDataBinding().minutePicker.setPickedIndexRelativeToRaw(minute);
        } else {
            Date date = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(hourFormat.format(date));
            int minute = Integer.parseInt(minuteFormat.format(date));
            getDataBinding().hourPicker.setPickedIndexRelativeToRaw(hour);
            getDataBinding().minutePicker.setPickedIndexRelativeToRaw(minute);
        }
        refreshRepeatDays(timing);
        for (int i = 0; i < dayViews.length; i++) {
            // The loop counter is copied into an effectively final local so each lambda keeps its
            // own day index.
            int dayIndex = i;
            dayViews[i].setOnClickListener(v -> onDayClick(timing, dayIndex, v));
        }
        getDataBinding().labelFourteen.setOnClickListener(v -> onSwitchOnClick(timing, v));
        getDataBinding().labelEight.setOnClickListener(v -> onSwitchOffClick(timing, v));
        getDataBinding().navigationBar.setOnDrawableRightClickListener(v -> onSaveClick(v));
        getDataBinding().navigationBar.setOnNavBackListener(() -> finish());
    }

    private void onDayClick(OgeHybridEightTiming timing, int index, View v) {
        // Toggles one bit of the repeat byte. For example, with mask 0b00000110 and index 1, bit
        // 0b00000010 is set, so ANDing with 0b11111101 leaves 0b00000100. A second click ORs the
        // bit back in.
        if ((timing.getRepeatByte() & weekBitsOn[index]) == weekBitsOn[index]) {
            timing.setPeriod((byte) (timing.getRepeatByte() & weekBitsOff[index]));
        } else {
            timing.setPeriod((byte) (timing.getRepeatByte() | weekBitsOn[index]));
        }
        refreshRepeatDays(timing);
    }

    private void onSwitchOnClick(OgeHybridEightTiming timing, View v) {
        // Branch is read from the field, which bindTiming passes in as the parameter, so both name
        // the same object. Only on branch 1 does this click store switch state 1. Other branches
        // leave the state as it is and hand the branch to the presenter.
        if (this.timing.getBranch() == 1) {
            timing.setSwitchState(1);
            getDataBinding().labelFourteen.setSelected(timing.getSwitchState() == 0 ? false : true);
            getDataBinding().labelEight.setSelected(timing.getSwitchState() == 0 ? true : false);
            return;
        }
        getDataBinding().labelFourteen.setSelected(true);
        getDataBinding().labelEight.setSelected(false);
        getDataBinding().getLightModel().onBranchChanged(this.timing.getBranch());
        // The presenter's animation call runs only while rootLayout is GONE.
        if (getDataBinding().rootLayout.getVisibility() == View.GONE) {
            getDataBinding().getLightModel().hideWithAnimation(getDataBinding().rootLayout);
        }
    }

    private void onSwitchOffClick(OgeHybridEightTiming timing, View v) {
        // Clearing the state to 0 makes the off label the selected one. The presenter animation
        // runs only while rootLayout is VISIBLE.
        timing.setSwitchState(0);
        getDataBinding().labelFourteen.setSelected(false);
        getDataBinding().labelEight.setSelected(true);
        if (getDataBinding().rootLayout.getVisibility() == View.VISIBLE) {
            getDataBinding().getLightModel().showWithAnimation(getDataBinding().rootLayout);
        }
    }

    private void saveTiming() {
        // Pickers are read only at save time, so moving them before saving changes nothing in the
        // timing.
        timing.setExecuteTime(OgeCommonTiming.timeToDate(getDataBinding().hourPicker.getValue(), getDataBinding().minutePicker.getValue()));
        // A virtual device sends no request: the edited timing goes back to the caller under the
        // same extra key it was read from.
        if (device.isVirtualDevice()) {
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", timing);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        // A serial of -1 selects operation code 0, and any other serial selects code 2. The reply
        // is handled by the request callback, which exists only after loadIntentData has run.
        if (timing.getSerial() == -1) {
            DeviceManager.handleTiming(device, 0, timing, request);
        } else {
            DeviceManager.handleTiming(device, 2, timing, request);
        }
    }

    private void bindListeners() {
        getDataBinding().actionButton.setOnClickListener(v -> onDeleteClick(v));
        getDataBinding().actionBar.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {
            @Override
            public void onMoveStart() {
            }

            @Override
            public void onMoveEnd(int argument) {
                // When the bar finishes moving while the state is 0, the on label is selected
                // first. The bar's value then becomes the switch state, whatever it is.
                if (timing.getSwitchState() == 0) {
                    getDataBinding().labelFourteen.setSelected(true);
                    getDataBinding().labelEight.setSelected(false);
                }
                timing.setSwitchState(argument);
            }
        });
    }

    public void loadIntentData() {
        device = (OgeHybridSw08Model) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        timing = (OgeHybridEightTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        String name1 = getIntent().getStringExtra("branch1");
        String name2 = getIntent().getStringExtra("branch2");
        String name3 = getIntent().getStringExtra("branch3");
        // Each branch name replaces the matching radio label only when the extra is present and
        // non-empty, otherwise the layout text stays.
        if (!TextUtils.isEmpty(name1)) {
            getDataBinding().radioTwo.setText(name1);
        }
        if (!TextUtils.isEmpty(name2)) {
            getDataBinding().radioThree.setText(name2);
        }
        if (!TextUtils.isEmpty(name3)) {
            getDataBinding().radioFour.setText(name3);
        }
        // No timing in the intent means add mode. A fresh timing gets fixed defaults, the device
        // id and the current user, and the delete button is hidden. This path needs the device
        // extra to be present.
        if (timing == null) {
            getDataBindingOrThrow().navigationBar.setText(getString(R.string.add_timing));
            timing = new OgeHybridEightTiming();
            timing.setEnabled(1);
            timing.setSwitchState(70);
            timing.setSpeed(1);
            timing.setPeriod(0);
            timing.setDeviceId(device.getDeviceID());
            timing.setLastModifyUser(DeviceManager.getInstance().getUserId());
            getDataBinding().actionButton.setVisibility(View.GONE);
        } else {
            getDataBindingOrThrow().navigationBar.setText(getString(R.string.edit_timing));
            getDataBinding().actionButton.setVisibility(View.VISIBLE);
        }
        // Assigned before bindTiming, because refreshRepeatDays dereferences every entry.
        dayViews = new TextView[]{getDataBinding().labelOne, getDataBinding().labelTwo, getDataBinding().labelThree, getDataBinding().labelFour, getDataBinding().labelFive, getDataBinding().labelSix, getDataBinding().labelSeven};
        bindTiming(timing);
        if (timing != null) {
            getDataBinding().labelFourteen.setSelected(timing.getSwitchState() == 0 ? false : true);
            getDataBinding().labelEight.setSelected(timing.getSwitchState() == 0 ? true : false);
            getDataBinding().getLightModel().applyTiming(timing);
        }
        // Shared by both the add and the update paths of saveTiming. The progress dialog opens in
        // before and closes in after. On success the result list is posted on the EventBus tag and
        // the screen closes. A timeout shows a toast.
        request = new ResponseCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                showProgress(R.string.requesting_device);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The result is cast to a raw ArrayList without checking, so a response of another
                // type fails here.
                ArrayList list = (ArrayList) response.getResult();
                EventBus.getDefault().post(list, "PLUG_EVENT_TAG_0x0402_0x02");
                finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.show(R.string.operation_failure_network_timeout);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                dismissProgressDialog();
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.light_move;
    }

    @Override
    public void initData(Context context) {
        getDataBindingOrThrow().getLightModel();
        bindListeners();
    }

    @Override
    public void initView(Context context) {
        setTransparentStatusBar();
        StatusBarDarkMode.setDarkMode(this);
        setStatusBarColorRes(R.color.color_white);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        EventBus.getDefault().register(this);
        // The presenter must exist before loadIntentData, which calls applyTiming and
        // onBranchChanged through getLightModel. Keeping an existing presenter avoids replacing it
        // when this runs again.
        if (getDataBindingOrThrow().getLightModel() == null) {
            getDataBindingOrThrow().setLightModel(new AddTimingPresenter(this, getDataBinding()));
        }
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus does not keep a reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataBindingOrThrow().getLightModel();
    }

    private void onDeleteClick(View v) {
        deleteTiming();
    }

    private void onSaveClick(View v) {
        saveTiming();
    }

    @Override
    public void onLayoutReady(Context context) {

    }

    public void deleteTiming() {
        // Operation code 1 is sent with its own callback, which shows a toast for each outcome and
        // no progress dialog. The screen closes only on success.
        DeviceManager.handleTiming(this.device, 1, timing, new ResponseCallback() {
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                Toast.makeText(activity, R.string.operation_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
                Toast.makeText(activity, R.string.operation_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                Toast.makeText(activity, R.string.operation_failure_network_timeout, Toast.LENGTH_SHORT).show();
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

    /**
     * Left null until loadIntentData assigns it, and saveTiming passes it to handleTiming.
     */
    RequestCallback request;
}
