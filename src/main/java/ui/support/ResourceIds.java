/*
 * Exposes three drawable resource ids as static constants for use elsewhere.
 */
package ui.support;


import com.dalvevio.superapp.R;
public abstract class ResourceIds {
    public static final int imgPreviewThumbnail = R.drawable.img_preview_thumbnail;
    public static final int imgBgTop = R.drawable.img_bg_top;
    public static final int imgFeature2 = R.drawable.img_feature_2;
}
