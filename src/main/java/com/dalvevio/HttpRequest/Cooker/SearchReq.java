/*
 * Request body for a paged search: a Key string and a language code plus a page size and page
 * number, on top of the inherited token and UID. The strings stay null and the ints read as 0
 * until set, and no setter checks its value.
 */
package com.dalvevio.HttpRequest.Cooker;

import com.dalvevio.HttpRequest.BaseRequest;

public class SearchReq extends BaseRequest {

    private String Key;
    private String LanguageCode;
    private int PageSize;
    private int PageNumber;

    public String getKey() {
        return Key;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public void setLanguageCode(String LanguageCode) {
        this.LanguageCode = LanguageCode;
    }

    public void setPageNumber(int PageNumber) {
        this.PageNumber = PageNumber;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }
}
