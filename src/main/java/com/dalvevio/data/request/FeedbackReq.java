/*
 * Bundles the values of a feedback submission: Content, DID, FileMD5Contents, MobilePhone,
 * SourceID, Token, TypeId and UID. They are plain fields with one getter and one setter each.
 * Every setter assigns its argument directly, so empty or null strings are kept exactly as given.
 */
package com.dalvevio.data.request;

public class FeedbackReq {

    private String Content;
    private int DID;
    /**
     * FileMD5Contents is plain text here. Nothing in this class computes or checks a digest.
     */
    private String FileMD5Contents;
    private String MobilePhone;
    private int SourceID;
    private String Token;
    /**
     * TypeId is a String, while SourceID and DID are ints, so each must be set with its own type.
     */
    private String TypeId;
    private int UID;

    public String getContent() {
        return Content;
    }

    public int getDID() {
        return DID;
    }

    public String getFileMD5Contents() {
        return FileMD5Contents;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public int getSourceID() {
        return SourceID;
    }

    public String getToken() {
        return Token;
    }

    public String getTypeId() {
        return TypeId;
    }

    public int getUID() {
        return UID;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public void setFileMD5Contents(String fileMD5Contents) {
        FileMD5Contents = fileMD5Contents;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public void setSourceID(int sourceID) {
        SourceID = sourceID;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }
}
