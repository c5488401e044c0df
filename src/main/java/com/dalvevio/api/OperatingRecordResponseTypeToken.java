/*
 * Gson TypeToken subclass capturing OperatingRecordResponse as a concrete type for
 * deserialization.
 */
package com.dalvevio.api;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.response.OperatingRecordResponse;

class OperatingRecordResponseTypeToken extends TypeToken<OperatingRecordResponse> {
}
