package listeners;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

/** A further listener for a selector request's result (picture.selector.SelectionBuilder.setResultListener). */
public interface SelectorConfigHolder extends OnResultCallbackListener<LocalMedia> {
}
