/*
 * Reply payload that pairs a DataVersion string with a list of VirtualDeviceType entries. Because
 * it is Serializable, the list and its entries must be serializable too for serialization to
 * succeed.
 */
package com.dalvevio.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class DeviceTypeListResponse implements Serializable {

    private String DataVersion;
    private List<VirtualDeviceType> ProductTypeList;

    public String getDataVersion() {
        return DataVersion;
    }

    public List<VirtualDeviceType> getProductTypeList() {
        return ProductTypeList;
    }

    public void setDataVersion(String dataVersion) {
        DataVersion = dataVersion;
    }

    public void setProductTypeList(List<VirtualDeviceType> productTypeList) {
        ProductTypeList = productTypeList;
    }
}
