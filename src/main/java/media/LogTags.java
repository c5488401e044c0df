/*
 * One log tag string shared by the video classes.
 */
package media;

/** Log tag of the video module. */
public final class LogTags {
    public static final String TAG = "AVService";

    private LogTags() {
    }
}
