/*
 * Lets the user choose Wi-Fi or Bluetooth setup for the device type held in the base activity's
 * virtualDeviceType. onCreate sets the layout, finds the navigation bar, wires both option buttons
 * and fetches the default adapter. Only then does it call setupNavigation, which needs that
 * adapter. Wi-Fi opens WifiSSIDEnterActivity with configType 4; Bluetooth opens
 * RecoveryDeviceActivity with a new config model and configType 3.
 */
package com.dalvevio.superapp.deviceConfigModule.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceConfigModule.sta.BaseConfigActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.RecoveryDeviceActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.WifiSSIDEnterActivity;
import com.dalvevio.uilib.NavigationBar;

import config.DeviceConfigModel;

public class SelectBluetoothTypeActivity extends BaseConfigActivity {

    NavigationBar navigationBar;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Request code for the enable prompt; onActivityResult only passes the result to the
     * superclass.
     */
    private int requestCode = 1000;

    private void setupNavigation() {
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        // Without an adapter the screen shows a toast and closes. If the adapter is switched off,
        // it asks the user to enable it and stays open.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "ble not support", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, requestCode);
        }
    }

    private void initClickListeners() {
        findViewById(R.id.select_bluetoothSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBluetoothTypeActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.select_wifiSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBluetoothTypeActivity.this.onViewClicked(v);
            }
        });
    }

    public void onViewClicked(View view) {
        // Both option buttons route here; any other id is ignored.
        switch (view.getId()) {
            case R.id.select_wifiSetting:
                openWifiConfig();
                break;

            case R.id.select_bluetoothSetting:
                openBluetoothRecovery();
                break;

            default:
                break;
        }
    }

    private void initNavigationBar() {
        navigationBar = findViewById(R.id.navigationBar);
    }

    private void openWifiConfig() {
        Intent intent = new Intent(currentActivity, WifiSSIDEnterActivity.class);
        intent.putExtra("VirtualDeviceType", this.virtualDeviceType);
        // Same extra key that SearchBluetoothDeviceActivity reads, where a missing value defaults
        // to 3.
        intent.putExtra("configType", 4);
        startActivity(intent);
    }

    private void openBluetoothRecovery() {
        // Only the device type is set on this fresh model before it is passed on.
        DeviceConfigModel selectModel = new DeviceConfigModel();
        selectModel.setDeviceType(this.virtualDeviceType.getDevTypeValue());
        Intent intent = new Intent(currentActivity, RecoveryDeviceActivity.class);
        intent.putExtra("ConfigModel", selectModel);
        intent.putExtra("VirtualDeviceType", this.virtualDeviceType);
        // 3 is the value SearchBluetoothDeviceActivity treats as the type that skips its success
        // screen and sends isWanda false.
        intent.putExtra("configType", 3);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_select_bluetooth_type);
        initNavigationBar();
        initClickListeners();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        setupNavigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
