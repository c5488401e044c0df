/*
 * A Serializable recipe entry with id, name, ingredients, steps, tags, category id and name, image
 * URL, custom and hot markers, temperature, duration, creation time, description and a cook type.
 * It only stores and returns values; nothing in it validates or converts them.
 */
package com.dalvevio.HttpResponse.cooker;

import java.io.Serializable;

public class RecipeBean implements Serializable {
    /**
     * A public constant equal to the class's simple name.
     */
    public final static String KEY = "RecipeBean";

    private int CookerRecipeID;
    private String CookerRecipeName;
    private String Ingredients;    //食材
    private String Step;
    private String Tags;
    private int CookerRecipeCategoryID;
    private String CookerRecipeCategoryName;
    private String ImageUrl;
    /**
     * IsCustom and IsHot are plain ints rather than booleans, and no value of either is
     * interpreted inside this class.
     */
    private int IsCustom;
    private int IsHot;
    private String Remark;
    private int Temperature;
    private int Duration;
    /**
     * Stored as a 32-bit int like the other numeric fields here.
     */
    private int CreateTime;
    private String Description;
    /**
     * The only field whose name starts in lower case; a name-based mapping of this class sees it
     * as cookType, while its accessors are getCookType and setCookType.
     */
    private int cookType;

    public int getCookType() {
        return cookType;
    }

    public int getCookerRecipeID() {
        return CookerRecipeID;
    }

    public String getCookerRecipeName() {
        return CookerRecipeName;
    }

    public String getIngredients() {
        return Ingredients;
    }

    public String getStep() {
        return Step;
    }

    public String getTags() {
        return Tags;
    }

    public int getCookerRecipeCategoryID() {
        return CookerRecipeCategoryID;
    }

    public String getCookerRecipeCategoryName() {
        return CookerRecipeCategoryName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getIsCustom() {
        return IsCustom;
    }

    public int getIsHot() {
        return IsHot;
    }

    public String getRemark() {
        return Remark;
    }

    public int getTemperature() {
        return Temperature;
    }

    public int getDuration() {
        return Duration;
    }

    public int getCreateTime() {
        return CreateTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setCookType(int cookType) {
        this.cookType = cookType;
    }

    public void setCookerRecipeID(int CookerRecipeID) {
        this.CookerRecipeID = CookerRecipeID;
    }

    public void setCookerRecipeName(String CookerRecipeName) {
        this.CookerRecipeName = CookerRecipeName;
    }

    public void setIngredients(String Ingredients) {
        this.Ingredients = Ingredients;
    }

    public void setStep(String Step) {
        this.Step = Step;
    }

    public void setTags(String Tags) {
        this.Tags = Tags;
    }

    public void setCookerRecipeCategoryID(int CookerRecipeCategoryID) {
        this.CookerRecipeCategoryID = CookerRecipeCategoryID;
    }

    public void setCookerRecipeCategoryName(String CookerRecipeCategoryName) {
        this.CookerRecipeCategoryName = CookerRecipeCategoryName;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public void setIsCustom(int IsCustom) {
        this.IsCustom = IsCustom;
    }

    public void setIsHot(int IsHot) {
        this.IsHot = IsHot;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setTemperature(int Temperature) {
        this.Temperature = Temperature;
    }

    public void setDuration(int Duration) {
        this.Duration = Duration;
    }

    public void setCreateTime(int CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }
}
