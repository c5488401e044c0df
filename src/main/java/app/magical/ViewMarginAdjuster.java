/*
 * Resizes and moves one view by editing its margin layout params and applying them again. The
 * params are read once when the object is built, and start gravity is forced then if they belong
 * to a LinearLayout. Each setter changes one field on that same object and calls setLayoutParams
 * so the change takes effect.
 */
package app.magical;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewMarginAdjuster {
    private final ViewGroup.MarginLayoutParams layoutParams;
    private final View view;

    public ViewMarginAdjuster(View view) {
        this.view = view;
        // Throws ClassCastException if the view's layout params are not margin params.
        layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.START;
        }
    }

    /**
     * Rounds to the nearest pixel: 10.4 gives 10 and 10.5 gives 11.
     */
    public void setHeight(float height) {
        layoutParams.height = Math.round(height);
        view.setLayoutParams(layoutParams);
    }

    public void setLeftMargin(int leftMargin) {
        layoutParams.leftMargin = leftMargin;
        view.setLayoutParams(layoutParams);
    }

    public void setTopMargin(int topMargin) {
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    public void setWidth(float width) {
        layoutParams.width = Math.round(width);
        view.setLayoutParams(layoutParams);
    }
}
