/*
 * Edits one entry of a water heater's timing schedule and sends the whole schedule back to the
 * device. The intent supplies the device model, the schedule record, the entry's list position,
 * the full list and the entry being edited. The screen shows the entry's time span and temperature
 * ranges and lets the user switch between control types 0 and 1. It hands the entry to
 * HeatingTimingSetActivity or TemperatureSettingActivity and takes the edited entry back in
 * onActivityResult. Tapping the navigation bar's right drawable copies the entry into the list and
 * posts the record, and a successful reply closes the screen.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.HttpResponse.waterHeating.HeatingTimingBean;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;

import app.util.ByteUtils;
import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util3.ToastUtil;

/**
 * 热水器定时
 */

public class HeatingCompileTimingActivity extends BaseControlActivity {
    NavigationBar navBar;
    TextView timingText;
    TextView constantTempOption;
    ImageView constantTempCheck;
    TextView modeTwoOption;
    ImageView modeTwoCheck;
    TextView roomTempRangeText;
    LinearLayout roomTempRow;
    TextView waterTempRangeText;
    LinearLayout waterTempRow;
    TextView waterTempUnitText;

    private OgeWaterHeatingModel deviceModel;

    /**
     * List index of the entry being edited, read from the "position" extra with -1 as the default;
     * commitTiming only sends when it is not -1.
     */
    private int position;
    /**
     * Working copy of the entry. Each editor result replaces it as a whole, and at commit its
     * fields are copied into timingList.
     */
    private HeatingTimingBean timingBean;
    /**
     * Full schedule list; commitTiming writes the edited entry into it at position and attaches
     * the whole list to timingRecord before sending.
     */
    private ArrayList timingList;
    private OgeWaterHeatingTiming timingRecord;

    /**
     * Built in initData and shared by every commit, so each send uses the same dialog and result
     * handling.
     */
    private RequestCallback timingCallback;

    private void initData() {
        // Each extra is read by its key. showTimingState dereferences timingRecord and timingBean
        // right after, so the caller must supply both.
        deviceModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        timingRecord = (OgeWaterHeatingTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        position = getIntent().getIntExtra("position", -1);
        timingList = (ArrayList) getIntent().getSerializableExtra("listobj");
        timingBean = (HeatingTimingBean) getIntent().getSerializableExtra("OgeWaterHeatingTiming");
        navBar.setText(getString(R.string.appcontrol_timing));
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        // The right drawable is the save action for this screen.
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitTiming();
            }
        });
        showTimingState();
        // The progress dialog opens in before and closes in after. Success closes the screen,
        // timeout shows a failure toast, and error is left to ResponseCallback's own handling,
        // which keeps the screen open.
        timingCallback = new ResponseCallback() {

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                showProgressDialogRes(R.string.appcontrol_timinging);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                finish();
            }

            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
                dismissProgressDialog();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.showToast(R.string.operate_fail);
            }
        };
    }

    /**
     * Only an existing entry is committed: with position -1 the tap sends nothing and the screen
     * stays open.
     */
    private void commitTiming() {
        if (position != -1) {
            // Fields are copied into the list's own element rather than the element being
            // replaced. For example, editing entry 2 changes only timingList.get(2), and then the
            // full list goes out as the record's timing data.
            HeatingTimingBean timingbean_pos = (HeatingTimingBean) timingList.get(position);
            timingbean_pos.setControlType(timingBean.getControlType());
            timingbean_pos.setTiming(timingBean.getTiming());
            timingbean_pos.setTimingWaterTemperature(timingBean.getTimingWaterTemperature());
            timingbean_pos.setTimingRoomTemperature(timingBean.getTimingRoomTemperature());
            timingRecord.setTimingData(timingList);
            // The reply to this request arrives in timingCallback, whose success finishes the
            // activity.
            DeviceManager.setWaterHeatingTiming(deviceModel, timingRecord, timingCallback);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before listeners are attached and before initData, because both
        // dereference the view fields.
        setContentWithStatusBar(R.layout.activity_heatingcompiletiming);
        initViews();
        setClickListeners();
        initData();
    }
    
    private void initViews() {
        navBar = findViewById(R.id.navBar);
        timingText = findViewById(R.id.timingText);
        constantTempOption = findViewById(R.id.constantTempOption);
        constantTempCheck = findViewById(R.id.constantTempCheck);
        modeTwoOption = findViewById(R.id.modeTwoOption);
        modeTwoCheck = findViewById(R.id.modeTwoCheck);
        roomTempRangeText = findViewById(R.id.roomTempText);
        roomTempRow = findViewById(R.id.roomTempRow);
        waterTempRangeText = findViewById(R.id.waterTempRangeText);
        waterTempRow = findViewById(R.id.waterTempRow);
        waterTempUnitText = findViewById(R.id.waterTempUnitText);
    }
    private void setClickListeners() {
        // The time row and the set button both route to onViewClicked, which opens the same time
        // editor.
        findViewById(R.id.timingLayout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { HeatingCompileTimingActivity.this.onViewClicked(v); }
        });
        constantTempOption.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { HeatingCompileTimingActivity.this.onViewClicked(v); }
        });
        modeTwoOption.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { HeatingCompileTimingActivity.this.onViewClicked(v); }
        });
        roomTempRow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { HeatingCompileTimingActivity.this.onViewClicked(v); }
        });
        waterTempRow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { HeatingCompileTimingActivity.this.onViewClicked(v); }
        });
        findViewById(R.id.timingSetButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { HeatingCompileTimingActivity.this.onViewClicked(v); }
        });
    }

    /**
     * The request code is stored on the device model as its intent type before the model is put
     * into the intent, so the editor receives both. The current timingBean goes along so that the
     * editor starts from the latest edit, and its answer comes back as the "data" extra in
     * onActivityResult.
     */
    private void openTimingEditor(Class targetClass, int requestCode) {
        deviceModel.setIntentType(requestCode);
        Intent intent = new Intent(HeatingCompileTimingActivity.this, targetClass);
        intent.putExtra("OgeCommonDeviceModel", deviceModel);
        intent.putExtra("position", position);
        intent.putExtra("OgeWaterHeatingTiming", timingBean);
        intent.putExtra("OgeCommonTiming", timingRecord);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The record's enable flag for this entry's timing chooses the layout. An enabled entry gets
     * the full time and temperature display. A disabled one leaves the time text unfilled in the
     * tip colour and shows only the temperatures.
     */
    private void showTimingState() {
        if (timingRecord.getEnable(timingBean.getTiming())) {
            refreshDisplay();
        } else {
            timingText.setTextColor(getResources().getColor(R.color.appcontrol_textcolor_tip));
            updateTemperatureDisplay();
        }
    }
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.timingLayout:
                openTimingEditor(HeatingTimingSetActivity.class,8);
                break;
            case R.id.constantTempOption:
                // The control type changes only in memory; it reaches the device when commitTiming
                // copies it into the list.
                timingBean.setControlType(0);
                updateTemperatureDisplay();
                break;
            case R.id.modeTwoOption:
                timingBean.setControlType(1);      
                updateTemperatureDisplay();
                break;
            case R.id.roomTempRow:
                openTimingEditor(TemperatureSettingActivity.class,1);
                break;
            // Control type 0 opens the temperature editor with request code 1 and type 1 with code
            // 2; any other type opens nothing.
            case R.id.waterTempRow:
                if (timingBean.getControlType() == 0) {
                    openTimingEditor(TemperatureSettingActivity.class,1);
                } else if (timingBean.getControlType() == 1) {
                    openTimingEditor(TemperatureSettingActivity.class,2);
                }
                break;
            case R.id.timingSetButton:
                openTimingEditor(HeatingTimingSetActivity.class,8);
                break;
       

        }
    }

 

    /**
     * Returns early when there is no entry. The temperature arrays must hold at least four bytes,
     * because indexes 0 to 3 are read.
     */
    private void updateTemperatureDisplay() {
        if (timingBean == null) return;
            int timingMode = timingBean.getControlType();
        byte[] indoorTemp = timingBean.getTimingRoomTemperature();
        byte[] tapWaterTemp = timingBean.getTimingWaterTemperature();
            // Type 0 shows both temperature rows and type 1 hides the room-temperature row. Any
            // other value leaves every view as it was.
            if (timingMode == 0) {

                constantTempOption.setSelected(true);
                constantTempCheck.setVisibility(View.VISIBLE);

                modeTwoOption.setSelected(false);
                modeTwoCheck.setVisibility(View.GONE);

                roomTempRow.setVisibility(View.VISIBLE);
                waterTempRow.setVisibility(View.VISIBLE);
                waterTempUnitText.setVisibility(View.VISIBLE);

                 // Each pair of bytes becomes an int through ByteUtils.bytesToInt and is
                 // integer-divided by 10, so a stored 235 shows as 23℃ and the tenths are dropped.
                 roomTempRangeText.setText(this.getString(R.string.NoWIFIDeviceControlViewController_3) + " " + padZero("" + ByteUtils.bytesToInt(new byte[]{indoorTemp[0], indoorTemp[1]}) / 10) + "℃ ~ " + this.getString(R.string.NoWIFIDeviceControlViewController_4) + " " + padZero("" + ByteUtils.bytesToInt(new byte[]{indoorTemp[2], indoorTemp[3]}) / 10) + "℃");//室温
                 waterTempRangeText.setText(this.getString(R.string.str_timing_schedule_watertemperature) + " " + padZero("" + ByteUtils.bytesToInt(new byte[]{tapWaterTemp[0], tapWaterTemp[1]}) / 10) + "℃ ~ " + this.getString(R.string.NoWIFIDeviceControlViewController_5) + " " + padZero("" + ByteUtils.bytesToInt(new byte[]{tapWaterTemp[2], tapWaterTemp[3]}) / 10) + "℃");//水温

            } else if (timingMode == 1) {
                modeTwoOption.setSelected(true);
                modeTwoCheck.setVisibility(View.VISIBLE);

                constantTempOption.setSelected(false);
                constantTempCheck.setVisibility(View.GONE);

                roomTempRow.setVisibility(View.GONE);
                waterTempRow.setVisibility(View.VISIBLE);
                waterTempUnitText.setVisibility(View.VISIBLE);

                waterTempRangeText.setText(this.getString(R.string.str_timing_schedule_watertemperature) + " " + padZero("" + ByteUtils.bytesToInt(new byte[]{tapWaterTemp[0], tapWaterTemp[1]}) / 10)
                        + "℃ ~ " + this.getString(R.string.NoWIFIDeviceControlViewController_5) + " " + padZero("" + ByteUtils.bytesToInt(new byte[]{tapWaterTemp[2], tapWaterTemp[3]}) / 10) + "℃");

            }
    }

    /**
     * The green colour here replaces the tip colour that showTimingState applies to a disabled
     * entry.
     */
    private void updateTimeDisplay() {
        if (timingBean == null) {  
            return;
        }
        byte[] timerData = timingBean.getTiming();
        timingText.setTextColor(getResources().getColor(R.color.appcontrol_green));
        // Reads four two-byte values from an eight-byte array, in order, and formats them as two
        // "a:b" pairs joined by "~" with a label before each pair.
        timingText.setText(getString(R.string.mosTidalSetting_2) + "  " + padZero("" + ByteUtils.bytesToInt(new byte[]{timerData[0], timerData[1]})) + ":" + padZero("" + ByteUtils.bytesToInt(new byte[]{timerData[2], timerData[3]})) + "~" + getString(R.string.mosTidalSetting_3) + "  " + padZero("" + ByteUtils.bytesToInt(new byte[]{timerData[4], timerData[5]})) + ":" + padZero("" + ByteUtils.bytesToInt(new byte[]{timerData[6], timerData[7]})));//时间段
    }

    /**
     * Redraws both the time span and the temperatures from timingBean.
     */
    public void refreshDisplay() {
        updateTimeDisplay();
        updateTemperatureDisplay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A null data intent leaves timingBean unchanged, and any other
        // request code is ignored.
        switch (requestCode) {
            case 8:
                if (data != null) {
                    // Code 8 comes from the time editor, so only the time line is redrawn; codes 1
                    // and 2 come from the temperature editor and redraw only the temperatures.
                    timingBean = (HeatingTimingBean) data.getSerializableExtra("data");
                    updateTimeDisplay();
                }
                break;
            case 1:
            case 2:
                if (data != null) {
                    timingBean = (HeatingTimingBean) data.getSerializableExtra("data");
                    updateTemperatureDisplay();
                }
                break;

        }
    }
}
