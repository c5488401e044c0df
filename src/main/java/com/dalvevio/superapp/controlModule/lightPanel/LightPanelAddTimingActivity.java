/*
 * Lets a user add or edit one scheduled timing for a light panel device: its time of day, the
 * weekdays it repeats on, its on or off state and its brightness. onCreate finds the views and
 * attaches listeners, then initData reads the device model and an optional existing timing from
 * the launching intent. When no timing is passed, initData builds a default one, and bindTiming
 * copies the timing into the pickers and day toggles. Click handlers change that one timing object
 * in place. Saving writes the picked time into it and then either returns it to the caller for a
 * virtual device or sends it through DeviceManager; on success the returned list is posted on the
 * event bus and the screen closes.
 */
package com.dalvevio.superapp.controlModule.lightPanel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.data.model.OgeLightPanelTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.view.LightMoveActionBar;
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

public class LightPanelAddTimingActivity extends BaseCompatActivity {
    /**
     * Formatters for the patterns HH and mm; their output is parsed back to integers to set the
     * hour and minute pickers.
     */
    SimpleDateFormat hourFormat;
    SimpleDateFormat minuteFormat;
    TextView weekDay6Text;
    TextView weekDay5Text;
    TextView weekDay4Text;
    TextView weekDay3Text;
    TextView weekDay2Text;
    TextView weekDay1Text;
    TextView weekDay0Text;
    NavigationBar navigationBar;
    TextView switchOnText;
    TextView switchOffText;
    TextView repeatText;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;
    Button deleteButton;
    ConstraintLayout timeSettingLayout;
    /**
     * Single-bit masks, one per weekday, indexed like dayNameIds and dayViews with 0 as Sunday.
     * Sunday uses the top bit (-128 as a byte) and the others use the bits worth 2 through 64, so
     * the bit worth 1 is never touched here.
     */
    private byte[] repeatBits = { (byte) -128, (byte) 2, (byte) 4, (byte) 8, (byte) 16, (byte) 32, (byte) 64 };
    private int[] dayNameIds = { R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday,
            R.string.saturday };
    /**
     * Bitwise complement of each repeatBits entry, used to clear one day. For example, 253 is ~2
     * in a byte, so ANDing with it removes only Monday's bit.
     */
    private byte[] repeatClearMasks = { (byte) 127, (byte) 253, (byte) 251, (byte) 247, (byte) 239, (byte) 223, (byte) 191 };
    /**
     * Refilled in initData once the views exist. Until then every slot is null, so bindTiming and
     * refreshRepeatViews must not run earlier.
     */
    private TextView[] dayViews = new TextView[7];
    /**
     * Working copy that every click handler edits in place; it is sent unchanged on save or
     * delete.
     */
    OgeLightPanelTiming timing;
    /**
     * Shared by both request paths in saveTiming and built in initData.
     */
    RequestCallback timingCallback;
    private OgeLightPanelModel deviceModel;
    private LightMoveActionBar brightnessBar;
    private PopupAnimator animHelper;

    public LightPanelAddTimingActivity() {
        this.hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
        this.minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
    }

    private void initData() {
        // deviceModel is dereferenced without a check below, so the launching intent must supply
        // it. The timing extra uses the same key that saveTiming writes back.
        this.deviceModel = (OgeLightPanelModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        this.timing = (OgeLightPanelTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        this.animHelper = new PopupAnimator();
        // No timing passed means add mode. The new timing is enabled, switched on, at gear 70 and
        // with no repeat days, and the delete button is hidden.
        if (this.timing == null) {
            this.navigationBar.setText(getString(R.string.timing_add_title));
            (this.timing = new OgeLightPanelTiming()).setEnabled(1);
            this.timing.setSwitchState(1);
            this.timing.setGear(70);
            this.timing.setPeriod(0);
            this.timing.setDeviceId(this.deviceModel.getDeviceID());
            this.timing.setLastModifyUser(DeviceManager.getInstance().getUserId());
            this.deleteButton.setVisibility(View.GONE);
        } else {
            this.timing.setGear(this.timing.getSwitchState());
            this.navigationBar.setText(getString(R.string.timing_edit_title));
            this.deleteButton.setVisibility(View.VISIBLE);
        }
        // A timing that starts switched off hides the settings area directly, without animation,
        // so a later on click finds it GONE and animates it in.
        if (this.timing.getSwitchState() == 0) {
            this.timeSettingLayout.setVisibility(View.GONE);
        }
        // This order must match repeatBits and repeatClearMasks, so that index i refers to the
        // same weekday in all three arrays.
        dayViews = new TextView[]{this.weekDay0Text, this.weekDay1Text, this.weekDay2Text, this.weekDay3Text, this.weekDay4Text,
                this.weekDay5Text, this.weekDay6Text};
        bindTiming(timing);
        // The progress dialog is shown in before and dismissed in after, so it closes whether
        // success or timeout fires.
        timingCallback = new ResponseCallback() {
            @Override
            public void before(RequestInfo request) {
                super.before(request);
                showProgressDialogRes(R.string.please_wait_loading);
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                ArrayList timings = (ArrayList) response.getData();
                // Subscribers to this tag receive the timing list from the response before the
                // screen closes.
                EventBus.getDefault().post(timings, "PLUG_EVENT_TAG_0x0402_0x02");
                finish();
            }

            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
                ToastUtil.show(R.string.op_timeout);
            }

            @Override
            public void after(RequestInfo request) {
                dismissProgressDialog();
            }
        };
    }

    private void initViews() {
        // Must run before initData, which writes to navigationBar and deleteButton.
        this.navigationBar = findViewById(R.id.navigation_bar);
        this.hourPicker = findViewById(R.id.hour_picker);
        this.minutePicker = findViewById(R.id.minute_picker);
        this.switchOnText = findViewById(R.id.switch_on_text);
        this.switchOffText = findViewById(R.id.switch_off_text);
        this.repeatText = findViewById(R.id.repeat_text);
        this.weekDay0Text = findViewById(R.id.weekDay_0_text);
        this.weekDay1Text = findViewById(R.id.weekDay_1_text);
        this.weekDay2Text = findViewById(R.id.weekDay_2_text);
        this.weekDay3Text = findViewById(R.id.weekDay_3_text);
        this.weekDay4Text = findViewById(R.id.weekDay_4_text);
        this.weekDay5Text = findViewById(R.id.weekDay_5_text);
        this.weekDay6Text = findViewById(R.id.weekDay_6_text);
        this.deleteButton = findViewById(R.id.delete_button);
        this.brightnessBar = findViewById(R.id.brightness_bar);
        this.timeSettingLayout = findViewById(R.id.time_setting_layout);
    }

    private void initListeners() {
        this.deleteButton.setOnClickListener(this::onDeleteClick);
        // The listener reads the timing field only when a drag ends, so it can be attached before
        // initData assigns that field.
        this.brightnessBar.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd(int progress) {
                // Uses the bar's own progress rather than the progress argument, then re-syncs the
                // on and off labels.
                timing.setGear(brightnessBar.getProgress());
                switchOnText.setSelected(timing.getSwitchState() != 0);
                switchOffText.setSelected(timing.getSwitchState() == 0);
            }
        });
    }

    private void refreshRepeatViews(OgeCommonTiming timing) {
        for (int i = 0; i < this.dayViews.length; ++i) {
            // A day shows as selected when its bit is set. For example, a repeat byte of 6 holds
            // the bits worth 2 and 4, which selects Monday and Tuesday.
            if ((timing.getRepeatByte() & repeatBits[i]) == repeatBits[i]) {
                this.dayViews[i].setSelected(true);
            } else {
                this.dayViews[i].setSelected(false);
            }
        }
        this.repeatText.setText(getString(R.string.timing_repeat_prefix) + timing.getRepeatString(this.weekDay0Text));
    }

    private void bindTiming(final OgeLightPanelTiming timing) {
        // An execute time below 1000 counts as unset, so the pickers start at the current clock
        // time; otherwise they show the stored time.
        if (timing.getExecuteTime() < 1000) {
            final Date now = new Date();
            int nowHour = Integer.parseInt(this.hourFormat.format(now));
            int nowMinute = Integer.parseInt(this.minuteFormat.format(now));
            this.hourPicker.setPickedIndexRelativeToRaw(nowHour);
            this.minutePicker.setPickedIndexRelativeToRaw(nowMinute);
        } else {
            Date executeTimeDate = timing.getExecuteTimeDate();
            int nowHour = Integer.parseInt(this.hourFormat.format(executeTimeDate));
            int nowMinute = Integer.parseInt(this.minuteFormat.format(executeTimeDate));
            this.hourPicker.setPickedIndexRelativeToRaw(nowHour);
            this.minutePicker.setPickedIndexRelativeToRaw(nowMinute);
        }
        this.refreshRepeatViews(timing);
        this.switchOnText.setSelected(timing.getSwitchState() != 0);
        this.switchOffText.setSelected(timing.getSwitchState() == 0);
        // Each lambda captures its own index through finalI, because the changing loop variable
        // can't be captured.
        for (int i = 0; i < this.dayViews.length; i++) {
            final int finalI = i;
            this.dayViews[i].setOnClickListener(view -> this.onDayClick(timing, finalI, view));
        }
        this.switchOnText.setOnClickListener(view -> this.onSwitchOnClick(timing, view));
        this.switchOffText.setOnClickListener(view -> this.onSwitchOffClick(timing, view));
        this.navigationBar.setOnDrawableRightClickListener(this::onSaveClick);
        this.navigationBar.setOnNavBackListener(this::finish);
        // The bar's minimum is set from the device before any progress is applied, so the clamping
        // below uses it.
        brightnessBar.setMixLevel(deviceModel.getMinimumBrightnessValue());
        // With serial -1 or gear 0 the current gear is shown as it is; otherwise the gear is first
        // replaced by the switch state.
        if (this.timing.getSerial() == -1 || this.timing.getGear() == 0) {
            this.brightnessBar.setProgressClamped(this.timing.getGear());

        } else {
            this.timing.setGear(this.timing.getSwitchState());
            this.brightnessBar.setProgressClamped(this.timing.getGear());
        }
    }

    private void onDayClick(OgeLightPanelTiming timing, int dayIndex, View view) {
        // Toggles one day. If its bit is set, the byte is ANDed with the clear mask; otherwise the
        // bit is ORed in. For example, repeat 0 at index 1 becomes 2, and a second click ANDs with
        // 253 and gives 0 again.
        if ((timing.getRepeatByte() & repeatBits[dayIndex]) == repeatBits[dayIndex]) {
            timing.setPeriod((byte) (timing.getRepeatByte() & repeatClearMasks[dayIndex]));
        } else {
            timing.setPeriod((byte) (timing.getRepeatByte() | repeatBits[dayIndex]));
        }
        this.refreshRepeatViews(timing);
    }

    private void onSwitchOnClick(OgeLightPanelTiming timing, View view) {
        // Animates only when the area is GONE. The switch state is set either way, so repeated
        // clicks do no harm.
        if (timeSettingLayout.getVisibility() == View.GONE) {
            showViewWithAnim(timeSettingLayout);
        }
        timing.setSwitchState(1);
        this.switchOnText.setSelected(timing.getSwitchState() != 0);
        this.switchOffText.setSelected(timing.getSwitchState() == 0);
    }

    private void onSwitchOffClick(OgeLightPanelTiming timing, View view) {
        // Only an area that is VISIBLE gets the hide animation; the state is still set to off.
        if (timeSettingLayout.getVisibility() == View.VISIBLE) {
            hideViewWithAnim(timeSettingLayout);
        }
        timing.setSwitchState(0);
        this.switchOnText.setSelected(timing.getSwitchState() != 0);
        this.switchOffText.setSelected(timing.getSwitchState() == 0);
    }

    private void onDeleteClick(View view) {
        this.deleteTiming();
    }

    private void onSaveClick(View view) {
        this.saveTiming();
    }

    private void saveTiming() {
        // The picked time is written first, so both the virtual path and the request path carry
        // it.
        timing.setExecuteTime(OgeCommonTiming.timeToDate(this.hourPicker.getValue(), this.minutePicker.getValue()));
        // A virtual device gets no request: the edited timing goes back to the caller in the
        // launching intent, under the key it was read from.
        if (deviceModel.isVirtualDevice()) {
            Intent data = getIntent();
            data.putExtra("OgeCommonTiming", timing);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Serial -1 selects operation code 0 and any other serial selects code 2; both use
        // timingCallback.
        if (timing.getSerial() == -1) {
            DeviceManager.handleTiming(deviceModel, 0, timing, timingCallback);
        } else {
            DeviceManager.handleTiming(deviceModel, 2, timing, timingCallback);
        }

    }

    public void deleteTiming() {
        // Delete uses operation code 1 with its own callback. That callback only shows toasts and
        // closes on success; it shows no progress dialog and posts nothing on the event bus.
        DeviceManager.handleTiming(deviceModel, 1, timing, new ResponseCallback() {
            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                super.error(request, response);
                Toast.makeText(currentActivity, R.string.make_failed, Toast.LENGTH_SHORT).show();
            }


            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                Toast.makeText(currentActivity, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                LightPanelAddTimingActivity.this.finish();

            }


            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
                Toast.makeText(currentActivity, R.string.op_timeout, Toast.LENGTH_SHORT).show();
            }


            @Override
            public void after(RequestInfo request) {
                super.after(request);
            }

            @Override
            public void before(RequestInfo request) {
                super.before(request);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentWithStatusBar, because window features can't be requested
        // once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(2131493017);
        initViews();
        initListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Runs last because it writes to views that initViews has just looked up.
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Disables both switch labels while an 800 ms show or hide runs, so another toggle can't start
     * a second animation on the same area midway.
     */
    private final PopupAnimator.AnimationListener animListener = new PopupAnimator.AnimationListener() {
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

    public void hideViewWithAnim(final View popupView) {
        // Skips the animation when the view is already GONE.
        if (popupView.getVisibility() != View.GONE) {
            animHelper.hide(popupView, 800L, animListener);
        }
    }

    public void showViewWithAnim(final View popupView) {
        if (popupView.getVisibility() != View.VISIBLE) {
            animHelper.show(popupView, 800L, animListener);
        }
    }
}
