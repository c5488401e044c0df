/*
 * A display row for one curtain control record, holding the switch number, ratio, user name,
 * client and server times, avatar link, open flag, array index, input source, appliance type and
 * total switch count. Two of the getters replace a null field before returning it.
 */
package com.dalvevio.data.bean;

/**
 * <p> 窗帘 那里的列表数据
 */

public class HybridCurtainControlRecordShowBean {
    
    /*** 窗帘的第几路*/
    private int switchNumber;
    /*** 窗帘实际开了多少 */
    private int radio;


    /**
     * Has no comment of its own, so note it is read through getUserName, which never returns null.
     */
    private String userName;

    /***  操作时间 客户端处理 */
    private String time;
    /*** 操作时间 服务器 */
    private long actionTime;
    /*** 头像url*/
    private String imgUrl;
    /*** 是否是打开操作 是的话 true*/
    private boolean isOpen;

    /** json数组的index 下标位置 */    
    private int jsonIndex;
    /**
     * 输入源
     */
    private int recordType;
    /**家电类型*/
    private int lineDevType;
    /***总共多少路*/
    private int TotalSwitchCount;


    /**
     * Replaces a null time with a single space, writes that space back into the field and then
     * returns it. The field then holds " " until setTime is called again.
     */
    public String getTime() {
        return time=time==null?" ":time;
    }

    /**
     * Follows the same pattern as getTime, but uses an empty string instead of a space, so a null
     * name comes back as "" and the field is rewritten to it.
     */
    public String getUserName() {
        return userName=userName==null?"":userName;
    }

    /**
     * A primitive long, so it reads 0 when never set, whereas the text time reads as a single
     * space.
     */
    public long getActionTime() {
        return actionTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getJsonIndex() {
        return jsonIndex;
    }

    public int getLineDevType() {
        return lineDevType;
    }

    public int getRadio() {
        return radio;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getSwitchNumber() {
        return switchNumber;
    }

    public int getTotalSwitchCount() {
        return TotalSwitchCount;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJsonIndex(int jsonIndex) {
        this.jsonIndex = jsonIndex;
    }

    public void setLineDevType(int lineDevType) {
        this.lineDevType = lineDevType;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setRadio(int radio) {
        this.radio = radio;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setSwitchNumber(int switchNumber) {
        this.switchNumber = switchNumber;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalSwitchCount(int totalSwitchCount) {
        TotalSwitchCount = totalSwitchCount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
