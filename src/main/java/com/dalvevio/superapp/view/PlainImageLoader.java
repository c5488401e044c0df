/*
 * Banner image loader that hands each path straight to Glide with no transformation; displayImage
 * requires the target to be an ImageView.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class PlainImageLoader extends com.youth.banner.loader.ImageLoader {

    public void loadImage(Context context, Object path, ImageView imageView){
        com.bumptech.glide.Glide.with(context).load(path).into(imageView);
    }
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context, path, (ImageView) imageView);
    }
}
