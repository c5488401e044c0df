package com.dalvevio.api;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.response.PowerStatisticsResponse;

/**
 * Captures the PowerStatisticsResponse type for Gson deserialisation.
 */
class SeeTimeHttpSmartSDK$32$1 extends TypeToken<PowerStatisticsResponse> {
}
