/*
 * Lets the user review and save a water-heating device's room and water temperature thresholds and
 * its enabled tubes. On create it reads the model from the intent and asks the device for its
 * current automatic-temperature state. A successful reply is copied field by field into the local
 * model, and both summaries are redrawn. Two rows open sub-screens for result, using request code
 * 7 for tube selection and 5 for temperatures; each returns an updated model that replaces the
 * local one and refreshes only its own summary. The nav bar's right action writes the whole model
 * back behind a progress dialog and closes on success.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import app.util3.ToastUtil;

public class HeatingSettingActivity extends BaseControlActivity {
    NavigationBar navBar;
    TextView tubeText;
    RelativeLayout runModeRow;
    TextView roomTempText;
    LinearLayout roomTempRow;
    TextView waterTempText;
    LinearLayout waterTempRow;
    RelativeLayout tubeRow;
    TextView tubeTitleText;

    private OgeWaterHeatingModel device;
    /**
     * Tube labels are rebuilt from the heating bits on every refresh of the tube summary.
     */
    private List tubeList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_heating_setting);
        findViews();
        bindClickListeners();
        initData();

    }

    private void findViews() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        tubeText = (TextView) findViewById(R.id.tube_text);
        runModeRow = (RelativeLayout) findViewById(R.id.run_mode_row);
        roomTempText = (TextView) findViewById(R.id.room_temp_text);
        roomTempRow = (LinearLayout) findViewById(R.id.room_temp_row);
        waterTempText = (TextView) findViewById(R.id.text_second);
        waterTempRow = (LinearLayout) findViewById(R.id.water_temp_row);
        tubeRow = (RelativeLayout) findViewById(R.id.tube_row);
        tubeTitleText = (TextView) findViewById(R.id.tube_title_text);
    }

    private void bindClickListeners() {
        findViewById(R.id.tube_select_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        tubeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }


    private void initData() {

        // The model must be read before fetchDeviceState runs, because both the request and the
        // code that handles its reply use it.
        device = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSettingsToDevice();
            }
        });
        fetchDeviceState();
    }


    private void refreshAll() {
        refreshTubeText();
        refreshTemperatureText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes match those passed by onViewClicked. resultCode is not checked, so
        // any returned intent replaces the model, while null data leaves the model unchanged.
        switch (requestCode) {
            case 5:
                if (data != null) {
                    device = (OgeWaterHeatingModel) data.getSerializableExtra("OgeCommonDeviceModel");
                    refreshTemperatureText();
                }
                break;
            case 7:
                if (data != null) {
                    device = (OgeWaterHeatingModel) data.getSerializableExtra("OgeCommonDeviceModel");
                    refreshTubeText();
                }
                break;
        }
    }

    // Lists every tube whose bit is not set in the heating data
    private void refreshTubeText() {
        // Example: heatData 5 has bits 1 and 4 set, so P1 and P3 are left out, and the text reads
        // P2, P4 and then the two labels for the fifth and sixth bits, joined by "、".
        int i = 0;
        byte heatData = device.getHeatingData();
        StringBuilder stringBuffer = new StringBuilder();
        this.tubeList.clear();

        if ((heatData & 1) != 1) {
            this.tubeList.add("P1");
        }

        if ((heatData & 2) != 2) {
            this.tubeList.add("P2");
        }

        if ((heatData & 4) != 4) {
            this.tubeList.add("P3");
        }

        if ((heatData & 8) != 8) {
            this.tubeList.add("P4");
        }

        if ((heatData & 16) != 16) {
            this.tubeList.add("备用");
        }

        if ((heatData & 32) != 32) {
            this.tubeList.add("备用");
        }

        // A separator follows every label except the last; when all six bits are set (63), the
        // list is empty and the text is cleared.
        if (this.tubeList != null && this.tubeList.size() > 0) {
            while (i < this.tubeList.size()) {
                int n = i + 1;
                if (n == this.tubeList.size()) {
                    stringBuffer.append((String) this.tubeList.get(i));
                } else {
                    stringBuffer.append((String) this.tubeList.get(i));
                    stringBuffer.append("、");
                }
                i = n;
            }
            this.tubeText.setText(stringBuffer);
        } else {
            this.tubeText.setText("");
        }
    }

    private void refreshTemperatureText() {

        this.tubeTitleText.setVisibility(View.VISIBLE);
        this.roomTempRow.setVisibility(View.VISIBLE);
        this.waterTempRow.setVisibility(View.VISIBLE);
        // Temperatures are stored in tenths of a degree, and integer division drops the fraction:
        // 255 shows as 25.
        this.roomTempText.setText(getString(R.string.power_on_room) + " " + padZero("" + device.getPowerOnRoomTemperature() / 10) + "℃ ~ " + getString(R.string.power_off_room) + " " + padZero("" + device.getPowerOffRoomTemperature() / 10) + "℃");

        this.waterTempRow.setVisibility(View.VISIBLE);
        this.waterTempText.setText(getString(R.string.power_on_water) + " " + padZero("" + device.getPowerOnWaterTemperature() / 10) + "℃ ~ " + getString(R.string.power_off_water) + " " + padZero("" + device.getPowerOffWaterTemperature() / 10) + "℃");

    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tube_select_row:
                openSettingPage(HeatingTubeSelectActivity.class, 7);
                break;
            case R.id.tube_row:
                openSettingPage(TemperatureSettingActivity.class, 5);
                break;
        }
    }

    private void openSettingPage(Class clazz, int requestCode) {
        // The intent type is set before the model is put into the intent, so the sub-screen
        // receives it together with the rest of the model.
        device.setIntentType(requestCode);
        Intent intent = new Intent(this, clazz);
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivityForResult(intent, requestCode);
    }

    private void fetchDeviceState() {
        DeviceManager.sendAutomaticTemperature(device, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // The reply result is assumed to be an OgeWaterHeatingModel. Only these fields are
                // copied, so all other fields of the local model keep their intent values.
                OgeWaterHeatingModel newDevice = (OgeWaterHeatingModel) response.getResult();
                device.setCurrentRunningMode(newDevice.getCurrentRunningMode());
                device.setPowerOnRoomTemperature(newDevice.getPowerOnRoomTemperature());
                device.setPowerOffRoomTemperature(newDevice.getPowerOffRoomTemperature());

                device.setAntifreezingPowerOnWaterTemperature(newDevice.getAntifreezingPowerOnWaterTemperature());
                device.setAntifreezingPowerOffWaterTemperature(newDevice.getAntifreezingPowerOffWaterTemperature());

                device.setPowerOnWaterTemperature(newDevice.getPowerOnWaterTemperature());
                device.setPowerOffWaterTemperature(newDevice.getPowerOffWaterTemperature());
                device.setHeatingData(newDevice.getHeatingData());
                refreshAll();
            }

            // On error nothing is refreshed, so the summaries stay as the layout left them until a
            // reply succeeds.
            @Override
            public void error(RequestInfo request, ResponseInfo response) {
            }

            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
            }
        });
    }

    private void sendSettingsToDevice() {
        DeviceManager.setAutomaticTemperature(device, new ResponseCallback() {
            @Override
            public void before(RequestInfo request) {
                // before and after bracket the request with the loading dialog, so the dialog is
                // shown and dismissed around each outcome.
                super.before(request);
                showProgressDialogRes(R.string.text_load_loading);
            }

            @Override
            public void after(RequestInfo request) {
                super.after(request);
                dismissProgressDialog();
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // The screen closes only on success; an error leaves it open with no message, and
                // a timeout shows a toast.
                finish();
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
            }

            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
                ToastUtil.show(R.string.text_time_out_settings_failed);
            }
        });
    }


}
