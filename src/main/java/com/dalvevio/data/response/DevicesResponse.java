/*
 * Wraps a version number and a list of DevList entries, both with defaults, so an unfilled
 * response reads as version 0 with an empty list.
 */
package com.dalvevio.data.response;

import java.util.ArrayList;
import java.util.List;

public class DevicesResponse {
    private int VersionNo = 0;
    private List<DevList> DevList = new ArrayList<>();

    public java.util.List<DevList> getDevList() {
        return DevList;
    }

    public int getVersionNo() {
        return VersionNo;
    }

    public void setDevList(java.util.List<DevList> devList) {
        DevList = devList;
    }

    public void setVersionNo(int versionNo) {
        VersionNo = versionNo;
    }

    @Override
    public String toString() {
        // Embeds the list through its own toString, which calls DevList.toString on each entry.
        return "DevicesResponse{" +
                "VersionNo=" + VersionNo +
                ", DevList=" + DevList +
                '}';
    }
}
