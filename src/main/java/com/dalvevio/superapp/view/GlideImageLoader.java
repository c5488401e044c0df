package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import util.MediaFilter;

/**
 * Every image passes through MediaFilter with the argument 6 before being placed in the view.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

    public void loadImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .d0(new MediaFilter(context,6))
                .into(imageView);
    }

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context,path, (ImageView) imageView);
    }
}
