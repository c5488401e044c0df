/*
 * Glide bitmap transformation that crops to a circle through TransformationUtils. It holds no
 * state, so every instance is interchangeable, and equals, hashCode and the disk cache key all
 * reflect that.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the image to a circle fitting the target size (avatars in the
 * record lists).
 */
public class CircleImageTransform extends BitmapTransformation {
    /**
     * Fixed bytes fed into the disk cache key, so a cached circle crop is found again by any
     * instance.
     */
    private static final byte[] ID = "util.CircleImageTransform".getBytes(StandardCharsets.UTF_8);

    public CircleImageTransform(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    public boolean equals(Object other) {
        // Any two instances are equal, which keeps Glide's memory cache key consistent with the
        // constant hashCode.
        return other instanceof CircleImageTransform;
    }

    @Override
    public int hashCode() {
        return CircleImageTransform.class.getName().hashCode();
    }
}
