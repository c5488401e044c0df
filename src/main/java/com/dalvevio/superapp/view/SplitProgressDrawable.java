/*
 * Drawable that paints a horizontal bar split at a percentage of its bounds. The left part is an
 * icon resource stretched to that width, and the right part is a second drawable stretched over
 * the rest. Both parts are rendered to new bitmaps of barHeight on each draw and centred
 * vertically in the canvas.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SplitProgressDrawable extends Drawable {
    private Context context;
    private Paint paint;
    private int filledWidth;
    private int percent;
    private int barHeight;
    private int iconResId;
    private Drawable secondDrawable;


    public SplitProgressDrawable(Context context, int percent, int barHeight, int iconResId, Drawable secondDrawable) {
        this.context = context;
        this.percent = percent;
        this.barHeight = barHeight;
        this.iconResId = iconResId;
        this.secondDrawable = secondDrawable;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setARGB(255, 255, 0, 0);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the drawable's bounds to the whole bitmap, so the resource is scaled to exactly width
     * by height.
     */
    public Bitmap createBitmapFromResource(Context context, int drawableResId, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public Bitmap createBitmapFromDrawable(Context context, Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // e.g. percent 40 on 500 px bounds fills 200 px and leaves 300 px; with a 60 px canvas and
        // barHeight 20, top is (60 - 20) / 2 = 20.
        filledWidth = percent * getBounds().width() / 100;
        int top = (canvas.getHeight() - barHeight) / 2;
        // At 0 percent the icon part is skipped; at 100 percent or more the second part is
        // skipped, since the remainder is not positive.
        if (filledWidth > 0) {
            Bitmap iconBitmal = createBitmapFromResource(context, iconResId, filledWidth, barHeight);
            canvas.drawBitmap(iconBitmal, 0, top, paint);
        }
        if (getBounds().width() - filledWidth > 0) {
            Bitmap secondBitmap = createBitmapFromDrawable(context, secondDrawable, getBounds().width()-filledWidth, barHeight);
            canvas.drawBitmap(secondBitmap, filledWidth,top , paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter live on the shared paint, so they apply to both bitmaps.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }


}
