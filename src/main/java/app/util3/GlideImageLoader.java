/*
 * Adapts Glide to a gallery library's image loader interface, loading local files by path into its
 * image views at a requested size, with one drawable serving as both placeholder and error image.
 */
package app.util3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;

import cn.finalteam.galleryfinal.widget.GFImageView;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    /**
     * The bitmap config chosen at construction, RGB_565 unless another is passed.
     */
    private Bitmap.Config config;

    public GlideImageLoader() {
        this(Bitmap.Config.RGB_565);
    }

    public GlideImageLoader(Bitmap.Config config) {
        this.config = config;
    }

    @Override
    public void clearCache() {


    }

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        // path is wrapped in a File, so it must be a local file path rather than a URL.
        com.bumptech.glide.Glide.with(activity).
                 load(new File(path))
                .override(width, height)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .into(imageView);

    }
}
