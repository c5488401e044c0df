/*
 * A Serializable recipe category holding an id, a name, an icon URL and the list of RecipeBean
 * entries in that category. RecipeBean is Serializable too, so a category can be serialized
 * together with its recipes.
 */
package com.dalvevio.HttpResponse.cooker;

import java.io.Serializable;
import java.util.List;

public class RecipeCategoryBean implements Serializable {

    private int CookerRecipeCategoryID;
    private String CookerRecipeCategoryName;
    private String IconUrl;
    /**
     * Null when never set. Each RecipeBean carries its own category id and name, and nothing here
     * checks them against this category's values.
     */
    private List<RecipeBean> RecipeList;

    public int getCookerRecipeCategoryID() {
        return CookerRecipeCategoryID;
    }

    public String getCookerRecipeCategoryName() {
        return CookerRecipeCategoryName;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public List<RecipeBean> getRecipeList() {
        return RecipeList;
    }

    public void setCookerRecipeCategoryID(int CookerRecipeCategoryID) {
        this.CookerRecipeCategoryID = CookerRecipeCategoryID;
    }

    public void setCookerRecipeCategoryName(String CookerRecipeCategoryName) {
        this.CookerRecipeCategoryName = CookerRecipeCategoryName;
    }

    public void setIconUrl(String IconUrl) {
        this.IconUrl = IconUrl;
    }

    public void setRecipeList(List<RecipeBean> RecipeList) {
        this.RecipeList = RecipeList;
    }

}
