// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): pages turn as the inside faces of a cube.
package com.youth.banner.transformer;

import android.view.View;

public class CubeInTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position > 0 ? 0 : page.getWidth());
        page.setRotationY(-90f * position);
    }
}
