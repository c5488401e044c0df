// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// the layout that the preview's open and close transition runs in.
package com.luck.picture.lib.magical;

import android.content.Context;
import android.widget.FrameLayout;

public class MagicalView extends FrameLayout {
    /**
     * Only the one-argument constructor exists here; the library's view also takes an
     * AttributeSet, for layout inflation.
     */
    public MagicalView(Context context) {
        super(context);
    }
}
