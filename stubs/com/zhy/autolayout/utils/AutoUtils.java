// Stand-in for AutoLayout (com.zhy:autolayout, not served on Maven Central): autoSize scales a view's
// declared size, margins, padding and text size from the design width in the manifest's <meta-data
// android:name="design_width"> to the screen width. Without that meta-data the view keeps its sizes.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales every value, heights included, by screen width over design_width, and scales again on
 * each call; AutoLayout scales vertical values by height over design_height and tags a view so
 * later autoSize calls skip it.
 */
public class AutoUtils {
    public static void autoSize(View view) {
        float scale = scale(view.getContext());
        if (scale <= 0f || scale == 1f) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = Math.round(lp.width * scale);
            if (lp.height > 0) lp.height = Math.round(lp.height * scale);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(Math.round(mlp.leftMargin * scale), Math.round(mlp.topMargin * scale),
                        Math.round(mlp.rightMargin * scale), Math.round(mlp.bottomMargin * scale));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
        }
    }

    private static float scale(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int designWidth = info.metaData == null ? 0 : info.metaData.getInt("design_width", 0);
            return designWidth <= 0 ? 0f : (float) context.getResources().getDisplayMetrics().widthPixels / designWidth;
        } catch (PackageManager.NameNotFoundException e) {
            return 0f;
        }
    }
}
