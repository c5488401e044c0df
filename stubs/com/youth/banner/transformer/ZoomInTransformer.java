// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): pages zoom in from small as they enter.
package com.youth.banner.transformer;

import android.view.View;

public class ZoomInTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        float scale = position < 0 ? 1f + position : 1f - position;
        page.setScaleX(Math.max(0f, scale));
        page.setScaleY(Math.max(0f, scale));
        page.setAlpha(Math.abs(position) >= 1f ? 0f : 1f - Math.abs(position));
    }
}
