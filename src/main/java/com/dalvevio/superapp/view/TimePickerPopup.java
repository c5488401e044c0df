/*
 * Bottom popup with hour and minute pickers, seeded from a time given in epoch seconds. The
 * constructor runs initView, which binds the buttons and pickers, sets the ranges 0-23 and 0-59
 * and selects the hour and minute of the initial time. Confirm reports the picked values to an
 * OnTimeSelectedListener and closes the popup.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设定时间Popup
 */
public class TimePickerPopup extends BasePopupWindow implements View.OnClickListener {

    private NumberPickerView hourPicker;
    private NumberPickerView minutePicker;
    private TextView titleText;
    /**
     * Epoch seconds, as passed to the constructor.
     */
    private long initialTime;
    private OnTimeSelectedListener listener;

    public TimePickerPopup(Context context, long initialTimeInSeconds) {
        super(context);
        this.initialTime = initialTimeInSeconds;
        initView();
    }

    /**
     * 初始化PopupWindow
     */
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_time_set_view, null);

        // 获取取消和确认按钮
        cancelButton = (TextView) contentView.findViewById(R.id.LightTimingLeft);
        confirmButton = (TextView) contentView.findViewById(R.id.LightTimingRight);
        titleText = contentView.findViewById(R.id.title);
        // 设置按钮的点击事件监听器
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        hourPicker = contentView.findViewById(R.id.grid_spacing_picker01);
        minutePicker = contentView.findViewById(R.id.grid_spacing_picker02);

        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        // The time is formatted as HH:mm and split back into numbers, so split[0] is the hour and
        // split[1] the minute.
        String time = formatTime(initialTime);

        String[] split = time.split(":");
        hourPicker.setValue(Integer.parseInt(split[0]));
        minutePicker.setValue(Integer.parseInt(split[1]));


        // 设置PopupWindow的内容视图
        setContentView(contentView);
        // 设置PopupWindow的宽度和高度
        setWidth(screenWidth);
        setHeight(DisplayUtils.dpToPx(activity,230));
        // 设置PopupWindow的动画效果
        setAnimationStyle(R.style.MyPopupAnimBottom);
        // 设置PopupWindow关闭时的监听器
        setOnDismissListener(new DismissAlphaListener());
        // 设置PopupWindow软键盘模式
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Uses the device's default time zone; e.g. 0 seconds becomes 08:00 on a UTC+8 device and
     * 00:00 on a UTC one.
     */
    private String formatTime(long timeInSecond) {
        Date date = new Date(timeInSecond * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = sdf.format(date);
        return time;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LightTimingLeft:
                dismiss();
                break;
            case R.id.LightTimingRight:
                // With no listener set, confirm simply closes the popup without reporting.
                if (listener != null)
                    listener.onTimeSelected(hourPicker.getValue(), minutePicker.getValue());
                dismiss();
                break;
        }
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * titleText is bound in initView, which the constructor has already run, so this works right
     * after construction.
     */
    public void setTitle(int stringResourceId) {
        titleText.setText(activity.getString(stringResourceId));
    }

    public interface OnTimeSelectedListener {
        /**
         * Receives raw picker values, an hour in 0-23 and a minute in 0-59.
         */
        public void onTimeSelected(int hour, int minutes);
    }

}
