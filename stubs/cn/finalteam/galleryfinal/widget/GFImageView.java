// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served on Maven Central):
// the image view the gallery hands to the app's ImageLoader.
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GFImageView extends ImageView {
    public GFImageView(Context context) {
        super(context);
    }

    public GFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
