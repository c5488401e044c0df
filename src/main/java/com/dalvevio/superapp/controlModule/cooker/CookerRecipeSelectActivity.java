/*
 * Hosts a CookerHomeFragment for picking a cloud recipe when adding a dish by hand, passing it the
 * device as a cooker model, mode 2 and the timing entry from the intent.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;

/**
 *  手动加菜的选择云菜谱
 */
public class CookerRecipeSelectActivity extends BaseControlActivity {
    RelativeLayout container;
    private CookerHomeFragment recipeFragment;
    private OgeCookerTiming timing;
     OgeCookerModel model;

    @Override
    protected void onCreate(Bundle BundleInstance) {
        super.onCreate(BundleInstance);
        setContentWithStatusBar(R.layout.activity_recipe_select);
        findViews();
        // The base device must be an OgeCookerModel here, or the cast fails.
        model = (OgeCookerModel) device;
        timing = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCookerTiming");
        recipeFragment = CookerHomeFragment.newInstance(model, 2);
        // Timing is handed over before the transaction commits, so the fragment already holds it
        // when it is attached.
        recipeFragment.setCookerTiming(timing);
        getSupportFragmentManager().beginTransaction().add(R.id.container, recipeFragment).commit();
    }

    private void findViews() {
        container = (RelativeLayout) findViewById(R.id.container);
    }
}
