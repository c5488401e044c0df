/*
 * Holds one smart device's persisted record, stored through LitePal's DataSupport, and keeps it up
 * to date from three sources: a fixed-layout binary record, a server device-list entry, and a LAN
 * UDP status datagram. Static copy0x… helpers merge a freshly parsed model into a cached one and
 * report whether anything changed. LAN data is stamped with lastLocalDataTime so that server data
 * does not overwrite it for six seconds. Subclasses supply per-type status parsing, supported
 * actions, switch state, copying and ID. Static lookups search the subclass tables by device ID,
 * and the command builders gate each packet on the current user's OgeDeviceOfUser link.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.assembly.DeviceCommandBuilder;
import com.dalvevio.data.assembly.PacketAssembler;
import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.data.response.DevList;

import app.protocol.SmartPlugCommands;
import app.util.ApDeviceChecker;
import app.util.Base64Util;
import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.Checksum;
import app.util.HexAesCrypto;
import app.util.NativeAesCipher;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * equals and hashCode both depend on deviceID, so two instances of the same subclass with the same
 * ID count as the same device whatever their other fields hold.
 */
public abstract class OgeCommonDeviceModel extends DataSupport
        implements Serializable, Showable {
    public static boolean showLog;
    public static int OPEN_SERIAL = 0x0f;
    /**
     * Values for safetyRank. parseStateUDPDatagram leaves the rank at SEC_PUBLIC when the header's
     * protocol version is 2 or lower, because no security byte is read then.
     */
    public static final int SEC_PUBLIC = 0x00;
    public static final int SEC_SECURITY = 0x01;

    public static final String PASS_KEY = "OgeCommonDeviceModel";

    public static final int PORT = 10000;

    /**
     * Values of onLineState. fillCommonDevice sets LOCAL_LINE whenever a LAN datagram is parsed,
     * and several merge paths leave local data alone while the state is LOCAL_LINE.
     * getDeviceStateString treats any value other than LOCAL_LINE or REMOTE_LINE as offline.
     */
    public static final int REMOTE_LINE = 0x01;
    public static final int OFF_LINE = 0x02;
    public static final int LOCAL_LINE = 0x03;
    /**
     * Written as a 16-bit field in the 0x1333 layout, so only its low 16 bits survive a round trip
     * through get1333DataIngoreWorkStatus and parse1333Data. It is also passed to both login
     * command builders.
     */
    protected int resetVersion;//用户恢复重启版本号
    protected int sortNo;
    protected String deviceName;
    protected int deviceMainType;
    protected int deviceSubType;
    /**
     * Eight bytes of feature flags. setProductAttribute rejects arrays of any other length, byte 7
     * carries the automation support code, and isAttrEnable tests single bits. For the light type,
     * bytes 0 and 1 feed the colour and white ratio attributes.
     */
    protected byte[] productAttribute;
    protected byte[] deviceAuthCode;
    protected String deviceIp;
    /**
     * Starts at 10000. Within this class it changes only through setDeviceListNo, which
     * copy0x01343 calls with the server's value.
     */
    protected int deviceListNo = 10000;
    protected String deviceMAC;
    /**
     * Both password fields hold HexAesCrypto.encryptHex output, never plain text. deviceUserType
     * decides which slot is in use: 1 selects deviceManagerPsw and any other value selects
     * devicePsw. getPasswrodDecrypt reverses the encryption for the active slot.
     */
    protected String devicePsw;
    protected int groupID;
    protected String deviceManagerPsw;
    /**
     * Raw status bytes, kept as the given array reference. Assigning through setWorkStatus also
     * runs the subclass's parseWorkStatus, so derived state stays in step with the bytes.
     */
    protected byte[] workStatus;
    protected String firmwareVersion;
    /**
     * Unique non-null column that identifies the row in its LitePal table. It is the key used by
     * findByDid, findByDids and deleteByDid.
     */
    @Column(nullable = false, unique = true)
    protected int deviceID;
    @Column(ignore = true)
    protected int applianceID;
    protected int lineNo;
    protected int lineType;
    protected String deviceFirmware;
    protected byte[] identifierExtension;
    /**
     * Holds REMOTE_LINE, OFF_LINE or LOCAL_LINE. setOnLineState drops writes for virtual devices,
     * but parse1343Data assigns this field directly and so is not subject to that check.
     */
    protected int onLineState;
    /**
     * Taken from the protocol header each time a LAN datagram is parsed.
     */
    protected Long sessionId;
    protected int timeZoneCityId;
    protected byte timeZoneHour;
    protected byte timeZoneMinute;
    protected int safetyRank;
    /**
     * Signal level. getSignalStringResId and getSignalIcon read it as 1 to 6, and any other value
     * falls through to their default labels.
     */
    protected int wifiPower;
    protected int configStatus;
    /**
     * Six bytes, sized for a MAC address, allocated when the object is created.
     */
    protected byte[] wifiMac = new byte[6];
    protected String routerSsid;
    protected String routerPwd;
    protected String deviceApSsid;
    protected int automationSupportType;
    protected String deviceApPwd;
    protected String proVersion;
    protected byte[] localConversionID;
    protected int directionequipment;
    protected boolean isLocal;

    protected String picPath;
    protected int workPattern;

    /**
     * Holds the raw status block of the most recent LAN datagram. parseStateUDPDatagram stores it
     * here instead of in workStatus.
     */
    @Column(ignore = true)
    protected byte[] reportStates;

    /**
     * 1 marks the manager role. That decides which password field parse1333Data, parse1343Data and
     * getPasswrodDecrypt use.
     */
    private int deviceUserType;
    private String branchPicType;//分支智能选择图片类型
    /**
     * The four automation flags are set to true only by setAutomationSupportTypeDetail and the
     * copy0x01343 merge. Nothing in this class resets them to false except copying a false value
     * from another model.
     */
    private boolean isSupportScene;//是否支持场景
    private boolean isSupportLinkage;
    private boolean isSupportBranchLinkage;
    private boolean isSupportBranchScene;
    private boolean isDeviceStateChange;
    /**
     * copy0x01343 compares this timestamp with the current time. Server-side online state and work
     * status may replace local values only when more than six seconds have passed since it was
     * set.
     */
    private long lastLocalDataTime;//记录最后一次刷新局域网数据时间

    @Column(ignore = true)
    protected boolean bleOnLine;
    @Column(ignore = true)
    protected boolean checked = false;
    @Column(ignore = true)
    protected String mBLEMacAddress;
    @Column(ignore = true)
    protected boolean isIRBind = false;
    @Column(ignore = true)
    protected String mBLEName;
    /**
     * When true, setOnLineState ignores every write, so the online state stays at whatever value
     * it already has.
     */
    @Column(ignore = true)
    protected boolean isVirtualDevice;

    public abstract List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context);

    public abstract List<OgeDeviceActionBean> getDeviceSupportActions(Context context);

    /**
     * Builds the shared two-entry list: action type 1 turns the device on and type 2 turns it off.
     * Each entry uses the same localized string as both its description and its content. A new
     * list is created on each call, so callers may modify it.
     */
    protected List<OgeDeviceActionBean> getDeviceSwitchActions(Context context) {
        List<OgeDeviceActionBean> actions = new ArrayList<>();

        OgeDeviceActionBean actionOn = new OgeDeviceActionBean();
        actionOn.setActionType(1);
        actionOn.setActionDesp(context.getString(R.string.action_turn_on));
        actionOn.setActionContent(context.getString(R.string.action_turn_on));
        actions.add(actionOn);

        OgeDeviceActionBean actionOff = new OgeDeviceActionBean();
        actionOff.setActionType(2);
        actionOff.setActionDesp(context.getString(R.string.action_turn_off));
        actionOff.setActionContent(context.getString(R.string.action_turn_off));
        actions.add(actionOff);
        return actions;
    }


    public abstract OgeCommonDeviceModel parseParams(
            Map<Integer, byte[]> intLongByteMap);

    public abstract byte[] getQueryTimingCMD();

    /**
     * Merges a status-only update into dest and reports whether dest changed. When dest is
     * LAN-connected, only its serverState is refreshed and false is returned, so local state is
     * kept. Otherwise src's serverState becomes dest's onLineState. Nothing is copied if that
     * state already matches and the status bytes are equal by content. Example: dest state 2, src
     * serverState 1 with different bytes; dest becomes state 1 with src's status and the method
     * returns true.
     */
    public static boolean copy0x01304(OgeCommonDeviceModel dest, OgeCommonDeviceModel src) {
        // true有数据更新  false 没有数据更新
        if (dest.getOnLineState() == LOCAL_LINE) {
            dest.setServerState(src.getServerState());
            return false;
        }
        if (dest.getOnLineState() == src.getServerState()
                && Arrays.equals(dest.getWorkStatus(), src.getWorkStatus())) {
            return false;
        }
        new StringBuilder().append("copy0x01304 src=").append(src.getDeviceID())
                .append("进入0x1314返回ture的分支 dest=").append(dest)
                .append("SRC STATUE=").append(src.getServerState());
        // Copying through setWorkStatus re-runs parseWorkStatus on dest. setOnLineState does
        // nothing if dest is virtual, yet true is still returned.
        dest.setOnLineState(src.getServerState());
        dest.setWorkStatus(src.getWorkStatus());

        return true;
    }

    /**
     * Compares the two models' fixed-layout records with the status and password slots
     * neutralised. On any difference it parses src's record into dest. isPwdNull is false here, so
     * dest's passwords, work status and serverState are untouched, while identity, names, type
     * codes, firmware, attributes and AP settings are overwritten. Note that sourceData is built
     * from dest and targetData from src.
     */
    public static boolean copy0x01313(OgeCommonDeviceModel dest, OgeCommonDeviceModel src) {
        byte[] sourceData = dest.get1333DataIngoreWorkStatus();
        byte[] targetData = src.get1333DataIngoreWorkStatus();
        // 判断数据是不是相同(去掉workStatus进行比较)
        if (Arrays.equals(sourceData, targetData)) {
            return false;
        }
        dest.parse1333Data(targetData, false);
        return true;
    }

    /**
     * Merges a server-list refresh into dest field by field and returns whether anything was
     * copied. The checks run in a fixed order, and once any field differs isChanged stays true, so
     * each later block copies its field from src as well. The product attribute is skipped while
     * dest is LAN-connected. Online state and work status are taken only after six seconds without
     * local data.
     */
    public static boolean copy0x01343(OgeCommonDeviceModel dest, OgeCommonDeviceModel src) {
        boolean isChanged = false;
        // Milliseconds since dest last parsed a LAN datagram. A dest that never received one has
        // lastLocalDataTime 0, which makes this roughly the current epoch time, far above the
        // six-second window.
        long time = System.currentTimeMillis() - dest.getLastLocalDataTime();

        // DeviceList DeviceMAC
        if (TextUtils.isEmpty(dest.getDeviceMAC())
                || !Objects.equals(dest.getDeviceMAC(), src.getDeviceMAC())) {
            isChanged = true;
            dest.setDeviceMAC(src.getDeviceMAC());
        }

        if (isChanged || dest.getDeviceListNo() != src.getDeviceListNo()) {
            isChanged = true;
            dest.setDeviceListNo(src.getDeviceListNo());
        }
        if (isChanged || dest.getSortNo() != src.getSortNo()) {
            isChanged = true;
            dest.setSortNo(src.getSortNo());
        }
        if (isChanged || dest.getGroupID() != src.getGroupID()) {
            isChanged = true;
            dest.setGroupID(src.getGroupID());
        }
        if (isChanged || !Objects.equals(dest.getDeviceName(),
                src.getDeviceName())) {
            isChanged = true;
            dest.setDeviceName(src.getDeviceName());
        }
        if (isChanged || dest.getDeviceUserType() != src.getDeviceUserType()) {
            isChanged = true;
            dest.setDeviceUserType(src.getDeviceUserType());
        }

        // DeviceInfo
        if (isChanged || dest.getResetVersion() != src.getResetVersion()) {
            isChanged = true;
            dest.setResetVersion(src.getResetVersion());
        }

        if (isChanged
                || !Objects.equals(dest.getDeviceFirmware(),
                src.getDeviceFirmware())) {
            isChanged = true;
            dest.setDeviceFirmware(src.getDeviceFirmware());

        }

        // isChanged is set here only when dest is not LAN-connected. setProductAttribute keeps
        // dest's previous bytes unless src's array has exactly eight entries, although the flag is
        // still set.
        if (isChanged
                || !Arrays.equals(dest.getProductAttribute(),
                src.getProductAttribute())) {
            if (dest.getOnLineState() != LOCAL_LINE) {
                isChanged = true;
                dest.setProductAttribute(src.getProductAttribute());
            }
        }
        // getIdentifierExtension replaces a null field with a fresh 32-byte array before returning
        // it, so neither side is ever null in this comparison.
        if (isChanged
                || !Arrays.equals(dest.getIdentifierExtension(),
                src.getIdentifierExtension())) {
            isChanged = true;
            dest.setIdentifierExtension(src.getIdentifierExtension());
        }

        if (isChanged
                || !Objects.equals(dest.getDeviceApSsid(),
                src.getDeviceApSsid())) {
            isChanged = true;
            dest.setDeviceApSsid(src.getDeviceApSsid());
        }
        // getDeviceApPwd turns null into an empty string, so a null password on one side and an
        // empty one on the other count as equal.
        if (isChanged
                || !Objects.equals(dest.getDeviceApPwd(), src.getDeviceApPwd())) {
            isChanged = true;
            dest.setDeviceApPwd(src.getDeviceApPwd());
        }
        if (isChanged
                || !Objects.equals(dest.getProVersion(), src.getProVersion())) {
            isChanged = true;
            dest.setProVersion(src.getProVersion());
        }
        if (isChanged
                || dest.getDeviceUserType() != src.getDeviceUserType()) {
            isChanged = true;
            dest.setProVersion(src.getProVersion());
        }
        // These blocks read the private flags directly, which Java allows between instances of the
        // same class. The setters still mark the change.
        if (isChanged
                || dest.isSupportScene != src.isSupportScene) {
            isChanged = true;
            dest.setSupportScene(src.isSupportScene);
        }
        if (isChanged
                || dest.isSupportLinkage != src.isSupportLinkage) {
            isChanged = true;
            dest.setSupportLinkage(src.isSupportLinkage);
        }
        if (isChanged
                || dest.isSupportBranchScene != src.isSupportBranchScene) {
            isChanged = true;
            dest.setSupportBranchScene(src.isSupportBranchScene);
        }
        if (isChanged
                || dest.isSupportBranchLinkage != src.isSupportBranchLinkage) {
            isChanged = true;
            dest.setSupportBranchLinkage(src.isSupportBranchLinkage);
        }

        // 如果最新数据没更新6秒，那么设备状态与设备工作模式以最新数据返回为准。
        if (time > 6 * 1000) {
            if (dest.getOnLineState() != src.getOnLineState()) {
                isChanged = true;
                dest.setOnLineState(src.getOnLineState());
            }
            if (isChanged
                    || !Arrays.equals(dest.getWorkStatus(),
                    src.getWorkStatus())) {
                isChanged = true;
                dest.setWorkStatus(src.getWorkStatus());
            }
        }

        return isChanged;
    }

    public static void copy(OgeCommonDeviceModel dest, OgeCommonDeviceModel src) {
        if (src == null) {
            return;
        }
        if (dest == null) {
            return;
        }
        if (TextUtils.isEmpty(src.getDeviceIp())
                && TextUtils.isEmpty(src.getDeviceMAC())) {

        }
    }


    public abstract boolean deepEquals(OgeCommonDeviceModel dest,
                                       OgeCommonDeviceModel src);


    public int getSafetyRank() {
        return safetyRank;
    }

    public void setSafetyRank(int safetyRank) {
        this.safetyRank = safetyRank;
    }

    public byte[] getLocalConversionID() {
        return localConversionID;
    }

    public void setLocalConversionID(byte[] localConversionID) {
        this.localConversionID = localConversionID;
    }

    public byte[] getReportStates() {
        return reportStates;
    }

    public void setReportStates(byte[] reportStates) {
        this.reportStates = reportStates;
    }

    public byte getTimeZoneMinute() {
        return timeZoneMinute;
    }

    public void setTimeZoneMinute(byte timeZoneMinute) {
        this.timeZoneMinute = timeZoneMinute;
    }

    public byte getTimeZoneHour() {
        return timeZoneHour;
    }

    public void setTimeZoneHour(byte timeZoneHour) {
        this.timeZoneHour = timeZoneHour;
    }

    public int getTimeZoneCityId() {
        return timeZoneCityId;
    }

    public void setTimeZoneCityId(int timeZoneCityId) {
        this.timeZoneCityId = timeZoneCityId;
    }

    public int getResetVersion() {
        return resetVersion;
    }

    public void setResetVersion(int resetVersion) {
        this.resetVersion = resetVersion;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public byte[] getProductAttribute() {
        return productAttribute;
    }

    /**
     * Only 8-byte arrays are accepted; any other length leaves the previous array and the
     * automation flags unchanged. Byte 7 is widened from a signed byte, so codes of 0x80 and above
     * arrive negative and match none of the flag cases.
     */
    public void setProductAttribute(byte[] productAttribute) {
        if (productAttribute.length != 8) {
            return;
        }
        this.productAttribute = productAttribute;
        setAutomationSupportType(productAttribute[7]);
        setAutomationSupportTypeDetail(productAttribute[7]);
    }

    public int getDeviceListNo() {
        return deviceListNo;
    }

    public void setDeviceListNo(int deviceListNo) {
        this.deviceListNo = deviceListNo;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    /**
     * Returns deviceID, consistent with equals, so models can be kept in hash-based collections
     * keyed by device.
     */
    @Override
    public int hashCode() {
        return deviceID;
    }

    public String getDevicePsw() {
        return devicePsw;
    }

    public void setDevicePsw(String devicePsw) {

        this.devicePsw = devicePsw;
    }

    public String getDeviceManagerPsw() {
        return deviceManagerPsw;
    }


    public void setDeviceManagerPsw(String deviceUserPsw) {
        this.deviceManagerPsw = deviceUserPsw;
    }

    public byte[] getWorkStatus() {
        return workStatus;
    }

    /**
     * The array is stored without copying and then parsed, so later changes to the caller's array
     * show through getWorkStatus.
     */
    public void setWorkStatus(byte[] workStatus) {
        this.workStatus = workStatus;
        parseWorkStatus(workStatus);
    }

    public abstract void parseWorkStatus(byte[] workStatus);

    public int getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {

        return deviceName;
    }

    public void setDeviceName(String deviceName) {

        this.deviceName = deviceName;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Turns a dotted version into two bytes, major then minor, or two zero bytes when no version
     * is set. Example: "1.12" becomes {1, 12}, and a part above 127 wraps, so "200.3" becomes
     * {-56, 3}. A string with no dot, or with a non-numeric part, throws from the split index or
     * from parseInt.
     */
    public byte[] getFirmwareVersionBytes() {
        if (firmwareVersion == null)
            return new byte[]{0x00, 0x00};
        String[] versionNumber = firmwareVersion.split("\\.");
        return new byte[]{
                (byte) Integer.parseInt(versionNumber[0]),
                (byte) Integer.parseInt(versionNumber[1])};
    }

    /**
     * Allocates a 32-byte array on first read when the field is null and keeps it, so later reads
     * return the same array.
     */
    public byte[] getIdentifierExtension() {
        if (identifierExtension == null) {
            identifierExtension = new byte[32];
        }
        return identifierExtension;
    }

    public void setIdentifierExtension(byte[] identifierExtension) {
        this.identifierExtension = identifierExtension;
    }

    public byte[] getDeviceAuthCode() {
        return deviceAuthCode;
    }

    public void setDeviceAuthCode(byte[] deviceAuthCode) {
        this.deviceAuthCode = deviceAuthCode;
    }

    public int getOnLineState() {
        return onLineState;
    }

    /**
     * For virtual devices the write is dropped without notice, so callers cannot tell that the
     * state did not change.
     */
    public void setOnLineState(int onLineState) {
        if (isVirtualDevice) {
            return;
        }
        this.onLineState = onLineState;
    }

    public int getServerState() {
        return serverState;
    }

    public void setServerState(int serverState) {
        this.serverState = serverState;
    }

    /**
     * Holds the state reported along the status path. copy0x01304 promotes src's value into dest's
     * onLineState, and parse1333Data stores the record's work-pattern byte here when isPwdNull is
     * true.
     */
    protected int serverState;

    public int getDeviceMainType() {
        return deviceMainType;
    }

    public void setDeviceMainType(int deviceMainType) {
        this.deviceMainType = deviceMainType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }


    public int getWorkPattern() {
        return workPattern;
    }

    public void setWorkPattern(int workPattern) {
        this.workPattern = workPattern;
    }

    public String getDeviceApSsid() {
        return deviceApSsid;
    }

    public void setDeviceApSsid(String apSsid) {
        this.deviceApSsid = apSsid;
    }

    public int getLineNo() {
        return lineNo;
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    /**
     * Never returns null. A missing password reads as an empty string, and this getter is what the
     * copy0x01343 comparison uses.
     */
    public String getDeviceApPwd() {
        return deviceApPwd == null ? "" : deviceApPwd;
    }

    public void setDeviceApPwd(String apPwd) {
        this.deviceApPwd = apPwd;
    }

    public String getProVersion() {
        return proVersion;
    }

    public void setProVersion(String proVersion) {
        this.proVersion = proVersion;
    }

    public void setVirtualDevice(boolean isVirtualDevice) {
        this.isVirtualDevice = isVirtualDevice;
    }

    public boolean isVirtualDevice() {
        return isVirtualDevice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    /**
     * Serialises identity and configuration into a buffer of
     * ProtocolConstants.STATUS_LENGTH_0x01333, in the order parse1333Data reads them. The
     * work-pattern byte is written as 0, the 32-byte status slot as zeros and the password slot as
     * a fixed literal. Because these slots never differ between two models, copy0x01313 does not
     * detect a change from them.
     */
    public byte[] get1333DataIngoreWorkStatus() {
        byte[] data = new byte[ProtocolConstants.STATUS_LENGTH_0x01333];
        ByteReader writer = new ByteReader(data);
        writer.writeByte((byte) deviceMainType);
        writer.writeByte((byte) deviceSubType);
        writer.writeInt(deviceID);
        writer.writeBytes(ByteUtils.macToBytes(deviceMAC));
        writer.writeShort((short) groupID);
        writer.writeByte((byte) 0);
        writer.writeFixedString(deviceName, 32);
        writer.writeBytes(new byte[32]);
        writer.writeByte((byte) deviceUserType);
        writer.writeFixedString("error", 32);
        writer.writeShort((short) resetVersion);
        writer.writeFixedString(deviceFirmware, 8);
        writer.writeBytes(getFirmwareVersionBytes());
        writer.writeBytes(productAttribute);
        writer.writeFixedBytes(identifierExtension, 32);
        writer.writeFixedString(deviceApSsid, 32);
        writer.writeFixedString(deviceApPwd, 32);
        return data;
    }

    /**
     * Writes the same bytes in the same order as get1333DataIngoreWorkStatus, into a buffer of the
     * same length.
     */
    public byte[] get1343DataIngoreWorkStatus() {
        byte[] data = new byte[ProtocolConstants.STATUS_LENGTH_0x01333];
        ByteReader writer = new ByteReader(data);
        writer.writeByte((byte) deviceMainType);
        writer.writeByte((byte) deviceSubType);
        writer.writeInt(deviceID);
        writer.writeBytes(ByteUtils.macToBytes(deviceMAC));
        writer.writeShort((short) groupID);
        writer.writeByte((byte) 0);
        writer.writeFixedString(deviceName, 32);
        writer.writeBytes(new byte[32]);
        writer.writeByte((byte) deviceUserType);
        writer.writeFixedString("error", 32);
        writer.writeShort((short) resetVersion);
        writer.writeFixedString(deviceFirmware, 8);
        writer.writeBytes(getFirmwareVersionBytes());
        writer.writeBytes(productAttribute);
        writer.writeFixedBytes(identifierExtension, 32);
        writer.writeFixedString(deviceApSsid, 32);
        writer.writeFixedString(deviceApPwd, 32);
        return data;
    }

    /**
     * Reads the layout written by get1333DataIngoreWorkStatus into this model. With isPwdNull
     * true, the login password is decrypted with the DeviceManager key, re-encrypted by
     * HexAesCrypto and stored in the slot for the user type. In that case the 32-byte slot also
     * becomes work status and the work-pattern byte becomes serverState. With false, those steps
     * are skipped.
     */
    public void parse1333Data(byte[] data, boolean isPwdNull) {
        ByteReader reader = new ByteReader(data);
        // Masking with 0xff yields 0 to 255, so codes such as 0xA7 compare correctly against the
        // unsigned constants in getNewInstance.
        int deviceMainType = reader.readByte() & 0xff;
        int deviceSubType = reader.readByte() & 0xff;

        int deviceid = reader.readInt();
        String deviceMac = reader.readMac();
        int deviceGroupId = reader.readShort();
        int WorkPattern = reader.readByte();
        String deviceName = reader.readFixedString(32);
        // This second 32-byte slot is what setWorkStatus receives further down, when isPwdNull is
        // true and the device is not LAN-connected.
        byte[] devPwdByte = reader.readBytes(32);
        byte deviceUserType = reader.readByte();
        //获取登录密码密文
        byte[] userPwdBytes = reader.readBytes(32);
        String userPwd = "";

        // The user type is applied whatever isPwdNull is, so getPasswrodDecrypt may switch slots
        // even when no password is decoded.
        setDeviceUserType(deviceUserType);
        //解密登录密码
        if (isPwdNull) {
            userPwd = NativeAesCipher.decryptWithKey(userPwdBytes,
                    DeviceManager.getInstance().getKey());
        }
        int resetVersion = reader.readShort();
        String deviceFirmware = reader.readFixedString(8);
        String firmwareVersion = reader.readVersion();
        byte[] productAttribute = reader.readBytes(8);
        byte[] identifierExtension = reader.readBytes(32);
        String deviceApSsid = reader.readFixedString(32);
        String deviceApPwd = reader.readFixedString(32);

        setDeviceID(deviceid);
        setDeviceMAC(deviceMac);
        // A LAN-connected device keeps its current name unless the record carries a non-empty name
        // that differs from it. In any other state the record's name is taken as is, even when
        // empty.
        if (getOnLineState() != LOCAL_LINE
                || (!TextUtils.isEmpty(deviceName) && !deviceName.equals(getDeviceName()))) {
            setDeviceName(deviceName);
        }

        setDeviceFirmware(deviceFirmware);
        if (isPwdNull) {
            if (deviceUserType == 1) {
                setDeviceManagerPsw(HexAesCrypto
                        .encryptHex(userPwd));
            } else {
                setDevicePsw(HexAesCrypto.encryptHex(
                        userPwd));
            }
            // The record's status is applied only when the device is not LAN-connected, so a
            // LAN-connected device keeps the status taken from its datagrams.
            if (getOnLineState() != LOCAL_LINE) {
                if (deviceMainType == 0x11) {
                    setDeviceMainType(deviceMainType);
                    setDeviceSubType(deviceSubType);
                }
                setWorkStatus(devPwdByte);
            }
            setServerState(WorkPattern);
        }
        setGroupID(deviceGroupId);
        setResetVersion(resetVersion);
        setFirmwareVersion(firmwareVersion);
        setProductAttribute(productAttribute);
        setIdentifierExtension(identifierExtension);
        setDeviceMainType(deviceMainType);
        setDeviceSubType(deviceSubType);
        setDeviceApSsid(deviceApSsid);
        setDeviceApPwd(deviceApPwd);

        // Main type 0x08 is the one getNewInstance builds as OgeLightModel, and the cast relies on
        // this instance being one. A zero in byte 0 or 1 keeps the previous ratio. Example: bytes
        // {0x00, 0x32} keep the colour ratio and set the white ratio to 50.
        if (getDeviceMainType() == 0x08) {
            OgeLightModel lightModel = (OgeLightModel) this;
            lightModel.setColorRatioAttr((productAttribute[0] & 0xff) == 0 ?
                    lightModel.getColorRatioAttr() :
                    productAttribute[0] & 0xff);
            lightModel.setWhiteRatioAttr((productAttribute[1] & 0xff) == 0 ?
                    lightModel.getWhiteRatioAttr() :
                    productAttribute[1] & 0xff);
        }
    }

    /**
     * Fills this model from one server device-list entry. Most fields are assigned directly, so
     * the virtual-device check in setOnLineState is bypassed. With isPwdNull true, the visit
     * password is Base64-decoded, decrypted with the DeviceManager key and re-encrypted into the
     * slot for the user type, and the Base64 work status is applied through setWorkStatus.
     */
    public void parse1343Data(DevList data, boolean isPwdNull) {
        deviceID = data.getDID();
        // MACs containing colons are normalised by ByteUtils.normalizeMac. Every other form,
        // including null or empty, is stored exactly as received.
        if (!TextUtils.isEmpty(data.getDMAC()) &&  data.getDMAC().contains(":")) {
            deviceMAC = ByteUtils.normalizeMac(data.getDMAC());
        } else {
            deviceMAC = data.getDMAC();
        }

        lineNo = data.getLineNo();
        lineType = data.getLineType();
        sortNo = data.getSortNo();
        groupID = data.getGroupID();

        onLineState = data.getOnlineStatus();
        deviceName = data.getDeviceName();


        String userPwd = "";
        deviceUserType = data.getUserType();
        if (isPwdNull) {
            userPwd = NativeAesCipher
                    .decryptWithKey(Base64Util.decode(data.getVisitPwd()),
                            DeviceManager.getInstance().getKey());


        }

        if (isPwdNull) {
            if (deviceUserType == 1) {
                setDeviceManagerPsw(HexAesCrypto
                        .encryptHex(userPwd));
            } else {
                setDevicePsw(HexAesCrypto.encryptHex(
                        userPwd));
            }


            // A failure while decoding or parsing the status is caught, so the remaining fields
            // below are still filled.
            try {
                setWorkStatus(Base64Util.decode(data.getWorkStatus()));
            } catch (Exception e) {
                e.printStackTrace();
                new StringBuilder().append("parse1343Data 设置状态报错 deviceID=").append(deviceID)
                        .append(" deviceName=").append(deviceName).append(" lineNo=").append(lineNo)
                        .append(" model=").append(this);

            }
        }

        resetVersion = data.getResetVersion();
        try {
            // The first four characters are read as two hex bytes and stored as decimal
            // "major.minor". Example: "010A" becomes "1.10". On a NumberFormatException the
            // previous firmwareVersion is kept.
            firmwareVersion = Integer.parseInt(data.getFirmwareVersion().substring(0, 2), 16) + "." + Integer.parseInt(data.getFirmwareVersion().substring(2, 4), 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        deviceFirmware = data.getFirmwareMark();
        byte[] decodedAttribute = Base64Util
                .decode(data.getProductFeatures());

        // The field is assigned directly before the setter runs, so the decoded array is kept even
        // when it is not eight bytes long. In that case the automation flags are not refreshed.
        this.productAttribute = decodedAttribute;
        setProductAttribute(decodedAttribute);
        identifierExtension = Base64Util.decode(data
                .getIdentifyExtendParam());
        deviceApSsid = data.getAPSSID();
        // The AP password is decrypted whatever isPwdNull is.
        deviceApPwd = NativeAesCipher.decryptWithKey(
                Base64Util.decode(data.getAPPwd()),
                DeviceManager.getInstance().getKey());
    }

    /**
     * Parses a LAN status datagram into this model and returns this same instance. The device ID
     * and session come from the header, and the body is read in a fixed order. fillCommonDevice
     * then marks the device LOCAL_LINE, and the length-prefixed status is parsed. Finally the
     * current time is recorded, which keeps this LAN data ahead of server data in copy0x01343 for
     * six seconds.
     */
    public OgeCommonDeviceModel parseStateUDPDatagram(ProtocolHeader responseHeader,
                                                      byte[] udpData) {
        // app UDP报文
        Integer responseProtocolVersion = responseHeader.getProtocolVersion();
        ByteReader reader = new ByteReader(udpData);
        int deviceid = responseHeader.getIdFromRelationId();
        int resetVersion = reader.readShort();
        String deviceName = reader.readFixedString(32);
        int deviceMainType = reader.readByte() & 0xff;
        int deviceSubType = reader.readByte() & 0xff;
        int deviceSecurity = 0;
        // Example: protocol version 2 reads no extra byte, so safetyRank becomes 0. Version 3
        // reads the next byte as the rank. Every later field depends on this decision, because the
        // security byte shifts all following offsets by one.
        if (responseProtocolVersion > 2) {
            deviceSecurity = reader.readByte() & 0xff;
        }
        setSessionId(responseHeader.getSession());
        String deviceIP = reader.readString();
        String deviceMac = reader.readMac();
        byte[] productAttribute = reader.readBytes(8);
        int WorkPattern = reader.readByte() & 0xff;
        String deviceApSsid = reader.readFixedString(32);
        int configStatus = reader.readInt();

        // The status block is length-prefixed. A prefix of 6, for example, takes the next six
        // bytes as the status.
        int statusLength = reader.readShort();
        byte[] workStatus = reader.readBytes(statusLength);


        fillCommonDevice(deviceid, resetVersion, deviceName, deviceMainType, deviceSubType, deviceSecurity,
                deviceIP, deviceMac, productAttribute, WorkPattern, deviceApSsid, configStatus, this);

        // parseWorkStatus is called directly rather than through setWorkStatus, so the workStatus
        // field is not replaced. The raw bytes go into reportStates instead.
        parseWorkStatus(workStatus);
        // Unlike parse1333Data, the ratios here take bytes 0 and 1 even when they are zero.
        if (deviceMainType == 0x08) {
            OgeLightModel lightModel = (OgeLightModel) this;
            lightModel.setColorRatioAttr(productAttribute[0] & 0xff);
            lightModel.setWhiteRatioAttr(productAttribute[1] & 0xff);
        }
        setReportStates(workStatus);
        setLastLocalDataTime(System.currentTimeMillis());

        return this;
    }

    /**
     * 生成新的实例
     *
     * @param deviceType 设备主类型
     * @return 实例
     */
    public static OgeCommonDeviceModel getNewInstance(int deviceType, int deviceSubType) {
        // Chooses a subclass from the main and sub type codes and writes both codes onto it. It
        // returns null when no branch matches. Example: (0x13, 0x04) gives
        // OgeHybridCurtainTwoRoadModel, and (0x13, 0x07) gives null. The codes are compared as
        // unsigned values, matching the 0xff masking in the parsers.
        OgeCommonDeviceModel model = null;

        if (deviceType == 0x08) {
            // 灯泡 调光
            model = new OgeLightModel();
        } else if ((deviceType == 0x03 && deviceSubType == 0x0b) || (deviceType == 0x01 && (deviceSubType == 0xa1 || deviceSubType == 0xA7 || deviceSubType == 0xA8))) {
            model = new OgeSPlugModel();
        }
        if (deviceType == 0x01 || deviceType == 0x03) {
            // 智能插座
            model = new OgeSwitchModel();
        }
        if (deviceType == 0x11 && (deviceSubType == 0x02 || deviceSubType == 0x01)) {
            // 智慧开关
            model = new OgeSwitchModel();
        }
        if (deviceType == 0x02) {
            // 喂鱼器
            model = new OgeFeedFishModel();
        }
        if (deviceType == 0x05) {
            //万能电器管理(厨房设备)
            model = new OgeCookerModel();
        } else if (deviceType == 0x0b) {
            // 风扇
            model = new OgeFanModel();
        }
        if (deviceType == 0x06) {
            //热水器
            model = new OgeWaterHeatingModel();
        }
        if (deviceType == 0x10) {
            //灯光面板模块
            model = new OgeLightPanelModel();
        }
        if (deviceType == 0x12) {
            //人体感应
            model = new OgeHumanBodyInductionModel();
        }
        if (deviceType == 0x13 && deviceSubType == 0x02) {
            //风扇模块
            model = new OgeFenmeVanModel();
        }
        if (deviceType == 0x13 && deviceSubType == 0x01) {
            //混合智能灯
            model = new OgeLightHybridModel();
        }
        if (deviceType == 0x13 && deviceSubType == 0x03) {
            model = new OgeHybridSw08Model();
        }
        if (deviceType == 0x13 && deviceSubType == 0x04) {
            //双路窗帘
            model = new OgeHybridCurtainTwoRoadModel();
        }
        if (deviceType == 0x13 && deviceSubType == 0x05) {
            //单路窗帘
            model = new OgeHybridCurtainOneModel();
        }
        if (deviceType == 0x13 && deviceSubType == 0x06) {
            //触摸调光双路
            model = new OgeHybridTouchDimmingTwoModel();
        }

        if (deviceType == 0x14 && deviceSubType == 0x01) {
            //SOS
            model = new OgeSosModel();
        }

        if (model != null) {
            model.setDeviceMainType(deviceType);
            model.setDeviceSubType(deviceSubType);
        }

        return model;
    }

    /**
     * Applies the fields shared by LAN datagrams to model and sets it to LOCAL_LINE, unless it is
     * virtual. The work pattern is also written into the static ApDeviceChecker.apState, so the
     * last datagram parsed for any device sets that shared value.
     */
    protected static void fillCommonDevice(int deviceid, int resetVersion, String deviceName, int deviceMainType, int deviceSubType, int deviceSecurity, String deviceIP, String deviceMac, byte[] productAttribute, int workPattern, String deviceApSsid, int configStatus, OgeCommonDeviceModel model) {
        model.setDeviceID(deviceid);
        model.setDeviceMAC(deviceMac);
        model.setDeviceName(deviceName);
        model.setOnLineState(LOCAL_LINE);
        model.setWorkPattern(workPattern);
        model.setDeviceApSsid(deviceApSsid);
        model.setConfigStatus(configStatus);
        model.setSafetyRank(deviceSecurity);
        ApDeviceChecker.apState = workPattern;
        model.setDeviceIp(deviceIP);
        model.setResetVersion(resetVersion);
        model.setProductAttribute(productAttribute);
        model.setDeviceMainType(deviceMainType);
        model.setDeviceSubType(deviceSubType);
    }


    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public int getWifiPower() {
        return wifiPower;
    }

    public void setWifiPower(int wifiPower) {
        this.wifiPower = wifiPower;
    }

    public int getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }

    public String getDeviceFirmware() {
        return deviceFirmware;
    }

    public void setDeviceFirmware(String deviceFirmware) {
        this.deviceFirmware = deviceFirmware;
    }

    /**
     * A null SSID is replaced by an empty string, which is stored in the field, so this getter
     * never returns null.
     */
    public String getRouterSsid() {
        if (routerSsid == null) {
            routerSsid = "";
        }
        return routerSsid;
    }

    public void setRouterSsid(String routerSsid) {
        this.routerSsid = routerSsid;
    }

    public byte[] getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(byte[] wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * Converts raw MAC bytes to the string form through ByteUtils and stores the result in
     * deviceMAC; wifiMac is not changed.
     */
    public void setMacString(byte[] mMac) {
        deviceMAC = ByteUtils.bytesToMac(mMac);
    }

    public String getRouterPwd() {
        if (routerPwd == null) {
            routerPwd = "";
        }
        return routerPwd;
    }

    public void setRouterPwd(String routerPwd) {
        this.routerPwd = routerPwd;
    }

    public String getRandomDefaultPicPath() {
        String[] picPathArray = {"img_home_1",
                "img_home_2", "img_home_3", "img_home_4"};
        int index = new Random().nextInt(3);
        return picPathArray[index];
    }

    public String getDefaultPicPath() {
        return defaultPicPath;
    }

    public void setDefaultPicPath(String defaultPicPath) {
        this.defaultPicPath = defaultPicPath;
    }

    protected String defaultPicPath;


    public boolean isDeviceStateChange() {
        return isDeviceStateChange;
    }

    public void setDeviceStateChange(boolean deviceStateChange) {
        isDeviceStateChange = deviceStateChange;
    }

    public abstract boolean isSwitchState();

    public abstract void setSwitchState(boolean stateOn);


    /**
     * The exact-class check means that two different subclasses sharing a deviceID are not equal,
     * even though their hash codes match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        OgeCommonDeviceModel that = (OgeCommonDeviceModel) o;

        return deviceID == that.deviceID;

    }

    public long getLastLocalDataTime() {
        return lastLocalDataTime;
    }

    public void setLastLocalDataTime(long lastLocalDataTime) {
        this.lastLocalDataTime = lastLocalDataTime;
    }

    public int getDirectionequipment() {

        return directionequipment;

    }

    public void setDirectionequipment(int directionequipment) {

        this.directionequipment = directionequipment;

    }

    /**
     * 解析数据库查询的所有设备
     */
    public static final List<OgeCommonDeviceModel> findByDids(List<OgeDeviceOfUser> dus) {
        // Collects the device IDs in list order, keeping duplicates, and delegates to the int[]
        // overload. Null or empty input returns a new empty list.
        if (dus == null) {
            return new ArrayList<>();
        }
        if (dus.size() == 0) {
            return new ArrayList<>();
        }
        int[] deviceIds = new int[dus.size()];
        for (int i = 0; i < dus.size(); i++) {
            deviceIds[i] = dus.get(i).getDeviceId();
        }
        return findByDids(deviceIds);
    }

    /**
     * Deletes the first match in findByDid's table order and returns LitePal's delete count, or 0
     * when no table holds the ID.
     */
    public static int deleteByDid(int deviceID) {
        OgeCommonDeviceModel model = findByDid(deviceID);
        if (model != null) {
            return model.delete();
        }
        return 0;
    }

    /**
     * Each string must parse as an int. A non-numeric entry throws NumberFormatException before
     * any lookup runs.
     */
    public static List<OgeCommonDeviceModel> findByDids(String[] deviceIds) {
        int[] dids = new int[deviceIds.length];
        for (int i = 0; i < deviceIds.length; i++) {
            dids[i] = Integer.parseInt(deviceIds[i]);
        }
        return findByDids(dids);
    }

    public abstract OgeCommonDeviceModel copy();

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * Sorts both lists in place by deviceID, which reorders the caller's lists, and then compares
     * them element by element with equals. Lists match when they hold the same subclasses with the
     * same IDs, regardless of their original order.
     */
    public static boolean isEqual(List<OgeCommonDeviceModel> dbFind,
                                  List<OgeCommonDeviceModel> memoryFind) {
        Comparator<OgeCommonDeviceModel> comparator = new Comparator<OgeCommonDeviceModel>() {
            @Override
            public int compare(
                    OgeCommonDeviceModel o1,
                    OgeCommonDeviceModel o2) {
                return o1.getDeviceID() - o2.getDeviceID();
            }
        };
        Collections.sort(dbFind, comparator);
        Collections.sort(memoryFind, comparator);
        return dbFind.equals(memoryFind);
    }

    /**
     * Queries every subclass table for every ID, so results are grouped by subclass and follow
     * input order within each group. An ID found in several tables appears once per table. Null or
     * empty input returns a new empty list.
     */
    public static List<OgeCommonDeviceModel> findByDids(int[] deviceIds) {
        if (deviceIds == null) {
            return new ArrayList<>();
        }
        if (deviceIds != null) {
            if (deviceIds.length == 0) {
                return new ArrayList<>();
            }
        }
        List<OgeCommonDeviceModel> list = new ArrayList<>();
        for (int i = 0; i < deviceIds.length; i++) {
            OgeLightModel light = OgeLightModel.findByDid(deviceIds[i]);
            // A stored row whose deviceID is 0 is deleted from its table instead of being
            // returned, so this lookup can change the database.
            if (light != null && light.getDeviceID() == 0) {
                light.delete();
            } else if (light != null) {
                list.add(light);
            }
        }
        for (int i = 0; i < deviceIds.length; i++) {
            OgeSwitchModel sw = OgeSwitchModel.findByDid(deviceIds[i]);
            if (sw != null && sw.getDeviceID() == 0) {
                sw.delete();
            } else if (sw != null) {
                list.add(sw);
            }
        }
        for (int i = 0; i < deviceIds.length; i++) {
            OgeFeedFishModel fish = OgeFeedFishModel.findByDid(deviceIds[i]);
            if (fish != null && fish.getDeviceID() == 0) {
                fish.delete();
            } else if (fish != null) {
                list.add(fish);
            }
        }
        for (int i = 0; i < deviceIds.length; i++) {
            OgeCookerModel cooker = OgeCookerModel.findByDid(deviceIds[i]);
            if (cooker != null && cooker.getDeviceID() == 0) {
                cooker.delete();
            } else if (cooker != null) {
                list.add(cooker);
            }
        }
        for (int i = 0; i < deviceIds.length; i++) {
            OgeFanModel fan = OgeFanModel.findByDid(deviceIds[i]);
            if (fan != null && fan.getDeviceID() == 0) {
                fan.delete();
            } else if (fan != null) {
                list.add(fan);
            }
        }
        for (int i = 0; i < deviceIds.length; i++) {
            OgeSPlugModel sPlugModel = OgeSPlugModel.findByDid(deviceIds[i]);
            if (sPlugModel != null && sPlugModel.getDeviceID() == 0) {
                sPlugModel.delete();
            } else if (sPlugModel != null) {
                list.add(sPlugModel);
            }
        }
        for (int i = 0; i < deviceIds.length; i++) {
            OgeLightPanelModel lightPanel = OgeLightPanelModel.findByDid(deviceIds[i]);
            if (lightPanel != null && lightPanel.getDeviceID() == 0) {
                lightPanel.delete();
            } else if (lightPanel != null) {
                list.add(lightPanel);
            }
        }
        for (int i = 0; i < deviceIds.length; i++) {
            OgeHumanBodyInductionModel humanBodyInduction = OgeHumanBodyInductionModel.findByDid(deviceIds[i]);
            if (humanBodyInduction != null && humanBodyInduction.getDeviceID() == 0) {
                humanBodyInduction.delete();
            } else if (humanBodyInduction != null) {
                list.add(humanBodyInduction);
            }
        }
        for (int i = 0; i < deviceIds.length; i++) {
            OgeFenmeVanModel fenmeVan = OgeFenmeVanModel.findByDid(deviceIds[i]);
            if (fenmeVan != null && fenmeVan.getDeviceID() == 0) {
                fenmeVan.delete();
            } else if (fenmeVan != null) {
                list.add(fenmeVan);
            }
        }
        for (int i = 0; i < deviceIds.length; i++) {
            OgeLightHybridModel lightHybrid = OgeLightHybridModel.findByDid(deviceIds[i]);
            if (lightHybrid != null && lightHybrid.getDeviceID() == 0) {
                lightHybrid.delete();
            } else if (lightHybrid != null) {
                list.add(lightHybrid);
            }
        }
        for (int i = 0; i < deviceIds.length; i++) {
            OgeHybridSw08Model hybridSw08Model = OgeHybridSw08Model.findByDid(deviceIds[i]);
            if (hybridSw08Model != null && hybridSw08Model.getDeviceID() == 0) {
                hybridSw08Model.delete();
            } else if (hybridSw08Model != null) {
                list.add(hybridSw08Model);
            }
        }

        for (int i = 0; i < deviceIds.length; i++) {
            OgeHybridCurtainTwoRoadModel hybridCurtainTwoRoadModel = OgeHybridCurtainTwoRoadModel.findByDid(deviceIds[i]);
            if (hybridCurtainTwoRoadModel != null && hybridCurtainTwoRoadModel.getDeviceID() == 0) {
                hybridCurtainTwoRoadModel.delete();
            } else if (hybridCurtainTwoRoadModel != null) {
                list.add(hybridCurtainTwoRoadModel);
            }
        }

        for (int i = 0; i < deviceIds.length; i++) {
            OgeHybridCurtainOneModel hybridCurtainOneModel = OgeHybridCurtainOneModel.findByDid(deviceIds[i]);
            if (hybridCurtainOneModel != null && hybridCurtainOneModel.getDeviceID() == 0) {
                hybridCurtainOneModel.delete();
            } else if (hybridCurtainOneModel != null) {
                list.add(hybridCurtainOneModel);
            }
        }

        for (int deviceId : deviceIds) {
            OgeHybridTouchDimmingTwoModel ogeHybridTouchDimmingTwo = OgeHybridTouchDimmingTwoModel.findByDid(deviceId);
            if (ogeHybridTouchDimmingTwo != null && ogeHybridTouchDimmingTwo.getDeviceID() == 0) {
                ogeHybridTouchDimmingTwo.delete();
            } else if (ogeHybridTouchDimmingTwo != null) {
                list.add(ogeHybridTouchDimmingTwo);
            }
        }

        for (int deviceId : deviceIds) {
            OgeSosModel ogeSosModel = OgeSosModel.findByDid(deviceId);
            if (ogeSosModel != null && ogeSosModel.getDeviceID() == 0) {
                ogeSosModel.delete();
            } else if (ogeSosModel != null) {
                list.add(ogeSosModel);
            }
        }

        return list;
    }


    /**
     * Tries the subclass tables in a fixed order and returns the first hit. If one ID exists in
     * several tables, the table listed earliest here wins. Returns null when none match.
     */
    public static OgeCommonDeviceModel findByDid(int did) {
        OgeLightModel findModel = OgeLightModel.findByDid(did);
        if (findModel != null) {
            return findModel;
        }
        OgeSwitchModel findSwitchModel = OgeSwitchModel.findByDid(did);
        if (findSwitchModel != null) {
            return findSwitchModel;
        }
        OgeFeedFishModel findFishModel = OgeFeedFishModel.findByDid(did);
        if (findFishModel != null) {
            return findFishModel;
        }
        OgeCookerModel findCookerModel = OgeCookerModel.findByDid(did);
        if (findCookerModel != null) {
            return findCookerModel;
        }
        OgeFanModel findFanModel = OgeFanModel.findByDid(did);
        if (findFanModel != null) {
            return findFanModel;
        }
        OgeSPlugModel findSPlugModel = OgeSPlugModel.findByDid(did);
        if (findSPlugModel != null) {
            return findSPlugModel;
        }
        OgeLightPanelModel findLightPanelModel = OgeLightPanelModel.findByDid(did);
        if (findLightPanelModel != null) {
            return findLightPanelModel;
        }
        OgeHumanBodyInductionModel findHumanBodyInductionModel = OgeHumanBodyInductionModel.findByDid(did);
        if (findHumanBodyInductionModel != null) {
            return findHumanBodyInductionModel;
        }
        OgeFenmeVanModel findFenmeVanModel = OgeFenmeVanModel.findByDid(did);
        if (findFenmeVanModel != null) {
            return findFenmeVanModel;
        }
        OgeLightHybridModel findLightHybridModel = OgeLightHybridModel.findByDid(did);
        if (findLightHybridModel != null) {
            return findLightHybridModel;
        }
        OgeHybridSw08Model findHybridSw08Model = OgeHybridSw08Model.findByDid(did);
        if (findHybridSw08Model != null) {
            return findHybridSw08Model;
        }
        OgeHybridCurtainTwoRoadModel findHybridCurtainTwoRoadModel = OgeHybridCurtainTwoRoadModel.findByDid(did);
        if (findHybridCurtainTwoRoadModel != null) {
            return findHybridCurtainTwoRoadModel;
        }
        OgeHybridCurtainOneModel findHybridCurtainOneModel = OgeHybridCurtainOneModel.findByDid(did);
        if (findHybridCurtainOneModel != null) {
            return findHybridCurtainOneModel;
        }
        OgeHybridTouchDimmingTwoModel ogeHybridTouchDimmingTwoModel = OgeHybridTouchDimmingTwoModel.findByDid(did);
        if (ogeHybridTouchDimmingTwoModel != null) {
            return ogeHybridTouchDimmingTwoModel;
        }
        OgeSosModel ogeSosModel = OgeSosModel.findByDid(did);
        if (ogeSosModel != null) {
            return ogeSosModel;
        }

        return null;
    }

    /**
     * 设备是否支持场景联动功能
     */
    public boolean isSupportScene() {
        // Set from productAttribute byte 7 codes 0x02 and 0x03, or copied from another model by
        // copy0x01343.
        return isSupportScene;
    }

    public void setSupportScene(boolean supportScene) {
        isSupportScene = supportScene;
    }

    public boolean isSupportLinkage() {
        return isSupportLinkage;
    }

    public void setSupportLinkage(boolean supportLinkage) {
        isSupportLinkage = supportLinkage;
    }

    public boolean isSupportBranchLinkage() {
        return isSupportBranchLinkage;
    }

    public void setSupportBranchLinkage(boolean supportBranchLinkage) {
        isSupportBranchLinkage = supportBranchLinkage;
    }

    public boolean isSupportBranchScene() {
        return isSupportBranchScene;
    }

    public void setSupportBranchScene(boolean supportBranchScene) {
        isSupportBranchScene = supportBranchScene;
    }

    public boolean isBleOnLine() {
        return bleOnLine;
    }

    public void setBleOnLine(boolean bleOnLine) {
        this.bleOnLine = bleOnLine;
    }

    public int getDeviceUserType() {
        return deviceUserType;
    }

    public void setDeviceUserType(int deviceUserType) {
        this.deviceUserType = deviceUserType;
    }

    /**
     * Decrypts the active slot: deviceManagerPsw when deviceUserType is 1, and devicePsw
     * otherwise.
     */
    public String getPasswrodDecrypt() {
        if (deviceUserType == 1) {
            return HexAesCrypto.decryptHex(deviceManagerPsw);
        } else {
            return HexAesCrypto.decryptHex(devicePsw);
        }
    }

    /**
     * Returns a string resource ID, not text. Only LOCAL_LINE and REMOTE_LINE get their own
     * labels. Every other value, including 0 before any update, is shown as offline.
     */
    public int getDeviceStateString() {
        new StringBuilder().append("mac=").append(deviceMAC)
                .append(" onLineState=").append(onLineState);

        if (onLineState == LOCAL_LINE) {
            return R.string.state_local;
        } else if (onLineState == REMOTE_LINE) {
            return R.string.state_remote;
        } else {
            return R.string.state_offline;
        }
    }


    /**
     * 登陆连接设备
     *
     * @return 指令
     */
    public byte[] getLoginCMD() {
        // The password comes from the OgeDeviceOfUser link for this device and the current
        // DeviceManager user, not from this model's own password fields. The reset version is sent
        // alongside it.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildControlDeviceWithSession(this.getDeviceID(),
                    this.getResetVersion(),
                    ou.getPasswrodDecrypt());
        }

    }

    /**
     * Sends a CRC derived from the password instead of the password itself. The 4-byte user ID,
     * the session key and the password bytes are joined and checksummed, and the CRC fills the
     * first two bytes of a 32-byte field whose remaining bytes stay zero. If the encoding is
     * unsupported, the CRC bytes are never written and the command is still built.
     */
    public byte[] getLoginCMD(byte[] sessionKey) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        byte[] pwd = new byte[32];
        try {
            int currentUserId = DeviceManager.getInstance().getUserId();
            ou.getPasswrod();
            String passwrodDecrypt = ou.getPasswrodDecrypt();
            // 用户ID、会话密钥与密码拼接后取CRC，作为登录校验
            byte[] data = PacketAssembler.concat(
                    ByteUtils.intToBytes(currentUserId, 4),
                    sessionKey, passwrodDecrypt.getBytes(AppConstant.DEFAULT_CODE_TYPE));
            short crc = Checksum.computeCrc(data, data.length,
                    Checksum.initialValue);
            // The two CRC bytes are placed in the order ByteUtils.shortToBytes returns them.
            pwd[0] = ByteUtils.shortToBytes(crc)[0];
            pwd[1] = ByteUtils.shortToBytes(crc)[1];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return DeviceCommandBuilder.buildControlDevice(this.getDeviceID(),
                this.getResetVersion(), pwd, ou.getUserType());
    }


    /**
     * 恢复出厂设置
     */
    public byte[] getRecoveryCMD() {
        // Only linked users whose type is not USER_TYPE_NORMAL get a real command, built through
        // buildQueryDeviceInfo with the stored password. Normal and unlinked users get the
        // minimum-length fallback buffer.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null || ou.getUserType() == OgeDeviceOfUser.USER_TYPE_NORMAL) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildQueryDeviceInfo(ou.getPasswrodDecrypt(), this);
        }
    }

    /**
     * Same user-type gate as getRecoveryCMD, but built with the session-based builder.
     */
    public byte[] getRecoveryCMD2_50() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null || ou.getUserType() == OgeDeviceOfUser.USER_TYPE_NORMAL) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildQueryDeviceInfoWithSession(ou.getPasswrodDecrypt(), this);
        }
    }

    /*修改设备名称*/
    public byte[] getChangeHostNameCMD() {
        // Any linked user, including a normal user, can build this command; it passes the stored
        // password and this model to the builder.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildSetDeviceName(ou.getPasswrodDecrypt(), this);
        }
    }


    /**
     * 获取设备的固件升级数据
     *
     * @return 指令
     */
    public byte[] firmwareUpgradeCMD2_50(String wifiSsid, int wifiType, String wifiPassword) {
        // Restricted to users whose type is not USER_TYPE_NORMAL. The Wi-Fi SSID, type and
        // password go to the builder. Unlike most builders here, the stored device password is not
        // passed.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null || ou.getUserType() == OgeDeviceOfUser.USER_TYPE_NORMAL) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildSendMessage(this, wifiSsid, wifiType, wifiPassword);
        }

    }


    /**
     * Session-based variant of getChangeHostNameCMD with the same gate: any linked user may build
     * it.
     */
    public byte[] getChangeHostNameCMD2_50() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildSetDeviceNameWithSession(ou.getPasswrodDecrypt(), this);
        }
    }

    /**
     * The user link serves only as a gate. The query itself is built from this model alone,
     * without the password.
     */
    public byte[] getQueryCMD3_0() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildQueryDeviceState(this);
        }
    }

    public byte[] getQueryCMD2_50() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildQueryDeviceStateWithSession(this);
        }
    }

    /**
     * 批量获取设置设备能力的命令，用于想设备写入或读取数据
     *
     * @param capibilitys 功能列表
     * @param values      写入数据
     * @return
     */
    public byte[] getWriteParamsCMD(List<Integer> capibilitys, List<byte[]> values) {
        // capibilitys and values are passed on together and are expected to pair by position.
        // Their lengths are not compared here.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildSetMultiValues(this,
                    ou.getPasswrodDecrypt(), capibilitys, values);
        }
    }

    /**
     * 批量获取设置设备能力的命令，用于设备读数据
     *
     * @param capibilitys
     * @return
     */
    public byte[] getReadParamsCMD(List<Integer> capibilitys) {
        // Passes only the capability list along with the stored password; no values are involved.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildSetShortList(this,
                    ou.getPasswrodDecrypt(), capibilitys);
        }
    }

    /**
     * Packs the selected scene task together with the stored password for this device.
     */
    public byte[] getSendSceneCMD(OgeUserSceneTaskModel mSelectedModel) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildExecuteTask(ou.getPasswrodDecrypt(),
                    this, mSelectedModel);
        }
    }

    /**
     * Delegates to SmartPlugCommands rather than DeviceCommandBuilder, still gated by the user
     * link.
     */
    public byte[] getDirectCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return SmartPlugCommands.buildDirectionCommand(ou.getPasswrodDecrypt(), this);
        }
    }

    /**
     * Packs the given automation together with the stored password for this device.
     */
    public byte[] getEnableAutomationCMD(OgeAutomationModel mSelectedModel) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildSetAutomationEnabled(
                    ou.getPasswrodDecrypt(), this, mSelectedModel);
        }
    }


    public void setAutomationSupportType(int automationSupportType) {
        this.automationSupportType = automationSupportType;
    }

    /**
     * Reads byte 7 of productAttribute directly, as a signed byte, rather than returning the
     * automationSupportType field.
     */
    public int getAutomationSupportType() {
        return productAttribute[7];
    }

    /**
     * Maps codes to flags: 0x01 linkage, 0x02 scene, 0x03 both, 0x04 branch linkage, 0x08 branch
     * scene, 0x0C both branch flags. Flags are only ever set here, so a later code never clears
     * earlier ones. Any other value, for example 0x05, changes nothing.
     */
    public void setAutomationSupportTypeDetail(int automationSupportType) {
        if (automationSupportType == 0x01) {
            setSupportLinkage(true);
        } else if (automationSupportType == 0x02) {
            setSupportScene(true);
        } else if (automationSupportType == 0x03) {
            setSupportLinkage(true);
            setSupportScene(true);
        } else if (automationSupportType == 0x04) {
            setSupportBranchLinkage(true);
        } else if (automationSupportType == 0x08) {
            setSupportBranchScene(true);
        } else if (automationSupportType == 0x0C) {
            setSupportBranchLinkage(true);
            setSupportBranchScene(true);
        }

    }

    /**
     * @return ：获取设备图片
     */
    public String getDeviceIconUri() {
        // Builds a four-character lowercase hex key from the main and sub type, looks it up in the
        // application's icon map, and retries with the key in upper case. Example: main 0x01 with
        // sub 0xa7 gives "01a7", retried as "01A7". Returns an empty string when neither key
        // exists or any exception occurs.
        try {
            String typeKey = String.format("%02x", deviceMainType) + String.format("%02x", deviceSubType);
            String iconUri = MyApplication.getInstance().getIconMap().get(typeKey);

            if (deviceMainType == 19 && (deviceSubType == 4 || deviceSubType == 6)) {
                String ta1 = String.format("%02x", 19) + String.format("%02x", 4);
                String ta2 = String.format("%02x", 19) + String.format("%02x", 6);
                new StringBuilder().append("窗帘图标:ta1: ").append(ta1).append("  ta2: ").append(ta2);
            }


            if (TextUtils.isEmpty(iconUri)) {
                iconUri = MyApplication.getInstance().getIconMap().get(typeKey.toUpperCase());
            }

            return TextUtils.isEmpty(iconUri) ? "" : iconUri;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    /**
     * 1–2 is weak, 3 fair, 4 good, and 5–6 strong. Any other value, including 0, is shown as fair.
     */
    public int getSignalStringResId() {
        switch (wifiPower) {
            case 1:
            case 2:
                return R.string.signal_text_weak;
            case 3:
                return R.string.signal_text_fair;
            case 4:
                return R.string.signal_text_good;
            case 5:
            case 6:
                return R.string.signal_text_strong;
            default:
                return R.string.signal_text_fair;
        }
    }

    /**
     * An offline device always gets the offline icon. Otherwise the bands match
     * getSignalStringResId, but an unknown level shows the weak icon instead of fair.
     */
    public int getSignalIcon() {
        if (onLineState == OFF_LINE) {
            return R.drawable.signal_offline;
        } else {
            switch (wifiPower) {
                case 1:
                case 2:
                    return R.drawable.signal_weak;
                case 3:
                    return R.drawable.signal_fair;
                case 4:
                    return R.drawable.signal_good;
                case 5:
                case 6:
                    return R.drawable.signal_strong;
                default:
                    return R.drawable.signal_weak;
            }
        }
    }

    public abstract int getId();

    public String getBranchPicType() {
        return branchPicType;
    }

    public void setBranchPicType(String branchPicType) {
        this.branchPicType = branchPicType;
    }

    public String getBLEMacAddress() {
        return mBLEMacAddress;
    }

    public void setBLEMacAddress(String mBLEMacAddress) {
        this.mBLEMacAddress = mBLEMacAddress;
    }

    public String getBLEName() {
        return mBLEName;
    }

    public void setBLEName(String mBLEName) {
        this.mBLEName = mBLEName;
    }

    /**
     * True only when both password fields are null; an empty string counts as set.
     */
    public boolean isPasswordAllEmpty() {
        return this.deviceManagerPsw == null
                && this.devicePsw == null;
    }

    /**
     * Passes the work type, Wi-Fi credentials and the IP string to the builder with the stored
     * password, for any linked user.
     */
    public byte[] writeWorkType(int workType, String mWifiSsid, String mWifiPassword, String autoIp) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildSetDeviceShareInfo(this,
                    ou.getPasswrodDecrypt(), workType, mWifiSsid, mWifiPassword, autoIp);
        }
    }

    /**
     * Needs no user link and no model data; it always builds the same device-list query.
     */
    public byte[] queryWorkType() {
        return DeviceCommandBuilder.buildQueryDeviceList();

    }

    /**
     * Same gate as firmwareUpgradeCMD2_50, with the firmware name added to the message.
     */
    public byte[] firmwareUpgradeCMDS201_2_50(String wifiSsid, int wifiType, String wifiPassword, String firmwareName) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (ou == null || ou.getUserType() == OgeDeviceOfUser.USER_TYPE_NORMAL) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return DeviceCommandBuilder.buildSendMessageWithTitle(this, wifiSsid, wifiType, wifiPassword, firmwareName);
        }
    }

    /**
     * Reads bit 1 of product attribute byte 4.
     */
    public boolean isOverloadAlarmSupport() {
        return isAttrEnable(4, 1);
    }


    /**
     * 根据Product Attribute判断属性
     */
    public boolean isAttrEnable(int dwIndex,
                                int bIndex) {
        // Tests bit bIndex of byte dwIndex in productAttribute. Returns false when the array is
        // null, when dwIndex falls outside the array, or when bIndex is outside 0 to 7. Example:
        // byte 4 equal to 0x02 makes isAttrEnable(4, 1) true.
        if (this.productAttribute == null) {
            return false;
        }
        if (dwIndex < 0 || dwIndex >= this.productAttribute.length) {
            "获取属性索引值超出范围"
                    .concat(String.valueOf(this.productAttribute.length));
            return false;
        }
        int bRes = this.productAttribute[dwIndex];
        if (bIndex < 0 || bIndex > 7) {
            "获取属性索引值超出范围[0-7] bIndex=".concat(String.valueOf(bIndex));
            return false;
        }
        // The shift binds tighter than the AND, so 1 << bIndex is formed first. Bit 7 still tests
        // correctly on a sign-extended negative byte, because 0x80 is set in it.
        return ((bRes & 1 << bIndex) != 0);
    }


}
