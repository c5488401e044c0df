/*
 * Bottom popup for choosing a date and time for a light timing's next execution. It works on the
 * object returned by the timing's clone() and seeds the picker from that object's execute time. On
 * confirm it writes the picked time in seconds and hands the timing to selectListener with the
 * new-execute-time request code.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DisplayUtils;

import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.light.LightTimingSetActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LightTimingDatePopup extends BasePopupWindow implements View.OnClickListener {

    MyDatePicker datePicker;
    OgeLightTiming timing;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public LightTimingDatePopup(Context context, OgeLightTiming timing) {
        super(context);
        this.timing = timing.clone();
        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_ogelight_date_picker_activity, null);
        datePicker = contentView.findViewById(R.id.TimeLoopView);
        // Execute times below 1000 count as unset, so the picker starts at the current date and
        // time instead.
        if(timing.getNewExecuteTime() < 1000L){
            datePicker.setDate(new Date());
        }else {
            datePicker.setDate(timing.getNewExecuteTimeDate());
        }

        cancelButton = (TextView) contentView.findViewById(R.id.LightTimingLeft);
        confirmButton = (TextView) contentView.findViewById(R.id.LightTimingRight);


        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        setContentView(contentView);
        setWidth(screenWidth);
        setHeight(DisplayUtils.dpToPx(activity,230));

        setAnimationStyle(R.style.MyPopupAnimBottom);
        setOnDismissListener(new DismissAlphaListener());


        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LightTimingLeft:
                dismiss();
                break;
            case R.id.LightTimingRight:
                //不允许选择早于当前时间一天以上的时间
                if(getSelectedTimeSeconds()<(new Date().getTime()/1000L)-24*3600){
                    Toast.makeText(activity, R.string.light_timing_pass_time, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Seconds, not milliseconds, are stored: getSelectedTimeSeconds divides the
                // picker's epoch milliseconds by 1000 and drops any remainder.
                timing.setNewExecuteTime(getSelectedTimeSeconds());

                if (selectListener != null) {
                    // The listener receives this popup's working timing, not the object passed to
                    // the constructor.
                    selectListener.onTimingSelected(LightTimingSetActivity.REQUEST_NEW_EXECUTE_TIME, timing);
                }
                dismiss();
                break;
        }
    }

    public Date getSelectedDate() {
        return datePicker.getDate();
    }

    public long getSelectedTimeSeconds() {
        return (getSelectedDate().getTime()) / 1000L;
    }
}
