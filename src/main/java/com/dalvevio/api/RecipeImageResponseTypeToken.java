/*
 * Gson TypeToken subclass capturing RecipeImageResponse as a concrete type for deserialization.
 */
package com.dalvevio.api;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpResponse.cooker.RecipeImageResponse;

class RecipeImageResponseTypeToken extends TypeToken<RecipeImageResponse> {
}
