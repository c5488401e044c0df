/*
 * Sorts a list of LocalMedia in place so that the most recently added item comes first.
 */
package selector.utils;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.Collections;
import java.util.List;

/** Orders listed media. */
public final class MediaSorter {
    private MediaSorter() {
    }

    /** Newest first, by the time each was added. */
    public static void sort(List<LocalMedia> media) {
        // Comparing b with a reverses the natural order, and Long.compare avoids overflow from
        // subtracting the two times.
        Collections.sort(media, (a, b) -> Long.compare(b.getDateAddedTime(), a.getDateAddedTime()));
    }
}
