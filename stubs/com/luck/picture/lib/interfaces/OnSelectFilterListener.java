// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// says whether a media item may not be picked.
package com.luck.picture.lib.interfaces;

import com.luck.picture.lib.entity.LocalMedia;

public interface OnSelectFilterListener {
    boolean onSelectFilter(LocalMedia media);
}
