/*
 * Lets the user switch the cooker's temperature display unit by tapping one of two rows. Each tap
 * goes to onViewClicked, which maps the Fahrenheit row to code 1 and the Celsius row to code 2.
 * That code is written as one byte to device parameter 3075; on success the local model takes the
 * same code and the screen closes. updateCheckmarks sets the two check marks from the model's
 * current code once, when the screen opens.
 */
package com.dalvevio.superapp.controlModule.cooker.senior;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import org.simple.eventbus.EventBus;

/**
 * 烹饪器设置：显示温度类型设置（摄氏度/华氏度）
 */
public class CookerSeniorTempChangeActivity extends BaseControlActivity {

    NavigationBar navBar;
    RelativeLayout celsiusLayout;
    RelativeLayout fahrenheitLayout;
    private OgeCookerModel cookerModel;

    private void bindViews() {
        navBar = (NavigationBar) findViewById(R.id.navigation_bar);
        celsiusLayout = (RelativeLayout) findViewById(R.id.layoutCelsius);
        fahrenheitLayout = (RelativeLayout) findViewById(R.id.layoutFahrenheit);
    }

    private void setupClickListeners() {
        celsiusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        fahrenheitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    private void updateCheckmarks() {
        int temperatureDisplayType = cookerModel.getTemperatureDisplayType();
        // For code 1 the Celsius check is INVISIBLE (keeping its space) and the Fahrenheit check
        // is shown; for any other code the Celsius check shows and the Fahrenheit check is GONE.
        celsiusLayout.findViewById(R.id.ivCelsiusCheck).setVisibility(temperatureDisplayType == 1 ? View.INVISIBLE : View.VISIBLE);
        fahrenheitLayout.findViewById(R.id.ivFahrenheitCheck).setVisibility(temperatureDisplayType == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_cooker_change_temprature);

        bindViews();

        setupClickListeners();

        //eventbus注册
        EventBus.getDefault().register(this);

        // Listeners are already attached, but with no device the screen closes before any write
        // can be sent.
        if (device == null) {
            onDeviceRemoved(device);
            finish();
            return;
        }

        cookerModel = (OgeCookerModel) device;
        setupNavigationBar(navBar);
        updateCheckmarks();
    }

    public void onViewClicked(View view) {
        // Views other than the two rows fall through without sending anything.
        switch (view.getId()) {
            case R.id.layoutFahrenheit:
                sendDisplayType(1);
                break;
            case R.id.layoutCelsius:
                sendDisplayType(2);
                break;
        }
    }

    private void sendDisplayType(final int displayType) {
        int paramId = 3075;
        byte[] paramData = new byte[]{(byte) displayType};

        DeviceManager.writeSingleParam(device, paramId, paramData,
                new ResponseCallback() {
                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        // The model changes only after the device confirms; only success is
                        // handled, so a failed write leaves the screen open with the old marks.
                        cookerModel.setTemperatureDisplayType(displayType);
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
