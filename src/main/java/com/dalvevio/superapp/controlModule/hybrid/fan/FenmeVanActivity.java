/*
 * Shows and refreshes the control screen of one hybrid fan, taken from the inherited device field.
 * The binding holds two presenters: a control presenter that redraws from fanModel and a menu
 * presenter that builds the menu. initView, setupViews and onResume each create these presenters
 * if they are absent. Status reaches fanModel by two routes: onDeviceUpdated from the base class,
 * and DataCallback.onStatusReport from the TCP service listener. Each route drops reports while
 * isUploading is set or when one arrives too soon after lastRefreshTime; otherwise it parses the
 * data into fanModel and posts a redraw to handler.
 */
package com.dalvevio.superapp.controlModule.hybrid.fan;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.databinding.SettingsBinding;
import app.fenmevan.presenter.FenmeVanControlPresenter;
import app.fenmevan.presenter.FenmeVanMenuPresenter;
import app.statusbar.ActivityUtil;
import app.util.ByteUtils;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding;

import java.util.List;
import java.util.Map;
import com.dalvevio.superapp.R;

public class FenmeVanActivity extends BaseControlActivityWithDataBinding<SettingsBinding> {

    /**
     * This is the inherited device, cast in setupViews. Both status routes update it in place, and
     * every redraw passes it to the control presenter.
     */
    public OgeFenmeVanModel fanModel;

    /**
     * This is true between onPause and onResume. requestRefresh, refreshIfVisible and
     * onStatusReport do nothing while it is set.
     */
    public boolean isOnBackground;

    /**
     * It is created in initData on the calling thread's looper. Both status routes post redraws to
     * it, so initData must run before the first report arrives.
     */
    public Handler handler;
    /**
     * While this is true, onDeviceUpdated and onStatusReport discard every incoming report.
     */
    public boolean isUploading;

    public AnimationDrawable frameAnimation;

    /**
     * It redraws only when the control presenter exists, the screen is in front and not closing,
     * and more than 500 ms have passed since lastRefreshTime. For example, with lastRefreshTime at
     * 10,000 ms, a call at 10,400 ms does nothing and one at 10,600 ms redraws.
     */
    private void requestRefresh() {
        if (((SettingsBinding) getViewBindingOrThrow()).getDeviceModel() != null
                && !isOnBackground
                && !isFinishing() && !isDestroyed()) {
            if (System.currentTimeMillis() - lastRefreshTime > 500L)
                ((SettingsBinding) getViewBindingOrThrow()).getDeviceModel().refreshView(fanModel);
        }
    }

    private void setupViews() {

        // The base class device is cast without a check, so this screen must only be opened for an
        // OgeFenmeVanModel.
        fanModel = (OgeFenmeVanModel) device;
        if (((SettingsBinding) getViewBindingOrThrow()).getDeviceModel() == null) {
            ((SettingsBinding) getViewBindingOrThrow()).setDeviceModel(new FenmeVanControlPresenter(this));
        }
        ((SettingsBinding) getViewBindingOrThrow()).navigationBar.setOnNavBackListener(this::finish);
        ((SettingsBinding) getViewBindingOrThrow()).navigationBar.setOnDrawableRightClickListener(this::onRightClick);

        // The drawable is cast once and handed to imageOne, so frameAnimation and the image refer
        // to the same animation object.
        frameAnimation = (AnimationDrawable) getResources().getDrawable(2131230966);

        ((SettingsBinding) getViewBindingOrThrow()).imageOne.setImageDrawable(frameAnimation);

        // setupMenu runs on every setupViews call, only after the menu presenter is certain to
        // exist.
        if (((SettingsBinding) getViewBindingOrThrow()).getScheduleModel() == null) {
            ((SettingsBinding) getViewBindingOrThrow()).setScheduleModel(new FenmeVanMenuPresenter(this));
        }
        ((SettingsBinding) getViewBindingOrThrow()).getScheduleModel().setupMenu();

        // labelThree is shown only for online state 2; every other state hides it.
        if (fanModel.getOnLineState() == 2) {
            ((SettingsBinding) getViewBinding()).labelThree.setVisibility(View.VISIBLE);
        } else {
            ((SettingsBinding) getViewBinding()).labelThree.setVisibility(View.GONE);
        }
    }


    @Override
    public void initView(Context context) {
        // Presenters are created lazily here, in setupViews and in onResume. Whichever runs first
        // creates them, and later calls keep the existing ones.
        if (((SettingsBinding) getViewBindingOrThrow()).getDeviceModel() == null) {
            ((SettingsBinding) getViewBindingOrThrow()).setDeviceModel(new FenmeVanControlPresenter(this));
        }
        if (((SettingsBinding) getViewBindingOrThrow()).getScheduleModel() == null) {
            ((SettingsBinding) getViewBindingOrThrow()).setScheduleModel(new FenmeVanMenuPresenter(this));
        }
        // Stores a new DataCallback in the inherited listener field. Its onConnected attaches the
        // TCP status listener.
        initCallback();
    }

    @Override
    public void initData(Context context) {
        handler = new Handler(Looper.myLooper());
        // setupViews assigns fanModel, which every redraw path passes to the presenter.
        setupViews();
        initListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnBackground = false;
        if (((SettingsBinding) getViewBindingOrThrow()).getDeviceModel() == null) {
            ((SettingsBinding) getViewBindingOrThrow()).setDeviceModel(new FenmeVanControlPresenter(this));
        }
        if (((SettingsBinding) getViewBindingOrThrow()).getScheduleModel() == null) {
            ((SettingsBinding) getViewBindingOrThrow()).setScheduleModel(new FenmeVanMenuPresenter(this));
        }
        // fanModel is null until setupViews has run, so a resume before that skips the redraw.
        // After that, every resume redraws without the 500 ms gap check.
        if (fanModel != null) {
            ((SettingsBinding) getViewBindingOrThrow()).getDeviceModel().refreshView(fanModel);
        }
    }


    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel device) {
        // Any one of these conditions discards the report: an invalid activity, another device ID,
        // an upload in progress, or arrival within 1500 ms of lastRefreshTime.
        if (ActivityUtil.isActivityInvalid(this)) return;
        if (fanModel == null || device.getDeviceID() != fanModel.getDeviceID()) return;
        if (isUploading) return;
        if (System.currentTimeMillis() - lastRefreshTime < DataCallback.LOCAL_DATA_CONTROL_TIME_SPACE)
            return;
        if (fanModel == null || ActivityUtil.isActivityInvalid(this)) {
            return;
        }
        // fanModel keeps its reference; parse0402_01Report updates it from the report, so the
        // presenter keeps drawing the same object.
        OgeFenmeVanModel reportDeviceModel = (OgeFenmeVanModel) device;
        fanModel.parse0402_01Report(reportDeviceModel);
        // createTime marks when the latest report was accepted. onStatusReport measures its
        // elapsed-time text from it.
        createTime = System.currentTimeMillis();
        // Debug text is built but never logged
        new StringBuilder().append("解析多厚的数据 -- 混合风扇：").append(ByteUtils.toHex(reportDeviceModel.getSwitchState()))
                .append("风速挡位：").append(fanModel.getSpeed());
        // The post defers the redraw to the handler's thread, where requestRefresh checks
        // visibility and the 500 ms gap again.
        handler.post(this::requestRefresh);
    }


    private void onRightClick(View view) {
        ((SettingsBinding) getViewBindingOrThrow()).getDeviceModel().openSettings();
    }


    private void initListeners() {
    }

    @Override
    public void onDeviceOffline() {
        ((SettingsBinding) getViewBinding()).getDeviceModel().refreshView(fanModel);
    }

    /**
     * The scene list is passed unchanged to the control presenter to label the branches.
     */
    @Override
    public void onScenesLoaded(List scens) {
        ((SettingsBinding) getViewBindingOrThrow()).getDeviceModel().showBranchNames(scens);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fan_hybrid;
    }

    protected void initCallback() {
        listener = new DataCallback();
    }

    /**
     * Stored by initCallback. onConnected first calls syncDevice, then routes each TCP status map
     * to onStatusReport.
     */
    class DataCallback implements ServiceConnectionCallbacks {

        /**
         * This is the minimum gap in ms, after either fanModel's last local data time or
         * lastRefreshTime, before a status report is accepted. onDeviceUpdated also reads it
         * against lastRefreshTime.
         */
        private static final long LOCAL_DATA_CONTROL_TIME_SPACE = 1500;

        @Override
        public void onConnected() {
            syncDevice();
            tcpConnectService.setListener(
                    report -> onStatusReport((Map) report)
            );
        }

        private void refreshIfVisible() {
            if (((SettingsBinding) getViewBindingOrThrow()).getDeviceModel() != null
                    && !isOnBackground
                    && !isFinishing() && !isDestroyed()) {
                ((SettingsBinding) getViewBindingOrThrow()).getDeviceModel().refreshView(fanModel);
            }
        }

        /**
         * The map must hold a String under device_name and a byte array under status; other types
         * throw ClassCastException. Example: with lastRefreshTime at 20,000 ms, a report at 21,200
         * ms is dropped (1,200 < 1,500), while one at 21,600 ms is parsed if the local data gap
         * also allows it.
         */
        private void onStatusReport(Map param) {
            // The time is read once, so both gap checks and createTime use the same instant.
            long currentTimeMillis = System.currentTimeMillis();
            if (isUploading) return;
            if (isOnBackground) return;
            if (currentTimeMillis - fanModel.getLastLocalDataTime() < LOCAL_DATA_CONTROL_TIME_SPACE)
                return;
            if (currentTimeMillis - lastRefreshTime < LOCAL_DATA_CONTROL_TIME_SPACE) return;
            new StringBuilder().append("success 时间差距:混合风扇 ").append(currentTimeMillis - createTime)
                    .append("是否是本地：").append(fanModel.getOnLineState() == 3)
                    .append("  isUploading:").append(isUploading).append("  isOnbackground:").append(isOnBackground);


            createTime = currentTimeMillis;
            String deviceName = (String) param.get("device_name");
            byte[] currentStatus = (byte[]) param.get("status");
            new StringBuilder().append("解析0301的数据 -- 混合风扇：").append(ByteUtils.bytesToHex(currentStatus));
            fanModel.setDeviceName(deviceName);
            fanModel.parseWorkStatus(currentStatus);
            fanModel.update(fanModel.getId());
            // The listener may fire off the main thread, so the redraw is posted to handler.
            handler.post(this::refreshIfVisible);
        }

        @Override
        public void onDisconnected() {

        }
    }

}
