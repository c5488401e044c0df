/*
 * Groups the values of a firmware download request: vid, firmType, firmKey, phoneMac and code.
 * They are plain fields read and written through accessors. Setters store values as passed with no
 * format check, and unset strings stay null.
 */
package com.dalvevio.data.request;

public class DownloadFirmwareReq {

    private int vid;
    private int firmType;
    private String firmKey;
    private String phoneMac;
    private String code;

    public String getCode() {
        return code;
    }

    public String getFirmKey() {
        return firmKey;
    }

    public int getFirmType() {
        return firmType;
    }

    public String getPhoneMac() {
        return phoneMac;
    }

    public int getVid() {
        return vid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFirmKey(String firmKey) {
        this.firmKey = firmKey;
    }

    public void setFirmType(int firmType) {
        this.firmType = firmType;
    }

    public void setPhoneMac(String phoneMac) {
        this.phoneMac = phoneMac;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }


}
