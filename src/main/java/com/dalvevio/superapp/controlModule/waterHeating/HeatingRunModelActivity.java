/*
 * Shows a water-heating device's current running mode as one selected item among four text views
 * and lets the user pick one of modes 1–3 as an exclusive choice. The device model arrives as the
 * serialized "OgeCommonDeviceModel" intent extra and is read in initData, which runs after the
 * views are found and listeners bound. The nav bar's right-hand action stores the chosen mode on
 * the model and sends the matching control value through DeviceManager. The screen closes only
 * when that request succeeds with a non-null result; errors and timeouts leave it open.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.os.Bundle;
import android.view.View;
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

public class HeatingRunModelActivity extends BaseControlActivity {

    NavigationBar navBar;

    TextView modeText0;
    TextView modeText1;
    TextView modeText2;
    TextView modeText3;

    private OgeWaterHeatingModel device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature request before content is added, so this must stay
        // ahead of setContentWithStatusBar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_heating_run_model);
        findViews();
        bindClickListeners();
        initData();
    }

    private void findViews() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        modeText0 = (TextView) findViewById(R.id.mode_text0);
        modeText1 = (TextView) findViewById(R.id.mode_text1);
        // This view is looked up by R.id.text_second, and onViewClicked switches on that same id,
        // so renaming one needs the other.
        modeText2 = (TextView) findViewById(R.id.text_second);
        modeText3 = (TextView) findViewById(R.id.mode_text3);
    }

    /**
     * Only modes 1–3 get listeners, so modeText0 can show the device's current mode but cannot be
     * picked.
     */
    private void bindClickListeners() {
        modeText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        modeText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        modeText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }

    private void initData() {
        device = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        // The extra must be present; the cast and the call assume a non-null model.
        int currentRunningMode = device.getCurrentRunningMode();

        // A mode outside 0–3 leaves every item unselected.
        if (currentRunningMode == 0) {
            modeText0.setSelected(true);
        } else if (currentRunningMode == 1) {
            modeText1.setSelected(true);
        } else if (currentRunningMode == 2) {
            modeText2.setSelected(true);
        } else if (currentRunningMode == 3) {
            modeText3.setSelected(true);
        }

        // Running modes 1..3 are sent as control values 12..14
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is updated before the request is sent, so it holds the new mode even
                // if the send fails; if only modeText0 is selected, no branch matches and nothing
                // is sent.
                if (modeText1.isSelected()) {
                    device.setCurrentRunningMode(1);
                    sendRunningMode(12);

                } else if (modeText2.isSelected()) {
                    device.setCurrentRunningMode(2);
                    sendRunningMode(13);

                } else if (modeText3.isSelected()) {
                    device.setCurrentRunningMode(3);
                    sendRunningMode(14);

                }

            }
        });
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
    }


    /**
     * mode is the raw control value passed to setSimpleControl, not the 0–3 running mode.
     */
    private void sendRunningMode(int mode) {
        DeviceManager.setSimpleControl(device, mode, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                if (response.getResult() != null) {
                    finish();
                }
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
            }

            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
            }
        });
    }


    /**
     * Clicking an item that is already selected does nothing; selecting one clears the other two
     * of modes 1–3, while modeText0 is left as it was and is never read by the save handler.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mode_text1:
                if (!modeText1.isSelected()) {
                    modeText1.setSelected(true);
                    modeText2.setSelected(false);
                    modeText3.setSelected(false);
                }
                break;
            case R.id.text_second:
                if (!modeText2.isSelected()) {
                    modeText2.setSelected(true);
                    modeText1.setSelected(false);
                    modeText3.setSelected(false);
                }
                break;
            case R.id.mode_text3:
                if (!modeText3.isSelected()) {
                    modeText3.setSelected(true);
                    modeText2.setSelected(false);
                    modeText1.setSelected(false);
                }
                break;
        }
    }
}
