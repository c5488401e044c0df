/*
 * An image view that draws its drawable clipped to a circle (type 0, the default) or a rounded
 * rectangle (type 1) by painting with a BitmapShader. onMeasure squares the view for the circle
 * and sets size and radius, and onSizeChanged records the rectangle used for type 1. onDraw
 * rebuilds the shader from the current drawable on every draw before painting the shape. Type and
 * corner radius survive state saving through a Bundle.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private Matrix matrix;
    private Paint paint;
    private BitmapShader shader;

    private int size;
    private int type;
    private int radius;
    private int borderRadius;
    private RectF rect;

    public RoundImageView(Context context) {
        this(context, null);

    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        type = 0;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is reused; other drawables are rendered into a new
        // ARGB_8888 bitmap. Drawables without an intrinsic size, such as a ColorDrawable, report
        // -1, so the view's size is used instead, at least 1 px since createBitmap rejects zero.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            intrinsicWidth = Math.max(getWidth(), 1);
            intrinsicHeight = Math.max(getHeight(), 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    private void updateShader() {
        // 获取图片
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = this.drawableToBitmap(drawable);
        // 将bitmap作为着色器来创建一个BitmapShader
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        if (this.type == 0) {// 圆形
            // 拿到bitmap宽或高的小值
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Scales the shorter side to the circle's diameter, e.g. a 200x300 bitmap with size
            // 100 gives scale 0.5 and a 100x150 image over the circle; CLAMP extends edge pixels
            // past the bitmap.
            scale = this.size * 1.0f / bSize;

        } else if (this.type == 1) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                float scaleW = getWidth() * 1.0f / bitmap.getWidth();
                float scaleH = getHeight() * 1.0f / bitmap.getHeight();
                // The larger factor makes the image cover the whole view, e.g. a 300x200 view and
                // a 150x200 bitmap give 2.0 and 1.0, so 2.0 and a 300x400 image, with the overflow
                // cut off by the drawn rectangle.
                scale = Math.max(scaleW, scaleH);
            }
        }
        // shader的变换矩阵
        this.matrix.setScale(scale, scale);
        this.shader.setLocalMatrix(this.matrix);
        this.paint.setShader(this.shader);
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return;
        }
        this.updateShader();
        if (this.type == 1) {
            // rect comes from onSizeChanged, which sets it on every size change.
            canvas.drawRoundRect(this.rect, this.borderRadius, this.borderRadius, this.paint);
        } else {
            // Centered at (radius, radius), the circle fills the size-by-size square that
            // onMeasure set.
            canvas.drawCircle(this.radius, this.radius, this.radius, this.paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the circle forces a square, e.g. a measured 200x120 gives size 120, radius 60 and a
        // 120x120 view; type 1 keeps the measured size.
        if (this.type == 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            this.size = Math.min(width, height);
            this.radius = size / 2;
            setMeasuredDimension(this.size, this.size);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle made by onSaveInstanceState is unpacked; any other state goes to the
        // superclass as is.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("state_instance"));
            this.type = bundle.getInt("state_type");
            this.borderRadius = bundle.getInt("state_border_radius");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        // Size and radius are not saved because onMeasure recomputes them.
        bundle.putParcelable("state_instance", super.onSaveInstanceState());
        bundle.putInt("state_type", this.type);
        bundle.putInt("state_border_radius", this.borderRadius);
        return bundle;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.rect = new RectF(0, 0, w, h);
    }

    /**
     * 设置圆角半径
     *
     * @param borderRadius
     */
    public void setBorderRadius(int borderRadius) {
        // The argument is in dp and the cast truncates, e.g. 3 dp at density 1.5 gives 4 px; the
        // view is redrawn only when the pixel value changes.
        int ppi = this.dpToPx(borderRadius);
        if (this.borderRadius != ppi) {
            this.borderRadius = ppi;
            invalidate();
        }
    }

    /**
     * 设置要显示的类型
     *
     * @param type
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // Values other than 0 and 1 fall back to the circle; requestLayout is needed because
            // onMeasure's squaring depends on the type.
            if (this.type != 1 && this.type != 0) {
                this.type = 0;
            }
            requestLayout();
        }
    }
}
