// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// animates a grid item as it is selected or deselected.
package com.luck.picture.lib.interfaces;

import android.view.View;

public interface OnGridItemSelectAnimListener {
    void onSelectItemAnim(View view, boolean isSelected);
}
