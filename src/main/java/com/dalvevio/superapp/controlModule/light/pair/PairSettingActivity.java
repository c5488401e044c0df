/*
 * Inflates the pairing layout, hooks up the navigation bar and wires the single button to
 * sendPair, which does all the work. sendPair turns away a missing or demo device with a toast and
 * otherwise hands the light to DeviceManager with a callback. The reply comes back on one of three
 * branches, and each one ends in a toast, so every tap gets visible feedback.
 */
package com.dalvevio.superapp.controlModule.light.pair;

import android.os.Bundle;
import android.view.View;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import app.util3.ToastUtil;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

/**
 * The button/cover pairing screen of a light (subtypes 225 and 161), opened from
 * LightControlActivity and DeviceSettingActivity with the device under "OgeCommonDeviceModel".
 * Its button sends the light the pairing command (DeviceManager.sendPair) and tells whether the
 * light took it.
 */
public class PairSettingActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_light_pair_setting);
        setupNavigationBar((NavigationBar) findViewById(R.id.navigationBar));
        findViewById(R.id.btn_pair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPair();
            }
        });
    }

    private void sendPair() {
        // device is the inherited field; a null or virtual device has no real light behind it, so
        // nothing is sent.
        if (device == null || device.isVirtualDevice()) {
            ToastUtil.show(this, getString(R.string.demo_device_not_supported));
            return;
        }
        DeviceManager.sendPair((OgeLightModel) device, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The time sync runs on any success reply, before the result is even looked at.
                syncDeviceTime();
                // Only data equal to Boolean.TRUE counts as paired; false, null or any other value
                // shows send_failed.
                ToastUtil.show(PairSettingActivity.this, getString(Boolean.TRUE.equals(response.getData())
                        ? R.string.operation_succeeded : R.string.send_failed));
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                ToastUtil.show(PairSettingActivity.this, getString(R.string.send_failed));
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                ToastUtil.show(PairSettingActivity.this, getString(R.string.send_failed));
            }
        });
    }
}
