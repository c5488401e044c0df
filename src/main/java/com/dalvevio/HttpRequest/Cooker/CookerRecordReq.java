/*
 * Request body adding a DID and a page size and page number to the inherited token and UID. The
 * int fields read as 0 until set, while the inherited Integer and String fields read as null.
 */
package com.dalvevio.HttpRequest.Cooker;

import com.dalvevio.HttpRequest.BaseRequest;

public class CookerRecordReq extends BaseRequest {

    private int DID;
    private int PageSize;
    private int PageNumber;

    public int getDID() {
        return DID;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public void setPageNumber(int PageNumber) {
        this.PageNumber = PageNumber;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }
}
