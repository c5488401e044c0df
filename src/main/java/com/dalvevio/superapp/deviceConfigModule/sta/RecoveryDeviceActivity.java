/*
 * Shows factory reset instructions for a device type, with an underlined link to a help web page
 * and a button that continues configuration. configType comes from the intent, default 1, and
 * decides in goToConfig which screen follows. The help page is opened for result 199 and may
 * return a new configType, after which configuration continues directly. The next button
 * disconnects any Bluetooth connection before moving on.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.server.ServerConfig;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.MyApplication;
import com.dalvevio.api.BleConnectionManager;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseH5Activity;
import com.dalvevio.superapp.deviceConfigModule.ble.SearchBluetoothDeviceActivity;
import com.dalvevio.uilib.NavigationBar;

import config.DeviceConfigModel;

/**
 * 恢复出厂设置
 */
public class RecoveryDeviceActivity extends BaseConfigActivity {
    ImageView recoverImage;
    TextView descView;
    TextView redirectView;
    Button nextButton;
    NavigationBar navBar;
    DeviceConfigModel configModel;
    /**
     * May be replaced by the configType the help page returns.
     */
    private int configType;
    /**
     * Read from the intent in onCreate before bindData, which needs it for every text and the
     * image.
     */
    private VirtualDeviceType deviceType;

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        recoverImage = (ImageView) findViewById(R.id.recoverImage);
        descView = (TextView) findViewById(R.id.descView);
        redirectView = (TextView) findViewById(R.id.redirectView);
        nextButton = (Button) findViewById(R.id.nextButton);
    }

    private void bindListeners() {
        redirectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    private void bindData() {
        try {
            setupNavigationBar(navBar);
            navBar.setRightVisibility(View.GONE);
            // Read inside the try after the navigation bar setup, so an exception there leaves
            // configModel null and goToConfig forwards null.
            configModel = (DeviceConfigModel) getIntent().getSerializableExtra("ConfigModel");
            // setFlags replaces the paint's whole flag set with just the underline flag.
            redirectView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            descView.setText(deviceType.getDespBeanFromMultilingualDescribes().getSTAConfigDesp());
            redirectView.setText(deviceType.getDespBeanFromMultilingualDescribes().getSTAConfigDesp2());
            nextButton.setText(deviceType.getDespBeanFromMultilingualDescribes().getSTAConfigDesp3());
            Glide.with(currentActivity).load(deviceType.getSTARecoverResource()).into(recoverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_recoverdevice);
        initViews();
        bindListeners();
        // Set before bindData, which reads it.
        deviceType = (VirtualDeviceType) getIntent().getSerializableExtra("VirtualDeviceType");
        configType = getIntent().getIntExtra("configType", 1);
        bindData();
    }

    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.redirectView:
                Intent intent = new Intent(currentActivity, BaseH5Activity.class);
                try {
                    String url = deviceType.getDespBeanFromMultilingualDescribes().getConfigRedirect();
                    LanguageArea area = MyApplication.getInstance().getLanguageArea();
                    // A configured URL is used only when non-empty and not the text "null"; extras
                    // are appended with '&', e.g. "page?x=1" becomes
                    // "page?x=1&LanguageCode=..&LanguageAreaCode=..&Token=..&UID=..".
                    if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                        url = String.format("%s&LanguageCode=%s&LanguageAreaCode=%s&Token=%s&UID=%d", url,
                                area.getLanguageCode(), area.getLanguageAreaCode(), DeviceManager.getInstance().getToken(),
                                DeviceManager.getInstance().getUserId());
                    } else {
                        // Without a configured URL, falls back to the page built from format 2 and
                        // the device type value.
                        url = ServerConfig.getFormatUrl(2, deviceType.getTypeValue());
                    }
                    intent.putExtra("url", url);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading the description or formatting fails, tries the type page, and if
                    // that also throws, the page from format 1 with no type.
                    try {
                        intent.putExtra("url", ServerConfig.getFormatUrl(2, deviceType.getTypeValue()));

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        intent.putExtra("url", ServerConfig.getFormatUrl(1, null));

                    }
                }
                intent.putExtra("title", getString(R.string.CF1002));
                intent.putExtra("type", 1);
                // Passes the current mode so the page can return a changed one.
                intent.putExtra("configType", configType);
                // 199 is the request code onActivityResult checks.
                startActivityForResult(intent, 199);
                break;
            case R.id.nextButton:
                // Drops any open Bluetooth connection before the next configuration step starts.
                BleConnectionManager.getInstance().disconnect();
                goToConfig();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the help page continues; a cancel leaves the user on this
        // screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 199) {
            if (data != null) {
                // The help page can switch the mode. A missing extra falls back to 1.
                configType = data.getIntExtra("configType", 1);
            }
            goToConfig();
        }
    }

    /**
     * Bluetooth recovery (configType 3) and Wi-Fi through Bluetooth (configType 4) search for the
     * device over Bluetooth; every other mode starts the Wi-Fi configuration.
     */
    private void goToConfig() {
        Intent intent = new Intent(RecoveryDeviceActivity.this, configType == 3 || configType == 4 ? SearchBluetoothDeviceActivity.class : ConfigActivity.class);
        intent.putExtra("ConfigModel", configModel);
        intent.putExtra("VirtualDeviceType", deviceType);
        intent.putExtra("configType", configType);
        startActivity(intent);
        // Finishing after the start removes this screen from the back stack, so back from the next
        // step skips it.
        finish();
    }
}
