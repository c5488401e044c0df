/*
 * Holds the state of an SOS alarm device stored through LitePal: wifi power, alarm state, battery
 * level and alarm count. parseWorkStatus decodes the device's status bytes into these fields. The
 * base model's generic switch state maps onto the alarm state, where 1 is on and any other value
 * is off. Rows are looked up by device ID, and copy builds a separate model carrying the same
 * shown field values.
 */
package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class OgeSosModel extends OgeCommonDeviceModel {

    /**
     * Local primary key read through getId; copy does not carry it over, so a copy keeps 0.
     */
    private int id;

    public static final int ON = 1;
    public static final int OFF = 0;

    /**
     * Source-only marker annotation with no elements; nothing in this class applies it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeSwitchState {
    }

    @SuppressWarnings("unused")
    private static final String TAG = "OgeSosModel";
    // 报警状态
    // 0 表示未报警
    // 1 表示已报警
    private int alarmstate;
    // 电池电量
    private int batteryLevel;
    // 报警次数
    private int alarmNumber;

    /**
     * Returns null for device ID 0 without querying, and null when no row matches; with several
     * matching rows the first one returned by the query wins.
     */
    public static OgeSosModel findByDid(int deviceId) {
        if (deviceId == 0) {
            return null;
        }
        List<OgeSosModel> models = DataSupport.where("deviceID=?",
                String.valueOf(deviceId)).find(OgeSosModel.class);
        if (models.size() == 0) {
            return null;
        }
        return models.get(0);
    }

    /**
     * Takes wifi power and alarm state from another model; the state passes through
     * setSwitchState, so it is normalized: 1 stays 1 and any other value, say 2, becomes OFF (0).
     */
    public OgeSosModel parse0402_01Report(OgeSosModel aModel) {
        setWifiPower(aModel.getWifiPower());
        setSwitchState((aModel.getAlarmstate() == 1));
        return this;
    }

    /**
     * Chooses the layout by total length only: 32 and 3 bytes both read power, alarm state and
     * battery from the first three bytes, and the rest of a 32-byte array is ignored. The 7-byte
     * layout puts the alarm count between the power byte and the alarm state. Any other length
     * leaves every field unchanged.
     */
    @Override
    public void parseWorkStatus(byte[] statusBytes) {
        if (statusBytes.length == 32) {
            ByteReader reader = new ByteReader(statusBytes);
            this.setWifiPower(reader.readByte());
            this.setAlarmstate(reader.readByte());
            this.setBatteryLevel(reader.readByte());
        } else if (statusBytes.length == 3) {
            ByteReader reader = new ByteReader(statusBytes);
            this.setWifiPower(reader.readByte());
            this.setAlarmstate(reader.readByte());
            this.setBatteryLevel(reader.readByte());
        } else if (statusBytes.length == 7) {
            ByteReader reader = new ByteReader(statusBytes);
            this.setWifiPower(reader.readByte());
            this.setAlarmNumber(reader.readInt());
            this.setAlarmstate(reader.readByte());
            this.setBatteryLevel(reader.readByte());
        }
    }

    /**
     * Always reports the two models as different, whatever they hold.
     */
    @Override
    public boolean deepEquals(OgeCommonDeviceModel srcData, OgeCommonDeviceModel destData) {
        return false;
    }

    @Override
    public boolean isSwitchState() {
        return alarmstate == 1;
    }

    @Override
    public void setSwitchState(boolean switchState) {
        alarmstate = (switchState) ? ON : OFF;
    }


    /**
     * Copies the base fields and the three SOS fields by plain assignment.
     */
    @Override
    public OgeSosModel copy() {
        OgeSosModel model = new OgeSosModel();
        model.deviceMAC = deviceMAC;
        model.deviceIp = deviceIp;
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

        model.alarmstate = alarmstate;
        model.batteryLevel = batteryLevel;
        model.alarmNumber = alarmNumber;
        return model;
    }

    /**
     * Returns null, so callers get no parsed model from a parameter map.
     */
    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> params) {
        return null;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        return new ArrayList<>();
    }

    /**
     * Returns an empty array; no timing query command is built for this device.
     */
    @Override
    public byte[] getQueryTimingCMD() {
        return new byte[0];
    }

    /**
     * Returns a new empty list each call, so no condition actions are offered.
     */
    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        return new ArrayList<>();
    }

    public int getAlarmstate() {
        return alarmstate;
    }

    public void setAlarmstate(int alarmstate) {
        this.alarmstate = alarmstate;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getAlarmNumber() {
        return alarmNumber;
    }

    public void setAlarmNumber(int alarmNumber) {
        this.alarmNumber = alarmNumber;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
