// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// the app-supplied cropper of picked images.
package com.luck.picture.lib.engine;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public interface CropFileEngine {
    void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode);
}
