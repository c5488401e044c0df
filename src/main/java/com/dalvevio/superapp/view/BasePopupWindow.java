/*
 * Base class for bottom popup windows that dims the host activity while shown and restores it on
 * dismiss. The constructor makes the popup focusable, touchable and dismissable by outside taps,
 * and caches the screen size for subclasses to use when sizing their content. Subclasses set their
 * own content view and buttons, then call `showAtBottom`, which shows the popup and lowers the
 * host window alpha. Registering `DismissAlphaListener` as the dismiss listener is what brings the
 * alpha back to 1.
 */
package com.dalvevio.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.dalvevio.data.model.OgeLightTiming;

public abstract class BasePopupWindow extends PopupWindow {

    protected TimingSelectListener selectListener;
    protected View contentView;
    protected Activity hostActivity;
    protected Context activity;
    protected TextView cancelButton, confirmButton;


    protected int screenHeight;
    protected int screenWidth;
    public BasePopupWindow(Context context) {
        super();
        this.activity = context;
        // The context is cast to Activity, so a popup can only be built from an Activity context;
        // any other context fails here.
        this.hostActivity = (Activity) context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        screenWidth = DisplayUtils.getScreenWidth(activity);
        screenHeight = DisplayUtils.getScreenHeight(activity);
        // A non-null background drawable is set so that outside touches can dismiss the popup,
        // which `setOutsideTouchable(true)` relies on.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 设置窗口的透明度
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = hostActivity.getWindow().getAttributes();
        params.alpha = alpha;
        hostActivity.getWindow().setAttributes(params);
    }

    public void showAtBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The host window is dimmed to 60% alpha after showing; it stays dimmed until something
        // resets it, normally `DismissAlphaListener`.
        setWindowAlpha(0.6f);

    }

    public void setSelectListener(TimingSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface TimingSelectListener {
        void onTimingSelected(int optionPosition, OgeLightTiming optionTiming);
    }

    /**
     * Inner (non-static) class so it can call the enclosing popup's `setWindowAlpha` on its host
     * activity.
     */
    public class DismissAlphaListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }
    }
}
