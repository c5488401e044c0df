package selector.listener;

import com.luck.picture.lib.entity.LocalMedia;

/** Leaves media out of what a selector request lists. */
public interface MediaFilter {
    /** True to leave this media out. */
    boolean isFiltered(LocalMedia media);
}
