// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// lets the app edit (crop) a picked media item itself.
package com.luck.picture.lib.interfaces;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

public interface OnMediaEditInterceptListener {
    void onStartMediaEdit(Fragment fragment, LocalMedia currentLocalMedia, int requestCode);
}
