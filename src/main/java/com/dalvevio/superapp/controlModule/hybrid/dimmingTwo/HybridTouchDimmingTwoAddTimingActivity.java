/*
 * Edits one scheduled timing, either a new one or one passed in through the intent, and saves or
 * deletes it. initView registers with EventBus and attaches a presenter, then loadTiming reads the
 * device and timing extras, fills defaults for a new timing, maps the seven day views and calls
 * showTiming, which sets the pickers and wires the day, on/off and navigation listeners. Every
 * listener changes the shared timing field in place. saveTiming adds the picked time, then either
 * returns the timing as the activity result for a virtual device or sends it through DeviceManager
 * with the shared callback.
 */
package com.dalvevio.superapp.controlModule.hybrid.dimmingTwo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoTiming;
import com.dalvevio.superapp.commonModule.BaseCompatActivityWithDataBinding;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.superapp.view.ViewAnimUtils;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.databinding.AbstractLightMoveBinding;
import app.hybrid.dimmingtwo.HybridTouchDimmingTwoAddTimingPresenter;
import app.statusbar.StatusBarDarkMode;
import app.util3.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import com.dalvevio.superapp.R;

public class HybridTouchDimmingTwoAddTimingActivity extends BaseCompatActivityWithDataBinding<AbstractLightMoveBinding> {

    /**
     * Read from the intent in loadTiming; it decides whether saving goes to the result intent or
     * to DeviceManager.
     */
    public OgeHybridTouchDimmingTwoModel deviceModel;

    /**
     * The timing being edited; each click and slider handler writes into this one object, so
     * saving sends whatever state it holds at that moment.
     */
    public OgeHybridTouchDimmingTwoTiming timing;

    public ViewAnimUtils viewAnimUtils;

    // Weekday bits of the repeat byte; clearMasks holds the complement of each bit
    private final byte[] bitMasks = {(byte) 0x80, (byte) 0x02, (byte) 0x04, (byte) 0x08, (byte) 0x10, (byte) 0x20, (byte) 0x40};
    private final byte[] clearMasks = {(byte) 0x7F, (byte) 0xFD, (byte) 0xFB, (byte) 0xF7, (byte) 0xEF, (byte) 0xDF, (byte) 0xBF};

    /**
     * Holds seven nulls until loadTiming swaps in the bound views; view i must line up with
     * bitMasks[i] and clearMasks[i].
     */
    private TextView[] dayViews = new TextView[7];

    /**
     * "HH" uses the 24-hour clock, so the parsed hour is 0 to 23; "mm" gives 0 to 59.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());

    /**
     * Built at the end of loadTiming and reused by saveTiming for both network calls.
     */
    RequestCallback callback;

    /**
     * Selects each day view whose bit is set in the repeat byte, then rebuilds the repeat caption
     * from the timing's own repeat text.
     */
    private void refreshRepeatDays(OgeCommonTiming timing) {
        for (int i = 0; i < dayViews.length; i++) {
            if ((timing.getRepeatByte() & bitMasks[i]) == bitMasks[i]) {
                dayViews[i].setSelected(true);
            } else {
                dayViews[i].setSelected(false);
            }
        }
        ((AbstractLightMoveBinding) getDataBinding()).captionFour.setText(getString(R.string.timing_repeat_prefix) + timing.getRepeatString(((AbstractLightMoveBinding) getDataBinding()).topLabel));
    }

    /**
     * An execute time under 1000 counts as unset, so the pickers start at the current clock time;
     * for example 0 at 14:05 gives hour 14 and minute 5.
     */
    private void showTiming(final OgeHybridTouchDimmingTwoTiming timing) {
        // Picker
        if (timing.getExecuteTime() < 1000L) {
            Date date = new Date();
            int hour = Integer.parseInt(hourFormat.format(date));
            int minute = Integer.parseInt(minuteFormat.format(date));
            ((AbstractLightMoveBinding) getDataBinding()).hourPicker.setPickedIndexRelativeToRaw(hour);
            ((AbstractLightMoveBinding) getDataBinding()).minutePicker.setPickedIndexRelativeToRaw(minute);
        } else {
            Date date = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(hourFormat.format(date));
            int minute = Integer.parseInt(minuteFormat.format(date));
            ((AbstractLightMoveBinding) getDataBinding()).hourPicker.setPickedIndexRelativeToRaw(hour);
            ((AbstractLightMoveBinding) getDataBinding()).minutePicker.setPickedIndexRelativeToRaw(minute);
        }

        // Repeat days
        refreshRepeatDays(timing);
        for (int i = 0; i < dayViews.length; i++) {
            // A per-iteration final copy lets each lambda capture its own day index.
            final int index = i;
            dayViews[i].setOnClickListener(v -> toggleRepeatDay(timing, index, v));
        }

        // On/Off
        ((AbstractLightMoveBinding) getDataBinding()).captionThree.setOnClickListener((v) -> selectOnState(timing, v));
        ((AbstractLightMoveBinding) getDataBinding()).captionOne.setOnClickListener((v) -> selectOffState(timing, v));

        // Navigation
        ((AbstractLightMoveBinding) getDataBinding()).navigationBar.setOnDrawableRightClickListener(v -> onSaveClick(v));
        ((AbstractLightMoveBinding) getDataBinding()).navigationBar.setOnNavBackListener(this::finish);
    }

    /**
     * Flips one weekday bit; for example, with repeat byte 0x06 and index 1, 0x06 & 0x02 is set,
     * so ANDing with 0xFD leaves 0x04; index 2 then ORs 0x04 back in.
     */
    private void toggleRepeatDay(OgeHybridTouchDimmingTwoTiming timing, int index, View view) {
        if ((timing.getRepeatByte() & bitMasks[index]) == bitMasks[index]) {
            timing.setPeriod((byte) (timing.getRepeatByte() & clearMasks[index]));
        } else {
            timing.setPeriod((byte) (timing.getRepeatByte() | bitMasks[index]));
        }
        refreshRepeatDays(timing);
    }

    /**
     * Marks the "on" caption selected and tells the presenter which branch is active, using the
     * mode group's tag as the branch index and 0 when no tag is set.
     */
    private void selectOnState(OgeHybridTouchDimmingTwoTiming timing, View view) {
        ((AbstractLightMoveBinding) getDataBinding()).captionThree.setSelected(true);
        ((AbstractLightMoveBinding) getDataBinding()).captionOne.setSelected(false);
        if (((AbstractLightMoveBinding) getDataBinding()).modeGroup.getTag() != null)
            ((AbstractLightMoveBinding) getDataBinding()).getPresenter().onBranchChanged((Integer) ((AbstractLightMoveBinding) getDataBinding()).modeGroup.getTag());
        else
            ((AbstractLightMoveBinding) getDataBinding()).getPresenter().onBranchChanged(0);
        // The stored switch state becomes the slider's current level, so a nonzero value means on
        // at that level.
        timing.setSwitchState(((AbstractLightMoveBinding) getDataBinding()).actionBar.getProgress());
        // The content panel fades in only if it is currently gone, so a repeated tap does not
        // animate again.
        if (((AbstractLightMoveBinding) getDataBinding()).contentLayout.getVisibility() == View.GONE)
            ((AbstractLightMoveBinding) getDataBinding()).getPresenter().showWithFade(((AbstractLightMoveBinding) getDataBinding()).contentLayout);
    }

    /**
     * A switch state of 0 is the off value that loadTiming and onMoveEnd test for.
     */
    private void selectOffState(OgeHybridTouchDimmingTwoTiming timing, View view) {
        timing.setSwitchState(0);
        ((AbstractLightMoveBinding) getDataBinding()).captionThree.setSelected(false);
        ((AbstractLightMoveBinding) getDataBinding()).captionOne.setSelected(true);
        if (((AbstractLightMoveBinding) getDataBinding()).contentLayout.getVisibility() == View.VISIBLE)
            ((AbstractLightMoveBinding) getDataBinding()).getPresenter().hideWithFade(((AbstractLightMoveBinding) getDataBinding()).contentLayout);
    }

    private void saveTiming() {
        // Folds the picked hour and minute into the execute time before either save path reads the
        // timing.
        timing.setExecuteTime(OgeCommonTiming.timeToDate(((AbstractLightMoveBinding) getDataBinding()).hourPicker.getValue(), ((AbstractLightMoveBinding) getDataBinding()).minutePicker.getValue()));
        // Virtual devices skip the network: the timing goes back to the caller in the launching
        // intent and the activity closes.
        if (deviceModel.isVirtualDevice()) {
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", timing);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // A serial of -1 sends operation 0 to DeviceManager, while any other serial sends 2;
            // deleteTiming uses 1.
            if (timing.getSerial() == -1)
                DeviceManager.handleTiming(deviceModel, 0, timing, callback);
            else
                DeviceManager.handleTiming(deviceModel, 2, timing, callback);
        }
    }

    // ==================== Lifecycle ====================

    @Override
    public int getLayoutId() {
        return R.layout.activity_hybrid_touch_dimming_two_add_timing;
    }

    @Override
    public void onLayoutReady(Context context) {
    }

    // ==================== Initialization ====================

    @Override
    public void initView(Context context) {
        setTransparentStatusBar();
        StatusBarDarkMode.setDarkMode(this);
        setStatusBarColorRes(2131100457);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Creates the presenter only if the binding has none yet; loadTiming runs after this
        // because it calls applyTiming on that presenter.
        if (getDataBindingOrThrow().getPresenter() == null) {
            getDataBindingOrThrow().setPresenter(new HybridTouchDimmingTwoAddTimingPresenter(this, getDataBinding()));
        }
        loadTiming();
    }

    public void loadTiming() {
        // Both extras are serialized models; a missing timing extra leaves timing null, which
        // selects the add path below.
        deviceModel = (OgeHybridTouchDimmingTwoModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        timing = (OgeHybridTouchDimmingTwoTiming) getIntent().getSerializableExtra("OgeCommonTiming");

        String branch1Name = getIntent().getStringExtra("branch1");
        String branch2Name = getIntent().getStringExtra("branch2");
        // Branch labels are replaced only when a non-empty name was passed, otherwise the layout
        // text stays.
        if (!TextUtils.isEmpty(branch1Name)) {
            ((AbstractLightMoveBinding) getDataBinding()).radioTwo.setText(branch1Name);
        }
        if (!TextUtils.isEmpty(branch2Name)) {
            ((AbstractLightMoveBinding) getDataBinding()).radioThree.setText(branch2Name);
        }

        if (timing == null) {
            ((AbstractLightMoveBinding) getDataBindingOrThrow()).navigationBar.setText(getString(R.string.timing_add_title));
            // A new timing starts enabled, on at level 70, with speed 1 and no repeat days, and
            // the delete button is hidden since there is nothing to delete yet.
            timing = new OgeHybridTouchDimmingTwoTiming();
            timing.setEnabled(1);
            timing.setSwitchState(70);
            timing.setSpeed(1);
            timing.setPeriod(0);
            timing.setDeviceId(deviceModel.getDeviceID());
            timing.setLastModifyUser(DeviceManager.getInstance().getUserId());
            ((AbstractLightMoveBinding) getDataBinding()).confirmButton.setVisibility(View.GONE);
        } else {
            ((AbstractLightMoveBinding) getDataBindingOrThrow()).navigationBar.setText(getString(R.string.timing_edit_title));
            ((AbstractLightMoveBinding) getDataBinding()).confirmButton.setVisibility(View.VISIBLE);
        }

        // Must be filled before showTiming, which iterates these views; the order fixes which bit
        // each view toggles.
        dayViews = new TextView[]{
                ((AbstractLightMoveBinding) getDataBinding()).topLabel,
                ((AbstractLightMoveBinding) getDataBinding()).middleLabel,
                ((AbstractLightMoveBinding) getDataBinding()).bottomLabel,
                ((AbstractLightMoveBinding) getDataBinding()).timeStartText,
                ((AbstractLightMoveBinding) getDataBinding()).timeEndText,
                ((AbstractLightMoveBinding) getDataBinding()).weekText,
                ((AbstractLightMoveBinding) getDataBinding()).repeatText
        };

        // This also wires the day, on/off and navigation listeners.
        showTiming(timing);

        // Caption selection follows the switch state: 0 selects the off caption, any other value
        // the on caption.
        if (timing != null) {
            ((AbstractLightMoveBinding) getDataBinding()).captionThree.setSelected(timing.getSwitchState() != 0);
            ((AbstractLightMoveBinding) getDataBinding()).captionOne.setSelected(timing.getSwitchState() == 0);
            ((AbstractLightMoveBinding) getDataBinding()).getPresenter().applyTiming(timing);
        }

        // Progress is shown in before and dismissed in after.
        callback = new ResponseCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                showProgress(R.string.please_wait_loading);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The response data is taken as the refreshed timing list and posted on the
                // EventBus under this tag before the screen closes.
                ArrayList timings = (ArrayList) response.getData();
                EventBus.getDefault().post(timings, "PLUG_EVENT_TAG_0x0402_0x02");
                finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                // On timeout only a toast is shown and the screen stays open, so the user can
                // retry.
                ToastUtil.show(R.string.op_timeout);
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
    public void initData(Context context) {
        getDataBindingOrThrow().getPresenter();
        bindListeners();
    }

    /**
     * The confirm button deletes the timing; loadTiming shows it only when editing an existing
     * one.
     */
    private void bindListeners() {
        ((AbstractLightMoveBinding) getDataBinding()).confirmButton.setOnClickListener(this::onDeleteClick);
        ((AbstractLightMoveBinding) getDataBinding()).actionBar.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {
            @Override
            public void onMoveEnd(int i) {
                // Moving the slider while the state is off also switches the captions to on, then
                // stores the slider value i as the new level.
                if (timing.getSwitchState() == 0) {
                    ((AbstractLightMoveBinding) getDataBinding()).captionThree.setSelected(true);
                    ((AbstractLightMoveBinding) getDataBinding()).captionOne.setSelected(false);
                }
                timing.setSwitchState(i);
            }

            @Override
            public void onMoveStart() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataBindingOrThrow().getPresenter();
    }

    // ==================== Click Handlers ====================

    private void onDeleteClick(View v) {
        deleteTiming();
    }

    private void onSaveClick(View v) {
        saveTiming();
    }

    public void deleteTiming() {
        // Uses its own callback instead of the shared one, so no progress dialog appears and no
        // EventBus post is made.
        DeviceManager.handleTiming(deviceModel, 1, timing, new ResponseCallback() {
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                Toast.makeText(HybridTouchDimmingTwoAddTimingActivity.this.activity, R.string.make_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
                Toast.makeText(HybridTouchDimmingTwoAddTimingActivity.this.activity, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                // The screen closes only on success; on error or timeout a toast appears and the
                // screen stays open.
                finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                Toast.makeText(HybridTouchDimmingTwoAddTimingActivity.this.activity, R.string.op_timeout, Toast.LENGTH_SHORT).show();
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
