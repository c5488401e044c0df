/*
 * Exposes the frame queue owned by AVService as a static field and takes frames from its head for
 * drawing. nextFrame and clear act on that same queue, so clear drops frames not yet taken.
 */
package media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvevio.superapp.videoModule.AVService;

import java.util.concurrent.BlockingDeque;

/**
 * The video frames waiting to be drawn: the payloads AVService queues from the feeder, decoded one
 * at a time by the view that draws them.
 */
public final class FrameCache {
    /**
     * A raw BlockingDeque, so poll returns Object and nextFrame casts each element to byte[].
     */
    public static final BlockingDeque frames = AVService.getFrameQueue();

    private FrameCache() {
    }

    /**
     * Takes the oldest queued frame and decodes it, subsampled by sampleSize (1 = full size),
     * into reuse when that bitmap is mutable and fits. Null when nothing is queued or the payload
     * is not an image.
     */
    public static Bitmap nextFrame(int sampleSize, Bitmap reuse) {
        // poll does not wait: an empty queue gives null at once.
        byte[] payload = (byte[]) frames.poll();
        if (payload == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // A mutable result can be passed back as the next call's reuse bitmap.
        options.inMutable = true;
        if (reuse != null && reuse.isMutable()) {
            // Decoding into reuse throws IllegalArgumentException when the subsampled frame does
            // not fit it; the catch below retries without it.
            options.inBitmap = reuse;
        }
        try {
            return BitmapFactory.decodeByteArray(payload, 0, payload.length, options);
        } catch (IllegalArgumentException e) {
            // The payload does not fit in reuse: decode into a new bitmap.
            options.inBitmap = null;
            return BitmapFactory.decodeByteArray(payload, 0, payload.length, options);
        }
    }

    /** Drops every queued frame, e.g. when the display size changes. */
    public static void clear() {
        frames.clear();
    }
}
