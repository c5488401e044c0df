// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): the leaving page shrinks into the background.
package com.youth.banner.transformer;

import android.view.View;

public class ForegroundToBackgroundTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        float scale = position > 0 ? 1f : Math.max(0.5f, 1f + position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
