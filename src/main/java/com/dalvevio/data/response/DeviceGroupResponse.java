/*
 * Pairs a list of device summary beans with a device count that is stored on its own, never
 * derived from or checked against the list size.
 */
package com.dalvevio.data.response;

import com.dalvevio.data.bean.ServerDeviceSumamaryInformationBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupResponse {
    /**
     * Starts as an empty list, but setBeanList may replace it with null.
     */
    List<ServerDeviceSumamaryInformationBean> beanList = new ArrayList<>();
    private int deviceCount;

    public List<ServerDeviceSumamaryInformationBean> getBeanList() {
        return beanList;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setBeanList(List<ServerDeviceSumamaryInformationBean> beanList) {
        this.beanList = beanList;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }
}
