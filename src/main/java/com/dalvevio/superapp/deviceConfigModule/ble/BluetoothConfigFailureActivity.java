/*
 * Shows the Bluetooth configuration failure screen, using the status-bar layout from the base
 * activity. Its one button, btFailure, closes the screen through goBack, so the user returns to
 * the screen that started it.
 */
package com.dalvevio.superapp.deviceConfigModule.ble;

import android.os.Bundle;
import android.view.View;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceConfigModule.sta.BaseConfigActivity;
import com.dalvevio.uilib.NavigationBar;

public class BluetoothConfigFailureActivity extends BaseConfigActivity {

    NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithStatusBar(R.layout.activity_bluetoothconfig_failure);
        initNavigationBar();

        initClickListeners();
    }

    private void initNavigationBar() {
        navigationBar = findViewById(R.id.navigationBar);
    }

    private void initClickListeners() {
        findViewById(R.id.btFailure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBack only calls finish and sets no result, so the previous screen gets nothing
                // back.
                BluetoothConfigFailureActivity.this.goBack();
            }
        });
    }

    public void goBack() {
        finish();
    }
}
