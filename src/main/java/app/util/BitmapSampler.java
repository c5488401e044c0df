/*
 * Reads a colour from the top row of a bitmap at a position given as a percentage of its width,
 * using the width captured in the constructor.
 */
package app.util;

import android.graphics.Bitmap;

/**
 * 取色
 */
public class BitmapSampler {

    public Bitmap mBitmap;
    public int width;
    public int height;

    public BitmapSampler(Bitmap bitmap) {
        mBitmap = bitmap;
        width = mBitmap.getWidth();
        height = mBitmap.getHeight();
    }

    public int getPixelAtPercent(int percent) {
        if (percent > 100) {
            percent = 100;
        }
        if (percent < 0) {
            percent = 0;
        }
        // Percent is clamped to 0..100 and mapped onto 0..width-1: 50 on a 200-wide bitmap gives
        // 50*199/100.0 = 99.5, truncated to x 99.
        int realIdx = (int) (percent * (width - 1) / 100.0);

        return mBitmap.getPixel(realIdx, 0);
    }
    // 获取0~100 区间的颜色值
}
