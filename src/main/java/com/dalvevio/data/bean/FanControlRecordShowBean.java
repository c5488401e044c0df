/*
 * Holds one control record in the shape a page displays: the open and close fields of a record sit
 * beside fields prepared for showing it, such as image URL, actor name, action type, display time,
 * switch branch, open flag, action time and luminance. Every member is a getter or setter over its
 * own field, with no cross-field logic. Whatever fills the display fields must therefore keep them
 * consistent with the record fields.
 */
package com.dalvevio.data.bean;

/**
 * 分页获取控制记录处理后供页面显示的BEAN
 */

public class FanControlRecordShowBean {
    private String CloseAccount;
    private String CloseHeadImgUrl;
    private String CloseNick;
    private int CloseNumber;
    /**
     * Long wrapper like OpenTime and Power: null until set, and unboxing null into long throws
     * NullPointerException.
     */
    private Long CloseTime;
    private int CloseType;
    private int CloseUID;
    private int DID;
    private String OpenAccount;
    private String OpenHeadImgUrl;
    private String OpenNick;
    private int OpenNumber;
    private Long OpenTime;
    private int OpenType;
    private int OpenUID;
    private int OpeningSecond;
    private Long Power;
    private int RecordType;
    private int SpeedLevel;
    /**
     * Starts lower case, unlike the record fields above it; its getter and setter still read
     * getTotalSwitchCount and setTotalSwitchCount.
     */
    private int totalSwitchCount;

    /**
     * Its getter and setter keep this exact spelling, so callers must use getJsopnIndex and
     * setJsopnIndex.
     */
    private int jsopnIndex;
    private String imageUrl;//头像图片Url
    private String actionUserName;//动作人名称
    private int actionType;//动作类型
    private String time;//显示时间
    /**
     * Has no counterpart in FanControlRecordResponse.RecordBean, so it stays 0 unless
     * setSwitchBranch is called.
     */
    private int switchBranch;//开关路数
    /**
     * Accessors are isOpen() and setOpen(boolean), giving a JavaBeans property named open.
     */
    private boolean isOpen;//是否开启
    /**
     * Primitive long, so it reads 0 when unset and cannot hold null the way OpenTime and CloseTime
     * can.
     */
    private long actionTime;//动作时间

    /**
     * Lower case here but capitalised as Luminance in the fan response record; copying between
     * them goes through getLuminance and setLuminance on both.
     */
    private int luminance;//亮度

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionUserName() {
        return actionUserName;
    }

    public void setActionUserName(String actionUserName) {
        this.actionUserName = actionUserName;
    }

    public int getJsopnIndex() {
        return jsopnIndex;
    }

    public void setJsopnIndex(int jsopnIndex) {
        this.jsopnIndex = jsopnIndex;
    }


    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        this.isOpen = open;
    }

    public String getCloseAccount() {
        return CloseAccount;
    }

    /**
     * Parameter names start lower case while the fields start upper case, so these setters assign
     * the field without a this. qualifier. Renaming a parameter to match its field would silently
     * turn the assignment into a self-assignment.
     */
    public void setCloseAccount(String closeAccount) {
        CloseAccount = closeAccount;
    }

    public String getCloseHeadImgUrl() {
        return CloseHeadImgUrl;
    }

    public void setCloseHeadImgUrl(String closeHeadImgUrl) {
        CloseHeadImgUrl = closeHeadImgUrl;
    }

    public String getCloseNick() {
        return CloseNick;
    }

    public void setCloseNick(String closeNick) {
        CloseNick = closeNick;
    }

    public int getCloseNumber() {
        return CloseNumber;
    }

    public void setCloseNumber(int closeNumber) {
        CloseNumber = closeNumber;
    }

    public Long getCloseTime() {
        return CloseTime;
    }

    /**
     * Accepts null and stores it unchanged.
     */
    public void setCloseTime(Long closeTime) {
        CloseTime = closeTime;
    }

    public int getCloseType() {
        return CloseType;
    }

    public void setCloseType(int closeType) {
        CloseType = closeType;
    }

    public int getCloseUID() {
        return CloseUID;
    }

    public void setCloseUID(int closeUID) {
        CloseUID = closeUID;
    }

    public int getDID() {
        return DID;
    }

    /**
     * Uses this. because the parameter has the same name as the field.
     */
    public void setDID(int DID) {
        this.DID = DID;
    }

    public String getOpenAccount() {
        return OpenAccount;
    }

    public void setOpenAccount(String openAccount) {
        OpenAccount = openAccount;
    }

    public String getOpenHeadImgUrl() {
        return OpenHeadImgUrl;
    }

    public void setOpenHeadImgUrl(String openHeadImgUrl) {
        OpenHeadImgUrl = openHeadImgUrl;
    }

    public String getOpenNick() {
        return OpenNick;
    }

    public void setOpenNick(String openNick) {
        OpenNick = openNick;
    }

    public int getOpenNumber() {
        return OpenNumber;
    }

    public void setOpenNumber(int openNumber) {
        OpenNumber = openNumber;
    }

    public Long getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(Long openTime) {
        OpenTime = openTime;
    }

    public int getOpenType() {
        return OpenType;
    }

    public void setOpenType(int openType) {
        OpenType = openType;
    }

    public int getOpenUID() {
        return OpenUID;
    }

    public void setOpenUID(int openUID) {
        OpenUID = openUID;
    }

    public int getOpeningSecond() {
        return OpeningSecond;
    }

    public void setOpeningSecond(int openingSecond) {
        OpeningSecond = openingSecond;
    }

    public Long getPower() {
        return Power;
    }

    public void setPower(Long power) {
        Power = power;
    }

    public int getRecordType() {
        return RecordType;
    }

    public void setRecordType(int recordType) {
        RecordType = recordType;
    }

    public int getTotalSwitchCount() {
        return totalSwitchCount;
    }

    public void setTotalSwitchCount(int totalSwitchCount) {
        this.totalSwitchCount = totalSwitchCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSpeedLevel() {
        return SpeedLevel;
    }

    public void setSpeedLevel(int speedLevel) {
        SpeedLevel = speedLevel;
    }

    public int getSwitchBranch() {
        return switchBranch;
    }

    public void setSwitchBranch(int switchBranch) {
        this.switchBranch = switchBranch;
    }

    public String getTime() {
        return time;
    }

    /**
     * Stores the display string as given; nothing here derives it from actionTime.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public int getLuminance() {
        return luminance;
    }

    /**
     * No range check on the value.
     */
    public void setLuminance(int luminance) {
        this.luminance = luminance;
    }
}
