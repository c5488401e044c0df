/*
 * Draws two filled concentric circles with a single line of text centred on them, with colours,
 * sizes and text taken from XML attributes. `readAttributes` fills the fields, and `onDraw`
 * rebuilds the paints from them on every draw. Because of that, values changed through the setters
 * are used on the next redraw, but the setters do not request one themselves.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dalvevio.superapp.R;

import app.constant.StyleableIds;

/**
 * 圆形居中文字View
 */
public class TextCircleView extends View {

    private TextPaint textPaint;
    private Paint outerPaint;
    private Paint innerPaint;

    // Attribute Values
    private String centerText;
    private int startColor;
    private int endColor;
    private boolean showBorder;
    private int innerInset;
    private int borderWidth;
    private int textColor;
    private float textSize;

    /**
     * This constructor skips attribute reading, so every field keeps its Java default. Paints are
     * still built in `onDraw`, but with colour 0 (fully transparent) and text size 0.
     */
    public TextCircleView(Context context) {
        super(context);
    }

    public TextCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    public TextCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(15);
        textPaint.setStyle(Paint.Style.FILL);


        outerPaint = new Paint();
        outerPaint.setColor(startColor);
        outerPaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.FILL);

        innerPaint = new Paint();
        innerPaint.setColor(endColor);
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The attributes are read by position in the `TextCircleView` styleable array: 1 is the outer
     * colour, 0 the inner colour, 2 the inner inset, 3 the border width, 4 `showBorder`, 5 the
     * text, 6 the text colour and 7 the text size. Reordering the declared attributes would remap
     * these values.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.TextCircleView);
        startColor = attributes.getColor(1,
                getResources().getColor(R.color.colorPrimary));
        endColor = attributes.getColor(0, getResources().getColor(
                R.color.colorAccent));

        showBorder = attributes.getBoolean(4, false);


        // The inset and border width are read as plain integers, so they are used as raw pixel
        // values without density scaling.
        innerInset = attributes.getInt(2, 10);

        borderWidth = attributes.getInt(3, 5);

        textColor = attributes.getColor(6,getResources().getColor(R.color.dark));
        textSize = attributes.getDimension(7,20);
        centerText = attributes.getString(5);

        // The `TypedArray` is recycled once all values are copied into fields; it must not be read
        // after this.
        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paints are recreated from the current fields on every draw, which is how
        // `setStartColor` takes effect.
        initPaints();
        // The radius is half the smaller side minus the border width. The circles are centred at
        // (radius, radius), so they sit in the top-left corner rather than the view's centre. For
        // example, a 200×300 view with border 5 gives radius 95, and with inset 10 the inner
        // circle has radius 85.
        int radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2
                - borderWidth;
        canvas.drawCircle(radius, radius, radius, outerPaint);
        canvas.drawCircle(radius, radius, radius - innerInset, innerPaint);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This simplifies to (bottom + top) / 2, and top is negative. For example, top −20 and
        // bottom 5 give −7.5, so the baseline lands at radius + 7.5 and the glyphs are vertically
        // centred on the circle.
        float offset = fontMetrics.bottom - (fontMetrics.bottom - fontMetrics.top) / 2+0;
        
        // An empty or missing text is replaced in the field itself, so later draws also show
        // "center".
        if (centerText == null || centerText.length()==0){
            centerText = "center";
        }
        //绘制居中文字
        canvas.drawText(centerText, radius, radius - offset, textPaint);
    }

    /**
     * Only the field is updated. The caller must call `invalidate` for the new colour to appear.
     */
    public void setStartColor(int color){
        try{
            startColor=color;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setStartCenterText(String text){
        try{
            centerText=text;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
