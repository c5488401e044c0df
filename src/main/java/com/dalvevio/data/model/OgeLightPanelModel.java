/*
 * Models a single-channel light panel: one boolean switch, power, temperature, usage counters and
 * a minimum brightness value, looked up in LitePal by device ID. parseWorkStatus reads the short
 * status frame, and parse0402_01Report(byte[]) reads the longer report. parse0402_01Report(model)
 * merges an already-parsed report into this instance, where the isRefresh flag can hold back the
 * temperature. Each command getter resolves the current user's binding, decrypts its password and
 * passes it with this model to LightPanelCommands. When there is no binding, a getter returns a
 * zero-filled buffer.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.LightPanelCommands;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class OgeLightPanelModel extends OgeCommonDeviceModel {
    public static final int ON = 1;
    public static final int OFF = 0;

    private static final String TAG = "OgeLightPanelModel";

    //该插座的Id
    private int id;
    //当前功率 2
    private int currentPower;
    //开关状态
    private boolean switchOpenState;

    //当前温度 1B
    private int currentTemperature;


    //累计使用电量
    private long totalUsePower;

    //累计使用时间
    private int totalUseTime;

    //累计开关次数
    private int totalUse;

    //累计开关状态
    private byte totleUseOnOff;

    //本次使用时间
    private int nowUseTime;

    //本次使用电量
    private long nowUsePower;

    //开关状态改变uid
    private int onOffChangeUID;

    //插座开关类型
    private byte switchType;
    private int lightType;
    //是否需要刷新用电量。（在用户点击刷新的时候不刷新，但是其余的时候自动刷新）
    private boolean isRefresh;
    /**
     * Set only by parseWorkStatus, and only for frames of at least 9 bytes; copy() does not carry
     * it over.
     */
    private int MinimumBrightnessValue;

    /**
     * isSwitchState, getSwitchOpenState and isSwitchOpenState all return the same field.
     */
    @Override
    public boolean isSwitchState() {
        return switchOpenState;
    }

    @Override
    public void setSwitchState(boolean switchState) {
        this.switchOpenState = switchState;
    }

    /**
     * 设备当前时间计划的请求指令
     */
    @Override
    public byte[] getQueryTimingCMD() {
        // Without a binding for the current user, this returns a zero-filled array of
        // bufferMinLength instead of null.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String password = deviceOfUser.getPasswrodDecrypt();
        return LightPanelCommands.buildQueryCommand(password, OgeLightPanelModel.this);
    }

    /**
     * Uses the same lookup and fallback as the query command, but builds a status command.
     */
    public byte[] getControlCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }

        String password = deviceOfUser.getPasswrodDecrypt();
        return LightPanelCommands.buildStatusCommand(password, OgeLightPanelModel.this);

    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        // Uses the same three entries and order as the hybrid model, but sets no format
        // description on either content entry.
        List<OgeDeviceActionBean> actionList = new ArrayList<>();

        OgeDeviceActionBean brightnessAction = new OgeDeviceActionBean();
        brightnessAction.setActionType(133);
        brightnessAction.setActionContent("50");
        brightnessAction.setActionDesp(context.getString(R.string.action_brightness) + " Brightness:50%");
        brightnessAction.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":10,\"content\":{\"ratio\":50}}");


        OgeDeviceActionBean offActionBean = new OgeDeviceActionBean();
        offActionBean.setActionType(133);
        offActionBean.setActionContent("0");
        offActionBean.setActionDesp(context.getString(R.string.action_ratio_off));
        offActionBean.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":10,\"content\":{\"ratio\":0}}");


        OgeDeviceActionBean buttonActionBean = new OgeDeviceActionBean();
        buttonActionBean.setTaskButtonType(133);


        actionList.add(brightnessAction);
        actionList.add(buttonActionBean);
        actionList.add(offActionBean);


        return actionList;

    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        // Returns on and off entries of action type 1, with JSON power values 1 and 0.
        List<OgeDeviceActionBean> ogeDeviceActionBeen = new ArrayList<>();
        OgeDeviceActionBean onAction = new OgeDeviceActionBean();
        onAction.setActionType(1);
        onAction.setActionContent("1");
        onAction.setActionDesp(context.getString(R.string.condition_on));
        onAction.setActionDespFormat(context.getString(R.string.condition_on));
        onAction.setActionJsonState("{\"power\":1}");


        OgeDeviceActionBean offAction = new OgeDeviceActionBean();
        offAction.setActionType(1);
        offAction.setActionContent("0");
        offAction.setActionDesp(context.getString(R.string.condition_off));
        offAction.setActionDespFormat(context.getString(R.string.condition_off));
        offAction.setActionJsonState("{\"power\":0}");


        ogeDeviceActionBeen.add(onAction);
        ogeDeviceActionBeen.add(offAction);
        return ogeDeviceActionBeen;
    }


    /**
     * The annotation is marked with itself; it has source retention and no members.
     */
    @OgeLightPanelModel.OgeSwitchState
    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeSwitchState {

    }

    /**
     * 通过id 查找该Model
     */
    public static OgeLightPanelModel findByDid(int modelId) {
        // Returns null for ID 0 without querying, and null when no row matches; otherwise the
        // first matching row is used.
        if (modelId == 0) {
            return null;
        }
        List<OgeLightPanelModel> models = DataSupport.where("deviceID=?", String.valueOf(modelId)).find(OgeLightPanelModel.class);
        if (models.size() == 0) {
            return null;
        }
        return models.get(0);
    }


    //获取最小亮度
    public byte[] getMinimumBrightnessValueCMD() {

        // Uses the same binding lookup and zero-filled fallback, but builds the brightness
        // command.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String password = deviceOfUser.getPasswrodDecrypt();
        return LightPanelCommands.buildBrightnessCommand(password, OgeLightPanelModel.this);

    }

    /**
     * 该方法让设备累计使用时间   累计使用电量    累计开关次数   累计开关状态   当前时间   本次使用电量   当前功率  开关改变UID   插座开关类型
     * 当前开关状态功率
     *
     * @param result
     */
    public void parse0402_01Report(byte[] result) {
        // Layout: byte 0 is Wi-Fi power and bytes 1-2 are power. Bytes 3-10 are skipped. Then come
        // total power (11-14), total time (15-16), switch count (17-18), cumulative on/off (19),
        // switch state (20), temperature (21), current-use time (22-23), current-use power
        // (24-27), change UID (28-29) and switch type (30). Any exception is printed and
        // swallowed, so fields set before the failure keep their new values.
        try {
            ByteReader byteReader = new ByteReader(result);
            //         插座wifi信号强度1byte
            wifiPower = (byteReader.readByte() & 0xff);
            //         当前实时功率2byte
            currentPower = byteReader.readUnsignedShort();
            //       要多收下来8个byte
            byteReader.readBytes(8);
//          累计使用电量 4bytes
            long TotlaUsedPower = byteReader.readUnsignedInt();
            setTotalUsePower(TotlaUsedPower);
//          累计使用时间 2bytes
            int TotalUseTime = byteReader.readUnsignedShort();
            setTotalUseTime(TotalUseTime);
//          累计开关次数 2bytes
            setTotalUse(byteReader.readUnsignedShort());
//           累计开关状态 1byte
            setTotleUseOnOff(byteReader.readByte());
//          0：关;非0：开
            setSwitchOpenState(byteReader.readBoolean());
//          当前温度 1byte
            setCurrentTemperature(byteReader.readByte());
//          本次使用时间 2byte
            setNowUseTime(byteReader.readUnsignedShort());
//           本次使用电量  4byte
            setNowUsePower(byteReader.readUnsignedInt());
//         开关状态改变UID 2byte
            setOnOffChangeUID(byteReader.readUnsignedShort());
//         插座开关类型 1byte
            setSwitchType(byteReader.readByte());

            new StringBuilder().append("当前插座的开关状态=").append(switchOpenState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取设备的当前状态
     *
     * @param controlResult
     */
    @Override
    public void parseWorkStatus(byte[] controlResult) {
        // Layout: Wi-Fi power (byte 0), switch (byte 1), switch type (byte 2, read and discarded),
        // power (bytes 3-4), temperature (byte 5), and minimum brightness (byte 6) when present.
        // Wi-Fi power is stored unmasked here, unlike in the byte-array report parser.
        ByteReader byteReader = new ByteReader(controlResult);
//        插座的wifi信号强度
        setWifiPower(byteReader.readByte());
//        开关状态 ，字节为0时，开关关  字节为1时， 开关开
        setSwitchOpenState(byteReader.readByte() == 1);
//        插座的开关类型
        byteReader.readByte();
//        插座的当前功率
        setCurrentPower(byteReader.readUnsignedShort());
//        电灯的当前温度
        setCurrentTemperature(byteReader.readByte());

        //      最小亮度
        if (controlResult.length >= 9) {
            setMinimumBrightnessValue(byteReader.readByte());
        }

    }

    /**
     * Copies counters, switch state, current-use time, power, change UID and switch type from the
     * given model. Current-use power, Wi-Fi power and minimum brightness are not copied. A null
     * model throws at the first getter; the exception is printed and nothing changes.
     */
    public void parse0402_01Report(OgeLightPanelModel model) {
        try {
//          累计使用电量
            long TotlaUsedPower = model.getTotalUsePower();
            setTotalUsePower(TotlaUsedPower);
////          累计使用时间
            int TotalUseTime = model.getTotalUseTime();
            setTotalUseTime(TotalUseTime);

////          累计开关次数
            setTotalUse(model.getTotalUse());

////          累计开关状态
            setTotleUseOnOff(model.getTotleUseOnOff());
////          当前开关状态
            setSwitchOpenState(model.getSwitchOpenState());
//          本次使用时间
            setNowUseTime(model.getNowUseTime());

//          当前功率
            setCurrentPower(model.getCurrentPower());
//          开关状态改变UID
            setOnOffChangeUID(model.getOnOffChangeUID());
//          预留一个开关类型 给UI刷新 用于展示三合一一二孔
            setSwitchType(model.getSwitchType());

//        当前温度
            if (!isRefresh)
                setCurrentTemperature(model.getCurrentTemperature());
            new StringBuilder().append("当前插座的开关状态=").append(model.isSwitchState()).append("   ").append(switchOpenState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public long getTotalUsePower() {

        return totalUsePower;
    }

    public void setTotalUsePower(long totalUsePower) {
        this.totalUsePower = totalUsePower;
    }

    public int getTotalUseTime() {
        return totalUseTime;
    }

    public void setTotalUseTime(int totalUseTime) {
        this.totalUseTime = totalUseTime;
    }

    public int getTotalUse() {
        return totalUse;
    }

    public void setTotalUse(int totalUse) {
        this.totalUse = totalUse;
    }

    public byte getTotleUseOnOff() {
        return totleUseOnOff;
    }

    public void setTotleUseOnOff(byte totleUseOnOff) {
        this.totleUseOnOff = totleUseOnOff;
    }

    public int getNowUseTime() {
        return nowUseTime;
    }

    public void setNowUseTime(int nowUseTime) {
        this.nowUseTime = nowUseTime;
    }

    public long getNowUsePower() {
        return nowUsePower;
    }

    public void setNowUsePower(long nowUsePower) {
        this.nowUsePower = nowUsePower;
    }

    public int getOnOffChangeUID() {
        return onOffChangeUID;
    }

    public void setOnOffChangeUID(int onOffChangeUID) {
        this.onOffChangeUID = onOffChangeUID;
    }

    //获取当前功率
    public int getCurrentPower() {
        return currentPower;
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    /**
     * 功率
     *
     * @param currentPower
     */
    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
    }

    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public byte getSwitchType() {
        return switchType;
    }

    public void setSwitchType(byte switchType) {
        this.switchType = switchType;
    }

    public boolean getSwitchOpenState() {
        return switchOpenState;
    }

    public void setSwitchOpenState(boolean switchOpenState) {
        this.switchOpenState = switchOpenState;

    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMinimumBrightnessValue() {
        return MinimumBrightnessValue;
    }

    public void setMinimumBrightnessValue(int minimumBrightnessValue) {
        MinimumBrightnessValue = minimumBrightnessValue;
    }

    public boolean isSwitchOpenState() {
        return switchOpenState;
    }

    /**
     * Copies base fields, switch state, power, temperature and counters. The id, switch type,
     * light type, isRefresh and minimum brightness are left at their defaults in the copy.
     */
    @Override
    public OgeLightPanelModel copy() {
        OgeLightPanelModel device = new OgeLightPanelModel();
        device.deviceMAC = this.deviceMAC;
        device.deviceIp = this.deviceIp;
        device.switchOpenState = this.switchOpenState;
        device.deviceName = this.deviceName;
        device.onLineState = this.onLineState;
        device.wifiMac = this.wifiMac;
        device.serverState = this.serverState;
        device.deviceID = this.deviceID;
        device.proVersion = this.proVersion;
        device.deviceMainType = this.deviceMainType;
        device.deviceSubType = this.deviceSubType;
        device.firmwareVersion = this.firmwareVersion;
        device.resetVersion = this.resetVersion;
        device.productAttribute = this.productAttribute;

        device.wifiPower = this.wifiPower;
        device.isVirtualDevice = this.isVirtualDevice;
        device.currentPower = this.currentPower;

        device.currentTemperature = this.currentTemperature;
        device.totalUsePower = this.totalUsePower;
        device.totalUseTime = this.totalUseTime;
        device.totalUse = this.totalUse;
        device.totleUseOnOff = this.totleUseOnOff;
        device.nowUseTime = this.nowUseTime;
        device.nowUsePower = this.nowUsePower;
        device.onOffChangeUID = this.onOffChangeUID;
        return device;
    }

    /**
     * Always returns false and ignores appendTo.
     */
    @Override
    public boolean deepEquals(OgeCommonDeviceModel other, OgeCommonDeviceModel appendTo) {
        return false;
    }

    /**
     * Ignores the map and returns a new model with every field at its default.
     */
    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> acceptMapData) {
        return new OgeLightPanelModel();
    }

}
