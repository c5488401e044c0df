/*
 * Gives each SurfaceView a Surface holder of its own, built on FakeSurfaceHolder. Attaching the
 * view to a window calls surfaceCreated on every registered callback, passing that holder, and
 * lockCanvas draws into one bitmap the holder keeps for its whole life.
 */
package standin.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * The host's surfaces as a phone has them (robolectric.properties installs it for the tests and the start): a
 * SurfaceView gets its surface when it is attached to a window, telling its callbacks so, and lockCanvas gives a
 * canvas on a bitmap of the view's size, where what is drawn stays.
 */
@Implements(SurfaceView.class)
public class PhoneSurface extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    /**
     * One holder for the view's whole life, so callbacks added before the view is attached are
     * still heard.
     */
    private final Surface surface = new Surface();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return surface;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        // The callbacks are copied first, so a callback can add or remove callbacks while they are
        // being called. Only surfaceCreated is ever called.
        for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
            callback.surfaceCreated(surface);
        }
    }

    private class Surface extends FakeSurfaceHolder {
        private Bitmap shown;

        @Override
        public synchronized Canvas lockCanvas() {
            // The bitmap is made on the first lock, at the view's size at that moment, and is
            // never resized afterwards. A view with no size yet gets a 1×1 bitmap, because
            // createBitmap rejects zero.
            if (shown == null) {
                shown = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
            }
            // Each lock gives a new canvas on the same bitmap, so earlier drawing stays.
            return new Canvas(shown);
        }
    }
}
