/*
 * Drives the control screen of a human-body induction device. It binds an HBodyInductionPresenter
 * to the layout, routes navigation, switch and click events to it, and has it redraw from one
 * shared model. Device state reaches that model in two ways: through onDeviceUpdated, and through
 * TCP reports handled by StatusListener. Both paths redraw only while the screen is not paused and
 * about 1500 ms after lastUpdateTime. Time settings edited in HBodySelectTimeActivity come back
 * through onActivityResult and are merged into the same model.
 */
package com.dalvevio.superapp.controlModule.humanbodyinduction;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import app.humanbody.control.HBodyInductionPresenter;
import app.databinding.SettingBinding;
import app.statusbar.StatusBarDarkMode;
import app.util.ByteUtils;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHumanBodyInductionModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding;

import java.util.List;

public class HBodyInductionActivity
        extends
        BaseControlActivityWithDataBinding<SettingBinding>
{
    /**
     * Matched by case 35 in onActivityResult; results under any other request code are ignored
     * there.
     */
    public final int requestCode = 35;

    public OgeHumanBodyInductionModel model;
    /**
     * Static handle to the live screen, set in loadModel and cleared in onDestroy.
     */
    public static HBodyInductionActivity current;

    public HBodyInductionPresenter presenter;

    /**
     * Each redraw path compares the clock against this time, and an update goes through only when
     * about 1500 ms have passed since it.
     */
    public long lastUpdateTime;

    private void bindListeners() {
        // Reuses a presenter already attached to the binding and creates one only when none
        // exists, so the field below and the binding end up holding the same instance.
        if(getViewBindingOrThrow().getViewModel() == null) {
            getViewBindingOrThrow().setViewModel(new HBodyInductionPresenter(this));
        }

        presenter = getViewBindingOrThrow().getViewModel();

        getViewBindingOrThrow().navigationBar
                .setOnNavBackListener(this::finish);
        getViewBindingOrThrow().navigationBar
                .setOnDrawableRightClickListener(v -> onRightClick(v));

        getViewBindingOrThrow().switchView
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Reads the presenter from the binding when the switch changes rather than
                        // from the field, and forwards the switch state unchanged.
                        getViewBindingOrThrow().getViewModel()
                                .onSwitchChanged(buttonView, isChecked);
                    }
                });

        getViewBindingOrThrow().scrollView
                .setOnClickListener(v -> onButtonClick(v));
    }

    private void loadModel() {
        current = this;
        // device comes from the base class; the cast throws ClassCastException if that device is
        // not an induction model.
        model = (OgeHumanBodyInductionModel) device;
        String status = "循环周期-开始" + model.getCycleTime() + " 指令："
                + ByteUtils.bytesToString(model.getWorkStatus());

    }

    private void refreshStatus() {
        long currentTime = System.currentTimeMillis();
        // Re-checks pause and throttle on the UI thread, because the screen may have paused
        // between the posted update and this run.
        if (!isPaused && (currentTime - lastUpdateTime) > 1500) {
            getViewBindingOrThrow()
                    .getViewModel().updateView(this.model);
        }
    }

    protected void initCallback() {
        this.listener = new StatusListener(this);
    }

    @Override
    public void initData(Context context) {
        setupStatusBar();
        StatusBarDarkMode.setDarkMode(this);
        // Order matters: the presenter must exist before updates can call updateView. The model
        // must also be set before initCallback installs StatusListener, which writes reports into
        // activity.model.
        bindListeners();
        loadModel();
        initCallback();
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting;
    }

    @Override
    public void onScenesLoaded(List list) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDeviceOffline() {

    }

    @Override
    public void markDeviceOffline() {
        // A failure to reach the view is caught and logged instead of thrown, here and in
        // onDeviceOnline.
        try {

            getViewBinding().offlineView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDeviceOnline() {
        try {

            getViewBinding().offlineView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void initView(Context context) {

    }

    @Override
    public void onPostInit(Context context) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 35:

                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            // Only cycle time, start time and end time are copied from the
                            // returned device; every other field of the current model is kept,
                            // then the view is redrawn.
                            if (data.getSerializableExtra("device") != null) {
                                OgeHumanBodyInductionModel device = (OgeHumanBodyInductionModel) data
                                        .getSerializableExtra("device");
                                model.setCycleTime(device.getCycleTime());
                                model.setEndWorkTime(device.getEndWorkTime());
                                model.setStartWorkTime(device.getStartWorkTime());
                                getViewBinding().getViewModel()
                                        .updateView(model);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the static handle so the destroyed screen is no longer reachable through it.
        if (null != current) {
            current = null;
        }
        if (listener != null) {
            listener.onDisconnected();
        }
        if (tcpConnectService != null) {
            tcpConnectService.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重置UI
        if (getViewBindingOrThrow().getViewModel() != null && model != null) {
            getViewBindingOrThrow().getViewModel().updateView(model);
        }
    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel device) {

        // Ignores updates for other devices (compared by ID) and any that arrive before loadModel
        // has set the model.
        if (model == null || device.getDeviceID() != model.getDeviceID()) {
            return;
        }

        if (isPaused) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (device.getDeviceID() == model.getDeviceID()) {
            // Throttle: updates within 1500 ms of lastUpdateTime are dropped, not queued.
            if ((currentTime - lastUpdateTime) < 1500) {
                return;
            }

            // Merges the report into the screen's own model, so the presenter always redraws one
            // instance.
            model.parse0402_01Report(
                    (OgeHumanBodyInductionModel) device);

            String info = "多播：" + model.getDeviceName();

            // The redraw is posted to the UI thread because the view may only be changed there.
            HBodyInductionActivity.this.runOnUiThread(() -> HBodyInductionActivity.this.refreshStatus());
        }
    }

    private void onRightClick(View view) {
        getViewBindingOrThrow().getViewModel()
                .openDeviceSettings();

    }

    private void onButtonClick(View view) {
        getViewBindingOrThrow().getViewModel()
                .resetTimerPanel();

    }
}
