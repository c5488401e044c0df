/*
 * A TypeToken subclass with a fixed argument, so Gson can read FanActionState at run time; owner
 * keeps the creating FanLevelDelegate.
 */
package com.dalvevio.superapp.deviceModule.automation;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.bean.FanActionState;

/**
 * Carries the FanActionState type for Gson when the fan level row is drawn.
 */
class FanLevelBindTypeToken extends TypeToken<FanActionState> {
    final FanLevelDelegate owner;

    FanLevelBindTypeToken(FanLevelDelegate owner) {
        this.owner = owner;
    }
}
