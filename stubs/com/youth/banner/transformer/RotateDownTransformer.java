// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): pages swing about a point below them.
package com.youth.banner.transformer;

import android.view.View;

public class RotateDownTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        page.setPivotY(page.getHeight());
        page.setRotation(20f * position);
    }
}
