/*
 * Groups an appliance type, a brand id, a compression style number and a raw code string with the
 * user id and token inherited from OgeBaseInfraredBean. The ints read 0 and originalCode null
 * until their setters run.
 */
package com.dalvevio.data.bean;

public class GetOneKeyMatchCodeBean extends OgeBaseInfraredBean {

    /***家电类型编号*/
    private int applianceType;
    /**品牌编号*/
    private int brandId;
    /**压缩算法编号*/
    private int compressStyle;
    /**原始码值*/
    private String originalCode;

    public int getApplianceType() {
        return applianceType;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getCompressStyle() {
        return compressStyle;
    }

    public String getOriginalCode() {
        return originalCode;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setCompressStyle(int compressStyle) {
        this.compressStyle = compressStyle;
    }

    public void setOriginalCode(String originalCode) {
        this.originalCode = originalCode;
    }
}
