/*
 * Bottom popup for choosing an hour from 0 to 24 on a number picker. It builds on
 * `BasePopupWindow`'s dimming and screen size. The constructor takes a duration in seconds, and
 * `initView` preselects the matching whole hour. `initView` also wires cancel and confirm, sizes
 * the popup to the full screen width and 230 dp tall, and installs the alpha-restoring dismiss
 * listener. Confirm reports the picked value to an optional listener, and both buttons close the
 * popup.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevio.superapp.R;

import app.util.DisplayUtils;

import com.dalvevio.uilib.NumberPickerView;

public class HourPickerPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private NumberPickerView hourPicker;
    /**
     * A duration in seconds, used only to derive the initial picker value.
     */
    private int totalSeconds;
    private HourSelectListener hourSelectListener;
    public interface HourSelectListener {
        void onHourSelected(int hour);
    }
    public HourPickerPopupWindow(Context context,int totalSeconds) {
        super(context);
        this.totalSeconds = totalSeconds;
        // `initView` runs after `totalSeconds` is assigned, because it reads that field to pick
        // the starting hour.
        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_hour_picker, null);
        hourPicker = (NumberPickerView) contentView.findViewById(R.id.hourPicker);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(24);
        // Integer division drops any partial hour. For example, 5400 s gives 1 and 7199 s also
        // gives 1. Values of 90000 s (25 h) or more fall outside the picker's 0..24 range.
        int hour = totalSeconds/3600;
        hourPicker.setValue(hour);
        cancelButton = (TextView) contentView.findViewById(R.id.timing_cancel_btn);
        confirmButton = (TextView) contentView.findViewById(R.id.timing_confirm_btn);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        setContentView(contentView);
        setWidth(screenWidth);
        // The fixed height is converted from dp to pixels, so the popup has the same physical size
        // on every screen density.
        int height = DisplayUtils.dpToPx(activity,230.0F);
        setHeight(height);
        //dismiss的时候恢复窗口透明度
        setAnimationStyle(R.style.TimingAnimation);
        // The dismiss listener restores the alpha of 1 that `showAtBottom` lowered to 0.6. Without
        // it, the host would stay dimmed after the popup closes.
        setOnDismissListener(new DismissAlphaListener());
        //保证显示的时候键盘弹起不会挡住
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timing_cancel_btn: {
                //关闭
                dismiss();
                break;
            }
            case R.id.timing_confirm_btn: {
                //关闭
                //选择
                if (hourSelectListener!=null){
                    hourSelectListener.onHourSelected(hourPicker.getValue());
                }

                dismiss();
                break;
            }
            default: {

                break;
            }
        }
    }

    public void setHourSelectListener(HourSelectListener hourSelectListener) {
        this.hourSelectListener = hourSelectListener;
    }
}
