/*
 * Screen for creating or editing one timed schedule of a hybrid light device. The activity reads
 * the device and an optional existing timing from the launching intent, or builds a default
 * timing, and shows it in hour and minute pickers, weekday toggles, speed buttons and an on/off
 * mode choice. Each control writes straight into the shared fanTiming object. Saving turns the
 * picked time into an execute time and either returns the timing to the caller for a virtual
 * device or sends it through DeviceManager.handleTiming. A separate button deletes an existing
 * timing.
 */
package com.dalvevio.superapp.controlModule.hybrid.light;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.databinding.SettingScreenBinding;
import app.light.hybrid.LightHybridTimingHandler;
import app.statusbar.StatusBarDarkMode;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFenmeVanTiming;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivityWithDataBinding;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.superapp.view.PopupAnimator;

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

public class LightHybridAddTimingActivity extends BaseCompatActivityWithDataBinding<SettingScreenBinding> {


    /**
     * The timing being edited; every control changes this object directly, and saveTiming or
     * deleteTiming sends it as it stands.
     */
    public OgeFenmeVanTiming fanTiming;
    public OgeLightHybridModel device;
    public PopupAnimator popupAnimator;
    /**
     * Shared response handler for saving; built at the end of initData, so saveTiming depends on
     * initData having run.
     */
    RequestCallback callback;
    // Bit of each weekday in the repeat byte
    private final byte[] setBitMasks = new byte[]{
            Byte.MIN_VALUE, 2, 4, 8, 16, 32, 64
    };
    // Inverted masks used to clear a weekday bit
    private final byte[] clearBitMasks = new byte[]{
            127, -3, -5, -9, -17, -33, -65
    };
    private TextView[] weekdayViews = new TextView[7];
    /**
     * Replaced in initData by the four speed views, so speed buttons map index 0..3 to speeds
     * 1..4.
     */
    public TextView[] speedViews = new TextView[5];

    /**
     * Used only to pull the hour and minute out of a Date as numbers for the pickers.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());

    /**
     * Redraws the weekday toggles and the repeat summary text from the timing's repeat byte. It
     * must run after initData has filled weekdayViews.
     */
    private void refreshRepeat(OgeCommonTiming timing) {
        for (int i = 0; i < this.weekdayViews.length; i++) {
            byte repeatByte = timing.getRepeatByte();
            byte mask = this.setBitMasks[i];
            // For day 0 both sides are sign-extended to int, so the test is true only when the
            // byte is negative, i.e. bit 7 is set. Example: repeat byte -126 (0x82) selects day 0
            // and day 1 (mask 2) and no others.
            if ((repeatByte & mask) == mask) {
                this.weekdayViews[i].setSelected(true);
            } else {
                this.weekdayViews[i].setSelected(false);
            }
        }

        ((SettingScreenBinding) getDataBinding()).repeatText.setText(this.getString(R.string.repeatCycle) + timing.getRepeatString(((SettingScreenBinding) getDataBinding()).weekday1));
    }

    /**
     * Loads the timing into the pickers and weekday and speed views and attaches every edit
     * listener. Each listener captures this timing object, so later edits reach the same instance
     * that is saved.
     */
    private void bindTiming(final OgeFenmeVanTiming timing) {


        Date date;
        // An execute time under 1000 ms is treated as unset, and the pickers start at the current
        // time instead.
        if (timing.getExecuteTime() < 1000L) {
            date = new Date();
        } else {
            date = timing.getExecuteTimeDate();
        }

        // "HH" yields 0 to 23 and "mm" yields 0 to 59, which are passed as raw picker indexes.
        int hour = Integer.parseInt(this.hourFormat.format(date));
        int minute = Integer.parseInt(this.minuteFormat.format(date));
        ((SettingScreenBinding) this.getDataBinding()).pickerFirst.setPickedIndexRelativeToRaw(hour);
        ((SettingScreenBinding) this.getDataBinding()).pickerSecond.setPickedIndexRelativeToRaw(minute);
        this.refreshRepeat(timing);

        int i;
        for (i = 0; i < this.weekdayViews.length; ++i) {
            // A final copy of the loop index is needed because the lambda captures it, and each
            // button needs its own day index.
            final int index = i;
            this.weekdayViews[i].setOnClickListener((view) -> {
                toggleWeekday(timing, index, view);
            });
        }

        for (i = 0; i < this.speedViews.length; ++i) {
            final int index = i;
            // Speed is 1-based while view indexes are 0-based, so only the view at speed - 1
            // starts selected.
            this.speedViews[i].setSelected(timing.getSpeed() == i + 1);
            this.speedViews[i].setOnClickListener((view) -> {
                selectSpeed(timing, index, view);
            });
        }


        ((SettingScreenBinding) this.getDataBinding()).onModeText.setOnClickListener((view) -> {
            selectOnMode(timing, view);
        });

        ((SettingScreenBinding) this.getDataBinding()).noteText.setOnClickListener((view) -> {
            selectOffMode(timing, view);
        });

        ((SettingScreenBinding) this.getDataBinding()).navigationBar.setOnDrawableRightClickListener((view) -> {
            onSaveClick(view);
        });
        ((SettingScreenBinding) this.getDataBinding()).navigationBar.setOnNavBackListener(this::finish);


    }

    /**
     * Flips one weekday bit and writes the result back with setPeriod. Example: repeat byte 4,
     * index 2 (mask 4) is set, so 4 & -5 gives 0. Tapping again gives 0 | 4 = 4.
     */
    private void toggleWeekday(OgeFenmeVanTiming timing, int i, View view) {
        byte repeatByte = timing.getRepeatByte();
        byte mask = this.setBitMasks[i];
        if ((repeatByte & mask) == mask) {
            repeatByte = timing.getRepeatByte();
            timing.setPeriod((byte) (repeatByte & this.clearBitMasks[i]));
        } else {
            repeatByte = timing.getRepeatByte();
            timing.setPeriod((byte) (repeatByte | this.setBitMasks[i]));
        }

        this.refreshRepeat(timing);

    }

    /**
     * Stores speed index + 1 and then clears every speed view, so only the tapped one stays
     * highlighted.
     */
    private void selectSpeed(OgeFenmeVanTiming timing, int i, View view) {
        timing.setSpeed(i + 1);
        this.clearSpeedSelection();
        this.speedViews[i].setSelected(timing.getSpeed() == i + 1);
    }

    /**
     * Switches the timing to "on". The handler gets the branch stored as an Integer tag on
     * modeGroup, or 0 if no tag is set, and the switch state takes the current toolbar progress.
     */
    private void selectOnMode(OgeFenmeVanTiming timing, View view) {
        ((SettingScreenBinding) this.getDataBinding()).onModeText.setSelected(true);
        ((SettingScreenBinding) this.getDataBinding()).noteText.setSelected(false);

        if (((SettingScreenBinding) getDataBinding()).modeGroup.getTag() != null) {
            ((SettingScreenBinding) getDataBinding()).getSettingData().onBranchSelected((Integer) ((SettingScreenBinding) getDataBinding()).modeGroup.getTag());
        } else {
            ((SettingScreenBinding) getDataBinding()).getSettingData().onBranchSelected(0);
        }

        timing.setSwitchState(((SettingScreenBinding) getDataBinding()).toolbar.getProgress());

        // The popup is dismissed through the handler only while rootLayout is reported as GONE.
        if (((SettingScreenBinding) getDataBinding()).rootLayout.getVisibility() == View.GONE) {
            ((SettingScreenBinding) getDataBinding()).getSettingData().dismissPopup(((SettingScreenBinding) getDataBinding()).rootLayout);
        }

    }

    /**
     * A switch state of 0 is how this screen represents "off". The onMoveEnd listener and initData
     * both read that value back to choose which mode label is selected.
     */
    private void selectOffMode(OgeFenmeVanTiming timing, View view) {
        timing.setSwitchState(0);
        ((SettingScreenBinding) this.getDataBinding()).onModeText.setSelected(false);
        ((SettingScreenBinding) this.getDataBinding()).noteText.setSelected(true);
        if (((SettingScreenBinding) getDataBinding()).rootLayout.getVisibility() == View.VISIBLE) {
            ((SettingScreenBinding) getDataBinding()).getSettingData().showPopup(((SettingScreenBinding) getDataBinding()).rootLayout);
        }
    }

    private void clearSpeedSelection() {
        for (TextView speedView : this.speedViews) {
            speedView.setSelected(false);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_screen;
    }

    /**
     * Converts the two picker values into the timing's execute time before any branch, so both the
     * virtual and the network path carry the picked time.
     */
    private void saveTiming() {
        this.fanTiming.setExecuteTime(OgeCommonTiming.timeToDate(((SettingScreenBinding) getDataBinding()).pickerFirst.getValue(), (((SettingScreenBinding) getDataBinding()).pickerSecond.getValue())));
        Intent intent;
        // For a virtual device nothing is sent. The edited timing goes back to the caller under
        // the same "OgeCommonTiming" key it was read from, and the screen closes.
        if (this.device.isVirtualDevice()) {
            intent = this.getIntent();
            intent.putExtra("OgeCommonTiming", this.fanTiming);
            this.setResult(RESULT_OK, intent);
            this.finish();
            return;
        }

        // A serial of -1 selects operation code 0 and any other serial selects code 2. Deletion
        // uses code 1.
        if (this.fanTiming.getSerial() == -1) {
            DeviceManager.handleTiming(this.device, 0, this.fanTiming, this.callback);
        } else {
            DeviceManager.handleTiming(this.device, 2, this.fanTiming, this.callback);
        }


    }

    /**
     * Reads the intent extras and builds a default timing when none was passed. It fills the view
     * arrays before bindTiming, because bindTiming dereferences every element, then creates the
     * save callback. device must be non-null here, since a new timing reads its device ID.
     */
    public void initData() {


        device = (OgeLightHybridModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        fanTiming = (OgeFenmeVanTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        String branch1Name = getIntent().getStringExtra("branch1");
        String branch2Name = getIntent().getStringExtra("branch2");
        // Branch labels keep their layout text unless the caller passed a non-empty name.
        if (!TextUtils.isEmpty(branch1Name)) {
            ((SettingScreenBinding) getDataBinding()).branch1Text.setText(branch1Name);// branch1
        }
        if (!TextUtils.isEmpty(branch2Name)) {
            ((SettingScreenBinding) getDataBinding()).branch2Text.setText(branch2Name);//branch2
        }

        // A missing timing means "add". The defaults are enabled, switch state 70, speed 1 and no
        // repeat days. The delete button is hidden because there is nothing stored to delete yet.
        if (this.fanTiming == null) {
            ((SettingScreenBinding) this.getDataBindingOrThrow()).navigationBar.setText(this.getString(R.string.addTiming));
            this.fanTiming = new OgeFenmeVanTiming();
            this.fanTiming.setEnabled(1);
            this.fanTiming.setSwitchState(70);
            this.fanTiming.setSpeed(1);
            this.fanTiming.setPeriod(0);
            this.fanTiming.setDeviceId(device.getDeviceID());
            this.fanTiming.setLastModifyUser(DeviceManager.getInstance().getUserId());
            ((SettingScreenBinding) this.getDataBinding()).saveButton.setVisibility(View.GONE);
        } else {
            ((SettingScreenBinding) this.getDataBindingOrThrow()).navigationBar.setText(this.getString(R.string.editTiming));
            ((SettingScreenBinding) this.getDataBinding()).saveButton.setVisibility(View.VISIBLE);
        }

        ((SettingScreenBinding) getDataBinding()).toolbar.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {
            @Override
            public void onMoveStart() {
            }


            @Override
            public void onMoveEnd(int progress) {
                // Dragging the slider while the timing is off (state 0) moves the mode labels to
                // "on"; the dragged progress then becomes the new switch state.
                if (fanTiming.getSwitchState() == 0) {
                    ((SettingScreenBinding) getDataBinding()).onModeText.setSelected(true);
                    ((SettingScreenBinding) getDataBinding()).noteText.setSelected(false);
                }
                fanTiming.setSwitchState(progress);

            }

        });

        weekdayViews = new TextView[]{
                ((SettingScreenBinding) getDataBinding()).weekday1,
                ((SettingScreenBinding) getDataBinding()).weekday2,
                ((SettingScreenBinding) getDataBinding()).weekday3,
                ((SettingScreenBinding) getDataBinding()).weekday4,
                ((SettingScreenBinding) getDataBinding()).weekday5,
                ((SettingScreenBinding) getDataBinding()).weekday6,
                ((SettingScreenBinding) getDataBinding()).weekday7,
        };
        speedViews = new TextView[]{
                ((SettingScreenBinding) getDataBinding()).speed1,
                ((SettingScreenBinding) getDataBinding()).speed2,
                ((SettingScreenBinding) getDataBinding()).speed3,
                ((SettingScreenBinding) getDataBinding()).speed4,
        };

        bindTiming(fanTiming);


        // Syncs the mode labels with the loaded switch state and gives the timing to the handler
        // so its own views match.
        if (this.fanTiming != null) {
            ((SettingScreenBinding) this.getDataBinding()).onModeText.setSelected(this.fanTiming.getSwitchState() != 0);
            ((SettingScreenBinding) this.getDataBinding()).noteText.setSelected(this.fanTiming.getSwitchState() == 0);
            ((SettingScreenBinding) this.getDataBinding()).getSettingData().loadTiming(this.fanTiming);
        }


        callback =
                new ResponseCallback() {
                    @Override
                    public void before(RequestInfo request) {
                        super.before(request);
                        showProgress(R.string.dataLoading);
                    }

                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        // The response data is cast to a raw list and posted on the EventBus under
                        // a fixed tag for other screens, then this screen closes.
                        ArrayList timerList = (ArrayList) response.getData();
                        EventBus.getDefault().post(timerList, "PLUG_EVENT_TAG_0x0402_0x02");
                        finish();
                    }

                    @Override
                    public void after(RequestInfo request) {
                        // Runs after the request, so the dialog opened in before is dismissed.
                        dismissProgressDialog();
                    }

                    @Override
                    public void error(RequestInfo request, ResponseInfo response) {
                        super.error(request, response);
                    }

                    @Override
                    public void timeout(RequestInfo request) {
                        super.timeout(request);
                        ToastUtil.showToast(R.string.queryError);
                    }

                };

    }

    /**
     * Creates the handler only if the binding has none yet. The same check appears in initView and
     * onResume, so whichever runs first creates it and the later checks leave it alone.
     */
    @Override
    public void initData(Context context) {
        if (((SettingScreenBinding) this.getDataBindingOrThrow()).getSettingData() == null) {
            ((SettingScreenBinding) this.getDataBindingOrThrow()).setSettingData(new LightHybridTimingHandler(this, (SettingScreenBinding) this.getDataBinding()));
        }

        bindClickListeners();
    }

    /**
     * Sets up the status bar, hides the action bar and registers for EventBus; onDestroy undoes
     * the registration. It ensures the handler exists before initData, because initData calls
     * getSettingData().loadTiming.
     */
    @Override
    public void initView(Context context) {
        setTransparentStatusBar();
        StatusBarDarkMode.setDarkMode(this);
        setStatusBarColorRes(R.color.app_main_color);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);

        if (((SettingScreenBinding) this.getDataBindingOrThrow()).getSettingData() == null) {
            ((SettingScreenBinding) this.getDataBindingOrThrow()).setSettingData(new LightHybridTimingHandler(this, (SettingScreenBinding) this.getDataBinding()));
        }

        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onLayoutReady(Context context) {

    }

    /**
     * Re-creates the handler on resume if the binding no longer holds one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (((SettingScreenBinding) getDataBindingOrThrow()).getSettingData() == null) {
            ((SettingScreenBinding) this.getDataBindingOrThrow()).setSettingData(new LightHybridTimingHandler(this, (SettingScreenBinding) this.getDataBinding()));
        }

    }


    private void onDeleteClick(View view) {
        this.deleteTiming();
    }

    private void onSaveClick(View view) {
        this.saveTiming();
    }


    /**
     * The view named saveButton is wired to deletion. It is visible only when an existing timing
     * was passed in, while saving is triggered from the navigation bar's right icon in bindTiming.
     */
    private void bindClickListeners() {
        ((SettingScreenBinding) this.getDataBinding()).saveButton.setOnClickListener((view) -> {
            this.onDeleteClick(view);
        });
    }


    /**
     * Sends the current timing with operation code 1 and its own callback. A success shows a toast
     * and closes the screen, while an error or timeout only shows a toast and keeps the screen
     * open.
     */
    public void deleteTiming() {
        DeviceManager.handleTiming(this.device, 1, this.fanTiming, new ResponseCallback() {

            @Override
            public void after(RequestInfo request) {
                super.after(request);
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                super.error(request, response);
                Toast.makeText(LightHybridAddTimingActivity.this.activity, R.string.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                Toast.makeText(LightHybridAddTimingActivity.this.activity, R.string.deleteSuccessful, Toast.LENGTH_SHORT).show();
                LightHybridAddTimingActivity.this.finish();
            }

            @Override
            public void before(RequestInfo request) {
                super.before(request);
            }

            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
                Toast.makeText(LightHybridAddTimingActivity.this.activity, R.string.queryError, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
