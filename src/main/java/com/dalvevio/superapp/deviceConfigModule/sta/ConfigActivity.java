/*
 * Runs a smart-config session for one network. It reads a DeviceConfigModel from the intent,
 * stores the Wi-Fi password under a key for its SSID and starts DeviceManager.startSmartConfig.
 * SmartConfigListener callbacks then drive the screen: progress and device-found updates are
 * posted to the UI thread. Success broadcasts, opens ConfigSuccessActivity and syncs the time zone
 * in the background, while failure opens ConfigFailedActivity with the same settings. The listener
 * is registered before the session starts, and onDestroy removes it and stops the session.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.RoundProgressBar;

import app.listener.SmartConfigListener;

import config.DeviceConfigModel;

import app.util.HexAesCrypto;
import app.util.SharedPrefsUtils;

import app.smartconfig.TimeZoneAndServerSyncer;
import com.dalvevio.superapp.R;

public class ConfigActivity extends BaseConfigActivity implements SmartConfigListener {
    CheckBox stepOneCheckBox;
    CheckBox stepTwoCheckBox;
    CheckBox stepThreeCheckBox;
    Button cancelButton;
    TextView statusText;
    RoundProgressBar progressBar;
    NavigationBar navigationBar;

    /**
     * Read from the "ConfigModel" extra and passed on to the failed page.
     */
    private DeviceConfigModel configModel;

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        progressBar = (RoundProgressBar) findViewById(2131297676);
        statusText = (TextView) findViewById(2131298162);
        stepOneCheckBox = (CheckBox) findViewById(2131298192);
        stepTwoCheckBox = (CheckBox) findViewById(2131298193);
        stepThreeCheckBox = (CheckBox) findViewById(2131298194);
        cancelButton = (Button) findViewById(R.id.first_button);
    }

    /**
     * Passes the device type and the same settings on to the failed page, then closes this one.
     */
    private void openFailedPage() {
        Intent failedIntent = new Intent(this, ConfigFailedActivity.class);
        failedIntent.putExtra("VirtualDeviceType", virtualDeviceType);
        failedIntent.putExtra("ConfigModel", configModel);
        startActivity(failedIntent);
        finish();
    }

    /**
     * The success broadcast is sent before the success page starts, closing the other
     * configuration screens still open. The time-zone sync runs on its own thread after finish,
     * and its failures are only printed.
     */
    private void openSuccessPage(final OgeCommonDeviceModel model) {
        Intent intent = new Intent();
        intent.setAction("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");
        sendSuccessBroadcast();
        Intent successIntent = new Intent(this, ConfigSuccessActivity.class);
        successIntent.putExtra("OgeCommonDeviceModel", model);
        successIntent.putExtra("VirtualDeviceType", virtualDeviceType);
        startActivity(successIntent);
        finish();
        new Thread() {
            public void run() {
                try {
                    new TimeZoneAndServerSyncer().checkTimeZoneSync(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Requires initViews to have set navigationBar.
     */
    private void initConfig() {
        setupNavigationBar(navigationBar);
        configModel = (DeviceConfigModel) getIntent().getSerializableExtra("ConfigModel");
        navigationBar.setRightVisibility(View.GONE);
        new StringBuilder().append("ConfigModel=").append(configModel.toString());
        if (configModel == null) {
            finish();
        }
        // The Wi-Fi password is stored per SSID, encrypted when not empty
        if (!TextUtils.isEmpty(configModel.getPassword())) {
            // For SSID "Home" the key is "wifi_pwdHome", and the value is the hex-encrypted
            // password.
            SharedPrefsUtils.put(this, "wifi_pwd" + configModel.getSsid(), HexAesCrypto.encryptHex(configModel.getPassword()));
        } else {
            // An empty or null password is stored unencrypted, as it is.
            SharedPrefsUtils.put(this, "wifi_pwd" + configModel.getSsid(), configModel.getPassword());
        }
        // The config type is narrowed to a byte, so 200 would be sent as -56.
        DeviceManager.startSmartConfig(configModel.getSsid(), configModel.getPassword(), null, (byte) configModel.getConfigType());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(2131492923);
        initViews();
        bindListeners();
        // Registered before initConfig starts the session, so early callbacks are not missed;
        // removeListener in onDestroy uses the same key.
        DeviceManager.getInstance().addListener("OgeSmartConfigListener", this);
        initConfig();
    }

    protected void onDestroy() {
        super.onDestroy();
        DeviceManager.getInstance().removeListener("OgeSmartConfigListener");
        // Stops the session whenever the page is destroyed, including after success or failure,
        // since both paths call finish.
        DeviceManager.stopSmartConfig();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(v -> onCancelClick(v));
    }

    private void onCancelClick(View v) {
        exitPage();
    }

    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    private void checkStepTwo() {
        stepTwoCheckBox.setChecked(true);
    }

    @Override
    public void onConfigSuccess(OgeCommonDeviceModel model) {
        openSuccessPage(model);
    }

    @Override
    public void onDeviceFound(OgeCommonDeviceModel model) {
        // Callbacks may arrive off the UI thread, so view updates are posted to uiHandler; the
        // success and failure callbacks start activities directly.
        uiHandler.post(() -> checkStepTwo());
    }

    @Override
    public void onConfigStart(boolean isSuccess) {
        new StringBuilder().append("是否成功开始配置---").append(isSuccess);
    }

    @Override
    public void onProgress(int smartConfigProgress) {
        uiHandler.post(() -> updateProgress(smartConfigProgress));
    }

    @Override
    public void onConfigFailed() {
        openFailedPage();
    }

    /**
     * Only finishes the activity; onDestroy then stops the session.
     */
    public void exitPage() {
        finish();
    }

}
