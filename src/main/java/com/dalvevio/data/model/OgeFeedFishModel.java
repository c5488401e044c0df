/*
 * Holds the state and settings of a feeder device and builds the byte commands the app sends to
 * it. Each command method first looks up the current user's record for this deviceID. If none is
 * found, it returns an empty buffer; otherwise it passes the decrypted password and this model to
 * a packet builder. Replies flow back through parseParams, which maps numeric parameter keys onto
 * a fresh model, and parseWorkStatus, which decodes a fixed status layout into this instance.
 * Persistence uses LitePal, and virtual devices skip database updates.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.DeviceCommandBuilder;
import com.dalvevio.data.assembly.FeedFishPacketBuilder;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;
import app.util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.litepal.crud.DataSupport;

/**
 * 饲料器
 */
public class OgeFeedFishModel extends OgeCommonDeviceModel {

    /**
     * Connection-mode codes: remote, offline and local.
     */
    public static final int REMOTE_LINE = 1;
    public static final int OFF_LINE = 2;
    public static final int LOCAL_LINE = 3;
    public static final String TAG = "OgeFeedFishModel";
    /**
     * Security-rank codes; parseParams stores the device's rank from key 2305 through
     * setSafetyRank.
     */
    public static final int SEC_PUBLIC = 0;// 公共模式
    public static final int SEC_SECURITY = 1;// 安全模式

    /**
     * Generic on/off codes, matching the 1 and 2 values used by feedState and dryState.
     */
    public static final int ON = 1;// 开
    public static final int OFF = 2;// 关

    /**
     * Camera action codes, matching the type values listed on getCameraCMD.
     */
    public static final int CAMERA_START = 1;
    public static final int CAMERA_STOP = 2;
    public static final int CAMERA_CONTINUE = 3;
    public static final int TIME_CONTINUE = 30;//30秒

    /**
     * Local row id passed to update(long) by update(); it is not set by parseParams or copy.
     */
    private int id;
    private int feedState;//吐粮没有 1：开漏粮 2:关漏粮 
    private int dryState;// 烘干没有 1：开启烘干 2:关闭烘干
    /**
     * Raw status byte read as the fourth field of parseWorkStatus.
     */
    private int feedFishStatus;

    /**
     * Total feed count, decoded as a 4-byte int by parseWorkStatus.
     */
    private int feedAllCount;
    /**
     * Current feed count, decoded as a short by parseWorkStatus and by parseParams key 2822.
     */
    private int feedNowCount;
    /**
     * 0x0c01
     */
    private boolean dryEnable;
    /**
     * 0x0c02,,烘干开启时间
     */
    private int dryStartTime;

    /**
     * 0x0c03<br>
     * 烘干时长
     */
    private int dryDurationTime;
    /**
     * 0x0c04<br>
     * 日最大投喂次数
     */
    private int maxFeedCountDay;
    /**
     * 0x0c05<br>
     * 投喂时长
     */
    private int feedDurationTime;

    /**
     * 0x0c06
     */
    private int feedGear = 1;
    /**
     * 0x0c07
     */
    private int firstFeedGearTime;
    /**
     * 0x0c07
     */
    private int secondFeedGearTime;
    /**
     * 0x0c07
     */
    private int thirdFeedGearTime;
    /**
     * 0x0c07
     */
    private int fourthFeedGearTime;
    /**
     * 0x0c08
     */
    private boolean photoEnable;
    /**
     * 0x0c09
     */
    private int feedRecordMaxCache;

    /**
     * 0x0c0a
     */
    private String tutkId;
    /**
     * 0x0c0b
     */
    private String tutkUserName;
    /**
     * 0x0c0c
     */
    private String tutkPassword;
    /**
     * 0x0c0d
     */
    private int frameRate;//fps
    /**
     * 0x0c0e
     */
    private int frameWidth;//pixel像素
    /**
     * 0x0c0f
     */
    private int frameHeight;//pixel像素
    /**
     * 0x0c10
     */
    private int frameBitRate;//bps
    /**
     * 手机
     */
    private List<Phone> phones = new ArrayList<>();


    /**
     * Looks up the current user's record and builds the control packet with the decrypted
     * password. If the user has no record for this device, it returns a buffer of bufferMinLength
     * bytes, which Java zero-fills.
     */
    public byte[] getControlCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        new StringBuilder().append("device deviceIp=")
                .append(this.getIpString()).append("原始password:")
                .append(user.getPasswrod()).append(" devicePhone 解密的password=")
                .append(user.getPasswrodDecrypt());

        return FeedFishPacketBuilder.buildControlCommand(user.getPasswrodDecrypt(), this);
    }

    /**
     * Follows the same lookup and fallback as getControlCMD and calls the same builder, so both
     * return equivalent packets for the same state.
     */
    public byte[] getFeedCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FeedFishPacketBuilder.buildControlCommand(user.getPasswrodDecrypt(), this);
    }

    /**
     * 摄像控制
     *
     * @param context
     * @param type    1 START 2 END 3 CONTINUE
     * @return
     */
    public byte[] getCameraCMD(Context context, int type, int channel,
                               int time) {
        // The type argument takes CAMERA_START, CAMERA_STOP or CAMERA_CONTINUE. The builder also
        // receives a fixed 30, the same value as TIME_CONTINUE, alongside channel and time.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FeedFishPacketBuilder.buildFeedCommand(user.getPasswrodDecrypt(),
                this, type, 30, channel, time);
    }

    /**
     * Packs the four gear durations into 8 bytes, one short each, in first-to-fourth order, which
     * is the same order setGearBytes and parseParams key 3079 read them.
     */
    public byte[] getGearBytes() {
        byte[] b = new byte[8];
        ByteReader reader = new ByteReader(b);
        // A zero in the first three gears is replaced by 10, 15 and 20 respectively, so an unset
        // model still sends usable values. The cast keeps only the low 16 bits, so 70000 is
        // written as 4464.
        reader.writeShort((short) (firstFeedGearTime == 0 ? 10 : firstFeedGearTime));
        reader.writeShort((short) (secondFeedGearTime == 0 ? 15 : secondFeedGearTime));
        reader.writeShort((short) (thirdFeedGearTime == 0 ? 20 : thirdFeedGearTime));
        // The fourth gear has no default, so a zero here is sent as zero.
        reader.writeShort((short) fourthFeedGearTime);
        return b;
    }

    /**
     * Reads the four gear durations back in the order getGearBytes writes them, so the data needs
     * at least 8 bytes.
     */
    public void setGearBytes(byte[] data) {
        ByteReader reader = new ByteReader(data);
        firstFeedGearTime = reader.readShort();
        secondFeedGearTime = reader.readShort();
        thirdFeedGearTime = reader.readShort();
        fourthFeedGearTime = reader.readShort();
    }


    public static void parseWorkStatus(byte[] pController, OgeFeedFishModel model) {


    }

    public int getDryDurationTime() {
        return dryDurationTime;
    }

    public int getDryStartTime() {
        return dryStartTime;
    }

    public int getDryState() {
        return dryState;
    }

    public int getFeedAllCount() {
        return feedAllCount;
    }

    public int getFeedDurationTime() {
        return feedDurationTime;
    }

    public int getFeedFishStatus() {
        return feedFishStatus;
    }

    /**
     * Values outside 1..4 fall back to gear 1, so a stored 0 or 5 reads as 1 while 3 stays 3. The
     * field itself keeps the raw value, and toString and copyCustomParams see it unclamped.
     */
    public int getFeedGear() {
        return feedGear >= 1 && feedGear <= 4 ? feedGear : 1;
    }

    public int getFeedNowCount() {
        return feedNowCount;
    }

    public int getFeedRecordMaxCache() {
        return feedRecordMaxCache;
    }

    public int getFeedState() {
        return feedState;
    }

    public int getFirstFeedGearTime() {
        return firstFeedGearTime;
    }

    public int getFourthFeedGearTime() {
        return fourthFeedGearTime;
    }

    public int getFrameBitRate() {
        return frameBitRate;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Returns the inherited deviceIp; getControlCMD reads the address through this method.
     */
    public String getIpString() {
        return deviceIp;
    }

    public int getMaxFeedCountDay() {
        return maxFeedCountDay;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public int getSecondFeedGearTime() {
        return secondFeedGearTime;
    }

    public int getThirdFeedGearTime() {
        return thirdFeedGearTime;
    }

    /**
     * Always reports off, and setSwitchState ignores its argument. As a result, the switch-state
     * comparison in the static deepEquals always matches.
     */
    @Override
    public boolean isSwitchState() {
        return false;
    }

    public boolean isDryEnable() {
        return dryEnable;
    }


    public boolean isPhotoEnable() {
        return photoEnable;
    }


    public void setDryDurationTime(int dryDurationTime) {
        this.dryDurationTime = dryDurationTime;
    }

    public void setDryEnable(boolean dryEnable) {
        this.dryEnable = dryEnable;
    }

    public void setDryStartTime(int dryStartTime) {
        this.dryStartTime = dryStartTime;
    }

    public void setDryState(int dryState) {
        this.dryState = dryState;
    }

    public void setFeedAllCount(int feedAllCount) {
        this.feedAllCount = feedAllCount;
    }

    public void setFeedDurationTime(int feedDurationTime) {
        this.feedDurationTime = feedDurationTime;
    }

    public void setFeedFishStatus(int feedFishStatus) {
        this.feedFishStatus = feedFishStatus;
    }

    public void setFeedGear(int feedGear) {
        this.feedGear = feedGear;
    }

    public void setFeedNowCount(int feedNowCount) {
        this.feedNowCount = feedNowCount;
    }

    public void setFeedRecordMaxCache(int feedRecordMaxCache) {
        this.feedRecordMaxCache = feedRecordMaxCache;
    }

    public void setFeedState(int feedState) {
        this.feedState = feedState;
    }

    public void setFirstFeedGearTime(int firstFeedGearTime) {
        this.firstFeedGearTime = firstFeedGearTime;
    }

    public void setFourthFeedGearTime(int fourthFeedGearTime) {
        this.fourthFeedGearTime = fourthFeedGearTime;
    }

    public void setFrameBitRate(int frameBitRate) {
        this.frameBitRate = frameBitRate;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxFeedCountDay(int maxFeedCountDay) {
        this.maxFeedCountDay = maxFeedCountDay;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    public void setPhotoEnable(boolean photoEnable) {
        this.photoEnable = photoEnable;
    }

    public void setSecondFeedGearTime(int secondFeedGearTime) {
        this.secondFeedGearTime = secondFeedGearTime;
    }

    @Override
    public void setSwitchState(boolean status) {
    }

    public void setThirdFeedGearTime(int thirdFeedGearTime) {
        this.thirdFeedGearTime = thirdFeedGearTime;
    }

    /**
     * True only when both passwords are null; an empty string counts as set.
     */
    @Override
    public boolean isPasswordAllEmpty() {
        return (deviceManagerPsw == null) && (devicePsw == null);
    }

    @Override
    public byte[] getChangeHostNameCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return DeviceCommandBuilder.buildSetDeviceName(user.getPasswrodDecrypt(), this);
    }

    @Override
    public byte[] getRecoveryCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // A user of type USER_TYPE_NORMAL gets the empty buffer instead of a packet, so only other
        // user types get a real packet here.
        if (user.getUserType() == OgeDeviceOfUser.USER_TYPE_NORMAL) {
            return new byte[ProtocolConstants.bufferMinLength];

        }
        // The packet returned here comes from buildQueryDeviceInfo.
        return DeviceCommandBuilder.buildQueryDeviceInfo(user.getPasswrodDecrypt(), this);
    }

    @Override
    public byte[] queryWorkType() {
        int userId = DeviceManager.getInstance().getUserId();
        //	此查询 不需要用户的用户权限
        return DeviceCommandBuilder.buildQueryDeviceList();
    }

    @Override
    public byte[] getQueryTimingCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FeedFishPacketBuilder.buildQueryCommand(user.getPasswrodDecrypt(), this);
    }

    @Override
    public byte[] writeWorkType(int shareType, String shareUserName,
                                String sharePasswd, String phone) {

        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return DeviceCommandBuilder.buildSetDeviceShareInfo(this, user.getPasswrodDecrypt(),
                shareType, shareUserName, sharePasswd, phone);
    }

    /**
     * Requests the parameters with keys 261, 1025 and 1793 in one packet. Key 261 is the one
     * parseParams splits into main and sub device type.
     */
    public byte[] readDeviceFirmwareVersion() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(261);
        ids.add(1025);
        ids.add(1793);
        return DeviceCommandBuilder.buildSetShortList(this, user.getPasswrodDecrypt(), ids);
    }

    /**
     * Converts the text MAC to bytes with ByteUtils, then stores it through the byte-array
     * overload; getWifiMacString reverses the conversion.
     */
    public void setWifiMac(String mac) {
        setWifiMac(ByteUtils.macStringToBytes(mac));
    }

    @Override
    public String getRandomDefaultPicPath() {
        String[] pics = {"img_home_1", "img_home_2", "img_home_3", "img_home_4"};
        int num = new Random().nextInt(3);// 生成一个随机数，范围是0-2
        return pics[num];
    }

    /**
     * 获取列表显示的WiFi信号图标
     *
     * @return
     */
    @Override
    public int getSignalIcon() {
        int signalIcon;
        switch (wifiPower) {
            case 1:
            case 2:
                signalIcon = R.drawable.icon_signal_weak;
                break;
            case 3:
                signalIcon = R.drawable.icon_signal_fair;
                break;
            case 4:
                signalIcon = R.drawable.icon_signal_good;
                break;
            case 5:
            case 6:
                signalIcon = R.drawable.icon_signal_strong;
                break;
            default:
                signalIcon = R.drawable.icon_signal_weak;
                break;
        }
        return signalIcon;
    }

    @Override
    public String toString() {
        return "OgeFeedFishModel{" +
                ", deviceMAC='" + deviceMAC + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", deviceID=" + deviceID +
                ", proVersion='" + proVersion + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", onLineState=" + onLineState +
                ", deviceMainType=" + deviceMainType +
                ", deviceSubType=" + deviceSubType +
                ", wifiMac=" + Arrays.toString(wifiMac) +
                ", serverState=" + serverState +
                ", resetVersion=" + resetVersion +
                ", productAttribute=" + Arrays.toString(productAttribute) +
                ", deviceManagerPsw='" + deviceManagerPsw + '\'' +
                ", devicePsw='" + devicePsw + '\'' +
                ", deviceFirmware='" + deviceFirmware + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", checked=" + checked +
                ", workPattern=" + workPattern +
                ", deviceApSsid='" + deviceApSsid + '\'' +
                ", deviceApPwd='" + deviceApPwd + '\'' +
                ", picPath='" + picPath + '\'' +
                ", defaultPicPath='" + defaultPicPath + '\'' +
                ", configStatus=" + configStatus +
                ", safetyRank=" + safetyRank +
                ", deviceAuthCode=" + Arrays.toString(deviceAuthCode) +
                ", wifiPower=" + wifiPower +
                ", feedState=" + feedState +
                ", dryState=" + dryState +
                ", feedFishStatus=" + feedFishStatus +
                ", feedAllCount=" + feedAllCount +
                ", feedNowCount=" + feedNowCount +
                ", dryEnable=" + dryEnable +
                ", dryStartTime=" + dryStartTime +
                ", dryDurationTime=" + dryDurationTime +
                ", maxFeedCountDay=" + maxFeedCountDay +
                ", feedDurationTime=" + feedDurationTime +
                ", feedGear=" + feedGear +
                ", firstFeedGearTime(s)=" + firstFeedGearTime +
                ", secondFeedGearTime(s)=" + secondFeedGearTime +
                ", thirdFeedGearTime(s)=" + thirdFeedGearTime +
                ", fourthFeedGearTime(s)=" + fourthFeedGearTime +
                ", photoEnable=" + photoEnable +
                ", feedRecordMaxCache=" + feedRecordMaxCache +
                ", tutkId='" + tutkId + '\'' +
                ", tutkUserName='" + tutkUserName + '\'' +
                ", tutkPassword='" + tutkPassword + '\'' +
                ", frameRate=" + frameRate +
                ", frameWidth=" + frameWidth +
                ", frameHeight=" + frameHeight +
                ", frameBitRate=" + frameBitRate +
                ", isVirtualDevice=" + isVirtualDevice +
                '}';
    }

    public String getTutkId() {
        return tutkId;
    }

    public void setTutkId(String tutkId) {
        this.tutkId = tutkId;
    }

    public String getTutkUserName() {
        return tutkUserName;
    }

    public void setTutkUserName(String tutkUserName) {
        this.tutkUserName = tutkUserName;
    }

    public String getTutkPassword() {
        return tutkPassword;
    }

    public void setTutkPassword(String tutkPassword) {
        this.tutkPassword = tutkPassword;
    }

    /**
     * Formats the raw wifiMac bytes back into a text MAC with ByteUtils.
     */
    public String getWifiMacString() {
        return ByteUtils.bytesToMacString(wifiMac);
    }

    @Override
    public int hashCode() {
        return deviceMAC != null ? deviceMAC.hashCode() : 0;
    }

    public OgeFeedFishModel() {
    }

    /**
     * Sets only the ID, name and checked flag; every other field keeps its default, including
     * feedGear at 1 and an empty phones list.
     */
    public OgeFeedFishModel(String deviceName, int deviceID,
                            boolean checked) {
        super();
        this.deviceID = deviceID;
        this.deviceName = deviceName;
        this.checked = checked;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        return new ArrayList<>();
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        return new ArrayList<>();
    }

    @Override
    public OgeFeedFishModel copy() {
        OgeFeedFishModel copy = new OgeFeedFishModel();
        copy.deviceMAC = this.deviceMAC;
        copy.deviceIp = this.deviceIp;
        copy.deviceName = this.deviceName;
        copy.onLineState = this.onLineState;
        copy.wifiMac = this.wifiMac;
        copy.serverState = this.serverState;
        copy.deviceID = this.deviceID;
        copy.proVersion = this.proVersion;
        copy.deviceMainType = this.deviceMainType;
        copy.deviceSubType = this.deviceSubType;
        copy.firmwareVersion = this.firmwareVersion;
        copy.resetVersion = this.resetVersion;
        copy.productAttribute = this.productAttribute;
        copy.wifiPower = this.wifiPower;

        copy.isVirtualDevice = this.isVirtualDevice;

        copy.feedState = this.feedState;
        copy.dryState = this.dryState;
        copy.feedFishStatus = this.feedFishStatus;
        copy.feedAllCount = this.feedAllCount;
        copy.feedNowCount = this.feedNowCount;

        copyCustomParams(copy, this);
        return copy;
    }

    @Override
    public OgeFeedFishModel parseParams(Map<Integer, byte[]> pCmdList) {
        OgeFeedFishModel model = new OgeFeedFishModel();
        for (Map.Entry<Integer, byte[]> entry : pCmdList.entrySet()) {
            switch (entry.getKey()) {
                case 2305:
                    model.setSafetyRank(entry.getValue()[0] & 0xff);
                    break;
                case 261:
                    model.setDeviceMainType(entry.getValue()[0] & 0xff);
                    model.setDeviceSubType(entry.getValue()[1] & 0xff);
                    break;
                case 2822:
                    model.setFeedNowCount(ByteUtils.bytesToShort(entry.getValue()));
                    break;
                case 3073:
                    // Only a byte value of exactly 1 enables drying; 0, 2 or any other value
                    // leaves it disabled. Key 3080 applies the same rule to photoEnable.
                    model.setDryEnable((entry.getValue()[0] & 0xff) == 1);
                    break;
                case 3074:
                    model.setDryStartTime(
                            ByteUtils.bytesToInt(entry.getValue()));
                    break;
                case 3075:
                    model.setDryDurationTime(
                            ByteUtils.bytesToInt(entry.getValue()));
                    break;
                case 3076:
                    model.setMaxFeedCountDay(entry.getValue()[0] & 0xff);
                    new StringBuilder().append("MaxFeedCountDay=").append(model.getMaxFeedCountDay());
                    break;
                case 3077:
                    model.setFeedDurationTime(
                            ByteUtils.bytesToShort(entry.getValue()));
                    break;
                case 3078:
                    model.setFeedGear(entry.getValue()[0] & 0xff);
                    break;
                case 3079:
                    // 8字节
                    ByteReader reader = new ByteReader(entry
                            .getValue());
                    model.setFirstFeedGearTime(reader.readShort());
                    model.setSecondFeedGearTime(reader.readShort());
                    model.setThirdFeedGearTime(reader.readShort());
                    model.setFourthFeedGearTime(reader.readShort());
                    break;
                case 3080:
                    model.setPhotoEnable((entry.getValue()[0] & 0xff) == 1);
                    break;
                case 3081:
                    model.setFeedRecordMaxCache(entry.getValue()[0] & 0xff);
                    break;
                case 3082:
                    // Keys 3082 to 3084 are decoded to strings with ByteUtils for the
                    // camera-stream ID, user name and password.
                    model.setTutkId(ByteUtils.bytesToString(entry.getValue()));
                    break;
                case 3083:
                    model.setTutkUserName(
                            ByteUtils.bytesToString(entry.getValue()));
                    break;
                case 3084:
                    model.setTutkPassword(
                            ByteUtils.bytesToString(entry.getValue()));
                    break;
                case 3085:
                    model.setFrameRate(entry.getValue()[0] & 0xff);
                    break;
                case 3086:
                    // Frame width and height arrive as shorts, while bit rate at key 3088 is a
                    // 4-byte int.
                    model.setFrameWidth(ByteUtils.bytesToShort(entry.getValue()));//Width
                    break;
                case 3087:
                    model.setFrameHeight(ByteUtils.bytesToShort(entry.getValue()));//Height
                    break;
                case 3088:
                    model.setFrameBitRate(ByteUtils.bytesToInt(entry.getValue()));
                    break;
            }
        }
        return model;
    }

    @Override
    public void parseWorkStatus(byte[] data) {
        ByteReader reader = new ByteReader(data);
        setWifiPower(reader.readByte() & 0xFF);
        setFeedState(reader.readByte() & 0xFF);
        setDryState(reader.readByte() & 0xFF);
        setFeedFishStatus(reader.readByte() & 0xFF);
        setFeedAllCount(reader.readInt());
        setFeedNowCount(reader.readShort());
    }

    /**
     * Virtual devices return 0 rows without touching the database; otherwise this delegates with
     * the local id.
     */
    public synchronized int update() {
        if (isVirtualDevice) {
            return 0;
        }
        return update(id);
    }

    @Override
    public synchronized int update(long id) {
        if (isVirtualDevice) {
            return 0;
        }
        return super.update(id);
    }

    /**
     * Returns true for the same reference and false if either side is null. Otherwise it compares
     * ID, switch state, IP, online state, Wi-Fi power and name. If the first model's IP or name is
     * null, the result is false even when the second matches. The feeder settings are not
     * compared.
     */
    public static boolean deepEquals(OgeFeedFishModel gateDevice1, OgeFeedFishModel gateDevice2) {
        if (gateDevice2 == gateDevice1) return true;
        if (gateDevice2 == null || gateDevice1 == null) return false;
        if (gateDevice1.getDeviceID() != gateDevice2.getDeviceID()) return false;
        if (gateDevice1.isSwitchState() != gateDevice2.isSwitchState()) return false;
        if (gateDevice1.getDeviceIp() == null) return false;
        if (!gateDevice1.getDeviceIp().equals(gateDevice2.getDeviceIp())) return false;
        if (gateDevice1.getOnLineState() != gateDevice2.getOnLineState()) return false;
        if (gateDevice1.getDeviceName() == null) return false;
        if (gateDevice1.getWifiPower() != gateDevice2.getWifiPower()) return false;
        if (!gateDevice1.getDeviceName().equals(gateDevice2.getDeviceName())) return false;
        return true;
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel m1, OgeCommonDeviceModel m2) {
        return false;
    }

    /**
     * Copies only the configuration fields that parseParams can fill; the live status fields are
     * handled separately by copy. Strings are copied by reference.
     */
    public static  void copyCustomParams(OgeFeedFishModel copy,OgeFeedFishModel src) {
        copy.dryEnable = src.dryEnable;
        copy.dryStartTime = src.dryStartTime;
        copy.dryDurationTime = src.dryDurationTime;
        copy.maxFeedCountDay = src.maxFeedCountDay;
        copy.feedDurationTime = src.feedDurationTime;
        copy.feedGear = src.feedGear;
        copy.firstFeedGearTime = src.firstFeedGearTime;
        copy.secondFeedGearTime = src.secondFeedGearTime;
        copy.thirdFeedGearTime = src.thirdFeedGearTime;
        copy.fourthFeedGearTime = src.fourthFeedGearTime;
        copy.photoEnable = src.photoEnable;
        copy.feedRecordMaxCache = src.feedRecordMaxCache;
        copy.tutkId = src.tutkId;
        copy.tutkUserName = src.tutkUserName;
        copy.tutkPassword = src.tutkPassword;
        copy.frameRate = src.frameRate;
        copy.frameWidth = src.frameWidth;
        copy.frameHeight = src.frameHeight;
        copy.frameBitRate = src.frameBitRate;
    }

    @Override
    public synchronized int delete() {
        try {
            DataSupport.deleteAll(OgeFeedFishTiming.class, "deviceID=?", this.deviceID + "");
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.delete();
    }

    /**
     * An ID of 0 returns null without querying. If several rows share the ID, the first one
     * returned by the query is used.
     */
    public static final OgeFeedFishModel findByDid(int deviceId) {
        if (deviceId == 0) {
            return null;
        }
        List<OgeFeedFishModel> models = DataSupport.where("deviceID=?", String.valueOf(deviceId)).find(OgeFeedFishModel.class);
        if (models.size() == 0) {
            return null;
        }
        return models.get(0);
    }

    /**
     * A null or empty MAC returns null without querying; otherwise the first matching row is
     * returned, or null when none match.
     */
    public static final OgeFeedFishModel findByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        List<OgeFeedFishModel> localModels = DataSupport.where("deviceMAC=?", mac).find(OgeFeedFishModel.class);
        if (localModels.size() == 0) {
            return null;
        }
        return localModels.get(0);
    }
}
