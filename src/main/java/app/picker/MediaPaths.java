package app.picker;

/** Facts about a media path. */
public final class MediaPaths {
    private MediaPaths() {
    }

    /** A network stream (http/https) is drawn on top of the window while a local file plays in place. */
    public static boolean drawsOnTop(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
