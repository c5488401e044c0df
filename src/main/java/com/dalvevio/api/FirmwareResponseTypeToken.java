/*
 * Gson TypeToken subclass capturing FirmwareResponse as a concrete type for deserialization.
 */
package com.dalvevio.api;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.response.FirmwareResponse;

class FirmwareResponseTypeToken extends TypeToken<FirmwareResponse> {
}
