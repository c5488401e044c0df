package com.dalvevio.api;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpResponse.cooker.RecipeImageResponse;

/**
 * Captures the RecipeImageResponse type for Gson deserialisation.
 */
class SeeTimeHttpSmartSDK$25$1 extends TypeToken<RecipeImageResponse> {
}
