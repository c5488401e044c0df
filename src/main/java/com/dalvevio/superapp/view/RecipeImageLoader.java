/*
 * Banner image loader whose items must be RecipeBean objects; it loads each recipe's image URL
 * with Glide into an ImageView.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpResponse.cooker.RecipeBean;

public class RecipeImageLoader extends com.youth.banner.loader.ImageLoader {

    public void loadImage(Context context, Object item, ImageView imageView){
        // Wrong item types throw inside the try and are only printed, so nothing is loaded for
        // such an item.
        try {
            if(!(item instanceof RecipeBean)){
                throw new IllegalArgumentException("item的类型必须为RecipeBean");
            }else {
                RecipeBean recipe = (RecipeBean) item;
                Glide.with(context).load(recipe.getImageUrl()).into(imageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context, path, (ImageView) imageView);
    }
}
