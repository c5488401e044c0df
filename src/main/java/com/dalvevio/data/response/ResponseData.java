/*
 * Is filled field by field through its setters, none of which check or convert their input, and is
 * read back only through getVersion and toString. Every field starts at null or zero. toString
 * prints "null" for any string not yet set. The other eight fields can only be seen through
 * toString.
 */
package com.dalvevio.data.response;

/**
 * 服务器返回的应用版本信息（0x1F01）
 */
public class ResponseData {
    private String serverId;
    // "主.次"，如 "01.02"
    private String appVersion;
    private String appVersionCode;
    private int type;
    private short flag;
    private String name;
    private String extra;
    private String model;
    private String brand;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFlag(short flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * 服务器上的应用版本
     */
    public String getVersion() {
        // Returns the string exactly as set, for example "01.02", without parsing it; null until
        // setAppVersion is called.
        return appVersion;
    }

    @Override
    public String toString() {
        return "ResponseData{" +
                "serverId='" + serverId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", type=" + type +
                ", flag=" + flag +
                ", name='" + name + '\'' +
                ", extra='" + extra + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                '}';
    }
}
