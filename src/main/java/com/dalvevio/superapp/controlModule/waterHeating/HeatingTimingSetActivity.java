/*
 * Edits the start and end time of one heating timing entry with four number pickers and returns
 * the entry to the caller. init reads the entry from the intent and sets the pickers from its four
 * 2-byte time fields. The navigation bar's right action calls saveTiming, which writes the picker
 * values back into that byte array and finishes with result code 8 and the entry under "data".
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.ByteReader;
import app.util.ByteUtils;
import com.dalvevio.HttpResponse.waterHeating.HeatingTimingBean;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public class HeatingTimingSetActivity extends BaseControlActivity {
    NavigationBar navigationBar;
    TextView middleText;
    NumberPickerView startHourPicker;
    NumberPickerView startMinutePicker;
    TextView endText;
    NumberPickerView endHourPicker;
    NumberPickerView endMinutePicker;

    private OgeWaterHeatingModel deviceModel;
    private OgeWaterHeatingTiming waterHeatingTiming;
    private HeatingTimingBean timingBean;
    private int position;
    /**
     * Set in init from the entry. saveTiming writes into it and then stores it back on the entry.
     */
    private byte[] timingBytes;

    private void init() {
        deviceModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        timingBean = (HeatingTimingBean) getIntent().getSerializableExtra("OgeWaterHeatingTiming");
        // -1 when the caller passes no position.
        position = getIntent().getIntExtra("position", -1);
        waterHeatingTiming = (OgeWaterHeatingTiming) getIntent().getSerializableExtra("OgeCommonTiming");

        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        // The layout is start hour, start minute, end hour and end minute, two bytes each, the
        // same order saveTiming writes.
        timingBytes = timingBean.getTiming();
        startHourPicker.setPickedIndexRelativeToRaw(ByteUtils.toInt(new byte[]{timingBytes[0], timingBytes[1]}));
        startMinutePicker.setPickedIndexRelativeToRaw(ByteUtils.toInt(new byte[]{timingBytes[2], timingBytes[3]}));
        endHourPicker.setPickedIndexRelativeToRaw(ByteUtils.toInt(new byte[]{timingBytes[4], timingBytes[5]}));
        endMinutePicker.setPickedIndexRelativeToRaw(ByteUtils.toInt(new byte[]{timingBytes[6], timingBytes[7]}));

        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTiming();
            }
        });
    }

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.mNavTimingList);
        middleText = (TextView) findViewById(R.id.mTvHeatingTimingMiddle);
        startHourPicker = (NumberPickerView) findViewById(R.id.mNpTimingStartHour);
        startMinutePicker = (NumberPickerView) findViewById(R.id.mNpTimingStartMinute);
        endText = (TextView) findViewById(R.id.mTvHeatingTimingEnd);
        endHourPicker = (NumberPickerView) findViewById(R.id.mNpTimingEndHour);
        endMinutePicker = (NumberPickerView) findViewById(R.id.mNpTimingEndMinute);
    }

    private void saveTiming() {
        // Writes in the same order init reads. Each picker value is cast to short to fill one
        // 2-byte slot; an end hour of 22 becomes the short 22.
        ByteReader reader = new ByteReader(timingBytes);
        reader.putShort((short) startHourPicker.getValue());// 开启时间
        reader.putShort((short) startMinutePicker.getValue());
        reader.putShort((short) endHourPicker.getValue());// 结束时间
        reader.putShort((short) endMinutePicker.getValue());

        timingBean.setTiming(timingBytes);
        Intent intent = new Intent();
        intent.putExtra("data", timingBean);
        // Result code 8 tells the caller the edited entry is under "data". Leaving with back
        // finishes without setting a result.
        setResult(8, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_heating_timing_set);
        // bindViews must come first, since init uses the pickers and the navigation bar.
        bindViews();
        init();
    }
}
