// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central).
// The real selector opens its own album, preview and camera screens; they are not here. This stand-in answers a
// gallery request at once with the images it finds itself (the folder the caller names with setQuerySandboxDir,
// then the device's MediaStore), in the caller's sort order, leaving out what the caller's filter refuses, up to
// the selection limit; with nothing to offer it cancels. A camera request is cancelled, as there is no camera
// screen. Styles, engines and animations are kept for the screens that would use them.
package com.luck.picture.lib.basic;

import android.content.Context;

public final class PictureSelector {
    private final Context context;

    private PictureSelector(Context context) {
        this.context = context;
    }

    public static PictureSelector create(Context context) {
        return new PictureSelector(context);
    }

    public PictureSelectionModel openGallery(int selectMimeType) {
        return new PictureSelectionModel(context, selectMimeType);
    }

    public PictureSelectionCameraModel openCamera(int selectMimeType) {
        return new PictureSelectionCameraModel();
    }
}
