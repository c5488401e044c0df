/*
 * Describes one device group by id, type, name, icon identifier and sort number, using plain
 * getters and setters with no checks.
 */
package com.dalvevio.data.bean;

public class ServerDeviceGroupBean {
    private int GroupID; //组ID
    private int GroupType; //组类型
    private String GroupName; //组名称
    private String ICO; //图标标识
    /**
     * SortNo is only stored; nothing in this class orders groups by it.
     */
    private int SortNo;//排序

    public int getGroupID() {
        return GroupID;
    }
    public String getGroupName() {
        return GroupName;
    }
    public int getGroupType() {
        return GroupType;
    }
    public String getICO() {
        return ICO;
    }
    public int getSortNo() {
        return SortNo;
    }
    public void setGroupID(int groupID) {
        GroupID = groupID;
    }
    public void setGroupName(String groupName) {
        GroupName = groupName;
    }
    public void setGroupType(int groupType) {
        GroupType = groupType;
    }
    public void setICO(String ICO) {
        this.ICO = ICO;
    }
    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }

    /**
     * Labels the output DeviceGroupBean, not the class name, and quotes the two String fields, so
     * a null GroupName prints as GroupName='null'.
     */
    @Override
    public String toString() {
        return "DeviceGroupBean{" +
                "GroupID=" + GroupID +
                ", GroupType=" + GroupType +
                ", GroupName='" + GroupName + '\'' +
                ", ICO='" + ICO + '\'' +
                ", SortNo=" + SortNo +
                '}';
    }
}
