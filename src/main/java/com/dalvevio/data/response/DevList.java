/*
 * Holds one device entry as private fields, each with a plain getter and setter, plus one derived
 * getter that converts the stored visit password. That getter base64-decodes VisitPwd, decrypts
 * the bytes with the key held by the DeviceManager singleton, and encrypts the result again as hex
 * through HexAesCrypto. It therefore needs VisitPwd to be set and that key to be available when it
 * is called. toString lists every stored field in declaration order and does not include the
 * converted password.
 */
package com.dalvevio.data.response;

import com.dalvevio.api.DeviceManager;

import app.util.Base64Util;
import app.util.HexAesCrypto;
import app.util.NativeAesCipher;

public class DevList {
    private String DeviceType;
    /**
     * The numeric fields such as DID, LineNo, SortNo, GroupID, OnlineStatus and UserType are
     * primitive ints, so they read 0 until set and are never null, while the String fields start
     * null.
     */
    private int DID;
    private String DMAC;
    private int LineNo;
    private int LineType;
    private int SortNo;
    private int GroupID;
    private int OnlineStatus;
    private String DeviceName;
    private String WorkStatus;
    private int UserType;
    /**
     * Held as Base64 text, since getVisitPwdDecryptAndAes decodes it before decrypting;
     * getVisitPwd returns it unchanged.
     */
    private String VisitPwd;

    /**
     * Runs three steps from the inside out. Base64Util.decode turns the stored VisitPwd text into
     * bytes, NativeAesCipher.decryptWithKey decrypts them with
     * DeviceManager.getInstance().getKey(), and HexAesCrypto.encryptHex encrypts that plaintext
     * again and returns it as hex. Nothing is cached, so each call repeats all three steps and
     * reads the key anew, and a later setVisitPwd changes what it returns. No field backs this
     * getter, and it leaves VisitPwd as it is.
     */
    public String getVisitPwdDecryptAndAes() {
        return HexAesCrypto.encryptHex(NativeAesCipher.decryptWithKey(Base64Util.decode(VisitPwd), DeviceManager.getInstance().getKey()));
    }

    private int ResetVersion;
    private String FirmwareMark;
    private String FirmwareVersion;
    private String ProductFeatures;
    private String IdentifyExtendParam;
    private String APSSID;
    private String APPwd;

    public String getAPPwd() {
        return APPwd;
    }

    public String getAPSSID() {
        return APSSID;
    }

    public int getDID() {
        return DID;
    }

    public String getDMAC() {
        return DMAC;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getFirmwareMark() {
        return FirmwareMark;
    }

    public String getFirmwareVersion() {
        return FirmwareVersion;
    }

    public int getGroupID() {
        return GroupID;
    }

    public String getIdentifyExtendParam() {
        return IdentifyExtendParam;
    }

    public int getLineNo() {
        return LineNo;
    }

    public int getLineType() {
        return LineType;
    }

    public int getOnlineStatus() {
        return OnlineStatus;
    }

    public String getProductFeatures() {
        return ProductFeatures;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public int getSortNo() {
        return SortNo;
    }

    public int getUserType() {
        return UserType;
    }

    public String getVisitPwd() {
        return VisitPwd;
    }

    public String getWorkStatus() {
        return WorkStatus;
    }

    public void setAPPwd(String APPwd) {
        this.APPwd = APPwd;
    }

    public void setAPSSID(String APSSID) {
        this.APSSID = APSSID;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public void setDMAC(String DMAC) {
        this.DMAC = DMAC;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setFirmwareMark(String firmwareMark) {
        FirmwareMark = firmwareMark;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        FirmwareVersion = firmwareVersion;
    }

    public void setGroupID(int groupID) {
        GroupID = groupID;
    }

    public void setIdentifyExtendParam(String identifyExtendParam) {
        IdentifyExtendParam = identifyExtendParam;
    }

    public void setLineNo(int lineNo) {
        LineNo = lineNo;
    }

    public void setLineType(int lineType) {
        LineType = lineType;
    }

    public void setOnlineStatus(int onlineStatus) {
        OnlineStatus = onlineStatus;
    }

    public void setProductFeatures(String productFeatures) {
        ProductFeatures = productFeatures;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public void setVisitPwd(String visitPwd) {
        VisitPwd = visitPwd;
    }

    public void setWorkStatus(String workStatus) {
        WorkStatus = workStatus;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, quoting String fields and leaving ints bare. A null
        // String shows as 'null' inside the quotes, and VisitPwd appears as stored rather than
        // decrypted.
        return "DevList{" +
                "DeviceType='" + DeviceType + '\'' +
                ", DID=" + DID +
                ", DMAC='" + DMAC + '\'' +
                ", LineNo=" + LineNo +
                ", LineType=" + LineType +
                ", SortNo=" + SortNo +
                ", GroupID=" + GroupID +
                ", OnlineStatus=" + OnlineStatus +
                ", DeviceName='" + DeviceName + '\'' +
                ", WorkStatus='" + WorkStatus + '\'' +
                ", UserType=" + UserType +
                ", VisitPwd='" + VisitPwd + '\'' +
                ", ResetVersion=" + ResetVersion +
                ", FirmwareMark='" + FirmwareMark + '\'' +
                ", FirmwareVersion='" + FirmwareVersion + '\'' +
                ", ProductFeatures='" + ProductFeatures + '\'' +
                ", IdentifyExtendParam='" + IdentifyExtendParam + '\'' +
                ", APSSID='" + APSSID + '\'' +
                ", APPwd='" + APPwd + '\'' +
                '}';
    }
}
