/*
 * A bottom popup with a number picker for a signed value, built on fields inherited from
 * BasePopupWindow (activity, contentView, the two buttons, screenWidth). The constructor stores
 * the start value and then calls initView. initView loads the labels, range and start value into
 * the picker, wires both buttons to onClick, and sets size, animation and a dismiss listener.
 * Confirm sends picker.getValue() to the listener and closes; cancel only closes.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NumberPickerView;

import app.util.DisplayUtils;

/**
 * -45 - 60
 */
public class RangePickerPopup extends BasePopupWindow implements View.OnClickListener {
    NumberPickerView picker;
    int value;

    public void setListener(RangeValueListener listener) {
        this.listener = listener;
    }

    RangeValueListener listener;

    public RangePickerPopup(Context context, int value) {
        super(context);
        // The value 1000 is replaced with 16 before the picker is set.
        this.value = value == 1000 ? 16 : value;
        initView();
    }

    /**
     * Builds 106 labels, one per integer from -45 to 60: i = -45 goes to values[0] and i = 60 goes
     * to values[105].
     */
    public String[] createValues() {
        String[] values = new String[106];
        for (int i = -45; i < 61; i++) {
            values[i + 45] = String.valueOf(i);
        }
        return values;
    }

    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_number_picker, null);
        picker = contentView.findViewById(R.id.numberPicker);
        picker.setDisplayedValues(createValues());
        picker.setMaxValue(105);
        picker.setMinValue(-45);
        picker.setValue(this.value);
        cancelButton = contentView.findViewById(R.id.button_cancel);
        confirmButton = contentView.findViewById(R.id.button_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setContentView(contentView);

        setWidth(screenWidth);
        // The 230 dp height is converted to pixels for the current display through DisplayUtils.
        setHeight(DisplayUtils.dpToPx(activity, 230.0F));
        this.setAnimationStyle(R.style.bottom_in_out);
        // 设置弹窗dismiss监听器
        setOnDismissListener(new DismissAlphaListener());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                // With no listener set, confirm just closes the popup.
                if (listener != null) {
                    listener.onValueSelected(picker.getValue());
                }
                dismiss();
                break;
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }

    public interface RangeValueListener {
        void onValueSelected(int value);
    }
}
