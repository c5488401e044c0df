/*
 * Holds the recipe detail reply's error code and recipe data, which are read through the two
 * getters.
 */
package com.dalvevio.HttpResponse.cooker;

/**
 * Reply of CookerRecipe/Detail: the envelope with one recipe as data.
 */
public class RecipeResponse {

    private int errorCode;
    private String msg;
    private RecipeBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public RecipeBean getData() {
        return data;
    }
}
