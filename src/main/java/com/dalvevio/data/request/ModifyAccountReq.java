/*
 * Collects the values of an account change: UID, Token, CountryCode, Mobile, NickName, Email,
 * VCode and FileMD5Contents. Each is a plain field set and read through its own accessor. Unset
 * fields stay null, or 0 for UID, because nothing here fills defaults.
 */
package com.dalvevio.data.request;

public class ModifyAccountReq {

    private int UID;
    private String Token;
    /**
     * CountryCode is a String here, unlike the int CountryCode in AccountResponse.ResultBean.
     */
    private String CountryCode;
    private String Mobile;
    private String NickName;
    private String Email;
    /**
     * VCode is stored as given, with no length or format check.
     */
    private String VCode;
    private String FileMD5Contents;

    public String getCountryCode() {
        return CountryCode;
    }

    public String getEmail() {
        return Email;
    }

    public String getFileMD5Contents() {
        return FileMD5Contents;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getNickName() {
        return NickName;
    }

    public String getToken() {
        return Token;
    }

    public int getUID() {
        return UID;
    }

    public String getVCode() {
        return VCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFileMD5Contents(String fileMD5Contents) {
        FileMD5Contents = fileMD5Contents;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }

    public void setVCode(String VCode) {
        this.VCode = VCode;
    }
}
