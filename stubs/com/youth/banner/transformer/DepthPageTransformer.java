// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): the incoming page rises from below the leaving one.
package com.youth.banner.transformer;

import android.view.View;

public class DepthPageTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        if (position > 0) {
            float scale = 0.75f + 0.25f * (1f - Math.abs(position));
            page.setAlpha(1f - position);
            page.setTranslationX(-page.getWidth() * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
