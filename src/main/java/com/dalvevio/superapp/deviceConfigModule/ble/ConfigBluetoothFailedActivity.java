/*
 * Shows the screen for a failed Bluetooth configuration. onCreate sets the layout, finds the
 * navigation bar and wires the bt_back button. It then reads an integer from the intent extra
 * "SearchBluetoothDeviceAc" into errorCode before calling setupNavigation, which needs that value.
 * The navigation back arrow and bt_back both just finish the activity.
 */
package com.dalvevio.superapp.deviceConfigModule.ble;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceConfigModule.sta.BaseConfigActivity;
import com.dalvevio.uilib.NavigationBar;

public class ConfigBluetoothFailedActivity extends BaseConfigActivity {

    NavigationBar navigationBar;

    private int errorCode;

    private void setupNavigation() {
        // errorCode is read in onCreate just before this call; only the value 4 shows the short
        // toast, and the default 0 shows nothing.
        if (errorCode == 4) {
            Toast.makeText(this, R.string.le_4097, Toast.LENGTH_SHORT).show();
        }
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_config_bluetooth_failed);

        initNavigationBar();

        initClickListeners();
        errorCode = getIntent().getIntExtra("SearchBluetoothDeviceAc", 0);
        setupNavigation();
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.bt_back) {
            finish();
        }
    }

    private void initNavigationBar() {
        navigationBar = findViewById(R.id.navigationBar);
    }

    private void initClickListeners() {
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigBluetoothFailedActivity.this.onViewClicked(v);
            }
        });
    }
}
