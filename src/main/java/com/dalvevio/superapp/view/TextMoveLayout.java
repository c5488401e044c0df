/*
 * A `ViewGroup` that sizes itself from the measure specs, using 100 px as its preferred size on
 * each axis. Its `onLayout` places no children, so this class gives children no bounds.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TextMoveLayout extends ViewGroup {


    public TextMoveLayout(Context context) {
        super(context);
    }

    public TextMoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass result is overwritten by `setMeasuredDimension` below. Children are not
        // measured here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // This is the preferred size when the parent does not fix one. For example, AT_MOST 80
        // gives 80, AT_MOST 500 gives 100, UNSPECIFIED gives 100, and EXACTLY 500 gives 500.
        int wrapSize = 100;
        int viewWidth,viewHeight;
        if (widthMode == MeasureSpec.EXACTLY){
            viewWidth = widthSize;
        }else{
            if (widthMode==MeasureSpec.AT_MOST){
                viewWidth = Math.min(wrapSize,widthSize);
            }else{
                viewWidth = wrapSize;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY){
            viewHeight = heightSize;
        }else{
            if (heightMode==MeasureSpec.AT_MOST){
                viewHeight = Math.min(wrapSize,heightSize);
            }else{
                viewHeight = wrapSize;
            }
        }



        setMeasuredDimension(viewWidth,viewHeight);

    }
}
