// Stand-in for ExplosionField (tyrantgit:explosionfield, not served on Maven Central): a transparent view laid over
// an activity's content. explode(view) shrinks and fades the view away and bursts it into particles coloured from
// its own pixels, which fly outwards, fall and fade over about a second.
package tyrantgit.explosionfield;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {
    private static final int GRID = 15;
    private static final long DURATION_MILLIS = 1024;

    private final List<Burst> bursts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        int[] location = new int[2];
        getLocationOnScreen(location);
        bounds.offset(-location[0], -location[1]);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            startBurst(bitmap, bounds);
        }
        // Unlike the library's explode, which shakes the view briefly first and delays both the
        // shrink and the burst a little, this one shrinks the view and starts the burst at once.
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(150).start();
    }

    private void startBurst(Bitmap bitmap, Rect bounds) {
        Burst burst = new Burst();
        float cellWidth = bounds.width() / (float) GRID;
        float cellHeight = bounds.height() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                Particle p = new Particle();
                p.color = bitmap.getPixel(Math.min(bitmap.getWidth() - 1, (int) ((col + 0.5f) * bitmap.getWidth() / GRID)),
                        Math.min(bitmap.getHeight() - 1, (int) ((row + 0.5f) * bitmap.getHeight() / GRID)));
                p.startX = bounds.left + (col + 0.5f) * cellWidth;
                p.startY = bounds.top + (row + 0.5f) * cellHeight;
                double angle = random.nextDouble() * 2 * Math.PI;
                float speed = (0.5f + random.nextFloat()) * Math.max(bounds.width(), bounds.height());
                p.velocityX = (float) Math.cos(angle) * speed;
                p.velocityY = (float) Math.sin(angle) * speed;
                p.radius = Math.max(2f, Math.min(cellWidth, cellHeight) / 2f);
                burst.particles.add(p);
            }
        }
        bitmap.recycle();
        bursts.add(burst);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MILLIS);
        animator.addUpdateListener(a -> {
            burst.progress = (float) a.getAnimatedValue();
            if (burst.progress >= 1f) {
                bursts.remove(burst);
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Burst burst : bursts) {
            float t = burst.progress;
            float gravity = getHeight() * 0.5f;
            for (Particle p : burst.particles) {
                paint.setColor(p.color);
                paint.setAlpha((int) (Math.max(0f, 1f - t) * Color.alpha(p.color)));
                canvas.drawCircle(p.startX + p.velocityX * t, p.startY + p.velocityY * t + gravity * t * t, p.radius * (1f - t / 2f), paint);
            }
        }
    }

    private static final class Burst {
        final List<Particle> particles = new ArrayList<>();
        float progress;
    }

    private static final class Particle {
        int color;
        float startX;
        float startY;
        float velocityX;
        float velocityY;
        float radius;
    }
}
