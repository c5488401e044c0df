/*
 * Holds a feeder model taken from the launching intent's "OgeCommonDeviceModel" extra. For a
 * device that is not virtual, it also binds DeviceTcpConnectService so that subclasses can reach
 * it through deviceConnectService. The activity finishes at once when the extra is missing.
 * onDestroy unbinds under the same non-virtual test that was used for binding, so binding and
 * unbinding stay paired.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.service.DeviceTcpConnectService;

/**
 * Base activity for full-screen feeder control pages bound to
 * {@link DeviceTcpConnectService}.
 */
public class BaseFullscreenControlActivity extends Activity {

    protected OgeFeedFishModel deviceModel;
    /**
     * Null until onServiceConnected runs, and null again after the service disconnects; for a
     * virtual device it never gets a value.
     */
    protected DeviceTcpConnectService deviceConnectService;

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deviceConnectService = ((DeviceTcpConnectService.LocalBinder) service)
                    .getService();
            new StringBuilder().append("mDeviceTcpConnectService=").append(deviceConnectService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deviceConnectService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceModel = (OgeFeedFishModel) getIntent().getSerializableExtra(
                "OgeCommonDeviceModel");
        // With no model there is nothing to control. Returning here also skips binding, and
        // onDestroy then sees a null model and skips unbinding.
        if (deviceModel == null) {
            finish();
            return;
        }
        if (!deviceModel.isVirtualDevice()) {
            bindTcpService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is only bound for real devices
        if (deviceModel != null && !deviceModel.isVirtualDevice()) {
            unbindService(serviceConnection);
        }
    }

    private void bindTcpService() {
        Intent intent = new Intent(this, DeviceTcpConnectService.class);
        // The model goes out with the bind intent under the same key the activity read it from.
        intent.putExtra("OgeCommonDeviceModel",
                deviceModel);
        // BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later, in
        // serviceConnection.onServiceConnected.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }
}
