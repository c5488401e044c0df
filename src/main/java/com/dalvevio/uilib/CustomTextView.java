/*
 * A TextView that sends every touch event to a GestureDetector, with the view itself as the
 * gesture listener. onDown returns true, so the detector keeps receiving the rest of the gesture.
 * A single tap, or a scroll step whose vertical distance exceeds the system touch slop, throws
 * NullPointerException. Smaller scroll steps, flings, long presses and show-press callbacks do
 * nothing.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView implements GestureDetector.OnGestureListener {

    GestureDetector gestureDetector;  // 创建手势识别

    // 触发移动事件的最小距离
    int touchSlop;

    public CustomTextView(Context context) {
        super(context);
        initGesture();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public CustomTextView(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        initGesture();
    }

    public interface OnClickedOrScrollListener {
    }

    // 监听器未被保存
    public void setOnClickedOrScrollListener(OnClickedOrScrollListener onClickedOrScrollListener) {
    }

    private void initGesture() {
        // The touch slop is scaled for the display density.
        gestureDetector = new GestureDetector(this);
        // 获取触发移动事件的最小距离，如果小于这个距离就不触发移动控件
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether the view keeps receiving the event stream.
        return gestureDetector.onTouchEvent(event);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        // A replacement detector takes over every touch; the callbacks here then run only if it is
        // built with this view as its listener.
        this.gestureDetector = gestureDetector;
    }

    /**
     * 滑动时回调触摸方法
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // distanceY is the previous y minus the current y for this step alone, so a positive value
        // means the finger moved up. With a slop of 24 px, a 30 px step up throws, while a 10 px
        // step returns false.
        if (distanceY > touchSlop) {           // 控件上滑
            throw new NullPointerException();
        } else if (distanceY < -touchSlop) {
            throw new NullPointerException();
        }
        // 如果垂直滑动距离小于触发距离
        return false;
    }

    /**
     * 敲击时回调触摸方法
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // 无监听器可回调
        throw new NullPointerException();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

}
