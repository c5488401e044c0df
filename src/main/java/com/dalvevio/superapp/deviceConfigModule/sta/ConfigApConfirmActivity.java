/*
 * Shows the device's AP-mode description and image and, from the next button, leads to
 * ConfigAnotherWayActivity. In AP-only mode it first shows a guide dialog whose button opens that
 * screen, while a background thread counts seconds and switches the dialog to its success state at
 * 12. The screen is registered on EventBus for its whole life, so EVENT_CHANGE_CONFIG_TYPE, posted
 * when ConfigAnotherWayActivity goes back in non-AP mode, also closes this one.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.ApGuideDialog;
import com.dalvevio.uilib.NavigationBar;

import config.DeviceConfigModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ConfigApConfirmActivity extends BaseConfigActivity {
    ImageView deviceImage;
    NavigationBar navBar;
    RelativeLayout contentLayout;
    TextView descView;
    Button nextButton;
    DeviceConfigModel configModel;
    private boolean onlyAp;
    /**
     * Seconds counted by the background thread; showConfirm resets it to 0 before each new thread.
     */
    private int countdown = 0;
    private ApGuideDialog guideDialog;

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        deviceImage = (ImageView) findViewById(R.id.deviceImage);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        descView = (TextView) findViewById(R.id.descView);
        nextButton = (Button) findViewById(R.id.nextButton);
    }

    private void openAnotherWay() {
        Intent intent = new Intent(currentActivity, ConfigAnotherWayActivity.class);
        intent.putExtra("VirtualDeviceType", virtualDeviceType);
        intent.putExtra("ConfigModel", configModel);
        intent.putExtra("onlyAp", onlyAp);
        startActivity(intent);
    }

    private void bindData() {
        setupNavigationBar(navBar);
        try {
            descView.setText(virtualDeviceType.getDespBeanFromMultilingualDescribes().getAPConfigDesp());
            Glide.with(this).load(virtualDeviceType.getAPConfigResource()).into(deviceImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_config_ap_confirm);
        initViews();
        bindListeners();
        // Registration lasts until onDestroy, so changeType can close this screen while another
        // one is on top.
        EventBus.getDefault().register(this);
        configModel = (DeviceConfigModel) getIntent().getSerializableExtra("ConfigModel");
        onlyAp = getIntent().getBooleanExtra("onlyAp", false);
        bindData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindListeners() {
        nextButton.setOnClickListener(v -> onNextClick(v));
    }

    //下一步
    private void onNextClick(View v) {
        showConfirm();
    }

    public void showConfirm() {
        if (onlyAp) {
            guideDialog = new ApGuideDialog(ConfigApConfirmActivity.this, R.style.CustonProgressDialog, virtualDeviceType.getAPConfigResource());
            // The dialog's button opens the next screen, forwarding onlyAp so it offers SSID entry
            // in AP mode.
            guideDialog.setListener(() -> openAnotherWay());
            guideDialog.show();
            // Attributes are changed after show so the window exists; e.g. a 1080 pixel wide
            // display gives an 864 pixel dialog.
            WindowManager.LayoutParams p = guideDialog.getWindow().getAttributes();
            int width = getWindowManager().getDefaultDisplay().getWidth();
            p.width = (int) (width * 0.8);
            guideDialog.getWindow().setAttributes(p);
            countdown = 0;
            // Each call starts its own counting thread.
            new Thread(() -> startCountdown()).start();
        } else {
            openAnotherWay();
        }
    }

    private void startCountdown() {
        // Runs about 13 seconds: at 12 it posts the success state to the UI thread, and the loop
        // ends when the count reaches 13; an interrupt is only logged and counting goes on.
        while (countdown < 13) {
            try {
                Thread.sleep(1000L);
                countdown++;
                if (countdown == 12) {
                    runOnUiThread(() -> dismissGuide());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissGuide() {
        // Switches the dialog to its success state and lets a touch outside close it.
        guideDialog.showSuccess();
        guideDialog.setCanceledOnTouchOutside(true);
    }

    @Subscriber(tag = "EVENT_CHANGE_CONFIG_TYPE")
    public void changeType(int type) {
        finish();
    }
}
