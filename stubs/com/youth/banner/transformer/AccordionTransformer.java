// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): pages fold up towards the side they leave by.
package com.youth.banner.transformer;

import android.view.View;

public class AccordionTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
