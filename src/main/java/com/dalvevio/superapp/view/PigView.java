/*
 * Slingshot-style game view: the user drags a pig image downward from its resting spot near the
 * bottom of the screen. On release, the pig is animated in the opposite direction toward the top
 * of the screen. `onTouchEvent` moves the pig while dragging within a clamped range. On lift it
 * computes a launch end point and hands it to `animateToTarget`. Each animation frame checks the
 * pig's rectangle against the target image views; a hit explodes the target and stops the flight.
 * Half a second after each flight, the pig returns home, and the targets are restored once all of
 * them have been hit. `setActivity` and `setTargetViews` must be called before the first launch.
 */
package com.dalvevio.superapp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dalvevio.superapp.R;

import java.util.Arrays;

import tyrantgit.explosionfield.ExplosionField;
import app.util.DisplayUtils;

public class PigView extends View {
    /**按下时x*/
    private float startX;
    /**按下时的y*/
    private float startY;
    private Bitmap pigBitmap;
    private Paint paint;
    private int touchSlop;
    private int screenWidth;
    private int screenHeight;
    private int pigWidth;
    private int pigHeight;
    /**
     * The targets to hit. Each index lines up with the same index in `hitFlags`.
     */
    private ImageView[] targetViews;
    /**
     * Per-target hit state, parallel to `targetViews`. It is recreated whenever the targets are
     * set, and again after every target has been hit.
     */
    private boolean[] hitFlags;
    private Activity activity;
    /**
     * Created on the thread that constructs the view. It delays the post-flight reset by 500 ms.
     */
    private Handler handler;
    /**偏移值*/
    private int  offsetX;
    private int offsetY;

    /**上次停留坐标 */
    private int[] originalPosition = new int[4];
    /**现在需要的坐标*/
    private int[] currentPosition = new int[4];
    private int hitCount = 0;
    private int missCount = 0;
    public PigView(Context context) {
        super(context);
        initDimensions();
    }

    public PigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public PigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    /**
     * Returns true for an empty array, because the loop has nothing to reject.
     */
    private boolean isAllTrue(boolean[] array) {
        for (int i = 0; i < array.length; i++)
            if (!array[i]) return false;
        return true;
    }

    /**
     * Loads the pig bitmap and places its resting rectangle centred horizontally, with its bottom
     * edge 100 dp above the screen bottom. For example, with a 1080 px wide screen and a 200 px
     * wide pig, left is 440 and right is 640. The positions use the full screen size, so they
     * match the view's coordinates only when the view starts at the screen origin.
     */
    private void initDimensions() {
        int bottomHeight = 100;
        int mbottomHeight = DisplayUtils.scaleDimension(getContext(),TypedValue.COMPLEX_UNIT_DIP,bottomHeight);
        handler = new Handler();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        pigBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pig);
        paint = new Paint();
        paint.setAntiAlias(true);
        screenWidth = DisplayUtils.getScreenWidth(getContext());
        screenHeight = DisplayUtils.getScreenHeight(getContext());
        pigWidth = pigBitmap.getWidth();
        pigHeight = pigBitmap.getHeight();
        //左、上、右、下坐标
        originalPosition = new int[]{screenWidth/2- pigWidth /2, screenHeight -mbottomHeight- pigHeight, screenWidth/2+ pigWidth /2, screenHeight -mbottomHeight};
        currentPosition = new int[]{screenWidth/2- pigWidth /2, screenHeight -mbottomHeight- pigHeight, screenWidth/2+ pigWidth /2, screenHeight -mbottomHeight};
    }
    /**用属性动画制作猪移动到终点的效果*/
    private void animateToTarget(final PigPosition start, final PigPosition end){
        new StringBuilder().append("my_ACTION START=").append(start.toString()).append("ENDPOINT=").append(end.toString());
       final ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(),start,end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //当前动画状态位置
                PigPosition animatedValue = (PigPosition) animation.getAnimatedValue();
                currentPosition[0]= (int) animatedValue.getX();
                currentPosition[1]= (int) animatedValue.getY();
                invalidate();
                //检测是否碰撞到了目标
                Rect pigRect = new Rect(currentPosition[0],currentPosition[1],currentPosition[0]+ pigWidth,currentPosition[1]+ pigHeight) ;
                for (int i = 0;i<targetViews.length;i++){
                    ImageView targetView = targetViews[i];
                    if (!hitFlags[i]){
                        int[] targetPos = new int[2];
                        // Target bounds are taken in window coordinates and compared with the
                        // pig's rectangle, which is built from the touch's raw screen coordinates.
                        targetView.getLocationInWindow(targetPos);
                        //目标的矩形
                        Rect targetRect = new Rect(targetPos[0],targetPos[1],targetPos[0]+targetView.getWidth(),targetPos[1]+targetView.getHeight());
                        // Already-hit targets are skipped, so each target can explode only once
                        // per round. A hit cancels the animation, which also fires
                        // `onAnimationEnd`, so the reset below still runs.
                        if (Rect.intersects(targetRect,pigRect)){
                            ExplosionField.attach2Window(activity).explode(targetView);
                            targetView.setVisibility(INVISIBLE);
                            hitFlags[i]=true;
                            //动画取消
                            valueAnimator.cancel();
                        }
                    }
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The reset runs 500 ms after the flight ends, whether the flight finished or was
                // cut short by a hit. This leaves the explosion visible before the pig jumps back.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPosition[0]= originalPosition[0];
                        currentPosition[1]= originalPosition[1];
                        invalidate();
                        boolean allHit = isAllTrue(hitFlags);
                        new StringBuilder().append("IS ALL HIT=").append(allHit);
                        if (allHit){
                            //重新显示目标
                            hitFlags = new boolean[hitFlags.length];
                            for (int i = 0;i<targetViews.length;i++){
                                // Each target is brought to the front of the pig's parent, shown
                                // again with the `delicious_home` image, and reset to full alpha
                                // and unit scale. This undoes any changes made to the view while
                                // it was being hit.
                                PigView.this.getParent().bringChildToFront(targetViews[i]);
                                targetViews[i].setVisibility(VISIBLE);
                                targetViews[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.delicious_home));
                                targetViews[i].setAlpha(1f);
                                targetViews[i].setScaleX(1f);
                                targetViews[i].setScaleY(1f);
                            }
                        }
                    }
                },500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The flight time is fixed, so longer launches move faster.
        valueAnimator.setDuration(1500);
        valueAnimator.start();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the left and top values are used as the bitmap's draw origin; the right and bottom
        // entries are ignored here.
        canvas.drawBitmap(pigBitmap,currentPosition[0], currentPosition[1], paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                new StringBuilder().append("my_ACTION_down=  rawX").append(event.getRawX()).append("   rawY=")
                        .append(event.getRawY()).append(" ").append(Arrays.toString(originalPosition));

                // Returning false on a press outside the pig means this view does not receive the
                // rest of that gesture. The hit test uses raw screen coordinates against the
                // screen-based resting rectangle.
                if (!isTouchOnPig(event.getRawX(),event.getRawY())){
                    return false;
                }
                // The drag origin is stored in view-local coordinates. Move and up events are
                // measured against it.
                startX = event.getX();
                startY = event.getY();
                new StringBuilder().append("mPosX=").append(startX).append(" mPosY=").append(startY);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // 滑动距离
                float dx = Math.abs(x - startX);
                float dy = Math.abs(y - startY);
                // 滑动轨迹坐标
                int moveX = (int) (x - startX);
                int moveY = (int) (y - startY);
                new StringBuilder().append("滑动x=").append(dx).append(" 滑动距离y=").append(y-startY)
                        .append("touchSlop=").append(touchSlop)
                        .append("  Math.abs(mCurrentPosX - mPosX) >touchSlop =").append(x - startX > touchSlop);
                // 如果实际滑动距离比设定阈值大，代表可以移动了
                if (y-startY>0){
                    //手指向下滑动
                    if ((y-startY)>touchSlop){
                        // Each axis is limited to 100 px down and ±100 px sideways. For example,
                        // with a previous offset of (30, 80) and a drag of (60, 150), moveY is
                        // clamped to 100 and moveX falls back to 30, so the pig sits at rest +
                        // (30, 100).
                        if (moveY>100){
                            moveY = 100;
                            moveX = offsetX;
                        }
                        if (moveX>100){
                            moveX = 100;
                            moveY = offsetY;
                        }
                        if (moveX<-100){
                            moveX = -100;
                            moveY = offsetY;
                        }
                        offsetX = moveX;
                        offsetY = moveY;
                        new StringBuilder().append("向下 offX=").append(offsetX).append(" offY=").append(offsetY);
                        //需要的坐标
                        currentPosition[0] = originalPosition[0] + offsetX;
                        currentPosition[1] = originalPosition[1] + offsetY;
                        invalidate();
                    }

                }else if(y-startY<0){
                    //手指向上滑动
                    Math.abs(y-startY);
                }
                break;
            case MotionEvent.ACTION_UP:
                float mUpX = event.getX();
                float mUpY= event.getY();
                float mRawX=event.getRawX();
                float mRawY=event.getRawY();
                new StringBuilder().append("my_ACTION_UP= rawX").append(event.getRawX()).append(" rawY=")
                        .append(event.getRawY()).append(" ").append(Arrays.toString(originalPosition));
                // A lift above the start point, or a tap with no movement, launches nothing and
                // still consumes the event.
                if (startY>mUpY || (startY==mUpY && startX==mUpX)){
                    //手指向上滑动
                    return true;
                }
                // The flight starts with the pig's top-left placed so the bitmap is centred on the
                // finger's raw screen position.
                PigPosition startPosition = new PigPosition(mRawX-pigWidth/2,mRawY-pigHeight/2);
                double a =0;
                double c = 0;
                //滑动方向与水平方向的夹角
                a=Math.abs(Math.atan(1.0F*(mUpY-startY)/(mUpX-startX)));
                int screenWidth = DisplayUtils.getScreenWidth(getContext());
                PigPosition endPoint = new PigPosition();
                if (mUpY-startY<0){
                    //手指向上滑动,即结束之
                    return true;
                }
                else if (mUpX-startX<0){
                    //手指向屏幕左边
                    float remainWidth = screenWidth - mRawX;
                    c = (int) Math.sqrt(mRawY*mRawY+remainWidth*remainWidth);
                    int endX = (int) (mRawX+ c *Math.cos(a));
                    int endY = (int) (mRawY- c *Math.sin(a));
                    endPoint.setX(endX);
                    endPoint.setY(endY);
                }else if(mUpX-startX==0){
                    endPoint.setX(getLeft());
                    endPoint.setY(0);
                }
                // A drag to the right launches the pig up and to the left. The travel distance is
                // the diagonal from the finger to the screen's top-left corner, and it is
                // projected along the same angle.
                if (mUpX-startX>0) {
                    //手指向屏幕右边滑动
                    c = (int) Math.sqrt(mRawY*mRawY+mRawX*mRawX);
                    int endX = (int) (mRawX- c *Math.cos(a));
                    int endY = (int) (mRawY- c *Math.sin(a));
                    endPoint.setX(endX);
                    endPoint.setY(endY);
                }
                new StringBuilder().append("my_ACTION_UP ANGLE=").append(a).append("  (mUpY-mPosY)=").append(mUpY-startY)
                        .append("  (mUpX-mPosX)=").append(mUpX-startX);
                animateToTarget(startPosition,endPoint);

                break;
        }

        return true;
    }

    /**
     * 触摸点是否落在猪的区域内
     * */
    private boolean isTouchOnPig(float mX,float mY){
        // The inequalities are strict, so a touch exactly on the rectangle's edge counts as a
        // miss.
        if ( mX > originalPosition[0] && mX < originalPosition[2] && mY > originalPosition[1] && mY < originalPosition[3]){

            return true;
        }
        return false;
    }


    public Activity getActivity() {
        return activity;
    }
    /**
     * Needed before any hit, because the explosion attaches to this activity's window and the
     * target reset loads its drawable through it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ImageView[] getTargetViews() {
        return targetViews;
    }

    /**
     * Replacing the targets also clears all hit state. This must be called before a launch, since
     * each animation frame iterates these arrays.
     */
    public void setTargetViews(ImageView[] targetViews) {
        this.targetViews = targetViews;
        hitFlags = new boolean[this.targetViews.length];

    }
}
