/*
 * A View that draws a curtain on a rod: a thick top line, a frame down to curtainHeight, and two
 * banks of pleats drawn as vertical lines joined by half-oval arcs. openState comes from the
 * layout attributes and sets both how far apart the inner edges of the two banks sit and how thick
 * the pleat strokes are. onMeasure works out the width and height that onDraw uses for its
 * geometry. onDraw calls invalidate at its end, so the view keeps redrawing.
 */
package com.dalvevio.superapp.view;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

import app.constant.StyleableIds;

public class CurtainView extends View {
    private final String tag = this.getClass().getSimpleName();
    private int pleatCount;
    private int primaryColor;
    private int secondaryColor;
    private int viewHeight;
    private int pleatWidth;
    private Paint paint;
    private int defaultColor = Color.GRAY;
    private int trackColor;
    private int frameColor;
    private int viewWidth;
    private int curtainHeight;
    private int frameColorDefault = 2;
    private int segmentCount;
    private int bottomOffset;
    private boolean reverse;
    private int padding;
    private int openState;
    int leftMargin = 10;
    int topMargin = 10;
    int rightMargin = 10;
    int bottomMargin = 10;

    public CurtainView(Context context) {
        super(context);
        init();
    }

    public CurtainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        readAttributes(context, attrs);
        initPaint();
        clampOpenState();
    }

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        readAttributes(context, attrs);
        initPaint();
    }

    /**
     * Only the upper end is capped, at 100, and only the three-argument constructor calls this.
     */
    private void clampOpenState() {
        if (openState > 100) {
            openState = 100;
        }
    }

    private void init() {

    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(primaryColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(5);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The corner effect rounds path corners with a 50 px radius. onDraw later sets the stroke
        // widths used for the lines and arcs.
        paint.setPathEffect(new CornerPathEffect(50));
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        int[] attributeIds = R.styleable.CurtainView;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attributeIds);
        // Attribute indexes refer to positions in R.styleable.CurtainView, with the defaults
        // given here.
        pleatCount = typedArray.getInt(6, 4);
        primaryColor = typedArray.getColor(3, defaultColor);
        secondaryColor = typedArray.getColor(4, defaultColor);
        trackColor = typedArray.getColor(8, defaultColor);
        pleatWidth = typedArray.getInt(5, 40);
        frameColor = typedArray.getColor(10, defaultColor);
        curtainHeight = typedArray.getInt(11, 60);
        bottomOffset = typedArray.getInt(0, 100);
        reverse = typedArray.getBoolean(2, false);
        padding = typedArray.getInt(9, 10);
        openState = typedArray.getInt(1, 100);
        segmentCount = typedArray.getInt(7, 5);
        typedArray.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // viewWidth excludes horizontal padding and also becomes the measured width.
        viewWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // viewHeight is 90% of the width when the height spec exceeds the width. Otherwise it is
        // the height spec size.
        if (heightSize > widthSize) {
            viewHeight = (int) (widthSize * 0.9);
        } else {
            viewHeight = heightSize;
        }
        // The measured height is set before padding and bottomMargin are subtracted, so onDraw
        // works within a smaller height. Example: specs of 1000 wide and 1200 tall with no padding
        // give a measured height of 900 and a drawing height of 890.
        setMeasuredDimension(this.viewWidth, this.viewHeight);
        viewHeight = viewHeight - getPaddingTop() - getPaddingBottom() - bottomMargin;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y0;
        float y1;
        float x1;
        float y2;
        float y3;
        float x2;
        int topPadding = getPaddingTop() + topMargin;
        // The origin moves down by twice the top padding plus topMargin, because topPadding
        // already includes the padding.
        canvas.translate(0, getPaddingTop() + topPadding);
        paint.setStrokeWidth(10);
        canvas.drawLine(leftMargin, 0, viewWidth - rightMargin, 0, paint);
        paint.setStrokeWidth(5);
        canvas.drawLine(leftMargin, 0, 10, curtainHeight, paint);
        canvas.drawLine(viewWidth - rightMargin, 0, viewWidth - rightMargin, curtainHeight, paint);
        canvas.drawLine(10, curtainHeight, viewWidth - 10, curtainHeight, paint);

        // The inner gap is the width left after both banks' nominal pleat widths and the margins,
        // scaled by openState. Example: viewWidth 1000, 4 pleats of 40 and the 40 px margin total
        // give totalLength 640. openState 50 gives changePercent 320 in integer arithmetic and
        // inner edges at 340 and 660, while openState 100 puts the edges at 180 and 820.
        int totalMargin = leftMargin * 2 + rightMargin * 2;
        int totalLength = ((viewWidth - pleatCount * pleatWidth * 2 - totalMargin));
        double changePercent = (100 - openState) * totalLength / 100;

        double totalPleatLength = totalLength - changePercent;

        double leftPleatLength = totalPleatLength / 2;

        double rightPleatLength = totalPleatLength / 2;

        double leftLeftPoint = viewWidth / 2 - leftPleatLength;

        double rightLeftPoint = viewWidth / 2 + rightPleatLength;

        canvas.drawLine((float) leftLeftPoint, viewHeight - bottomOffset, (float) rightLeftPoint, viewHeight - bottomOffset, paint);
        // Integer arithmetic: openState 100 gives 10 px and 50 gives 5 px. 0 gives width 0, which
        // Paint draws as a hairline.
        paint.setStrokeWidth(openState * 10 / 100);
        // Lower end of the vertical pleat lines: half of bottomOffset plus 10 px above the drawing
        // height.
        float bottomWidth = (float) (viewHeight - (bottomOffset * 1. / 2) - 10);

        double leftSpace = leftLeftPoint - leftMargin - leftMargin;

        double sumPleatWidth = (leftSpace - 5);
        // The left bank's pleats share the span from twice leftMargin to the inner edge, less 5
        // px, so a higher openState narrows them.
        double pleatWidthTmp = sumPleatWidth / pleatCount;

        // Runs pleatCount + 1 times, drawing that many vertical lines. Only the first pleatCount
        // passes add an arc, each reaching to the next line.
        for (int i = 1; i < pleatCount + 2; i++) {


            x1 = (float) (leftMargin * 2 + (i - 1) * pleatWidthTmp) + 5;
            y0 = curtainHeight;
            y1 = bottomWidth;
            canvas.drawLine(x1, y0, x1, y1, paint);

            // Top of each arc's oval. With viewHeight 800 and bottomOffset 100, bottomWidth is 740
            // and y2 is 800 − 120 + 20 − 10 = 690.
            y2 = viewHeight - 2 * (viewHeight - bottomWidth) + bottomMargin * 2 - 10;
            x2 = (float) (x1 + pleatWidthTmp);


            y3 = viewHeight - getPaddingBottom() - bottomMargin;


            if (i <= pleatCount) {
                paint.setStyle(Paint.Style.STROKE);
                // A clockwise sweep from 0 to 180 degrees draws the lower half of the oval as a
                // hanging fold. The paint stays in STROKE style for later draws.
                canvas.drawArc(x1, y2, x2, y3, 0f, 180f, false, paint);
            }
        }


        // The right bank mirrors the left but starts exactly at the right inner edge, without the
        // extra margin and 5 px offsets the left bank adds.
        double sumPleatWidth2 = (viewWidth - rightMargin - rightMargin - rightLeftPoint - 5);
        double pleatWidthTmp2 = sumPleatWidth2 / pleatCount;
        for (int i = 1; i < pleatCount + 2; i++) {
            x1 = (float) (rightLeftPoint + (i - 1) * pleatWidthTmp2);
            y0 = curtainHeight;
            y1 = bottomWidth;
            canvas.drawLine(x1, y0, x1, y1, paint);
            y2 = viewHeight - 2 * (viewHeight - bottomWidth) + bottomMargin * 2 - 10;
            x2 = (float) (x1 + pleatWidthTmp2);
            y3 = viewHeight - getPaddingBottom() - bottomMargin;


            if (i <= pleatCount) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(x1, y2, x2, y3, 0f, 180f, false, paint);
            }
        }
        // Requests another draw straight away, so the view keeps redrawing while it is shown.
        invalidate();
    }

    @Override
    public void postInvalidate(int left, int top, int right, int bottom) {

        super.postInvalidate(left, top, right, bottom);
    }

    @Override
    public void invalidate() {

        super.invalidate();
    }

    @Override
    public boolean onDragEvent(DragEvent event) {


        return super.onDragEvent(event);
    }

    /**
     * Returns the value read from attribute index 1, which defaults to 100.
     */
    public int getCurtainOpenState() {
        return openState;
    }
}
