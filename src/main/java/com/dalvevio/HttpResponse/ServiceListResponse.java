/*
 * Reply payload that pairs a ServiceVersion string with a list of ServiceNode entries. Each entry
 * can hold its own ServiceNodeConfigList, so the list can form a tree of nodes.
 */
package com.dalvevio.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class ServiceListResponse implements Serializable {

    private String ServiceVersion;
    private List<ServiceNode> ServiceNodeConfigList;


    public List<ServiceNode> getServiceNodeConfigList() {
        return ServiceNodeConfigList;
    }

    public String getServiceVersion() {
        return ServiceVersion;
    }

    public void setServiceNodeConfigList(List<ServiceNode> serviceNodeConfigList) {
        ServiceNodeConfigList = serviceNodeConfigList;
    }

    public void setServiceVersion(String serviceVersion) {
        ServiceVersion = serviceVersion;
    }
}
