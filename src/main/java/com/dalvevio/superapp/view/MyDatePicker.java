/*
 * A year-month-day picker made from three NumberPickerView wheels in date_picker_layout, with
 * years limited to 2016–2027. Changing the year or the month re-limits the day wheel to that
 * month's length, February following the leap-year rule. setDate and getDate convert between a
 * Date and the wheel values through one yyyy-MM-dd SimpleDateFormat.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NumberPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 用户选择日期
 */

public class MyDatePicker extends LinearLayout {
    private NumberPickerView yearPicker;
    private NumberPickerView monthPicker;
    private NumberPickerView dayPicker;
    private Context context;
    private SimpleDateFormat formatter;
    public String[] labels;


    public MyDatePicker(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Pads a single character with a leading zero, so "5" becomes "05" and "12" stays as it is.
     */
    private String padTwoDigits(String day) {
        return day.length() == 1 ? "0" + day : "" + day;
    }


    private void initView(Context context) {
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        labels = context.getResources().getStringArray(R.array.date_picker_labels);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.date_picker_layout, this);
        yearPicker = findViewById(R.id.number_picker_year);
        monthPicker = findViewById(R.id.number_picker_month);
        dayPicker = findViewById(R.id.number_picker_date);
        yearPicker.setMinValue(2016);
        yearPicker.setMaxValue(2027);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        // A year change re-checks the day limit against the current month, so February can switch
        // between 28 and 29.
        yearPicker.setOnValueChangedListener(
                new NumberPickerView.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                        updateDayRange(newVal, monthPicker.getValue());
                    }
                });
        monthPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                int year = yearPicker.getValue();
                updateDayRange(year, newVal);

            }
        });
    }

    /**
     * newVal is the month: 1, 3, 5, 7, 8, 10 and 12 allow 31 days, February 28 or 29, and the rest
     * 30.
     */
    private void updateDayRange(int year, int newVal) {
        switch (newVal) {
            case 1:
            case 3:
            case 5:
            case 10:
            case 12:
            case 7:
            case 8:
                dayPicker.setMaxValue(31);
                break;
            case 2:
                if (isLeapYear(year)) {
                    dayPicker.setMaxValue(29);
                } else {
                    dayPicker.setMaxValue(28);
                }
                break;
            default:
                dayPicker.setMaxValue(30);
                break;
        }
    }

    private boolean isLeapYear(int year) {
        // Divisible by 4 but not by 100, or divisible by 400: 2024 and 2000 are leap years, 1900
        // is not.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void setDate(Date dt) {
        if (dt == null) {
            return;
        }
        // The formatter yields year, month and day as three numeric fields, e.g. 2020-02-29.
        String dateStr = formatter.format(dt);
        String[] split = dateStr.split("-");
        int[] ymd = new int[3];
        new StringBuilder().append("date----").append(Arrays.toString(ymd));
        for (int i = 0; i < split.length; i++) {
            ymd[i] = Integer.parseInt(split[i]);
            new StringBuilder().append("i=").append(split[i]);
        }
        // The day limit is set before the values so that a day such as 29 in February fits its
        // wheel.
        updateDayRange(ymd[0], ymd[1]);
        yearPicker.setValue(ymd[0]);
        monthPicker.setValue(ymd[1]);
        dayPicker.setValue(ymd[2]);
    }

    public Date getDate() {
        // Each wheel's shown content is read, and month and day are padded to two digits before
        // parsing.
        String year = yearPicker.getContentByCurrValue();
        String month = monthPicker.getContentByCurrValue();
        String day = dayPicker.getContentByCurrValue();
        try {
            return formatter.parse(year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null when the built text cannot be parsed.
        return null;
    }


}
