package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.util3.RoundedCornersTransformation;

/**
 * Every image is drawn with corners rounded by 6 dp before being placed in the view.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

    public void loadImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .transform(new RoundedCornersTransformation(context,6))
                .into(imageView);
    }

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context,path, (ImageView) imageView);
    }
}
