/*
 * Shows which of three pump states a water heater is in. The device model comes from the intent
 * and a pump query is sent once at creation. A successful reply selects the option for state 0, 1
 * or 2, and a timeout shows a failure toast.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util3.ToastUtil;

/**
 * 热水器水泵设置
 */

public class HeatingPumpSettingActivity extends BaseControlActivity {
    NavigationBar navBar;
   
    TextView pumpState0Option;
    TextView pumpState1Option;
    TextView pumpState2Option;

    private OgeWaterHeatingModel deviceModel;

    private void initData() {
        deviceModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        // The query's reply arrives asynchronously, so the options stay unselected until success
        // runs.
        DeviceManager.queryPump(deviceModel, new ResponseCallback() {

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The reply's model is held in a local variable that shadows the field, so the
                // field keeps the model from the intent.
                OgeWaterHeatingModel deviceModel = (OgeWaterHeatingModel) response.getData();
                int pumpState = deviceModel.getPumpState();
                // A state other than 0, 1 or 2 selects no option. Options are only ever set
                // selected here, never cleared.
                if (pumpState == 0) {
                    pumpState0Option.setSelected(true);
                } else if (pumpState == 1) {
                    pumpState1Option.setSelected(true);
                } else if (pumpState == 2) {
                    pumpState2Option.setSelected(true);
                }

            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {

            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                ToastUtil.showToast(R.string.operate_fail);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before content is set, and the views are bound before
        // initData, whose callback writes to them.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_heatingsetpump);
        initViews();
        initData();
    }
    
    private void initViews() {
        navBar = findViewById(R.id.navBar);
        pumpState0Option = findViewById(R.id.pumpState0Option);
        pumpState1Option = findViewById(R.id.pumpState1Option);
        pumpState2Option = findViewById(R.id.pumpState2Option);
    }
}
