/*
 * Shows the settings screen for a plug and routes taps on its rows. The device-information and
 * protection rows open other screens and pass the same device model along. The delete row asks the
 * server to remove the device and then tears down local state. onCreate must set the layout before
 * bindViews and setupClickListeners look up views, and bindViews must run first because
 * setupClickListeners uses iconView. The model received under the "OgeCommonDeviceModel" extra is
 * forwarded under that same key.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.light.LightDeviceInformationActvity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseCallback;
import dalvevio.request.ResponseInfo;

import org.simple.eventbus.EventBus;

/**
 * Plug 设备设置
 */
public class PlugSettingActitity extends BaseControlActivity {
    /**
     * Model read from the launching intent in onCreate and forwarded unchanged to the child
     * screens.
     */
    private OgeSwitchModel switchDevice;
    NavigationBar navigationBar;
    TextView titleView;
    ImageView iconView;

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        titleView = (TextView) findViewById(R.id.tv_name);
        iconView = (ImageView) findViewById(R.id.iv_icon);
    }

    private void setupClickListeners() {
        // All nine views share onViewClick; ids it has no case for, such as the privilege, share,
        // clear, reset and icon views, reach the default branch and do nothing.
        findViewById(R.id.layout_general).setOnClickListener(this::onViewClick);
        findViewById(R.id.layout_privilege_setting).setOnClickListener(this::onViewClick);
        findViewById(R.id.layout_device_information).setOnClickListener(this::onViewClick);
        findViewById(R.id.layout_share_local_area).setOnClickListener(this::onViewClick);
        findViewById(R.id.layout_protect_set).setOnClickListener(this::onViewClick);
        iconView.setOnClickListener(this::onViewClick);
        findViewById(R.id.layout_clear_device).setOnClickListener(this::onViewClick);
        findViewById(R.id.layout_delete_device).setOnClickListener(this::onViewClick);
        findViewById(R.id.reset_default_btn).setOnClickListener(this::onViewClick);
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_protect_set:
                openProtectedSettings();
                break;
            case R.id.layout_device_information:
                openDeviceInfo();
                break;
            case R.id.layout_delete_device:
                // Removal only happens locally after the server answers with code 0; any other
                // code leaves the device listed and the screen open, and a timeout only shows a
                // toast.
                DeviceManager.sendDeviceIds(device, new ResponseCallback() {
                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        if (response.getCode() == 0) {
                            // The connection service is stopped first, then the device is dropped
                            // from the shared list, its stored record deleted by id and listeners
                            // notified before the screen closes.
                            if (tcpConnectService != null) {
                                tcpConnectService.onDestroy();
                            }
                            DeviceManager.getInstance().getDevices().remove(device);
                            OgeCommonDeviceModel.deleteByDid(device.getDeviceID());
                            DeviceManager.getInstance().notifyDeviceChanged(device);
                            finish();
                        }
                    }

                    @Override
                    public void timeout(RequestInfo request) {
                        Toast.makeText(currentActivity, R.string.timeout, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.layout_general:
                openGeneralSettings();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before bindViews, since findViewById finds nothing without it.
        setContentWithStatusBar(R.layout.activity_plug_setting);
        bindViews();
        setupClickListeners();
        EventBus.getDefault().register(this);
        // The cast assumes the sender put an OgeSwitchModel under this key; any other Serializable
        // type throws ClassCastException here.
        switchDevice = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        setupNavigationBar(navigationBar);
    }

    private void openDeviceInfo() {
        Intent intent = new Intent(this, LightDeviceInformationActvity.class);
        intent.putExtra("OgeCommonDeviceModel", switchDevice);
        startActivity(intent);
    }

    private void openProtectedSettings() {
        Intent intent = new Intent(this, PlugProtectedActivity.class);
        intent.putExtra("OgeCommonDeviceModel", switchDevice);
        startActivity(intent);
    }

    private void openGeneralSettings() {
    }
}
