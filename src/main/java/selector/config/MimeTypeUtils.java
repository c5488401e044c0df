/*
 * Sorts mime types into image, video and audio by prefix; every test returns false for null.
 */
package selector.config;

/** Kinds of media by mime type. */
public final class MimeTypeUtils {
    private MimeTypeUtils() {
    }

    public static boolean isImage(String mimeType) {
        // Prefix match, so "image/gif" counts as an image as well as a gif.
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio");
    }

    public static boolean isGif(String mimeType) {
        // Calling equalsIgnoreCase on the constant handles null and any letter case, such as
        // "IMAGE/GIF".
        return "image/gif".equalsIgnoreCase(mimeType);
    }
}
