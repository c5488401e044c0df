/*
 * Reads facts about a media file for the selector. The mime type comes from the file's extension,
 * image size from decoding only the bounds, and duration (plus size and rotation for video) from
 * MediaMetadataRetriever. Failures are absorbed, so an unreadable file gives a MediaInfo with
 * zeros instead of an exception.
 */
package selector.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.util.Locale;

import media.model.MediaInfo;

/** The type, size and duration of a media file (a path or a content uri). */
public final class MediaFileUtils {
    private MediaFileUtils() {
    }

    /** The mime type its extension names, or null. */
    public static String getMimeType(String path) {
        // The path is made into a file uri first so getFileExtensionFromUrl gets a URL-shaped
        // string; the result is null when no type is registered for that extension.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new java.io.File(path)).toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    public static MediaInfo getImageInfo(Context context, String path) {
        MediaInfo info = new MediaInfo();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read, so no pixels are loaded; outWidth and outHeight are -1 when
        // the file can't be decoded, and Math.max turns that into 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        info.setWidth(Math.max(0, options.outWidth));
        info.setHeight(Math.max(0, options.outHeight));
        return info;
    }

    public static MediaInfo getVideoInfo(Context context, String path) {
        return retrieve(context, path, true);
    }

    public static MediaInfo getAudioInfo(Context context, String path) {
        return retrieve(context, path, false);
    }

    private static MediaInfo retrieve(Context context, String path, boolean video) {
        MediaInfo info = new MediaInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A content uri needs the Context-based data source; a plain path goes straight to the
            // retriever.
            if (path.startsWith("content://")) {
                retriever.setDataSource(context, Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            // Duration in milliseconds as the retriever reports it; a missing key becomes 0
            // through parse.
            info.setDuration(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            if (video) {
                info.setWidth((int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                info.setHeight((int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                // Rotation is stored as the retriever's string, for example "90", not parsed.
                info.setOrientation(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
        } catch (RuntimeException e) {
            // Not readable: duration and size stay 0, and the loader leaves it out.
        } finally {
            try {
                // release always runs, and any error from it is swallowed so it cannot replace the
                // result.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing left to free.
            }
        }
        return info;
    }

    private static long parse(String value) {
        try {
            // parse("1500") gives 1500; null gives 0, and a non-integer such as "12.5" falls into
            // the catch and also gives 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
