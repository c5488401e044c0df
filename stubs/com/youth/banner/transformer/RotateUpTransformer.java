// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): pages swing about a point above them.
package com.youth.banner.transformer;

import android.view.View;

public class RotateUpTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        page.setPivotY(0);
        page.setRotation(-20f * position);
    }
}
