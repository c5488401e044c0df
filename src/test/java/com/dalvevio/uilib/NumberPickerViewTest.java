/*
 * Opens a TimePickerDialog set to minute 20 in a Robolectric activity, finds its minute wheel and
 * moves it with synthetic MotionEvents: first a slow drag of two rows, then a quick flick. After
 * each gesture the main looper runs long enough for the wheel to settle and fire its value-changed
 * listener. The old and new pairs recorded in changes, and the value the dialog's own listener
 * receives on OK, are then checked against picker.getValue().
 */
package com.dalvevio.uilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The minute dialog: its wheel is turned by a drag or a fling and OK gives the value it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // needs none of the app's start-up
public class NumberPickerViewTest {
    /**
     * Old and new value pairs from the picker's change listener, in call order; the drag is
     * checked through the first entry and the flick through the last.
     */
    private final List<int[]> changes = new ArrayList<>();

    private static void touch(NumberPickerView picker, long down, long time, int action, float y) {
        // Every event of one gesture shares the down time and lands at the picker's horizontal
        // middle, so only y and the event time vary. The event is recycled once dispatched because
        // obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(down, time, action, picker.getWidth() / 2f, y, 0);
        picker.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragAndFlingPickAMinute() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> selected = new ArrayList<>();
        TimePickerDialog dialog = new TimePickerDialog.Builder(activity).setValue(20)
                .setListener(selected::add).create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPickerView picker = dialog.findViewById(R.id.minute_picker);
        picker.setOnValueChangedListener((p, oldVal, newVal) -> changes.add(new int[]{oldVal, newVal}));
        assertEquals("20", picker.getContentByCurrValue());

        // A slow drag up by two rows moves the wheel on by two minutes.
        int row = picker.getHeight() / 3;
        // With row set to a third of the height (three rows showing), moving up 2 * row from the
        // middle crosses two rows; a 300 px picker gives row 100, so y goes from 150 to -50.
        float middle = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(picker, t, t, MotionEvent.ACTION_DOWN, middle);
        // The move comes 1000 ms after the down, so the speed is low and the release snaps to the
        // nearest row instead of flinging.
        touch(picker, t, t + 1000, MotionEvent.ACTION_MOVE, middle - 2 * row);
        touch(picker, t, t + 2000, MotionEvent.ACTION_UP, middle - 2 * row);
        // A second of looper time lets the snap scroll finish before the value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(22, picker.getValue());
        assertEquals(20, changes.get(0)[0]);
        assertEquals(22, changes.get(0)[1]);

        // A quick flick down turns the wheel back past many minutes and it rests on one of them.
        t = SystemClock.uptimeMillis();
        touch(picker, t, t, MotionEvent.ACTION_DOWN, 0);
        // Five moves 10 ms apart and 40 px each come to 4 px/ms, about 4000 px/s downward, so the
        // UP at 60 ms starts a fling rather than a snap.
        for (int i = 1; i <= 5; i++) {
            touch(picker, t, t + 10 * i, MotionEvent.ACTION_MOVE, 40f * i);
        }
        touch(picker, t, t + 60, MotionEvent.ACTION_UP, 200);
        // Five seconds of looper time lets the fling slow down and come to rest on a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int[] last = changes.get(changes.size() - 1);
        assertNotEquals(22, picker.getValue());
        // The last change starts from 22, the drag's result, and ends on the value the wheel now
        // shows.
        assertEquals(22, last[0]);
        assertEquals(picker.getValue(), last[1]);
        // The shown text is the value padded to two digits, so 7 reads as "07".
        assertEquals(String.format("%02d", picker.getValue()), picker.getContentByCurrValue());

        // OK hands the picker's current value to the listener given to the builder, which the
        // selected list records.
        dialog.findViewById(R.id.positive_button).performClick();
        assertEquals(picker.getValue(), (int) selected.get(0));
    }
}
