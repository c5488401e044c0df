// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): the incoming page slides over the leaving one, which stays put.
package com.youth.banner.transformer;

import android.view.View;

public class StackTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        if (position < 0) {
            page.setTranslationX(-page.getWidth() * position);
        }
    }
}
