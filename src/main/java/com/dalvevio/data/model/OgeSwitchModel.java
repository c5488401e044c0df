/*
 * Holds the state of a switch-style device, stores it through LitePal, decodes its binary status
 * reports into fields and builds protocol commands for it; main type 17 gets its own decode path
 * and no scene actions. Every command method first looks up the current user's OgeDeviceOfUser
 * record for this deviceID. When no record exists it returns a zero-filled buffer of
 * ProtocolConstants.bufferMinLength; otherwise it passes the decrypted password and this model to
 * a SwitchCommands builder. Port states live in the eight-byte switchData array, which the parse
 * methods, setSwitchData and the per-index accessors all read and write. setProductAttribute
 * splits the attribute bytes into the feature fields that getHybridDeviceTaskItem and the
 * condition action list use later.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.SwitchCommands;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;
import app.util.ByteUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * Description: 插座、排插、路由器、红外
 */
public class OgeSwitchModel extends OgeHybridDeviceModel {
    public static final int PORT = 9957;
    public static final int METER_NONE = 1;
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int DELAY_TYPE_START = 1;
    public static final int DELAY_TYPE_CLOSE_MAX_TIME = 2;
    private static final String TAG = "OgeSwitchModel";
    private int id;

    @Column(ignore = true)
    private boolean connectRouter;
    @Column(ignore = true)
    private int clientNum;

    @Column(ignore = true)
    private short exactSignal;

    /**
     * Per-slot mirrors of switchData that only setSwitchData refreshes; the numbered getters below
     * read switchData instead of these fields.
     */
    private int switchState_Total;
    private int switchState_I;
    private int switchState_II;
    private int switchState_III;
    private int switchState_IV;
    private int switchState_V;
    private int switchState_VI;
    private int switchState_VII;

    /**
     * Set by setProductAttribute from bit 2 of attribute byte 4, so it holds 0 or 1 once that byte
     * has been decoded.
     */
    private int delaySwitch;

    /**
     * These three come from attribute bytes 2, 1 and 0 in setProductAttribute;
     * getHybridDeviceTaskItem treats mutilSwitchAttr as the port count.
     */
    private int infraredAttr;//ir功能
    private int meterAttr;//计量功能
    private int mutilSwitchAttr;//多口功能

    /**
     * Kept in tenths of a degree exactly as reported, e.g. 235 stands for 23.5 degrees;
     * getCurrentTempertureWithLittlePoint does the formatting.
     */
    private int currentTemperature;//硬件摄氏度要除10
    private int listType;
    private int codesetID;//红外遥控指令id

    private int temperatureAttr;
    private int multifunction;
    private int roaming;
    private int repeartAttr;//repeat attribute
    private int hideSsid;
    private int applianceID;
    private int applianceType;

    private int currentPower;
    private int electric;
    private int currentVoltage;
    /**
     * delayTime comes from a 23-byte status or a 50-byte report; delayCloseTime, currentOpenTime
     * and remainingCloseType are filled only by the 32-byte status layout.
     */
    private int delayTime;
    private int delayCloseTime;//延时关闭时间
    private int currentOpenTime;//已开启时间
    private byte remainingCloseType;
    /**
     * Slot 0 holds the overall on/off state and slots 1 to 7 the individual ports; the index
     * accessors assume length 8 and recreate an eight-byte array when this is null.
     */
    private byte[] switchData = new byte[8];

    /**
     * Returns null for deviceID 0 without querying. Otherwise it asks LitePal for rows with that
     * deviceID and returns the first one, or null when no row matches; if there are duplicates,
     * only the first row returned is used.
     */
    public static final OgeSwitchModel findByDid(int deviceID) {
        if (deviceID == 0) {
            return null;
        }
        List<OgeSwitchModel> objects = DataSupport.where("deviceID=?", String.valueOf(deviceID)).find(OgeSwitchModel.class);
        if (objects.size() == 0) return null;
        return objects.get(0);
    }

    /**
     * Uses switch index 0. The password comes from the current user's record, and a zero-filled
     * buffer of ProtocolConstants.bufferMinLength is returned when that user has no record for
     * this deviceID.
     */
    public byte[] getControlCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildControlCommand(mOgeDeviceOfUser.getPasswrodDecrypt(), this, 0);
    }
    /**
     * Same lookup and fallback as the no-argument form, with switchIndex passed unchanged to
     * SwitchCommands.buildControlCommand.
     */
    public byte[] getControlCMD(int switchIndex) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildControlCommand(mOgeDeviceOfUser.getPasswrodDecrypt(), this, switchIndex);
    }


    /**
     * Splits the tenths value with integer division and remainder, e.g. 235 gives 23 and 5 and so
     * "23.5".
     */
    public String getCurrentTempertureWithLittlePoint() {
        int currentTemperature = getCurrentTemperature();
        return (currentTemperature / 10) + "." + (currentTemperature % 10);
    }

    /**
     * Only device subtype 30 uses the long delay builder; every other subtype uses the regular
     * one, and both read the delay values from this model.
     */
    public byte[] getDelayCMD3_0() {

        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        byte[] cmd = null;
        if (this.getDeviceSubType() == 30){
            cmd = SwitchCommands.buildSetDelayTimeLong(mOgeDeviceOfUser.getPasswrodDecrypt(), this);
        }else {
            cmd = SwitchCommands.buildSetDelayTime(mOgeDeviceOfUser.getPasswrodDecrypt(), this);
        }
        return cmd;
    }


    @Override
    public OgeSwitchModel copy() {
        // Copies the identity, network and metering fields into a new model. switchData is
        // assigned by reference, so the copy and this model share one array, and a write through
        // setSwitchStateByIndex on either one is seen by both. Fields not listed here, such as the
        // attribute and temperature fields, keep their defaults in the copy.
        OgeSwitchModel model = new OgeSwitchModel();
        model.deviceMAC = deviceMAC;
        model.deviceIp = deviceIp;
        model.switchData = switchData;
        model.deviceName = deviceName;
        model.onLineState = onLineState;
        model.wifiMac = wifiMac;
        model.serverState = serverState;
        model.deviceID = deviceID;
        model.proVersion = proVersion;
        model.deviceMainType = deviceMainType;
        model.deviceSubType = deviceSubType;
        model.firmwareVersion = firmwareVersion;
        model.resetVersion = resetVersion;
        model.productAttribute = productAttribute;
        model.wifiPower = wifiPower;
        model.isVirtualDevice = isVirtualDevice;

        model.currentPower = currentPower;
        model.electric = electric;
        model.currentVoltage = currentVoltage;
        model.delayTime = delayTime;
        model.delayCloseTime = delayCloseTime;
        model.currentOpenTime = currentOpenTime;
        model.remainingCloseType = remainingCloseType;
        return model;
    }

    @Override
    public OgeSwitchModel parseParams(Map<Integer, byte[]> paramsMap) {
        return new OgeSwitchModel();
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel oldModle, OgeCommonDeviceModel newModel) {
        return false;
    }

    /**
     * Returns the command from SwitchCommands.buildQueryIr, with the same user lookup and
     * zero-filled fallback as the other command methods.
     */
    public byte[] getWIFIClientsFromRepeater() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildQueryIr(mOgeDeviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Passes isClientSleeping and switchState unchanged to SwitchCommands.buildModeSetting.
     */
    public byte[] getOperateIRReceive(boolean isClientSleeping, int switchState) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildModeSetting(mOgeDeviceOfUser.getPasswrodDecrypt(), this, isClientSleeping, switchState);
    }

    /**
     * Builds its command with SwitchCommands.buildSetCountdown for the given index, after the
     * usual user lookup.
     */
    public byte[] getQueryApplianceTimingCMD(int index) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildSetCountdown(mOgeDeviceOfUser.getPasswrodDecrypt(), this, index);
    }

    /**
     * Builds the status query with SwitchCommands.buildQueryStatus.
     */
    @Override
    public byte[] getQueryTimingCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildQueryStatus(mOgeDeviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Builds the router configuration command from this model's fields through
     * SwitchCommands.buildRouterConfig.
     */
    public byte[] getRepeaterRouterSetting() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildRouterConfig(mOgeDeviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Builds the access point configuration command through SwitchCommands.buildApConfig.
     */
    public byte[] getRepeaterSetting() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildApConfig(mOgeDeviceOfUser.getPasswrodDecrypt(), this);
    }


    /**
     * 解析0402_01上报数据
     */
    public void parse0402_01Report(byte[] bytes) {
        // The try wraps the whole decode, so a short or malformed payload is only logged, and any
        // fields assigned before the failure keep their new values.
        try {
            // Lengths 32 and 7 match the work-status layouts, so they are handed to
            // parseWorkStatus and do not use this layout.
            if (bytes.length == 32 || bytes.length == 7) {
                parseWorkStatus(bytes);
                return;
            }

            ByteReader br = new ByteReader(bytes);
            // Every other length starts with a 13-byte prefix: one Wi-Fi power byte masked to
            // 0..255, then power, voltage and electric as three ints. Lengths other than 50, 128
            // and 130 stop after this prefix.
            this.wifiPower = (br.readByte() & 0xff);
            this.currentPower = br.readInt();
            this.currentVoltage = br.readInt();
            this.electric = br.readInt();
            // For length 50, 17 bytes are skipped to reach offset 30. The overall switch flag is
            // at offset 30 and the delay short at 31 to 32.
            if (bytes.length == 50) {
                br.readBytes(17);
                setSwitchState(br.readBoolean());
                setDelayTime(br.readShort());
            } else if (bytes.length == 128) {
                br.readBytes(43);
                setSwitchData(br.readBytes(8));
            } else if (bytes.length == 130) {//有温度和开关状态
                br.readBytes(43);
                setSwitchData(br.readBytes(8));
                br.readBytes(64);
                this.currentTemperature = br.readShort();//摄氏度需要除10 比如，200-->表示20度
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析获得插座电源当前功率及本体状态
     */
    @Override
    public void parseWorkStatus(byte[] status) {
        // The main type 17 layout is 7 bytes: one Wi-Fi power byte, a temperature short in tenths
        // and a four-byte code set ID.
        if (getDeviceMainType() == 17) {//红外转发器
            ByteReader byteReader = new ByteReader(status);
            this.setWifiPower(byteReader.readByte());
            this.setCurrentTemperature(byteReader.readShort());
            this.setCodesetID(byteReader.readInt());
        } else {
            // Other types share a 21-byte prefix: one Wi-Fi power byte, eight switch bytes passed
            // through setSwitchData, then power, voltage and electric ints.
            ByteReader byteReader = new ByteReader(status);
            this.setWifiPower(byteReader.readByte());
            this.setSwitchData(byteReader.readBytes(8));
            this.setCurrentPower(byteReader.readInt());
            this.setCurrentVoltage(byteReader.readInt());
            this.setElectric(byteReader.readInt());
            // Each extra field depends on the exact length, so any other length keeps only the
            // prefix; length 23 adds the delay short at offset 21.
            if (status.length == 23) {
                this.setDelayTime(byteReader.readShort());
            }
            // Length 25 reads the temperature short at offset 21 and leaves the last two bytes
            // unread.
            if (status.length == 25) {
                this.setCurrentTemperature(byteReader.readShort());
            }
            // Length 32 skips the short at 21 to 22, then reads the close delay int at 23 to 26,
            // the elapsed open time int at 27 to 30 and the close type byte at 31, which uses all
            // 32 bytes.
            if (status.length == 32) {
                // skipped value
                byteReader.readShort();
                int delayCloseTime = byteReader.readInt();
                this.setDelayCloseTime(delayCloseTime);

                int currentOpenTime = byteReader.readInt();
                this.setCurrentOpenTime(currentOpenTime);

                this.setRemainingCloseType(byteReader.readByte());
            }
        }
    }

    /**
     * The null repair happens before the bounds check, so any index outside 0 to 7 throws
     * IllegalArgumentException. The byte is widened with its sign, so a stored value above 127
     * comes back negative.
     */
    public int getSwitchStateByIndex(int index) {
        if (switchData == null) {
            switchData = new byte[8];
        }
        if (index < 0 || index > 7) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于7 [0-7]");
        }
        return switchData[index];
    }

    /**
     * The cast to byte keeps only the low eight bits of state, and the switchState mirror fields
     * are not updated.
     */
    public void setSwitchStateByIndex(int index, int state) {
        if (switchData == null) {
            switchData = new byte[8];
        }
        if (index < 0 || index > 7) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于7 [0-7]");
        }
        switchData[index] = (byte) state;
    }

    /**
     * Any value other than ON or OFF is ignored. Slot 0 is written together with the seven port
     * slots.
     */
    public void setAllSwitchState(int allState) {
        if (allState == ON || allState == OFF) {
            for (int i = 0; i < switchData.length; i++) {
                switchData[i] = (byte) allState;
            }
        }
    }

    /**
     * Passes the carrier period and the high and low level arrays to
     * SwitchCommands.buildSendIrWaveform as given.
     */
    public byte[] getSendIROrginDataCMD(int timePeriod, int[] highLevel, int[] lowLevel) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildSendIrWaveform(mOgeDeviceOfUser.getPasswrodDecrypt(), this, timePeriod, highLevel, lowLevel);
    }

    /**
     * codeSet is read only after the user record is found; it supplies the reverse flag,
     * compression type and compressed code set to the builder.
     */
    public byte[] getSendIRCodeCMD(OgeInfraredCodeSet codeSet) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildSendIrCode(mOgeDeviceOfUser.getPasswrodDecrypt(), this, codeSet.getIsReverseCode(), codeSet.getCompressType(), codeSet.getCompressCodeSet());
    }
    /**
     * Power contents 1, 2 and 6 map to the power-key JSON; every other value gets a full-state
     * JSON with every field set to zero.
     */
    public static String getIRActionAc(int powerContent) {
        if (powerContent == 6 || powerContent == 2 || powerContent == 1) {
            return "{\"applianceID\":0,\"content\":{\"key\":\"power\"},\"deviceType\":1,\"isSmartDevice\":0}";
        }
        return "{\"isSmartDevice\":0,\"deviceType\":1,\"content\":{\"power\":0,\"mode\":0,\"temperature\":0,\"fanSpeed\":0,\"swing\":0,\"timer\":0,\"isCompress\":false}}";
    }

    @Override
    public String getDeviceMAC() {
        return deviceMAC;
    }

    @Override
    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    @Override
    public String getDeviceIp() {
        return deviceIp;
    }

    @Override
    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public byte[] getSwitchData() {
        // Never returns null: a missing array yields a new zeroed eight-byte array, which is not
        // stored back into the field.
        return switchData == null ? new byte[8] : switchData;
    }

    /**
     * A null argument is replaced with eight zero bytes. Any other array is stored by reference
     * and needs at least 8 bytes, or the mirror assignments throw.
     */
    public void setSwitchData(byte[] switchData) {
        if (switchData == null) {
            switchData = new byte[8];
        }
        this.switchData = switchData;
        this.switchState_Total = switchData[0];
        this.switchState_I = switchData[1];
        this.switchState_II = switchData[2];
        this.switchState_III = switchData[3];
        this.switchState_IV = switchData[4];
        this.switchState_V = switchData[5];
        this.switchState_VI = switchData[6];
        this.switchState_VII = switchData[7];
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int getOnLineState() {
        return onLineState;
    }

    @Override
    public void setOnLineState(int onLineState) {
        // Online state changes are ignored while the model is marked virtual, so after
        // setVirtualDevice(true) the last value stays fixed.
        if (isVirtualDevice) {
            return;
        }
        this.onLineState = onLineState;
    }

    @Override
    public int getConfigStatus() {
        return configStatus;
    }

    @Override
    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }

    @Override
    public byte[] getWifiMac() {
        return wifiMac;
    }

    @Override
    public void setWifiMac(byte[] wifimac) {
        this.wifiMac = wifimac;
    }

    @Override
    public int getServerState() {
        return serverState;
    }

    @Override
    public void setServerState(int serverState) {
        this.serverState = serverState;
    }

    @Override
    public int getDeviceID() {
        return deviceID;
    }

    @Override
    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    public String getProVersion() {
        return proVersion;
    }

    @Override
    public void setProVersion(String proVersion) {
        this.proVersion = proVersion;
    }

    @Override
    public int getDeviceMainType() {
        return deviceMainType;
    }

    @Override
    public void setDeviceMainType(int deviceMainType) {
        this.deviceMainType = deviceMainType;
    }

    @Override
    public int getDeviceSubType() {
        return deviceSubType;
    }

    @Override
    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public int getResetVersion() {
        return resetVersion;
    }

    @Override
    public void setResetVersion(int resetVersion) {
        this.resetVersion = resetVersion;
    }

    @Override
    public byte[] getProductAttribute() {
        return productAttribute;
    }

    @Override
    public void setProductAttribute(byte[] productAttribute) {
        // Passes the array to the superclass first, then reads bytes 0 to 3 into the port count,
        // metering, infrared and repeater fields. These four reads are outside the try, so an
        // array shorter than four bytes throws to the caller.
        super.setProductAttribute(productAttribute);
        this.productAttribute = productAttribute;
        this.setMutilSwitchAttr(productAttribute[0]);
        this.setMeterAttr(productAttribute[1]);
        this.setInfraredAttr(productAttribute[2]);
        this.setRepeartAttr(productAttribute[3]);
        try {
            // delaySwitch takes bit 2 of byte 4 as the third character from the end of the binary
            // string. For example, 0x05 gives "101" and yields 1, while 0x03 gives "11", which is
            // too short, so delaySwitch keeps its previous value. A negative byte sign-extends to
            // 32 characters and still yields bit 2, and a missing byte 4 is caught and logged.
            String fourByteAttrString = Integer.toBinaryString(productAttribute[4]);
            if (fourByteAttrString.length() >= 3) {
                String sub = fourByteAttrString.substring(fourByteAttrString.length() - 3, fourByteAttrString.length() - 2);
                this.setDelaySwitch(Integer.valueOf(sub));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDelaySwitch() {
        return delaySwitch;
    }

    public void setDelaySwitch(int delaySwitch) {
        this.delaySwitch = delaySwitch;
    }

    @Override
    public int getWifiPower() {
        return wifiPower;
    }

    @Override
    public void setWifiPower(int wifiPower) {
        this.wifiPower = wifiPower;
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    /**
     * @param currentTemperature 硬件摄氏度需要除10 比如，200-->表示20度
     */
    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public int getMutilSwitchAttr() {
        return mutilSwitchAttr;
    }

    public void setMutilSwitchAttr(int mutilSwitchAttr) {
        this.mutilSwitchAttr = mutilSwitchAttr;
    }

    public int getMeterAttr() {
        return meterAttr;
    }

    public void setMeterAttr(int meterAttr) {
        this.meterAttr = meterAttr;
    }

    public int getInfraredAttr() {
        return infraredAttr;
    }

    public void setInfraredAttr(int infraredAttr) {
        this.infraredAttr = infraredAttr;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getCodesetID() {
        return codesetID;
    }

    public void setCodesetID(int codesetID) {
        this.codesetID = codesetID;
    }

    /**
     * Reads slot 0 of switchData through getSwitchStateByIndex instead of the switchState_Total
     * field; the numbered getters below read slots 1 to 7 the same way.
     */
    public int getSwitchState_Total() {
        return getSwitchStateByIndex(0);
    }

    public void setSwitchState_Total(int switchState_Total) {
        this.switchState_Total = switchState_Total;
    }

    public int getSwitchState_I() {
        return getSwitchStateByIndex(1);
    }

    public void setSwitchState_I(int switchState_I) {
        this.switchState_I = switchState_I;
    }

    public int getSwitchState_II() {
        return getSwitchStateByIndex(2);
    }

    public void setSwitchState_II(int switchState_II) {
        this.switchState_II = switchState_II;
    }

    public int getSwitchState_III() {
        return getSwitchStateByIndex(3);
    }

    public void setSwitchState_III(int switchState_III) {
        this.switchState_III = switchState_III;
    }

    public int getSwitchState_IV() {
        return getSwitchStateByIndex(4);
    }

    public void setSwitchState_IV(int switchState_IV) {
        this.switchState_IV = switchState_IV;
    }

    public int getSwitchState_V() {
        return getSwitchStateByIndex(5);
    }

    public void setSwitchState_V(int switchState_V) {
        this.switchState_V = switchState_V;
    }

    public int getSwitchState_VI() {
        return getSwitchStateByIndex(6);
    }

    public void setSwitchState_VI(int switchState_VI) {
        this.switchState_VI = switchState_VI;
    }

    public int getSwitchState_VII() {
        return getSwitchStateByIndex(7);
    }

    public void setSwitchState_VII(int switchState_VII) {
        this.switchState_VII = switchState_VII;
    }

    public int getTemperatureAttr() {
        return temperatureAttr;
    }

    public void setTemperatureAttr(int temperatureAttr) {
        this.temperatureAttr = temperatureAttr;
    }

    public int getMultifunction() {
        return multifunction;
    }

    public void setMultifunction(int multifunction) {
        this.multifunction = multifunction;
    }

    public int getRoaming() {
        return roaming;
    }

    public void setRoaming(int roaming) {
        this.roaming = roaming;
    }

    public int getRepeartAttr() {
        return repeartAttr;
    }

    public void setRepeartAttr(int repeartAttr) {
        this.repeartAttr = repeartAttr;
    }

    @Override
    public String getDeviceApSsid() {
        // TextUtils.isEmpty is true for both null and "", so this getter and getDeviceApPwd below
        // never return null.
        if (TextUtils.isEmpty(deviceApSsid)) {
            return "";
        }
        return deviceApSsid;
    }

    @Override
    public void setDeviceApSsid(String deviceApSsid) {
        this.deviceApSsid = deviceApSsid;
    }

    @Override
    public String getDeviceApPwd() {
        if (TextUtils.isEmpty(deviceApPwd)) {
            return "";
        }
        return deviceApPwd;
    }

    @Override
    public void setDeviceApPwd(String deviceApPwd) {
        this.deviceApPwd = deviceApPwd;
    }

    public int getHideSsid() {
        return hideSsid;
    }

    public void setHideSsid(int hideSsid) {
        this.hideSsid = hideSsid;
    }

    @Override
    public int getApplianceID() {
        return applianceID;
    }

    @Override
    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public int getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    @Override
    public boolean isVirtualDevice() {
        return isVirtualDevice;
    }

    /**
     * 设为虚拟设备
     *
     * @param isVirtualDevice
     */
    @Override
    public void setVirtualDevice(boolean isVirtualDevice) {
        this.isVirtualDevice = isVirtualDevice;
    }

    public short getExactSignal() {
        return exactSignal;
    }

    public void setExactSignal(short exactSignal) {
        this.exactSignal = exactSignal;
    }

    public int getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public int getCurrentVoltage() {
        return currentVoltage;
    }

    public void setCurrentVoltage(int currentVoltage) {
        this.currentVoltage = currentVoltage;
    }

    /**
     * 设置倒计时数值
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    @Override
    public boolean isSwitchState() {
        // Only a slot 0 value of exactly 1 counts as on; any other nonzero value reads as off.
        return switchData[0] == 1 ? true : false;
    }

    @Override
    public void setSwitchState(boolean switchState) {
        // Writes only slot 0, 1 for on and 0 for off, and leaves the port slots and
        // switchState_Total unchanged.
        if (switchData == null) {
            switchData = new byte[8];
        }
        switchData[0] = (byte) (switchState == true ? 1 : 0);
    }

    public int getCurrentOpenTime() {
        return currentOpenTime;
    }

    public void setCurrentOpenTime(int currentOpenTime) {
        this.currentOpenTime = currentOpenTime;
    }

    public byte getRemainingCloseType() {
        return remainingCloseType;
    }

    public void setRemainingCloseType(byte remainingCloseType) {
        this.remainingCloseType = remainingCloseType;
    }

    @Override
    public byte[] getDeviceAuthCode() {
        return deviceAuthCode;
    }

    @Override
    public void setDeviceAuthCode(byte[] deviceAuthCode) {
        this.deviceAuthCode = deviceAuthCode;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getDeviceManagerPsw() {
        return deviceManagerPsw;
    }

    @Override
    public void setDeviceManagerPsw(String deviceManagerPsw) {
        this.deviceManagerPsw = deviceManagerPsw;
    }

    @Override
    public String getDevicePsw() {
        return devicePsw;
    }

    @Override
    public void setDevicePsw(String devicePsw) {
        this.devicePsw = devicePsw;
    }

    @Override
    public int getWorkPattern() {
        return workPattern;
    }

    @Override
    public void setWorkPattern(int workPattern) {
        this.workPattern = workPattern;
    }

    public int getClientNum() {
        return clientNum;
    }

    public void setClientNum(int clientNum) {
        this.clientNum = clientNum;
    }

    public boolean isConnectRouter() {
        return connectRouter;
    }

    public void setConnectRouter(boolean connectRouter) {
        this.connectRouter = connectRouter;
    }

    @Override
    public String getDeviceFirmware() {
        return deviceFirmware;
    }

    @Override
    public void setDeviceFirmware(String deviceFirmware) {
        this.deviceFirmware = deviceFirmware;
    }

    public int getDelayCloseTime() {
        return delayCloseTime;
    }

    public void setDelayCloseTime(int delayCloseTime) {
        this.delayCloseTime = delayCloseTime;
    }

    @Override
    public String getDefaultPicPath() {
        return defaultPicPath;
    }

    @Override
    public void setDefaultPicPath(String defaultPicPath) {
        this.defaultPicPath = defaultPicPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public int getSafetyRank() {
        return safetyRank;
    }

    @Override
    public void setSafetyRank(int safetyRank) {
        this.safetyRank = safetyRank;
    }

    @Override
    public int getTimeZoneCityId() {
        return timeZoneCityId;
    }

    @Override
    public void setTimeZoneCityId(int timeZoneCityId) {
        this.timeZoneCityId = timeZoneCityId;
    }

    @Override
    public byte getTimeZoneHour() {
        return timeZoneHour;
    }

    @Override
    public void setTimeZoneHour(byte timeZoneHour) {
        this.timeZoneHour = timeZoneHour;
    }

    @Override
    public byte getTimeZoneMinute() {
        return timeZoneMinute;
    }

    @Override
    public void setTimeZoneMinute(byte timeZoneMinute) {
        this.timeZoneMinute = timeZoneMinute;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void setMacString(byte[] macBytes) {
        deviceMAC = ByteUtils.toMacString(macBytes);
    }

    /**
     * 是否为红外转发器
     */
    public boolean isIrBlaster() {
        // Main type 17 with subtype 2 matches here and subtype 1 matches isIrRed01; other subtypes
        // of type 17 match neither.
        return getDeviceMainType() == 17
                && (getDeviceSubType() == 2);
    }

    public boolean isIrRed01() {
        return getDeviceMainType() == 17
                && (getDeviceSubType() == 1);
    }

    @Override
    public boolean isPasswordAllEmpty() {
        // True only when both passwords are null; empty strings count as set.
        return deviceManagerPsw == null & devicePsw == null;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        // Main type 17 gets an empty list. Every other type gets an on action with content "1" and
        // an off action with content "0", in that order, both with action type 1 and a
        // smart-device power JSON.
        if (getDeviceMainType() == 17) {
            return new ArrayList<>();
        }

        List<OgeDeviceActionBean> deviceActionBeans = new ArrayList<>();
        OgeDeviceActionBean onAction = new OgeDeviceActionBean();
        onAction.setActionType(1);
        onAction.setActionContent("1");
        onAction.setActionDesp(context.getString(R.string.oge_device_action_open));
        onAction.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":1}}");

        OgeDeviceActionBean offAction = new OgeDeviceActionBean();
        offAction.setActionType(1);
        offAction.setActionContent("0");
        offAction.setActionDesp(context.getString(R.string.oge_device_action_close));
        offAction.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":0}}");

        deviceActionBeans.add(onAction);
        deviceActionBeans.add(offAction);
        return deviceActionBeans;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {

        // Main type 17 returns an empty list before any action is built, just as
        // getDeviceSupportActions does.
        if (this.getDeviceMainType() == 17) {
            return new ArrayList<>();
        }
        List<OgeDeviceActionBean> deviceActionBeans = new ArrayList<>();
        OgeDeviceActionBean onAction = new OgeDeviceActionBean();
        onAction.setActionType(1);
        onAction.setActionContent("1");
        onAction.setActionDesp(context.getString(R.string.oge_switch_turn_on));
        onAction.setActionDespFormat(context.getString(R.string.oge_switch_turn_on));
        onAction.setActionJsonState("{\"power\":1}");

        OgeDeviceActionBean offAction = new OgeDeviceActionBean();
        offAction.setActionType(1);
        offAction.setActionContent("0");
        offAction.setActionDesp(context.getString(R.string.oge_switch_turn_off));
        offAction.setActionDespFormat(context.getString(R.string.oge_switch_turn_off));
        offAction.setActionJsonState("{\"power\":0}");

        deviceActionBeans.add(onAction);
        deviceActionBeans.add(offAction);
        // When temperatureAttr is nonzero, two temperature conditions are added after on and off.
        // The content prefix 2 or 0 matches logicType in the JSON, and "--" fills the threshold in
        // the description while the format string takes it as %d.
        if (this.temperatureAttr != 0) {
            OgeDeviceActionBean overTemperatureAction = new OgeDeviceActionBean();
            overTemperatureAction.setActionType(2);
            overTemperatureAction.setActionContent("2_--");
            overTemperatureAction.setActionDesp("当环境温度大于" + "--" + "°");
            overTemperatureAction.setActionDespFormat("当环境温度大于%d" + "°");
            overTemperatureAction.setActionJsonState("{\"temperature\":\"--\",\"logicType\":2}");

            OgeDeviceActionBean lessTemperatureAction = new OgeDeviceActionBean();
            lessTemperatureAction.setActionType(2);
            lessTemperatureAction.setActionContent("0_--");
            lessTemperatureAction.setActionDesp("当环境温度小于" + "--" + "°");
            lessTemperatureAction.setActionDespFormat("当环境温度小于%d" + "°");
            lessTemperatureAction.setActionJsonState("{\"temperature\":\"--\",\"logicType\":0}");
            deviceActionBeans.add(overTemperatureAction);
            deviceActionBeans.add(lessTemperatureAction);

        } else if (this.getDeviceMainType() == 17) {
            OgeDeviceActionBean irOnAction = new OgeDeviceActionBean();
            irOnAction.setActionType(2);
            irOnAction.setActionContent("1_0_01262913295F332880163B3B3B11202Cabcd0129");
            irOnAction.setActionDesp(context.getString(R.string.oge_recently_use_control));
            irOnAction.setActionDespFormat(context.getString(R.string.oge_recently_use_control));
            irOnAction.setActionJsonState("{\"applianceID\":0,\"content\":{\"containsStar\":false,\"fanSpeed\":0,\"irKey\":\"on\",\"isCompress\":false,\"isOnlyOn\":false,\"mode\":0,\"power\":1,\"swing\":0,\"temperature\":0,\"timer\":0},\"deviceType\":1,\"isSmartDevice\":0}");
            OgeDeviceActionBean irOffAction = new OgeDeviceActionBean();
            irOffAction.setActionType(2);
            irOffAction.setActionContent("1_0_01262913295F332800163B3B3B1120ACabcd0129");
            irOnAction.setActionDesp(context.getString(R.string.oge_recently_use_control));
            irOnAction.setActionDespFormat(context.getString(R.string.oge_recently_use_control));
            irOffAction.setActionJsonState("{\"applianceID\":0,\"content\":{\"containsStar\":false,\"fanSpeed\":0,\"irKey\":\"off\",\"isCompress\":false,\"isOnlyOn\":false,\"mode\":0,\"power\":0,\"swing\":0,\"temperature\":0,\"timer\":0},\"deviceType\":1,\"isSmartDevice\":0}");
        }
        return deviceActionBeans;
    }

    /**
     * Content uses the "0_0_xxx_xxx" template and no JSON state is set; the fan variant below adds
     * a deviceType 2 state with empty content.
     */
    public OgeDeviceActionBean getIRACControlAction(Context context) {
        OgeDeviceActionBean action = new OgeDeviceActionBean();
        action.setActionType(2);
        action.setActionContent("0_0_xxx_xxx");
        action.setActionDesp(context.getString(R.string.oge_recently_use_control));
        action.setActionDespFormat(context.getString(R.string.oge_recently_use_control));
        return action;
    }

    public OgeDeviceActionBean getIRFANControlAction(Context context) {
        OgeDeviceActionBean action = new OgeDeviceActionBean();
        action.setActionType(2);
        action.setActionContent("0_0_xxx_xxx");
        action.setActionDesp(context.getString(R.string.oge_recently_use_control));
        action.setActionDespFormat(context.getString(R.string.oge_recently_use_control));
        action.setActionJsonState("{\"isSmartDevice\":0,\"deviceType\":2,\"content\":{}}");
        return action;
    }

    @Override
    public List<OgeCommonDeviceModel> getHybridDeviceTaskItem(OgeCommonDeviceModel deviceModel, List<OgeSwitchReviseModel> switchReviseModels) {
        // The cast needs deviceModel to be an OgeSwitchModel. A model with one port or fewer
        // yields an empty list.
        OgeSwitchModel switchModel = (OgeSwitchModel) deviceModel;
        int mutilSwitchAttr = switchModel.getMutilSwitchAttr();
        List<OgeCommonDeviceModel> taskItems = new ArrayList<>();
        if (switchModel.getMutilSwitchAttr() > 1) {
            // Makes one copy per port, numbered from 1. A copy is named after the revise model at
            // the same position when the list is long enough, and otherwise after its branch
            // number; e.g. three ports and two revise models give names from entries 0 and 1, then
            // "3".
            for (int i = 0; i < mutilSwitchAttr; i++) {
                OgeSwitchModel copy = (OgeSwitchModel) deviceModel.copy();
                copy.setTaskBranchType(1);
                copy.setBranchPicType(deviceModel.getDeviceIconUri());
                copy.setUpdateBranch(i + 1);
                String taskBranchName = String.valueOf(copy.getUpdateBranch());
                if (switchReviseModels.size() > 0) {
                    if ((switchReviseModels.size() - 1) >= i) {
                        OgeSwitchReviseModel reviseDeviceModel = switchReviseModels.get(i);
                        taskBranchName = reviseDeviceModel.getApplianceName();
                    }
                }
                copy.setTaskBranchName(taskBranchName);
                taskItems.add(copy);
            }
        }
        return taskItems;
    }

    /**
     * Delegates to the inherited isAttrEnable with 4 and 0.
     */
    public boolean isMutilTimingSupport() {
        return isAttrEnable(4,0);
    }

    /**
     * Marker annotation with no members, kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeSwitchState {
    }
}
