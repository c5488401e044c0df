/*
 * Contract for loading image URLs into ImageViews at full size, as thumbnails, within a size bound
 * or as previews, and for pausing and resuming a context's pending requests.
 */
package app.player;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, String url, ImageView imageView);

    void pauseRequests(Context context);

    void resumeRequests(Context context);

    void loadThumbnail(Context context, String url, ImageView imageView);

    /**
     * maxWidth and maxHeight bound the size of the loaded image.
     */
    void loadResized(Context context,
                     ImageView imageView,
                     String url,
                     int maxWidth,
                     int maxHeight);

    void loadPreview(Context context, String url, ImageView imageView);
}
