// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): plain sliding pages.
package com.youth.banner.transformer;

import android.view.View;

public class DefaultTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        // The pages slide as the ViewPager moves them.
    }
}
