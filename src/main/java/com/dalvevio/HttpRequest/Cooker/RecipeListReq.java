/*
 * Request body for paging through one recipe category: a category ID with a page size and page
 * number, on top of the inherited token and UID. All three are ints that read as 0 until set, and
 * nothing here checks that they are in a valid range.
 */
package com.dalvevio.HttpRequest.Cooker;

import com.dalvevio.HttpRequest.BaseRequest;

public class RecipeListReq extends BaseRequest {

    private int CookerRecipeCategoryID;
    private int PageSize;
    private int PageNumber;

    public int getCookerRecipeCategoryID() {
        return CookerRecipeCategoryID;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setCookerRecipeCategoryID(int CookerRecipeCategoryID) {
        this.CookerRecipeCategoryID = CookerRecipeCategoryID;
    }

    public void setPageNumber(int PageNumber) {
        this.PageNumber = PageNumber;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }
}
