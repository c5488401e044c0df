/*
 * Bottom popup with a number picker for a light timing's reminder days. It edits the timing passed
 * in directly, so the new value lands on that object even with no listener. Confirm also reports
 * the timing through selectListener with the remind-days request code.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.light.LightTimingSetActivity;
import com.dalvevio.uilib.NumberPickerView;

public class RemindDaysPopup extends BasePopupWindow implements View.OnClickListener {

    NumberPickerView remindPicker;
    OgeLightTiming timing;

    public RemindDaysPopup(Context context, OgeLightTiming timing) {
        super(context);
        this.timing = timing;
        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_ogelight_remind_picker_activity, null);
        remindPicker = contentView.findViewById(R.id.picker);
        // The picker index is remindDays minus one, floored at zero; e.g. 3 days selects index 2,
        // and 0 or negative days select index 0.
        remindPicker.setPickedIndexRelativeToRaw(timing.getRemindDays()-1<0?0:timing.getRemindDays()-1);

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
                // Cancel leaves the timing untouched; only confirm writes the picked days.
                timing.setRemindDays(getSelectedDays());

                if (selectListener != null) {
                    selectListener.onTimingSelected(LightTimingSetActivity.REQUEST_REMIND_DAYS, timing);
                }
                dismiss();
                break;
        }
    }

    public int getSelectedDays() {
        // Adds one to the picker's value; e.g. a value of 2 yields 3 days.
        return remindPicker.getValue()+1;
    }
}
