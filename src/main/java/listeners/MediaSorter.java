package listeners;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

/** Hears the media a selector request picked (picture.selector.SelectionBuilder.start, ResultLauncher.startForResult). */
public interface MediaSorter extends OnResultCallbackListener<LocalMedia> {
}
