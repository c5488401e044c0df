/*
 * Persists a user's device group through LitePal: who created it, its group ID, name, icon, sort
 * data and its members as a comma-separated string of device IDs. The member device models live
 * only in memory, filled either from a supplied list, which also rewrites the ID string, or by a
 * database lookup of that string. The group's on/off state is derived from the members and written
 * to a shared cache keyed by user and group, so later calls for a mixed group can reuse the last
 * settled value.
 */
package com.dalvevio.data.model;

import android.text.TextUtils;

import com.dalvevio.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 照明组类型的组信息
 */
public class OgeUserGroupModel extends DataSupport implements Serializable {
    private int id; // 数据库自带主键
    // 标识当前Group是由哪个用户创建 userId字段
    private int userId;
    private int sortNum;
    // 分组id
    private int groupId;
    //分组名称
    private String groupName;
    //组成员
    @Column(defaultValue = "")
    private String deviceIds;
    //图片icon
    private String icon;
    private int lineSoreNum;
    /**
     * With ignore set to false the checked flag is stored like any other column.
     */
    @Column(ignore = false)
    private boolean isChecked;
    private boolean isChildShow;

    public static final String PASS_KEY = "OgeUserGroupModel";

    public OgeUserGroupModel() {
    }

    public OgeUserGroupModel(int id, int userId, int groupId, String groupName) {
        this.id = id;
        this.userId = userId;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /**
     * Copies only id, user, group ID and name; sort number, icon, member IDs, flags and the member
     * list stay at their defaults.
     */
    public OgeUserGroupModel copy() {
        return new OgeUserGroupModel(
                this.id,
                this.userId,
                this.groupId,
                this.groupName
        );
    }

    @Column(ignore = true)//不存储在数据
    private List<OgeCommonDeviceModel> mDeviceModels;//组成员列表(不保存数据库)


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Equality and hash use groupId alone, so groups of different users with the same group ID
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OgeUserGroupModel that = (OgeUserGroupModel) o;

        return groupId == that.groupId;

    }

    @Override
    public int hashCode() {
        return groupId;
    }

    /**
     * Never queries the database: creates and keeps an empty list when none is set. Calling this
     * before loadDeviceModels makes the later load return that empty list instead of reading
     * deviceIds.
     */
    public List<OgeCommonDeviceModel> getDeviceModels() {
        List<OgeCommonDeviceModel> tDeviceModels = mDeviceModels;
        if (tDeviceModels == null) {
            mDeviceModels = tDeviceModels = new ArrayList<>();
        }
        return tDeviceModels;
    }

    /**
     * 获取groupDeviceList方法是一种耗时操作，需要通过deviceIDs查找数据库，慎用！
     */
    public List<OgeCommonDeviceModel> loadDeviceModels() {

        // Queries only while no list is cached; later calls return the cached list even if
        // deviceIds has changed since.
        List<OgeCommonDeviceModel> tDeviceModels = mDeviceModels;
        if (tDeviceModels == null) {
            tDeviceModels = OgeCommonDeviceModel.findByDids(deviceIds.split(","));
            mDeviceModels = tDeviceModels;
        }
        return tDeviceModels;
    }

    /**
     * A null list is ignored; otherwise the list is kept and deviceIds rebuilt from it, e.g.
     * devices 5, 7 and 9 give "5,7,9" and an empty list gives an empty string.
     */
    public void setDeviceModels(List<OgeCommonDeviceModel> listDdata) {
        if (listDdata == null) {
            return;
        }

        this.mDeviceModels = listDdata;
        StringBuffer deviceIDsBuffer = new StringBuffer();

        for (int i = 0; i < this.mDeviceModels.size(); i++) {
            deviceIDsBuffer.append(listDdata.get(i).getDeviceID());
            // 如果i值没有达到最大值 填加','号.最后一个不加','号
            if (i < this.mDeviceModels.size() - 1) {
                deviceIDsBuffer.append(",");
            }

        }
        this.deviceIds = deviceIDsBuffer.toString();
    }

    /**
     * Builds the same comma-joined string but leaves the cached member list untouched, so
     * getDeviceModels can disagree with deviceIds afterwards.
     */
    public void setDeviceIds(List<OgeCommonDeviceModel> listDdata) {
        StringBuffer deviceIDsBuffer = new StringBuffer();
        for (int i = 0; i < listDdata.size(); i++) {
            deviceIDsBuffer.append(listDdata.get(i).getDeviceID());
            if (i != listDdata.size() - 1) {
                deviceIDsBuffer.append(",");
            }
        }
        this.deviceIds = deviceIDsBuffer.toString();
    }

    /**
     * Removes every stored group of the given user.
     */
    public static void deleteGroupsByUserId(int userid) {
        DataSupport.deleteAll(OgeUserGroupModel.class, "userId=?", "" + userid);
    }

    /**
     * Runs the same query as queryGroupListByUserId.
     */
    public static List<OgeUserGroupModel> findGroupByUserId(int userId) {
        return DataSupport.where("userId=?", "" + userId).find(OgeUserGroupModel.class);
    }

    /**
     * Null and empty names both come back as an empty string.
     */
    public String getGroupName() {
        if (TextUtils.isEmpty(groupName)) {
            return "";
        } else {
            return groupName;
        }
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLineSoreNum() {
        return lineSoreNum;
    }

    public void setLineSoreNum(int lineSoreNum) {
        this.lineSoreNum = lineSoreNum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public boolean isChildShow() {
        return isChildShow;
    }

    public void setChildShow(boolean childShow) {
        isChildShow = childShow;
    }

    /**
     * -1 标识不需要刷新界面上的开关状态
     * 1 标识开关处于打开的状态
     * 0 标识开关处于关闭的状态
     * 根据组内成员 统计当前开关状态
     */
    private int getGroupDevcieOnlineState(List<OgeCommonDeviceModel> list) {
        // Counts only online members, skipping offline ones (OFF_LINE or 0) and human body
        // sensors; a light counts as on by its channel sub-switches, other devices by
        // isSwitchState.
        int onlineCount = 0;
        int onCount = 0;
        for (int i = 0; i < list.size(); ++i) {
            OgeCommonDeviceModel model = list.get(i);
            if (model.getOnLineState() == OgeCommonDeviceModel.OFF_LINE
                    || model.getOnLineState() == 0) {
                continue;
            }
            if (model instanceof OgeHumanBodyInductionModel) {
                // 人体感应器不参与组开关的计算
                continue;
            }
            onlineCount++;
            if (model instanceof OgeLightModel) {
                // 灯光按照R、G、B、W分别判断
                OgeLightModel ledModel = (OgeLightModel) model;
                boolean realOn = OgeLightModel.isSubSwitchOn(ledModel.getModuleChannelNumAttr(), ledModel.getRGBWT());
                if (realOn) {
                    onCount++;
                }
            } else {
                if (model.isSwitchState()) {
                    onCount++;
                }
            }
        }
        // Returns 1 only with at least one counted member and all of them on, e.g. 3 of 3; the
        // cache is then set true.
        if ((onlineCount != 0) && (onCount == onlineCount || onlineCount == 0)) {
            MyApplication.switchStateCache.put(getSwithcStateKey(), true);
            return 1;
        }
        // Reached with nothing on, including when no member counted, such as an empty list; the
        // cache is set false. A mix such as 1 of 3 on returns -1 and leaves the cache as it was.
        if (onCount == 0) {
            MyApplication.switchStateCache.put(getSwithcStateKey(), false);
            return 0;
        }
        return -1;
    }

    /**
     * 用来判断是否需要更新组开关的状态显示，如果组设备的开关状态 全部都是打开 或者 全部都是关闭 需要更新。
     */
    private boolean needUpdate() {
        // Gives true when each member's online-and-on value equals the first member's, and for an
        // empty list. Unlike the counting method it neither skips sensors nor reads light
        // channels.
        boolean hasOpen = true;
        for (int i = 0; i < getDeviceModels().size(); i++) {
            if (i == 0) {
                boolean isOn = getDeviceModels().get(0).isSwitchState();
                boolean isOnLine = getDeviceModels().get(0).getOnLineState() != OgeCommonDeviceModel.OFF_LINE;
                hasOpen = isOn && isOnLine;
                continue;
            }

            boolean isOnLine = getDeviceModels().get(i).getOnLineState() != OgeCommonDeviceModel.OFF_LINE;
            boolean isOpen = isOnLine && getDeviceModels().get(i).isSwitchState();

            if (hasOpen != isOpen) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uniform groups answer directly. For a mixed group the cached value wins unless needUpdate
     * holds or no entry exists, in which case the first member's online-and-on state is stored and
     * returned. So a group cached as on, with one member then switched off, still reports on.
     */
    public boolean getSwitchState() {
        boolean open = false;
        int groupOnline = getGroupDevcieOnlineState(getDeviceModels());
        if (groupOnline == 0) {
            return false;
        } else if (groupOnline == 1) {
            return true;
        }
        Boolean cacheState = MyApplication.switchStateCache.get(getSwithcStateKey());
        if (needUpdate() || cacheState == null) {

            if (getDeviceModels().isEmpty()) {
                MyApplication.switchStateCache.put(getSwithcStateKey(), false);
                return false;
            }
            boolean isOnLine = getDeviceModels().get(0).getOnLineState() != OgeCommonDeviceModel.OFF_LINE;
            open = getDeviceModels().get(0).isSwitchState() && isOnLine;
            MyApplication.switchStateCache.put(getSwithcStateKey(), open);
        } else {
            open = cacheState;
        }
        return open;
    }


    /**
     * Cache key of user and group, e.g. user 12 and group 3 give "12_3"; every group object with
     * that key shares one cached state.
     */
    public String getSwithcStateKey() {
        return userId + "_" + groupId;
    }

    public static List<OgeUserGroupModel> queryGroupListByUserId(int userId) {
        return DataSupport.where("userId=?", String.valueOf(userId)).find(OgeUserGroupModel.class);
    }

    /**
     * Matches the name exactly within one user's groups.
     */
    public static List<OgeUserGroupModel> queryGroupListByGroupName(int userId, String groupName) {
        return DataSupport.where("userId=? and groupName=?", String.valueOf(userId), groupName).find(OgeUserGroupModel.class);
    }

    /**
     * Appends the base class's toString after the shown fields.
     */
    @Override
    public String toString() {
        return "OgeUserGroupModel{" +
                "id=" + id +
                ", userId=" + userId +
                ", sortNum=" + sortNum +
                ", groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                "} " + super.toString();
    }
}
