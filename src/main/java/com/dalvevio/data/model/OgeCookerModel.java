/*
 * Holds the live state of a cooker device on top of the shared device model and turns it into
 * display text and control packets. parseWorkStatus decodes a status payload from the device into
 * the heating fields. The getters, setSwitchState and the text helpers then read those fields.
 * Command bytes are built by looking up the current user's binding to this device and passing its
 * decrypted password and this model to CookerCommandBuilder. Stored rows are read back through
 * LitePal by findByDid, while copy and copyTargetParams move state between instances.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.CookerCommandBuilder;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class OgeCookerModel extends OgeCommonDeviceModel {

    /**
     * Local row id returned by the getId override; neither copy nor copyTargetParams sets it, so a
     * copy keeps 0.
     */
    private int id;
    private int heatingSerial;
    //加热状态 0-关闭，1-加热，2-挂起，3-保温
    private int heatingStatus;
    private int heatingRecipeId;
    private int heatingTemperature;
    private int heatingDurationTime;
    private int currentTemperature;
    private int remainTime;
    /**
     * Raw stored code; 0 means unset and the getter reports it as CELSIUS.
     */
    private int temperatureDisplayType;
    private int keepWarmStatus;
    private int keepWarmTemperature;
    private int cookType;
    private int messageSwitchType;


    /**
     * Codes for heatingStatus, filled from the second value read in parseWorkStatus; KEEP_HEATING
     * is shown with the same text as HEATING.
     */
    public static class HeatingStatus {
        public static final int OFF = 0;
        public static final int HEATING = 1;
        public static final int SUSPEND = 2;
        public static final int KEEP_WARM = 3;
        public static final int KEEP_HEATING = 4;
    }

    /**
     * OgeCookerTiming.getDesp treats any value other than CELSIUS, including 0, as Fahrenheit.
     */
    public static class TemperatureDisplayType {
        public static final int CELSIUS = 1;
        public static final int FAHRENHEIT = 2;
    }

    /**
     * Codes for keepWarmStatus, which parseWorkStatus reads right after the display type.
     */
    public static class KeepWarmStatus {
        public static final int KEEPWARM_DISABLE = 0;
        public static final int KEEPWARM_ENABLE = 1;
    }



    /**
     * Builds a fresh instance carrying the base network, firmware and Bluetooth fields plus the
     * cooker state, without touching this one.
     */
    @Override
    public OgeCookerModel copy() {
        OgeCookerModel ogeCookerModel = new OgeCookerModel();
        ogeCookerModel.deviceMAC = this.deviceMAC;
        ogeCookerModel.deviceIp = this.deviceIp;
        ogeCookerModel.deviceName = this.deviceName;
        ogeCookerModel.onLineState = this.onLineState;
        ogeCookerModel.wifiMac = this.wifiMac;
        ogeCookerModel.serverState = this.serverState;
        ogeCookerModel.deviceID = this.deviceID;
        ogeCookerModel.proVersion = this.proVersion;
        ogeCookerModel.deviceMainType = this.deviceMainType;
        ogeCookerModel.deviceSubType = this.deviceSubType;
        ogeCookerModel.firmwareVersion = this.firmwareVersion;
        ogeCookerModel.resetVersion = this.resetVersion;
        ogeCookerModel.productAttribute = this.productAttribute;
        ogeCookerModel.wifiPower = this.wifiPower;
        ogeCookerModel.isVirtualDevice = this.isVirtualDevice;
        ogeCookerModel.setHeatingSerial(heatingSerial);
        ogeCookerModel.setHeatingStatus(heatingStatus);
        ogeCookerModel.setHeatingRecipeId(heatingRecipeId);
        ogeCookerModel.setHeatingTemperature(heatingTemperature);
        ogeCookerModel.setHeatingDurationTime(heatingDurationTime);
        ogeCookerModel.setCurrentTemperature(currentTemperature);
        ogeCookerModel.setRemainTime(remainTime);
        ogeCookerModel.setTemperatureDisplayType(temperatureDisplayType);
        ogeCookerModel.setKeepWarmStatus(keepWarmStatus);
        ogeCookerModel.setKeepWarmTemperature(keepWarmTemperature);
        ogeCookerModel.setCookType(cookType);
        ogeCookerModel.bleOnLine = this.bleOnLine;
        ogeCookerModel.mBLEMacAddress = this.mBLEMacAddress;
        ogeCookerModel.mBLEName = this.mBLEName;
        return ogeCookerModel;
    }

    /**
     * Returns null for id 0 without querying, and null when no stored row matches; otherwise it
     * returns the first row of the result.
     */
    public static final OgeCookerModel findByDid(int deviceId) {
        if (deviceId == 0) {
            return null;
        }
        List<OgeCookerModel> models = DataSupport.where("deviceID=?", String.valueOf(deviceId)).find(OgeCookerModel.class);
        if (models.size() == 0) {
            return null;
        }
        return models.get(0);
    }


    /**
     * Overwrites only the cooker state of this instance and leaves identity and network fields as
     * they are. temperatureDisplayType goes through the getter, so a source holding 0 is copied as
     * 1.
     */
    public void copyTargetParams(OgeCookerModel mOgeCookerModel) {
        this.heatingSerial = mOgeCookerModel.getHeatingSerial();
        this.heatingStatus = mOgeCookerModel.getHeatingStatus();
        this.heatingRecipeId = mOgeCookerModel.getHeatingRecipeId();
        this.heatingTemperature = mOgeCookerModel.getHeatingTemperature();
        this.heatingDurationTime = mOgeCookerModel.getHeatingDurationTime();
        this.currentTemperature = mOgeCookerModel.getCurrentTemperature();
        this.remainTime = mOgeCookerModel.getRemainTime();
        this.temperatureDisplayType = mOgeCookerModel.getTemperatureDisplayType();
        this.keepWarmStatus = mOgeCookerModel.getKeepWarmStatus();
        this.keepWarmTemperature = mOgeCookerModel.getKeepWarmTemperature();
        this.cookType = mOgeCookerModel.getCookType();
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
    public boolean deepEquals(OgeCommonDeviceModel mOriginModels, OgeCommonDeviceModel mCurrentModels) {
        return false;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHeatingSerial() {
        return heatingSerial;
    }

    public void setHeatingSerial(int heatingSerial) {
        this.heatingSerial = heatingSerial;
    }

    public int getHeatingStatus() {
        return heatingStatus;
    }

    public void setHeatingStatus(int heatingStatus) {
        this.heatingStatus = heatingStatus;
    }

    public int getHeatingRecipeId() {
        return heatingRecipeId;
    }

    public void setHeatingRecipeId(int heatingRecipeId) {
        this.heatingRecipeId = heatingRecipeId;
    }

    public int getHeatingTemperature() {
        return heatingTemperature;
    }

    public void setHeatingTemperature(int heatingTemperature) {
        this.heatingTemperature = heatingTemperature;
    }

    public int getHeatingDurationTime() {
        return heatingDurationTime;
    }

    public void setHeatingDurationTime(int heatingDurationTime) {
        this.heatingDurationTime = heatingDurationTime;
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getTemperatureDisplayType() {
        // An unset 0 maps to CELSIUS: a fresh model returns 1, while a stored 2 passes through
        // unchanged.
        return temperatureDisplayType == 0 ? 1 : temperatureDisplayType;
    }

    public void setTemperatureDisplayType(int temperatureDisplayType) {
        this.temperatureDisplayType = temperatureDisplayType;
    }

    public int getKeepWarmStatus() {
        return keepWarmStatus;
    }

    public void setKeepWarmStatus(int keepWarmStatus) {
        this.keepWarmStatus = keepWarmStatus;
    }

    public int getKeepWarmTemperature() {
        return keepWarmTemperature;
    }

    public void setKeepWarmTemperature(int keepWarmTemperature) {
        this.keepWarmTemperature = keepWarmTemperature;
    }


    public int getCookType() {
        return cookType;
    }

    public void setCookType(int cookType) {
        this.cookType = cookType;
    }

    public int getMessageSwitchType() {
        return messageSwitchType;
    }

    public void setMessageSwitchType(int messageSwitchType) {
        this.messageSwitchType = messageSwitchType;
    }

    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> mParams) {
        return new OgeCookerModel();
    }

    /**
     * Maps the on/off request onto the status codes rather than a plain flag. Off while HEATING
     * gives SUSPEND, off while KEEP_WARM gives OFF, and on while SUSPEND gives KEEP_HEATING. Every
     * other pairing leaves heatingStatus unchanged, for example on while OFF or off while SUSPEND.
     */
    @Override
    public void setSwitchState(boolean switchState) {
        int state = switchState ? OgeCookerModel.HeatingStatus.HEATING : OgeCookerModel.HeatingStatus.OFF;
        if (state == OgeCookerModel.HeatingStatus.OFF && heatingStatus == HeatingStatus.HEATING) {
            setHeatingStatus(HeatingStatus.SUSPEND);
        } else if (state == OgeCookerModel.HeatingStatus.OFF && heatingStatus == HeatingStatus.KEEP_WARM) {
            setHeatingStatus(HeatingStatus.OFF);

        } else if (state == OgeCookerModel.HeatingStatus.HEATING && heatingStatus == HeatingStatus.SUSPEND) {
            setHeatingStatus(HeatingStatus.KEEP_HEATING);
        }
    }

    /**
     * Only HEATING and KEEP_WARM count as on; OFF, SUSPEND and KEEP_HEATING all report false.
     */
    @Override
    public boolean isSwitchState() {
        return heatingStatus == HeatingStatus.HEATING ||
                heatingStatus == HeatingStatus.KEEP_WARM;
    }

    /**
     * A status outside 0..4 falls through every case and yields an empty string.
     */
    public String getHeatingStatusText(Context context) {
        String statusText = "";
        switch (heatingStatus) {
            case HeatingStatus.OFF:
                statusText = context.getString(R.string.heating_status_off);
                break;
            case HeatingStatus.HEATING:
                statusText = context.getString(R.string.heating_status_heating);
                break;
            case HeatingStatus.SUSPEND:
                statusText = context.getString(R.string.heating_status_suspend);
                break;
            case HeatingStatus.KEEP_WARM:
                statusText = context.getString(R.string.heating_status_keep_warm);
                break;
            case HeatingStatus.KEEP_HEATING:
                statusText = context.getString(R.string.heating_status_heating);
                break;
        }
        return statusText;
    }


    /**
     * The int cast truncates toward zero: 100 gives 212, and 37 gives 98.6, returned as 98.
     */
    public static int C2F(int c) {
        return (int) (c * 1.8 + 32.0);
    }

    /**
     * Keeps the fraction: 212 gives 180*5/9 = 100.0, and 100 gives 37.77…, so the two helpers do
     * not round-trip exactly.
     */
    public static double F2C(int f) {
        return (f - 32) * 5.0 / 9.0;
    }

    /**
     * Keys on the OgeCookerTiming.CookerType codes 0..3; any other code returns an empty string.
     */
    public static String getCookeTypeText(Context context, int cookType) {
        String cookeTypeText = "";
        switch (cookType) {
            case OgeCookerTiming.CookerType.COOKER_TYPE_CLOSE:
                cookeTypeText = context.getString(R.string.cooker_type_close);
                break;
            case OgeCookerTiming.CookerType.COOKER_TYPE_HEATING:
                cookeTypeText = context.getString(R.string.cooker_type_heating);
                break;
            case OgeCookerTiming.CookerType.COOKER_TYPE_KEEP:
                cookeTypeText = context.getString(R.string.cooker_type_keep);
                break;
            case OgeCookerTiming.CookerType.COOKER_TYPE_HEATING_AND_KEEP:
                cookeTypeText = context.getString(R.string.cooker_type_heating_and_keep);
                break;
        }
        return cookeTypeText;
    }

    /**
     * Looks up the current user's binding to this deviceID. The lookup rejects a deviceID or user
     * id of 0, and with no binding the method returns an all-zero array of bufferMinLength bytes
     * instead of a command. Callers therefore always get a non-null array.
     */
    public byte[] getControlCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return CookerCommandBuilder.buildStartCooking(mOgeDeviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Same binding lookup and zero-buffer fallback as getControlCMD; the packet comes from
     * CookerCommandBuilder.buildStopCooking with the decrypted password.
     */
    @Override
    public byte[] getQueryTimingCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return CookerCommandBuilder.buildStopCooking(mOgeDeviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Reads fields strictly in sequence from the front of the payload, so the order of these calls
     * is the wire layout. Reordering, adding or dropping a read shifts every later field. Values
     * are stored as the reader returns them, without the & 0xFF masking used in
     * OgeCookerTiming.fillTiming.
     */
    @Override
    public void parseWorkStatus(byte[] mData) {
        ByteReader mByteReader = new ByteReader(mData);
        setWifiPower(mByteReader.readByte());
        setHeatingStatus(mByteReader.readByte());
        setHeatingRecipeId(mByteReader.readInt());
        setHeatingTemperature(mByteReader.readShort());
        setHeatingDurationTime(mByteReader.readShort());
        setCurrentTemperature(mByteReader.readShort());
        setRemainTime(mByteReader.readShort());
        setTemperatureDisplayType(mByteReader.readByte());
        setKeepWarmStatus(mByteReader.readByte());
        setCookType(mByteReader.readByte());
    }
}
