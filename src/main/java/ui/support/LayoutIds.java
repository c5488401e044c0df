/*
 * Exposes a single layout resource id as a static constant.
 */
package ui.support;


import com.dalvevio.superapp.R;
public abstract class LayoutIds {
    public static final int resId = R.layout.selection;
}
