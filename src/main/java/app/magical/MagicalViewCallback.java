/*
 * Receives events from a MagicalView transition: opening, closing, progress updates, fullscreen
 * changes and the final result.
 */
package app.magical;

import com.luck.picture.lib.magical.MagicalView;

public interface MagicalViewCallback {
    void onOpen();

    void onClose();

    void onProgress(float progress);

    void onFullscreenChanged(boolean isFullscreen);

    void onResult(MagicalView magicalView, boolean isSuccess);
}
