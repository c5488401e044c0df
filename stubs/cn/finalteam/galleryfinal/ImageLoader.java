// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served on Maven Central):
// the app-supplied loader that draws a photo into a GFImageView.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearCache();
}
