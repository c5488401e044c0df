// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): pages tilt like a tablet turned away.
package com.youth.banner.transformer;

import android.view.View;

public class TabletTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        page.setRotationY(-30f * position);
    }
}
