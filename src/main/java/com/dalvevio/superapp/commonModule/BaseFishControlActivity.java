/*
 * Feeder control screen base that casts the device resolved by BaseControlActivity.onCreate to
 * OgeFeedFishModel, so fishDevice refers to the same instance.
 */
package com.dalvevio.superapp.commonModule;

import android.os.Bundle;

import com.dalvevio.data.model.OgeFeedFishModel;

public class BaseFishControlActivity extends BaseControlActivity{
    protected OgeFeedFishModel fishDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fishDevice=(OgeFeedFishModel) device;
    }

}
