/*
 * Shows a water heater's live status and sends simple on/off commands to it. Readings from
 * waterHeatingModel, supplied by the base activity, are written into texts and selection states by
 * onStatusRefreshed. That method runs when an update for the same device ID arrives and when the
 * temperature screen returns. The power and relay-8 buttons pick a numeric command from the
 * current state and, after a successful reply with data, update the model and the buttons locally.
 * Run mode and temperature open their own screens, and the navigation bar's right drawable opens
 * HeatingSeniorActivity.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

/**
 * 热水器
 */
public class HeatingControlActivity extends BaseWaterHeatingControlActivity {
    NavigationBar navBar;

    RelativeLayout panelLayout;
    TextView roomTempText;
    TextView outletTempText;
    TextView backwaterTempText;
    TextView freezeProofingText;
    TextView powerOnWaterTempText;
    TextView powerOnRoomTempText;
    TextView flowWarningText;
    TextView levelWarningText;
    TextView overtempWarningText;
    TextView aLeakWarningText;
    TextView plcStateText;
    TextView relay2Text;
    TextView relay3Text;
    TextView relay4Text;
    TextView relay5Text;
    TextView relay6Text;
    TextView relay7Text;
    TextView relay8Text;
    TextView relay1Text;
    TextView pumpText;
    ImageView powerButton;
    ImageView relay8Button;
    ImageView runModeButton;
    TextView modeText;

    /**
     * Sets the panel's visibility once at creation; after that, onDeviceOffline and onDeviceOnline
     * switch it.
     */
    private void showPanelIfOnline() {
        // Online state 2 (OFF_LINE) is the only value that shows the panel.
        if (device.getOnLineState() == 2) {
            panelLayout.setVisibility(View.VISIBLE);
        } else {
            panelLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        panelLayout = (RelativeLayout) findViewById(R.id.panelLayout);
        roomTempText = (TextView) findViewById(R.id.roomTempText);
        outletTempText = (TextView) findViewById(R.id.outletTempText);
        backwaterTempText = (TextView) findViewById(R.id.backwaterTempText);
        freezeProofingText = (TextView) findViewById(R.id.freezeProofingText);
        powerOnWaterTempText = (TextView) findViewById(R.id.waterTempRangeText);
        powerOnRoomTempText = (TextView) findViewById(R.id.powerOnRoomTempText);
        flowWarningText = (TextView) findViewById(R.id.flowWarningText);
        levelWarningText = (TextView) findViewById(R.id.levelWarningText);
        overtempWarningText = (TextView) findViewById(R.id.overtempWarningText);
        aLeakWarningText = (TextView) findViewById(R.id.aLeakWarningText);
        plcStateText = (TextView) findViewById(R.id.plcStateText);
        relay2Text = (TextView) findViewById(R.id.relay2Text);
        relay3Text = (TextView) findViewById(R.id.relay3Text);
        relay4Text = (TextView) findViewById(R.id.relay4Text);
        relay5Text = (TextView) findViewById(R.id.relay5Text);
        relay6Text = (TextView) findViewById(R.id.relay6Text);
        relay7Text = (TextView) findViewById(R.id.relay7Text);
        relay8Text = (TextView) findViewById(R.id.relay8Text);
        relay1Text = (TextView) findViewById(R.id.relay1Text);
        pumpText = (TextView) findViewById(R.id.pumpText);
        powerButton = (ImageView) findViewById(R.id.powerButton);
        relay8Button = (ImageView) findViewById(R.id.relay8Button);
        runModeButton = (ImageView) findViewById(R.id.runModeButton);
        modeText = (TextView) findViewById(R.id.modeText);
    }

    /**
     * Each button is looked up by id again, and every click is routed to onViewClicked, which
     * switches on the view id.
     */
    private void setClickListeners() {
        findViewById(R.id.powerButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { HeatingControlActivity.this.onViewClicked(v); }
        });
        findViewById(R.id.relay8Button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { HeatingControlActivity.this.onViewClicked(v); }
        });
        findViewById(R.id.runModeButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { HeatingControlActivity.this.onViewClicked(v); }
        });
        findViewById(R.id.setTempBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { HeatingControlActivity.this.onViewClicked(v); }
        });
    }
    /**
     * Runs after initViews, because it uses navBar, and takes the title from the device's name.
     */
    private void initTopBar() {
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HeatingControlActivity.this,HeatingSeniorActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            }
        });
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        navBar.setText(device.getDeviceName());
    }

    /**
     * Keeps the title in step when the device is renamed while the screen is open.
     */
    @Override
    public void onDeviceNameChanged(String title) {
        super.onDeviceNameChanged(title);
        navBar.setText(title);
    }

    @Override
    public void onDeviceOffline() {
        try {
            // The panel is shown here when the device goes offline and hidden when it comes
            // online, as showPanelIfOnline does at start (online state 2 is OFF_LINE). The try
            // block keeps a callback that arrives before the views exist from crashing.
            panelLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceOnline() {
        // Hides the panel, mirroring onDeviceOffline, and is wrapped in try for the same reason.
        try {
            panelLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every reading from waterHeatingModel; it reads the model only and sends nothing.
     */
    @Override
    protected void onStatusRefreshed() {
        // Temperatures are integer-divided by 10 before display, so a reading of 256 shows as 25.
        roomTempText.setText(String.valueOf(waterHeatingModel.getCurrentRoomTemperature() / 10));
        outletTempText.setText(String.valueOf(waterHeatingModel.getCurrentOutletTemperature() / 10));
        backwaterTempText.setText(String.valueOf(waterHeatingModel.getCurrentBackwaterTemperature() / 10));
        // Freeze-proofing modes 0 to 4 each have a string. Any other value leaves the previous
        // text in place.
        if (waterHeatingModel.getFreezeProofingMode() == 0) {//防冻模式
            freezeProofingText.setText(R.string.NoWIFIDeviceControlViewController_33);
        } else if (waterHeatingModel.getFreezeProofingMode() == 1) {
            freezeProofingText.setText(R.string.NoWIFIDeviceControlViewController_34);
        } else if (waterHeatingModel.getFreezeProofingMode() == 2) {
            freezeProofingText.setText(R.string.NoWIFIDeviceControlViewController_35);
        } else if (waterHeatingModel.getFreezeProofingMode() == 3) {
            freezeProofingText.setText(R.string.NoWIFIDeviceControlViewController_36);
        } else if (waterHeatingModel.getFreezeProofingMode() == 4) {
            freezeProofingText.setText(R.string.NoWIFIDeviceControlViewController_37);
        }
        // Both ranges are shown as on-value and off-value divided by 10; for example, 400 and 550
        // show as 40℃-55℃.
        powerOnWaterTempText.setText(waterHeatingModel.getPowerOnWaterTemperature() / 10 + "℃-" + waterHeatingModel.getPowerOffWaterTemperature() / 10 + "℃");
        powerOnRoomTempText.setText(waterHeatingModel.getPowerOnRoomTemperature() / 10 + "℃-" + waterHeatingModel.getPowerOffRoomTemperature() / 10 + "℃");
        // Each warning, PLC and relay text is selected when its value is non-zero and deselected
        // when it is zero.
        if (waterHeatingModel.getFlowWarming() == 0) {
            flowWarningText.setSelected(false);
        } else {
            flowWarningText.setSelected(true);
        }
        if (waterHeatingModel.getLevelWarming() == 0) {
            levelWarningText.setSelected(false);
        } else {
            levelWarningText.setSelected(true);
        }
        if (waterHeatingModel.getOvertemperatureWarming() == 0) {
            overtempWarningText.setSelected(false);
        } else {
            overtempWarningText.setSelected(true);
        }
        if (waterHeatingModel.getAleakWarming() == 0) {
            aLeakWarningText.setSelected(false);
        } else {
            aLeakWarningText.setSelected(true);
        }
        if (waterHeatingModel.getPLCState() == 0) {
            plcStateText.setSelected(false);
        } else {
            plcStateText.setSelected(true);
        }
        if (waterHeatingModel.getOutputRelay2() == 0) {
            relay2Text.setSelected(false);
        } else {
            relay2Text.setSelected(true);
        }
        if (waterHeatingModel.getOutputRelay3() == 0) {
            relay3Text.setSelected(false);
        } else {
            relay3Text.setSelected(true);
        }
        if (waterHeatingModel.getOutputRelay4() == 0) {
            relay4Text.setSelected(false);
        } else {
            relay4Text.setSelected(true);
        }
        if (waterHeatingModel.getOutputRelay5() == 0) {
            relay5Text.setSelected(false);
        } else {
            relay5Text.setSelected(true);
        }
        if (waterHeatingModel.getOutputRelay6() == 0) {
            relay6Text.setSelected(false);
        } else {
            relay6Text.setSelected(true);
        }
        if (waterHeatingModel.getOutputRelay7() == 0) {
            relay7Text.setSelected(false);
        } else {
            relay7Text.setSelected(true);
        }
        // The relay-8 button uses the opposite polarity to its text: it is selected while the
        // relay value is 0.
        if (waterHeatingModel.getOutputRelay8() == 0) {
            relay8Text.setSelected(false);
            relay8Button.setSelected(true);
        } else {
            relay8Text.setSelected(true);
            relay8Button.setSelected(false);
        }
        if (waterHeatingModel.getOutputRelay1() == 0) {
            relay1Text.setSelected(false);
        } else {
            relay1Text.setSelected(true);
        }
        // The power button is selected while the power state is 0, the same polarity that
        // sendControlCommand sets after commands 1 and 2.
        if (waterHeatingModel.getPowerState() == 0) {//开关机按钮
            powerButton.setSelected(true);
        } else {
            powerButton.setSelected(false);
        }
    }



   

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0, the temperature screen, triggers a redraw from the model in memory;
        // resultCode and data are not checked, and request 9 results are ignored.
        if (requestCode == 0) {
            onStatusRefreshed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before content is set, so it stays ahead of
        // setContentWithStatusBar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_heatingcontrol);
        initViews();
        setClickListeners();
        // Runs after the views are bound, since the status and online callbacks write into those
        // views.
        initStatusListener();
        showPanelIfOnline();
        initTopBar();

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.powerButton:
                // Power state 0 sends command 1 and any other value sends 2. For relay 8, 0 sends
                // 3 and any other value sends 4.
                if (waterHeatingModel.getPowerState() == 0) {//开关机控制
                    sendControlCommand(1);
                } else {
                    sendControlCommand(2);
                }
                break;
            case R.id.relay8Button:
                if (waterHeatingModel.getOutputRelay8() == 0) {
                    sendControlCommand(3);
                } else {
                    sendControlCommand(4);
                }
                break;
            case R.id.runModeButton:
                // The intent type is set on the model before the model goes into the intent, and
                // it matches the request code.
                waterHeatingModel.setIntentType(9);//运行模式
                Intent runModelIntent = new Intent(this, HeatingRunModelActivity.class);
                runModelIntent.putExtra("OgeCommonDeviceModel", waterHeatingModel);
                startActivityForResult(runModelIntent, 9);
                break;
            case R.id.setTempBtn:
                // Request code 0 is the one onActivityResult answers with a redraw.
                waterHeatingModel.setIntentType(0);
                Intent intent = new Intent(this, TemperatureSettingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", waterHeatingModel);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel devModel) {
        // Updates are dropped when null, when they are not a water-heating model, or when they
        // belong to another device ID. The matching reported states are parsed into this screen's
        // own model before the redraw.
        if (devModel == null) return;
        if (devModel instanceof OgeWaterHeatingModel) {
            if (devModel.getDeviceID() != waterHeatingModel.getDeviceID()) {
                return;
            }
            waterHeatingModel.parseWorkStatus(devModel.getReportStates());
            onStatusRefreshed();
        }
    }

    /**
     * command is final because the anonymous callback reads it to decide which local change to
     * apply.
     */
    private void sendControlCommand(final int command) {
        DeviceManager.setSimpleControl(waterHeatingModel, command, new ResponseCallback() {

            @Override
            public void timeout(RequestInfo requestInfo) {
                // A timeout only calls the default handling and leaves the model and buttons
                // unchanged.
                super.timeout(requestInfo);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // Changes are applied only when the reply carries data. For example, command 1
                // sets power state 1 and deselects the button, which is what onStatusRefreshed
                // would draw for state 1.
                if (response.getData() != null) {
                    if (command == 1) {
                        waterHeatingModel.setPowerState(1);
                        powerButton.setSelected(false);
                    }
                    if (command == 2) {
                        waterHeatingModel.setPowerState(0);
                        powerButton.setSelected(true);
                    }
                    if (command == 3) {
                        waterHeatingModel.setOutputRelay8(1);
                        relay8Text.setSelected(true);
                        relay8Button.setSelected(false);
                    }
                    if (command == 4) {
                        waterHeatingModel.setOutputRelay8(0);
                        relay8Text.setSelected(false);
                        relay8Button.setSelected(true);
                    }
                }
            }

            // An error reply leaves the model and buttons as they were.
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {

            }
        });
    }

}
