/*
 * Lets the user create or edit one timer of a hybrid fan, arriving as intent extras along with the
 * device. The hour and minute pickers, seven day views, four speed views and on/off labels edit
 * one OgeFenmeVanTiming in place. initView registers with EventBus, makes sure the
 * FenmeVanTimingPresenter exists and calls loadIntentData; that method builds a default timer when
 * none is given, fills the view arrays and calls bindTiming. While editing, speed holds the level
 * and switchState holds only on or off, and saveTiming folds the two back so switchState carries
 * the speed. Saving sends the timer through DeviceManager.handleTiming, or returns it as the
 * activity result for a virtual device.
 */
package com.dalvevio.superapp.controlModule.hybrid.fan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.databinding.ActivityFanHybridAddTimingBinding;
import app.fenmevan.presenter.FenmeVanTimingPresenter;
import app.statusbar.StatusBarDarkMode;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeFenmeVanTiming;
import com.dalvevio.superapp.commonModule.BaseCompatActivityWithDataBinding;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;
import com.dalvevio.superapp.R;

public class FenmeVanAddTimingActivity extends BaseCompatActivityWithDataBinding<ActivityFanHybridAddTimingBinding> {
    /**
     * Built at the end of loadIntentData and used by saveTiming. It shows a progress dialog while
     * the request runs, then on success posts the returned list and closes the screen.
     */
    RequestCallback requestCallback;
    /**
     * Every click handler edits this object in place. A null extra means loadIntentData creates a
     * new timer.
     */
    public OgeFenmeVanTiming timing;
    private OgeFenmeVanModel device;
    // Repeat-byte bit for each day view
    private final byte[] repeatBitMasks = {
            (byte) 0b1000_0000,
            (byte) 0b0000_0010,
            (byte) 0b0000_0100,
            (byte) 0b0000_1000,
            (byte) 0b0001_0000,
            (byte) 0b0010_0000,
            (byte) 0b0100_0000
    };

    // Inverse of repeatBitMasks, used to clear a day
    private final byte[] repeatClearMasks = {
            (byte) 0b0111_1111,
            (byte) 0b1111_1101,
            (byte) 0b1111_1011,
            (byte) 0b1111_0111,
            (byte) 0b1110_1111,
            (byte) 0b1101_1111,
            (byte) 0b1011_1111
    };

    /**
     * loadIntentData replaces this with the seven day views in order, so index i pairs with
     * repeatBitMasks[i] and repeatClearMasks[i].
     */
    private TextView[] dayViews = new TextView[7];
    /**
     * loadIntentData replaces this with four views (labelTwo to labelFive). Index i therefore
     * shows speed i + 1, and only speeds 1 to 4 have a view.
     */
    public TextView[] speedViews = new TextView[5];
    /**
     * These format in the default time zone; bindTiming parses their two-digit output back into
     * ints for the pickers.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());

    /**
     * Day i is selected only when its mask bit is set in the repeat byte; index 0 maps to the top
     * bit and indexes 1 to 6 map to bits 1 to 6. For example, 0b1000_0110 selects days 0, 1 and 2.
     * No day uses bit 0. The summary text is then rebuilt from the whole byte.
     */
    private void updateRepeatViews(OgeCommonTiming timing) {
        for (int i = 0; i < dayViews.length; i++) {
            if ((timing.getRepeatByte() & repeatBitMasks[i]) == repeatBitMasks[i]) {
                dayViews[i].setSelected(true);
            } else {
                dayViews[i].setSelected(false);
            }
        }
        ((ActivityFanHybridAddTimingBinding) getDataBinding()).repeatText.setText(getString(R.string.timing_repeat_prefix) + timing.getRepeatString(((ActivityFanHybridAddTimingBinding) getDataBinding()).dayOne));
    }

    private void bindTiming(OgeFenmeVanTiming timing) {
        Date date;
        // An execute time below 1000 counts as unset, so the pickers start at the current time
        // instead.
        if (timing.getExecuteTime() < 1000) {
            date = new Date();
        } else {
            date = timing.getExecuteTimeDate();
        }
        // Example: a date at 07:05 formats to "07" and "05", giving picker indexes 7 and 5.
        int hour = Integer.parseInt(hourFormat.format(date));
        int minute = Integer.parseInt(minuteFormat.format(date));
        ((ActivityFanHybridAddTimingBinding) getDataBinding()).hourPicker.setPickedIndexRelativeToRaw(hour);
        ((ActivityFanHybridAddTimingBinding) getDataBinding()).minutePicker.setPickedIndexRelativeToRaw(minute);

        updateRepeatViews(timing);
        // Each lambda captures its own index and the same timing object, so clicks edit the timer
        // that saveTiming later sends.
        for (int i = 0; i < dayViews.length; i++) {
            int index = i;
            dayViews[i].setOnClickListener(view -> onDayClick(timing, index, view));
        }
        for (int i = 0; i < speedViews.length; i++) {
            int index = i;
            // A speed view starts selected when switchState equals its speed, which is the form
            // saveTiming stores.
            speedViews[i].setSelected(timing.getSwitchState() == i + 1);
            speedViews[i].setOnClickListener(view -> onSpeedClick(timing, index, view));
        }
        ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelSix.setOnClickListener(view -> onPowerOnClick(timing, view));
        ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelOne.setOnClickListener(view -> onPowerOffClick(timing, view));
        ((ActivityFanHybridAddTimingBinding) getDataBinding()).navigationBar.setOnDrawableRightClickListener(view -> onSaveClick(view));

        ((ActivityFanHybridAddTimingBinding) getDataBinding()).navigationBar.setOnNavBackListener(this::finish);
        // Branch 1 hides this layout from the start, and onPowerOnClick never fades it back in for
        // that branch.
        if (timing.getBranch() == 1) {
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).fifthLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Toggles one day. With repeat byte 0, a click on day 0 ORs in 0b1000_0000; a second click
     * ANDs with 0b0111_1111 and returns the byte to 0.
     */
    private void onDayClick(OgeFenmeVanTiming timing, int i, View view) {
        if ((timing.getRepeatByte() & repeatBitMasks[i]) == repeatBitMasks[i]) {
            timing.setPeriod((byte) (timing.getRepeatByte() & repeatClearMasks[i]));
        } else {
            timing.setPeriod((byte) (timing.getRepeatByte() | repeatBitMasks[i]));
        }
        updateRepeatViews(timing);
    }

    /**
     * Sets speed to i + 1 and leaves only that view selected. switchState is left alone here;
     * saveTiming copies the speed into it.
     */
    private void onSpeedClick(OgeFenmeVanTiming timing, int i, View view) {
        timing.setSpeed(i + 1);
        clearSpeedSelection();
        speedViews[i].setSelected(timing.getSpeed() == i + 1);
    }

    /**
     * Turning on from off sets switchState to 1 as a plain on flag. speedViews[speed - 1] needs a
     * speed from 1 to 4, and loadIntentData never leaves speed at 0.
     */
    private void onPowerOnClick(OgeFenmeVanTiming timing, View view) {
        if (timing.getSwitchState() == 0) {
            timing.setSwitchState(1);
        }
        if (timing.getBranch() != 1 && ((ActivityFanHybridAddTimingBinding) getDataBinding()).fifthLayout.getVisibility() == View.GONE) {
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).getModel().fadeIn(((ActivityFanHybridAddTimingBinding) getDataBinding()).fifthLayout);
        }
            speedViews[timing.getSpeed() - 1].setSelected(true);
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelSix.setSelected(timing.getSwitchState() != 0);
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelOne.setSelected(timing.getSwitchState() == 0);

    }

    /**
     * Fades the speed layout out if it is visible, sets switchState to 0 and clears the speed
     * selection. speed itself is kept, so turning back on reselects the last level.
     */
    private void onPowerOffClick(OgeFenmeVanTiming timing, View view) {
        if (((ActivityFanHybridAddTimingBinding) getDataBinding()).fifthLayout.getVisibility() == View.VISIBLE) {
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).getModel().fadeOut(((ActivityFanHybridAddTimingBinding) getDataBinding()).fifthLayout);
        }
        timing.setSwitchState(0);
        clearSpeedSelection();
        ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelSix.setSelected(timing.getSwitchState() != 0);
        ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelOne.setSelected(timing.getSwitchState() == 0);
    }

    private void clearSpeedSelection() {
        for (TextView speedView : speedViews) {
            speedView.setSelected(false);
        }
    }

    /**
     * Folds the edit state into the stored form. When on, speed goes into switchState (speed 3
     * gives switchState 3); when off, speed becomes 0. The picker values then become the execute
     * time through timeToDate.
     */
    private void saveTiming() {
        if (timing.getSwitchState() != 0) {
            timing.setSwitchState(timing.getSpeed());
        } else {
            timing.setSpeed(0);
        }
        timing.setExecuteTime(OgeCommonTiming.timeToDate(((ActivityFanHybridAddTimingBinding) getDataBinding()).hourPicker.getValue(), ((ActivityFanHybridAddTimingBinding) getDataBinding()).minutePicker.getValue()));

        // A virtual device returns the timing to the caller and skips handleTiming below.
        if (device.isVirtualDevice()) {

            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", timing);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A serial of -1 sends operation code 0 and any other serial sends code 2, both through
        // requestCallback. sendTestCommand uses code 1 with its own callback.
        if (timing.getSerial() == -1) {
            DeviceManager.handleTiming(device, 0, timing, requestCallback);

        } else {
            DeviceManager.handleTiming(device, 2, timing, requestCallback);
        }
    }

    /**
     * The device extra must be present, because it is dereferenced when a new timer is built and
     * again in saveTiming.
     */
    public void loadIntentData() {
        device = (OgeFenmeVanModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        timing = (OgeFenmeVanTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        String branch1 = getIntent().getStringExtra("branch1");
        String branch2 = getIntent().getStringExtra("branch2");
        // An empty or missing branch name leaves the layout's default text in place.
        if (!TextUtils.isEmpty(branch1)) {
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).branchOneName.setText(branch1);
        }
        if (!TextUtils.isEmpty(branch2)) {
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).branchTwoName.setText(branch2);
        }

        // A missing timer starts enabled, on and at speed 1, with no repeat days, tied to this
        // device and the current user. The test button is hidden in this case.
        if (timing == null) {
            ((ActivityFanHybridAddTimingBinding) getDataBindingOrThrow()).navigationBar.setText(getString(R.string.timing_add_title));
            timing = new OgeFenmeVanTiming();
            timing.setEnabled(1);
            timing.setSwitchState(1);
            timing.setSpeed(1);
            timing.setPeriod((byte) 0);
            timing.setDeviceId(device.getDeviceID());
            timing.setLastModifyUser(DeviceManager.getInstance().getUserId());
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).testButton.setVisibility(View.GONE);
        } else {
            // Reverses what saveTiming writes. An on timer with switchState 2 gets speed 2. An off
            // timer with speed 0 gets speed 1, so onPowerOnClick has a view to select.
            if (timing.getSwitchState() != 0) {
                timing.setSpeed(timing.getSwitchState());
            } else if (timing.getSpeed() == 0) {
                timing.setSpeed(1);
            }
            ((ActivityFanHybridAddTimingBinding) getDataBindingOrThrow()).navigationBar.setText(getString(R.string.timing_edit_title));
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).testButton.setVisibility(View.VISIBLE);
        }
        // Both arrays must be filled before bindTiming, which indexes them and attaches their
        // click handlers.
        dayViews = new TextView[]{
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).dayOne,
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).dayTwo,
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).dayThree,
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).dayFour,
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).dayFive,
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).daySix,
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).daySeven
        };
        speedViews = new TextView[]{
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelTwo,
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelThree,
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelFour,
                ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelFive
        };


        bindTiming(timing);

        // Marks the on or off label and tells the presenter which branch the timer belongs to.
        if (timing != null) {
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelSix.setSelected(timing.getSwitchState() != 0);
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).labelOne.setSelected(timing.getSwitchState() == 0);
            ((ActivityFanHybridAddTimingBinding) getDataBinding()).getModel().selectBranch(timing.getBranch());
        }
        requestCallback = new ResponseCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                showProgress(R.string.please_wait_loading);
            }

            @Override
            public void success(RequestInfo cmd, ResponseInfo response) {
                // The response data is cast to a list of timers and posted under the
                // PLUG_EVENT_TAG_0x0402_0x02 tag before this screen closes.
                ArrayList<OgeCommonTiming> list = (ArrayList<OgeCommonTiming>) response.getData();
                EventBus.getDefault().post(list, "PLUG_EVENT_TAG_0x0402_0x02");
                finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.show(R.string.op_timeout);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                // Closes the progress dialog that before opened, after success, timeout and error
                // alike.
                dismissProgressDialog();
            }

            @Override
            public void error(RequestInfo cmd, ResponseInfo response) {
                super.error(cmd, response);
            }
        };
    }

    @Override
    public void initData(Context context) {
        // Presenter creation is repeated in initView, initData and onResume, so the presenter
        // exists whichever runs first. selectBranch and the fade calls depend on it.
        if (((ActivityFanHybridAddTimingBinding) getDataBindingOrThrow()).getModel() == null) {
            ((ActivityFanHybridAddTimingBinding) getDataBindingOrThrow()).setModel(new FenmeVanTimingPresenter(this));
        }
        setupTestButton();
    }

    @Override
    public void onLayoutReady(Context context) {

    }

    @Override
    public void initView(Context context) {
        setTransparentStatusBar();
        StatusBarDarkMode.setDarkMode(this);
        setStatusBarColorRes(2131100457);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        if (((ActivityFanHybridAddTimingBinding) getDataBindingOrThrow()).getModel() == null) {
            ((ActivityFanHybridAddTimingBinding) getDataBindingOrThrow()).setModel(new FenmeVanTimingPresenter(this));
        }
        // Runs after the presenter is set, because it calls getModel().selectBranch.
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (((ActivityFanHybridAddTimingBinding) getDataBindingOrThrow()).getModel() == null) {
            ((ActivityFanHybridAddTimingBinding) getDataBindingOrThrow()).setModel(new FenmeVanTimingPresenter(this));
        }
    }

    private void onTestButtonClick(View view) {
        sendTestCommand();
    }

    private void onSaveClick(View view) {
        saveTiming();
    }

    private void setupTestButton() {
        ((ActivityFanHybridAddTimingBinding) getDataBinding()).testButton.setOnClickListener(this::onTestButtonClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fan_hybrid_add_timing;
    }

    /**
     * Sends the timing as it stands with operation code 1, without the speed folding that
     * saveTiming does. On success it shows a toast and closes the screen; error and timeout only
     * show a toast.
     */
    public void sendTestCommand() {

        DeviceManager.handleTiming(device, 1, timing, new ResponseCallback() {
            @Override
            public void error(RequestInfo cmd, ResponseInfo response) {
                super.error(cmd, response);
                Toast.makeText(activity, R.string.make_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(RequestInfo cmd, ResponseInfo response) {
                super.success(cmd, response);
                Toast.makeText(activity, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                Toast.makeText(activity, R.string.op_timeout, Toast.LENGTH_SHORT).show();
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
