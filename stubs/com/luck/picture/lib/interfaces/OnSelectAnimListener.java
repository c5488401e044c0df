// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// plays the animation of the select button and returns its length in ms.
package com.luck.picture.lib.interfaces;

import android.view.View;

public interface OnSelectAnimListener {
    long onSelectAnim(View view);
}
