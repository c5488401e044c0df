package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import m5.b_2;
import p2.f0_2;
import p2.k;
import z5.a_2;

/**
 * Every method does nothing when a_2.a(context) returns false.
 */
public class ImageLoader implements b_2 {

    @Override
    public void a(Context context, String path, ImageView imageView) {
        if (!a_2.a(context)) return;
        Glide.with(context)
                .load(path)
                .into(imageView);
    }

    @Override
    public void b(Context context) {
        if (!a_2.a(context)) return;
        Glide.with(context).A();
    }

    @Override
    public void c(Context context) {
        if (!a_2.a(context)) return;
        Glide.with(context).z();
    }

    @Override
    public void d(Context context, String path, ImageView imageView) {
        if (!a_2.a(context)) return;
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
    public void e(Context context, ImageView imageView, String path, int width, int height) {
        if (!a_2.a(context)) return;
        Glide.with(context)
                .load(path)
                .override(width, height)
                .into(imageView);
    }

    @Override
    public void f(Context context, String path, ImageView imageView) {
        if (!a_2.a(context)) return;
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
