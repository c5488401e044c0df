// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// a request to take a photo or video. There is no camera screen here, so the request is cancelled.
package com.luck.picture.lib.basic;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

public final class PictureSelectionCameraModel {
    PictureSelectionCameraModel() {
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        if (listener == null) {
            throw new NullPointerException("OnResultCallbackListener cannot be null");
        }
        listener.onCancel();
    }
}
