/*
 * Has getters only, so the private fields change only through reflective filling. A key absent
 * from the JSON leaves its field null, or 0 for UID.
 */
package com.dalvevio.data.response;

/**
 * The data of Account/GetInfo: the signed-in user's profile. Field names are the JSON keys.
 */
public class UserInfoResponse {

    private int UID;
    private String UserName;
    private String NickName;
    private String Email;
    private String Mobile;
    private String HeadImgThumbnailURL;

    public int getUID() {
        return UID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getNickName() {
        return NickName;
    }

    public String getEmail() {
        return Email;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getHeadImgThumbnailURL() {
        return HeadImgThumbnailURL;
    }
}
