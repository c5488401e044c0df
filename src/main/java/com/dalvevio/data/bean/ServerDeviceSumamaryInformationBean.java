/*
 * Holds four ints for one device entry: its id, its branch number, a sort number and a group id,
 * each set and read directly.
 */
package com.dalvevio.data.bean;

public class ServerDeviceSumamaryInformationBean {
    /**
     * deviceID and deviceBranchNo start lower-case while SortNo and GroupID start upper-case, but
     * the accessors are named the same way either way, as in getDeviceID and getSortNo.
     */
    private int deviceID;//设备ID
    private int deviceBranchNo;//设备枝编号
    private int SortNo;//排序
    private int GroupID;//组ID

    public int getDeviceBranchNo() {
        return deviceBranchNo;
    }
    public int getDeviceID() {
        return deviceID;
    }
    public int getGroupID() {
        return GroupID;
    }
    public int getSortNo() {
        return SortNo;
    }
    public void setDeviceBranchNo(int deviceBranchNo) {
        this.deviceBranchNo = deviceBranchNo;
    }
    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }
    public void setGroupID(int groupID) {
        GroupID = groupID;
    }
    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }

    /**
     * Prints all four ints in declaration order. For example, deviceID 7, branch 1, sort 0 and
     * group 2 give ServerDeviceSumamaryInformationBean{deviceID=7, deviceBranchNo=1, SortNo=0,
     * GroupID=2}.
     */
    @Override
    public String toString() {
        return "ServerDeviceSumamaryInformationBean{" +
                "deviceID=" + deviceID +
                ", deviceBranchNo=" + deviceBranchNo +
                ", SortNo=" + SortNo +
                ", GroupID=" + GroupID +
                '}';
    }
}
