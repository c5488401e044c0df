// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): pages shrink a little and fade while sliding.
package com.youth.banner.transformer;

import android.view.View;

public class ZoomOutSlideTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        if (Math.abs(position) <= 1f) {
            float scale = Math.max(0.85f, 1f - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
        }
    }
}
