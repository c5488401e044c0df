/*
 * Adds an appliance type and a country code to the user id and token that each instance takes from
 * OgeBaseInfraredBean when built. applianceType reads 0 and countryCode null until set.
 */
package com.dalvevio.data.bean;

/***
 * 获取红外 设备品牌请求体
 */

public class GetBrandListBean extends OgeBaseInfraredBean {

    /**
     * 家电类型
     */
    private int applianceType;

    public int getApplianceType() {
        return applianceType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 国家码
     */
    private String countryCode;
}
