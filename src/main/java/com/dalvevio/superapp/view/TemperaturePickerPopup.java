/*
 * A bottom popup for choosing a whole number from 16 to 30 with a number picker, built on fields
 * inherited from BasePopupWindow. The constructor fixes the start value and then calls initView.
 * initView sets the picker range and value, wires the two buttons to onClick, and applies the full
 * screen width, a 230 dp height, an animation and a dismiss listener. Confirm sends the picked
 * value to the listener and closes; cancel only closes.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NumberPickerView;

import app.util.DisplayUtils;

public class TemperaturePickerPopup extends BasePopupWindow implements View.OnClickListener {
    NumberPickerView picker;
    int value;

    TemperatureValueListener listener;

    public void setListener(TemperatureValueListener listener) {
        this.listener = listener;
    }

    public TemperaturePickerPopup(Context context, int value) {
        super(context);
        // A value of 0 is replaced by 16, the lower end of the picker range.
        this.value = value == 0 ? 16 : value;
        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_number_picker, null);
        picker = contentView.findViewById(R.id.numberPicker);
        // The range is set before the start value is applied.
        picker.setMinValue(16);
        picker.setMaxValue(30);
        picker.setValue(this.value);
        cancelButton = contentView.findViewById(R.id.button_cancel);
        confirmButton = contentView.findViewById(R.id.button_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setContentView(contentView);

        setWidth(screenWidth);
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
                if (listener != null) {
                    // With no listener set, confirm just closes the popup.
                    listener.onValueSelected(picker.getValue());
                }
                dismiss();
                break;
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }

    public interface TemperatureValueListener {
        void onValueSelected(int value);
    }
}
