/*
 * A SurfaceView that draws frames taken from FrameCache on its own render thread. The thread
 * starts when the surface is created and stops when the rendering flag is cleared. The loop checks
 * the cache every 50 ms, so it draws at most about 20 frames per second.
 */
package com.dalvevio.superapp.videoModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import media.FrameCache;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private Bitmap frame;
    private SurfaceHolder holder;
    private Thread renderThread;
    private volatile boolean rendering = false;
    private Paint paint = new Paint();
    /**
     * Identity matrix, so each bitmap is drawn unscaled at the top-left corner.
     */
    Matrix matrix = new Matrix();

    Canvas canvas = null;

    public VideoView(Context context) {
        super(context);
        init();
    }


    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }

    /**
     * The interrupt cuts short the thread's 50 ms sleep, so the loop sees the cleared flag sooner.
     */
    public void stopRendering() {
        this.rendering = false;
        if (renderThread != null) {
            this.renderThread.interrupt();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rendering = false;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each surfaceCreated starts a new thread once the previous loop has ended. surfaceDestroyed
        // and stopRendering only clear the flag, so the old loop ends on its next check.
        Thread previous = renderThread;
        if (previous != null) {
            rendering = false;
            previous.interrupt();
            try {
                previous.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        rendering = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        rendering = false;
    }

    /**
     * lockCanvas returns null while the surface is not ready, and then nothing is drawn or posted.
     * The canvas is unlocked in finally so that a failed draw does not leave the surface locked.
     */
    @Override
    public void run() {
        while (rendering) {
            if (FrameCache.frames.size() > 0){
                    try {
                        canvas = holder.lockCanvas();
                        if (canvas != null) {
                            frame = FrameCache.nextFrame(1, null);
                            canvas.drawBitmap(frame, matrix, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }

            }
            // An interrupt here is printed and swallowed. The loop ends only if rendering has been
            // cleared.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the last bitmap drawn, or the one given to setIvBitmap.
     */
    public Bitmap getIvBitmap() {
        return frame;
    }

    public void setIvBitmap(Bitmap bitmap) {
        frame = bitmap;
    }

}
