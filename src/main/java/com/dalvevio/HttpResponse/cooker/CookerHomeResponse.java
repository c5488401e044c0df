/*
 * A response envelope holding an error code, a message and a data object. The data object carries
 * two lists: recipes at the top level, and recipe categories that each hold their own recipe list.
 * Any part that is not set stays null or 0.
 */
package com.dalvevio.HttpResponse.cooker;

import java.util.List;

public class CookerHomeResponse {

    private int errorCode;
    private String msg;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Both lists stay null when never set, so callers must check before iterating; the same
     * RecipeBean may appear both in the hot list and inside a category.
     */
    public static class DataBean {
        private List<RecipeBean> HotRecipeList;
        private List<RecipeCategoryBean> RecipeCategoryList;

        public List<RecipeBean> getHotRecipeList() {
            return HotRecipeList;
        }

        public List<RecipeCategoryBean> getRecipeCategoryList() {
            return RecipeCategoryList;
        }

        public void setHotRecipeList(List<RecipeBean> HotRecipeList) {
            this.HotRecipeList = HotRecipeList;
        }

        public void setRecipeCategoryList(List<RecipeCategoryBean> RecipeCategoryList) {
            this.RecipeCategoryList = RecipeCategoryList;
        }
    }
}
