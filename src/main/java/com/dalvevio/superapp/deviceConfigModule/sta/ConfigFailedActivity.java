/*
 * Shows the configuration failure screen, where close finishes it and retry replaces it with the
 * AP confirm screen, passing on the same device type and config model.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import config.DeviceConfigModel;

/**
 * 配网失败提示界面
 */
public class ConfigFailedActivity extends BaseConfigActivity {
    NavigationBar navBar;
    Button closeButton;
    Button reconfigButton;
    /**
     * Read from the intent and passed on unchanged when retrying.
     */
    DeviceConfigModel configModel;
    TextView descView;

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        closeButton = (Button) findViewById(R.id.closeButton);
        reconfigButton = (Button) findViewById(R.id.reconfigButton);
        descView = (TextView) findViewById(R.id.descView);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        reconfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToApConfirm();
            }
        });
    }

    private void bindData() {
        setupNavigationBar(navBar);
        navBar.setRightVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_config_failed);

        initViews();
        bindListeners();
        configModel = (DeviceConfigModel) getIntent().getSerializableExtra("ConfigModel");
        bindData();
    }

    public void goToApConfirm() {
        // No onlyAp extra is passed, so the confirm screen reads false and goes straight to the
        // other-way screen.
        Intent intent = new Intent(currentActivity, ConfigApConfirmActivity.class);
        intent.putExtra("VirtualDeviceType", virtualDeviceType);
        intent.putExtra("ConfigModel", configModel);
        // finish only marks the screen for closing, so the start below still runs, and the failure
        // screen leaves the back stack.
        finish();
        startActivity(intent);
    }

    public void onViewClicked(View v) {
        switch (v.getId()) {
            // Only the close button is handled here; any other id does nothing.
            case R.id.closeButton:
                finish();
                break;
        }
    }
}
