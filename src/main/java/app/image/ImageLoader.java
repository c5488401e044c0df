/*
 * Implements the picture library's ImageEngine by passing each load, pause and resume request to
 * Glide bound to the given context. One instance is created lazily through a holder class and
 * reached via getInstance, since the constructor is private. Album covers are loaded as bitmaps,
 * then cropped and rounded; grid thumbnails are center-cropped at a fixed size.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Every method does nothing when ActivityCompatHelper.assertValidRequest(context) returns false.
 */
public class ImageLoader implements ImageEngine {

    @Override
    public void loadImage(Context context, String path, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context)
                .load(path)
                .into(imageView);
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context).resumeRequests();
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context).pauseRequests();
    }

    @Override
    public void loadAlbumCover(Context context, String path, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        // override(180, 180) with sizeMultiplier(0.5f) decodes at about 90x90 pixels; CenterCrop
        // runs before RoundedCorners so the 8-pixel corners are cut on the cropped square.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(2131231568)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String path, int width, int height) {
        // width and height set the decode size in place of the view's measured size.
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context)
                .load(path)
                .override(width, height)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String path, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context)
                .load(path)
                .override(200, 200)
                .centerCrop()
                .placeholder(2131231568)
                .into(imageView);
    }

    /**
     * The JVM initializes this class, and so creates the instance, only on the first getInstance
     * call.
     */
    private static abstract class ImageLoaderHolder {
        static final ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getInstance(){
        return ImageLoaderHolder.instance;
    }

    private ImageLoader() {
    }
}
