/*
 * Draws a colour-wheel image scaled into a square and lets the user pick a colour by touching
 * inside a ring that lies between innerRadius and outerRadius. initBitmaps derives sizes from the
 * screen dimensions at construction, and onMeasure picks the side length and the radii from them.
 * getGradual caches the wheel, scaled to that side, in a bitmap whose pixels are sampled under the
 * finger. Down and move events inside the ring move the thumb, store the sampled colour and report
 * it through onColorPicked. An up event inside the ring reports onColorChanging with a fraction
 * taken from the x position.
 */
package com.dalvevio.uilib;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.statusbar.ScreenUtils;

public class ColorPickerView extends View {
    private Bitmap gradientBitmap, wheelBitmap, thumb, pressedThumb;
    private Paint fillPaint, textPaint;  //画笔
    private int[] gradientColors;
    private int viewWidth, viewHeight, gradientWidth;// 控件的宽高，渐变条的宽度
    private float innerRadius, outerRadius;// 内/外圆的半径
    private OnColorChangedListener colorListener; // 颜色改变监听器
    /**
     * True while a down or move event inside the ring is being handled; it selects pressedThumb
     * over thumb when drawing.
     */
    private boolean dragging = false; //是否被按下
    int bitmapWidth, bitmapHeight;
    // 模式，决定使用哪张色盘图
    private int mode = 1;
    private int minValue = Integer.MAX_VALUE;
    // 是否显示百分比， 1为不显示
    private int showPercent = 1;
    // 选中的color
    public static int selectedColor = 0;
    // 是否已触摸，触摸后才绘制滑块
    private boolean touched = false;
    /**
     * percent holds 0 to 1 from the last in-ring touch; it is drawn as text only when showPercent
     * is not 1.
     */
    private float thumbRadius, percent;// 缩略图的半径
    private Context context;
    // 根据屏幕尺寸适配的尺寸
    private int sizeLarge = 0, sizeSmall = 0, sizeMedium = 0, wheelPadding = 0, thumbPadding = 0;
    private PointF thumbPosition;//滑块的位置

    public ColorPickerView(Context context) {
        this(context, null);
    }

    /**
     * Coordinates are truncated and clamped into the cached bitmap, so a touch at (-3, 800) on a
     * 742-px bitmap reads pixel (0, 741). The cache is built on demand.
     */
    private int pixelAt(float x, float y) {
        Bitmap image = getGradual();

        int intX = (int) x;
        int intY = (int) y;

        // 边界处理
        if (intX < 0) intX = 0;
        if (intY < 0) intY = 0;
        if (intX >= image.getWidth()) intX = image.getWidth() - 1;
        if (intY >= image.getHeight()) intY = image.getHeight() - 1;

        return image.getPixel(intX, intY);
    }

    //初始化
    private void initBitmaps() {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());

        // Worked example for a 1080x1920 screen: sizeLarge = 743, sizeMedium = 742, sizeSmall =
        // 224, thumbPadding = 17, wheelPadding = 224, each truncated to an int.
        sizeLarge = (int) (screenWidth * 516 / 750.0);
        sizeMedium = (int) (screenHeight * 516 / 1335.0);

         sizeSmall = (int) (screenWidth * 156 / 750.0);
         thumbPadding = (int) (screenWidth * 12 / 750.0);
         wheelPadding = (int) (screenHeight * 156 / 1335.0);

        // Mode 1, the default, selects one wheel image; any other value selects the alternate
        // image.
        if (mode == 1) {
            wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wheel_default);
        } else {

            wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wheel_alternate);
        }
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(1);
        gradientColors = new int[3];
        gradientColors[0] = 0xFFFFFFFF;
        gradientColors[2] = 0xFF000000;
        textPaint = new Paint();
        textPaint.setTextSize(28);
        fillPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        // Each decode produces its own bitmap, so onDetachedFromWindow can recycle the two
        // separately.
        pressedThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumb);
        thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumb);

        // Half the thumb's width; drawing at the position minus this value centres the thumb on
        // the position.
        thumbRadius = (pressedThumb.getWidth() / 2);
        bitmapWidth = wheelBitmap.getWidth();
        bitmapHeight = wheelBitmap.getHeight();
        // Same test as in onMeasure, so the thumb starts at the top centre of the ring. For the
        // example sizes that is (371, 112).
        if (sizeLarge > sizeMedium) {
            thumbPosition = new PointF(sizeMedium / 2, wheelPadding / 2);
        } else {
            thumbPosition = new PointF(sizeLarge / 2, sizeSmall / 2);
        }

    }

    /**
     * Keeps the thumb inside 0..gradientWidth by 0..viewHeight.
     */
    private void clampThumb(float clampX, float clampY) {
        if (clampX < 0) {
            thumbPosition.x = 0;
        } else if (clampX > gradientWidth) {
            thumbPosition.x = gradientWidth;
        } else {
            thumbPosition.x = clampX;
        }

        if (clampY < 0) {
            thumbPosition.y = 0;
        } else if (clampY > (0 + viewHeight)) {
            thumbPosition.y = 0 + viewHeight;
        } else {
            thumbPosition.y = clampY;
        }
    }

    /**
     * Built once at the measured size, so it needs onMeasure to have set a nonzero gradientWidth
     * and viewHeight first. The whole wheel image is stretched into the square.
     */
    private Bitmap getGradual() {
        if (gradientBitmap == null) {
            gradientBitmap = Bitmap.createBitmap(gradientWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(gradientBitmap);
            Rect dst = new Rect(0, 0, gradientWidth, viewHeight);
            canvas.drawBitmap(wheelBitmap, null, dst, textPaint);
        }
        return gradientBitmap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes again any thumb bitmaps that an earlier detach recycled, so the view can be
        // attached once more.
        if (pressedThumb == null || pressedThumb.isRecycled()) {
            pressedThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumb);
        }
        if (thumb == null || thumb.isRecycled()) {
            thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumb);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (gradientBitmap != null && !gradientBitmap.isRecycled()) {
            gradientBitmap.recycle();
        }
        // Clearing the cache makes getGradual rebuild it after reattachment.
        gradientBitmap = null;
        if (pressedThumb != null && !pressedThumb.isRecycled()) {
            pressedThumb.recycle();
        }
        if (thumb != null && !thumb.isRecycled()) {
            thumb.recycle();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getGradual(), null, new Rect(0, 0, gradientWidth, viewHeight), textPaint);
        // The thumb and percent text appear only after the first touch event of any kind.
        if (!touched) {
            return;
        } else {
            if (dragging) {
                canvas.drawBitmap(pressedThumb, thumbPosition.x - thumbRadius, thumbPosition.y - thumbRadius, textPaint);
                if (showPercent != 1) {
                    // The percent text is drawn at the thumb's top-left corner, e.g. 0.52 shows
                    // "52%".
                    canvas.drawText((int) (percent * 100) + "%", thumbPosition.x - thumbRadius, thumbPosition.y - thumbRadius, textPaint);
                }
            } else {

                try {
                    canvas.drawBitmap(thumb, thumbPosition.x - thumbRadius, thumbPosition.y - thumbRadius, textPaint);
                    if (showPercent != 1) {
                        canvas.drawText((int) (percent * 100) + "%", thumbPosition.x - thumbRadius, thumbPosition.y - thumbRadius, textPaint);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and the smaller of sizeLarge and sizeMedium becomes the
        // side, together with its matching ring width. For the example, side 742 and ring width
        // 224 give innerRadius = 371 - 224 + 17 = 164 and outerRadius = 371 - 17 = 354.
        int width = sizeLarge;
        int height = sizeSmall;

        if (sizeLarge > sizeMedium) {
            width = sizeMedium;
            height = wheelPadding;
        } else {
            width = sizeLarge;
            height = sizeSmall;
        }

        // 控件为正方形，height 为色环的宽度
        this.viewWidth = width;
        this.viewHeight = width;
        this.gradientWidth = width;
        innerRadius = width / 2 - height + thumbPadding;
        outerRadius = width / 2 - thumbPadding;
        this.setMeasuredDimension(width, width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        float eventX = event.getX();
        float eventY = event.getY();
        // Distance from the view's centre, where the centre uses integer halves of the width and
        // height.
        float distance = (float) Math.sqrt((eventX - viewWidth / 2) * (eventX - viewWidth / 2) + (eventY - viewHeight / 2) * (eventY - viewHeight / 2));

        // This is set on every event, even one outside the ring, so the thumb is drawn from the
        // first touch on.
        touched = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag that starts on the wheel picks colours: the scrolling page around it keeps out.
                getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_DOWN has no break and falls through, so a press inside the ring is handled
            // exactly like a move.
            case MotionEvent.ACTION_MOVE:
                // Only touches strictly inside the ring count; touches in the hole or in the outer
                // corners are ignored.
                if (distance > innerRadius && distance < outerRadius) {
                    dragging = true;
                    clampThumb(eventX, eventY);
                    percent = 0;
                    // x between 30 and width-30 maps linearly to 0..1; with a width of 742, x =
                    // 386 gives (386 - 30) / 682 ≈ 0.52. An x of exactly 30 or exactly width-30
                    // matches no branch and leaves percent at 0.
                    if (eventX > 30 && eventX < viewWidth - 30) {
                        percent = (eventX - 30) / ((float) viewWidth - 60);
                    } else if (eventX < 30) {
                        percent =0;
                    } else if (eventX > viewWidth - 30) {
                        percent = 1;
                    }
                    invalidate();
                    // The colour goes into a static field, so every instance shares the value from
                    // whichever picker was touched last. It is sampled at the raw touch point, not
                    // at the clamped thumb position.
                    selectedColor = pixelAt(eventX, eventY);

                    if (colorListener != null) {
                        colorListener.onColorPicked(selectedColor);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release outside the ring leaves dragging true, so the pressed thumb stays
                // drawn.
                if (distance > innerRadius && distance < outerRadius) {
                    selectedColor = pixelAt(eventX, eventY);
                    dragging = false;
                    invalidate();
                    if (colorListener != null) {
                        percent = 0;
                        if (eventX > 30 && eventX < viewWidth - 30) {
                            percent = (eventX - 30) / ((float) viewWidth - 60);
                        } else if (eventX < 30) {
                            percent = 0;
                        } else if (eventX > viewWidth - 30) {
                            percent = 1;
                        }
                        // An x below 30 is reported as 0.01 instead of 0.
                        colorListener.onColorChanging(selectedColor, eventX < 30 ? (float) 0.01 : percent);
                    }
                }
        }
        // Returning true makes the view receive the rest of each gesture. Other actions, such as
        // cancel, change nothing except touched.
        return true;

    }

    /**
     * color picked listener
     */
    public interface OnColorChangedListener {
        //通知拾取的颜色
        void onColorPicked(int color);

        void onColorChanging(int color, float percent);
    }

    /**
     * mode and showPercent, each defaulting to 1, must be read before initBitmaps, because the
     * wheel image is chosen from mode.
     */
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.ColorPickerView);
        mode = attrArray.getInt(R.styleable.ColorPickerView_colorPickerMode, 1);
        showPercent = attrArray.getInt(R.styleable.ColorPickerView_colorPickerShowPercent, 1);
        attrArray.recycle();
        initBitmaps();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // 从样式文件中读取属性
        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.ColorPickerView, defStyle, 0);
        mode = attrArray.getInt(R.styleable.ColorPickerView_colorPickerMode, 1);
        showPercent = attrArray.getInt(R.styleable.ColorPickerView_colorPickerShowPercent, 1);
        attrArray.recycle();
        initBitmaps();
    }

    // 设置颜色变化监听器
    public void setOnColorChangedListenner(OnColorChangedListener listener) {
        // Only one listener is kept; a new call replaces the previous one.
        colorListener = listener;
    }
}
