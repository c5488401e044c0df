// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central):
// base of the page transformers: puts the page back to its plain state, then lets the subclass move it for its
// position (-1 is one page to the left, 0 on screen, 1 one page to the right).
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class ABaseTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Alpha is always 1 here; Banner's base transformer hides pages one page or more away.
        page.setAlpha(1f);
        page.setRotation(0f);
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setTranslationX(0f);
        page.setTranslationY(0f);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        onTransform(page, position);
    }

    protected abstract void onTransform(View page, float position);
}
