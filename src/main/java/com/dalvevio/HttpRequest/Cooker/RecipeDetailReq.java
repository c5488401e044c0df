/*
 * Request body adding a recipe ID and an int type to the inherited token and UID; both ints read
 * as 0 until set.
 */
package com.dalvevio.HttpRequest.Cooker;

import com.dalvevio.HttpRequest.BaseRequest;

public class RecipeDetailReq extends BaseRequest {

    private int CookerRecipeID;
    private int type;

    public int getCookerRecipeID() {
        return CookerRecipeID;
    }

    public int getType() {
        return type;
    }

    public void setCookerRecipeID(int CookerRecipeID) {
        this.CookerRecipeID = CookerRecipeID;
    }

    public void setType(int type) {
        this.type = type;
    }
}
