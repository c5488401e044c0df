/*
 * Writes a bitmap into the media store as a new image, then sends an ACTION_SEND intent that
 * carries its content URI, optionally wrapped in a chooser and a new task. The Activity starts the
 * intent, and the Context only supplies the content resolver.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Shares a picture (e.g. a video snapshot) with another app: the bitmap is put into the media
 * store and offered through ACTION_SEND.
 */
public class ImageShareHelper {
    private final Activity activity;
    private final Context context;

    public ImageShareHelper(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Returns false when the picture could not be stored. onShared runs once the share screen has
     * been started. withChooser asks the user every time; newTask starts it in its own task.
     */
    public boolean shareImage(Bitmap bitmap, Runnable onShared, boolean withChooser, boolean newTask) {
        // insertImage returns the new item's URI as a string, or null when the insert fails; the
        // title is the prefix share_ followed by the current epoch milliseconds.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "share_" + System.currentTimeMillis(), null);
        if (uri == null) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        // Without this grant the receiving app could not read the stored image.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = withChooser ? Intent.createChooser(send, null) : send;
        if (newTask) {
            // When a chooser is used, this flag goes on the chooser intent and not on the inner
            // send intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
        // onShared runs as soon as startActivity returns, not when the other app has finished
        // sharing.
        if (onShared != null) {
            onShared.run();
        }
        return true;
    }
}
