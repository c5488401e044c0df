package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import p2.f0_2;
import p2.k;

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
        Glide.with(context).A();
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context).z();
    }

    @Override
    public void loadAlbumCover(Context context, String path, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context)
                .m()
                .load(path)
                .override(180, 180)
                .b0(0.5f)
                .h0(new k(), new f0_2(8))
                .T(2131231568)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String path, int width, int height) {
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
                .c()
                .T(2131231568)
                .into(imageView);
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * without locking.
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
