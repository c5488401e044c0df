/*
 * Gson TypeToken subclass capturing BaseResponse as a concrete type for deserialization.
 */
package com.dalvevio.api;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpResponse.BaseResponse;

class BaseResponseTypeToken extends TypeToken<BaseResponse> {
}
