package com.dalvevio.HttpResponse.cooker;

import com.dalvevio.HttpResponse.BaseResponse;

/**
 * Reply of CookerRecipe/RecipeImgs: only the envelope is named (by a Gson type token); no code
 * reads its data.
 */
public class RecipeImageResponse extends BaseResponse<Object> {
}
