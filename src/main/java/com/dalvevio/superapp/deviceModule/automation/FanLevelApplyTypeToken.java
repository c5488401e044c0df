/*
 * Subclassing TypeToken with a fixed type argument lets Gson see FanActionState at run time; owner
 * records the FanLevelDelegate using it.
 */
package com.dalvevio.superapp.deviceModule.automation;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.bean.FanActionState;

/**
 * Carries the FanActionState type for Gson when a fan level is tapped.
 */
class FanLevelApplyTypeToken extends TypeToken<FanActionState> {
    final FanLevelDelegate owner;

    FanLevelApplyTypeToken(FanLevelDelegate owner) {
        this.owner = owner;
    }
}
