/*
 * Gson TypeToken subclass capturing PowerStatisticsResponse as a concrete type for
 * deserialization.
 */
package com.dalvevio.api;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.response.PowerStatisticsResponse;

class PowerStatisticsResponseTypeToken extends TypeToken<PowerStatisticsResponse> {
}
