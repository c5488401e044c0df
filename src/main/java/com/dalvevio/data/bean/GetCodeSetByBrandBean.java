/*
 * Carries an appliance type and a brand id, plus paging values, on top of the user id and token
 * inherited from OgeBaseInfraredBean.
 */
package com.dalvevio.data.bean;

/***
 * 获取红外 设备型号请求体
 */

public class GetCodeSetByBrandBean extends OgeBaseInfraredBean {
    /**
     * 家电类型
     */
    private  int applianceType;

    /**
     * 品牌id
     */
    private int brandId;

    /**
     * By default the request asks for page 1 with up to 99999 entries, so a single page holds the
     * whole result unless the setters change these values.
     */
    private int pageNum=1;
    private int pageSize=99999;

    public int getApplianceType() {
        return applianceType;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


}
