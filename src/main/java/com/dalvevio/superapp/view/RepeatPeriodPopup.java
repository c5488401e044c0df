/*
 * Bottom popup that lets the user pick a repeat pattern for a light timing. Construction inflates
 * and binds the rows. It then marks the row that matches the timing's current repeat byte, or
 * shows the timing's repeat text in the custom row. Tapping one of the four preset rows writes
 * that row's byte to the timing, notifies the PeriodListener and closes the popup. The custom row
 * instead closes this popup and opens a RepeatPopup over the host activity. The timing is the
 * caller's own object, so changes land on it directly.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.light.LightTimingSetActivity;

public class RepeatPeriodPopup extends BasePopupWindow implements View.OnClickListener {

    OgeLightTiming timing;
    /**
     * The row containers are the click targets; labels and dividers are bound, but only the check
     * icons and customValueText are ever updated.
     */
    RelativeLayout dailyRow, weeklyRow, workdayRow, weekendRow, customRow;
    TextView dailyLabel, weeklyLabel, workdayLabel, weekendLabel, customLabel;
    TextView customValueText;
    ImageView dailyCheck, weeklyCheck, workdayCheck, weekendCheck;
    View dailyDivider, weeklyDivider, workdayDivider, weekendDivider, customDivider;

    /**
     * Optional; when it is null, preset choices still change the timing but nobody is told.
     */
    PeriodListener listener;

    public interface PeriodListener {
        void onChanged(OgeLightTiming timing);
    }

    public RepeatPeriodPopup(Context context, OgeLightTiming timing) {
        super(context);
        this.timing = timing;
        // initView must run before showRepeatState, which writes into the views that bindViews
        // looks up.
        initView();
        showRepeatState(timing);
    }

    /**
     * Every id must exist in the inflated layout; a missing one leaves its field null and fails
     * later when that field is used.
     */
    private void bindViews(View content) {
        dailyDivider = content.findViewById(R.id.DailyDivider);
        dailyLabel = (TextView) content.findViewById(R.id.DailyRepeat);
        dailyCheck = (ImageView) content.findViewById(R.id.DailyRepeatCheck);
        dailyRow = (RelativeLayout) content.findViewById(R.id.DailyRepeatRow);

        weeklyDivider = content.findViewById(R.id.WeeklyDivider);
        weeklyLabel = (TextView) content.findViewById(R.id.WeeklyRepeat);
        weeklyCheck = (ImageView) content.findViewById(R.id.WeeklyRepeatCheck);
        weeklyRow = (RelativeLayout) content.findViewById(R.id.WeeklyRepeatRow);

        workdayDivider = content.findViewById(R.id.WorkdayDivider);
        workdayLabel = (TextView) content.findViewById(R.id.WorkdayRepeat);
        workdayCheck = (ImageView) content.findViewById(R.id.WorkdayRepeatCheck);
        workdayRow = (RelativeLayout) content.findViewById(R.id.WorkdayRepeatRow);

        weekendDivider = content.findViewById(R.id.WeekendDivider);
        weekendLabel = (TextView) content.findViewById(R.id.WeekendRepeat);
        weekendCheck = (ImageView) content.findViewById(R.id.WeekendRepeatCheck);
        weekendRow = (RelativeLayout) content.findViewById(R.id.WeekendRepeatRow);

        customDivider = content.findViewById(R.id.CustomDivider);
        customLabel = (TextView) content.findViewById(R.id.CustomRepeat);
        customValueText = (TextView) content.findViewById(R.id.RepeatText);
        customRow = (RelativeLayout) content.findViewById(R.id.CustomRepeatRow);
    }

    /**
     * Every check icon is reset first, so at most one preset appears selected. Byte 0 marks the
     * daily row, 0xFE weekly, 0x3E workday and 0xC0 weekend, the same values onClick writes; any
     * other byte is treated as custom and shown as text.
     */
    private void showRepeatState(OgeLightTiming timing) {
        //重置
        dailyCheck.setImageResource(R.drawable.white_box);
        weeklyCheck.setImageResource(R.drawable.white_box);
        workdayCheck.setImageResource(R.drawable.white_box);
        weekendCheck.setImageResource(R.drawable.white_box);
        customValueText.setText("");

        byte repeatByte = timing.getRepeatByte();
        // A throwaway view built on the host activity is passed to getRepeatString.
        View view = new View(hostActivity);
        if (repeatByte == 0) {
            dailyCheck.setImageResource(R.drawable.blue_check);
        } else if (repeatByte == (byte) 0xFE) {
            weeklyCheck.setImageResource(R.drawable.blue_check);
        } else if (repeatByte == (byte) 0x3E) {//0B0111110
            workdayCheck.setImageResource(R.drawable.blue_check);
        } else if (repeatByte == (byte) 0xC0) {
            weekendCheck.setImageResource(R.drawable.blue_check);
        } else {
            String repeatString = timing.getRepeatString(view, " ");
            customValueText.setText(repeatString);
        }
    }

    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_ogelight_repeat_popup, null);
        bindViews(contentView);
        setContentView(contentView);
        setWidth(screenWidth);
        setHeight(DisplayUtils.dpToPx(activity, 300));

        setAnimationStyle(R.style.MyPopupAnimBottom);
        setOnDismissListener(new DismissAlphaListener());

        //添加监听
        dailyRow.setOnClickListener(this);
        weeklyRow.setOnClickListener(this);
        workdayRow.setOnClickListener(this);
        weekendRow.setOnClickListener(this);
        customRow.setOnClickListener(this);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.DailyRepeatRow:
                // Each preset case sets its byte, tells the listener, then dismisses, so the
                // listener sees the timing already updated.
                timing.setPeriod((byte) 0);
                if (listener != null) {
                    listener.onChanged(timing);
                }

                dismiss();
                break;
            case R.id.WeeklyRepeatRow:
                timing.setPeriod((byte) 0xFE);
                if (listener != null) {
                    listener.onChanged(timing);
                }
                dismiss();
                break;
            case R.id.WorkdayRepeatRow:
                timing.setPeriod((byte) 0x3E);
                if (listener != null) {
                    listener.onChanged(timing);
                }
                dismiss();
                break;
            case R.id.WeekendRepeatRow:
                timing.setPeriod((byte) 0xC0);
                if (listener != null) {
                    listener.onChanged(timing);
                }
                dismiss();
                break;
            case R.id.CustomRepeatRow:
                // This popup closes before the RepeatPopup opens. hostActivity must be a
                // LightTimingSetActivity, because it supplies the anchor layout and becomes the
                // new popup's select listener; any other host throws ClassCastException here.
                dismiss();
                BasePopupWindow popup = new RepeatPopup(activity, timing);
                popup.showAtBottom(((LightTimingSetActivity) hostActivity).getContainerLayout());
                popup.setSelectListener((LightTimingSetActivity) hostActivity);
                break;
            default:
                break;

        }
    }

    /**
     * Replaces any previous listener; passing null stops notifications.
     */
    public void setListener(PeriodListener listener) {
        this.listener = listener;
    }
}
