package com.dalvevio.superapp.deviceModule.automation;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.bean.FanActionState;

/**
 * Carries the FanActionState type for Gson when a fan level is tapped.
 */
class FanLevelTypeTokenTwo extends TypeToken<FanActionState> {
    final FanLevelDelegate owner;

    FanLevelTypeTokenTwo(FanLevelDelegate owner) {
        this.owner = owner;
    }
}
