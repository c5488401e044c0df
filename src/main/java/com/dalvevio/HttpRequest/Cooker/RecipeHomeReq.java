/*
 * Request body carrying counts for hot recipes and category recipes plus a language code, on top
 * of the inherited token and UID. The counts are primitive ints that read as 0 until set, and
 * LanguageCode stays null; no setter checks its value.
 */
package com.dalvevio.HttpRequest.Cooker;

import com.dalvevio.HttpRequest.BaseRequest;

public class RecipeHomeReq extends BaseRequest {

    private int HotRecipeCount;
    private String LanguageCode;
    private int CategoryRecipeCount;

    public int getCategoryRecipeCount() {
        return CategoryRecipeCount;
    }

    public int getHotRecipeCount() {
        return HotRecipeCount;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setCategoryRecipeCount(int CategoryRecipeCount) {
        this.CategoryRecipeCount = CategoryRecipeCount;
    }

    public void setHotRecipeCount(int HotRecipeCount) {
        this.HotRecipeCount = HotRecipeCount;
    }

    public void setLanguageCode(String LanguageCode) {
        this.LanguageCode = LanguageCode;
    }
}
