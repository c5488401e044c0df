// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): pages grow larger as they leave.
package com.youth.banner.transformer;

import android.view.View;

public class ZoomOutTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        float scale = 1f + Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(Math.abs(position) >= 1f ? 0f : 1f - Math.abs(position));
    }
}
