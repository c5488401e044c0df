/*
 * Describes one scheduled cooker task for a device: its recipe, heating temperature, duration and
 * cooker type, on top of the shared timing fields. fillTiming decodes a timing record from device
 * bytes and tags it with the owning model's device id. The add, update and delete methods turn
 * this timing into command packets through CookerCommandBuilder, using the bound user's decrypted
 * password. getDesp renders a one-line summary with OgeCookerModel's Fahrenheit conversion and
 * cooker type text.
 */
package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.CookerCommandBuilder;

import app.util.ByteReader;

public class OgeCookerTiming extends OgeCommonTiming {

    private int id;

    public static final String PASS_KEY = "OgeCookerTiming";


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

    private int heatingRecipeId;
    private int heatingTemperature;
    private int heatingDurationTime;

    @Override
    public void fillTiming(byte[] mData, OgeCommonDeviceModel mCommonDeviceModel) {
        ByteReader mByteReader = new ByteReader(mData);
        setSerial(mByteReader.readByte() & 0xFF);
        setTimingName(mByteReader.readString(32));
        setEnabled(mByteReader.readByte() & 0xFF);
        setHeatingRecipeId(mByteReader.readInt());
        setCookerType(mByteReader.readByte() & 0xFF);
        setExecuteTime(mByteReader.readInt());
        setHeatingTemperature(mByteReader.readShort());
        setHeatingDurationTime(mByteReader.readShort());
        setLastModifyDate(mByteReader.readDate(4));
        setLastModifyUser(mByteReader.readInt());
        setDeviceId(mCommonDeviceModel.getDeviceID());
    }

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel mCommonDeviceModel) {
        OgeDeviceOfUser mOgeDeviceOfUser = getOgeDeviceOfUser(mCommonDeviceModel);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return CookerCommandBuilder.buildAddCookerTiming(mOgeDeviceOfUser.getPasswrodDecrypt(), mCommonDeviceModel, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel mCommonDeviceModel) {
        OgeDeviceOfUser mOgeDeviceOfUser = getOgeDeviceOfUser(mCommonDeviceModel);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return CookerCommandBuilder.buildUpdateCookerTiming(mOgeDeviceOfUser.getPasswrodDecrypt(), mCommonDeviceModel, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel mCommonDeviceModel) {
        OgeDeviceOfUser mOgeDeviceOfUser = getOgeDeviceOfUser(mCommonDeviceModel);
        if (mOgeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return CookerCommandBuilder.buildDeleteCookerTiming(mOgeDeviceOfUser.getPasswrodDecrypt(), mCommonDeviceModel, this);
    }

    /**
     * Returns null if cloning is refused, so callers must null-check the result.
     */
    @Override
    public OgeCookerTiming clone() {
        try {
            return (OgeCookerTiming) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Codes stored in cookerType; COOKER_TYPE_CLOSE equals OgeCookerModel.HeatingStatus.OFF, the
     * value getDesp compares against.
     */
    public static class CookerType {
        public static final int COOKER_TYPE_CLOSE = 0;
        public static final int COOKER_TYPE_HEATING = 1;
        public static final int COOKER_TYPE_KEEP = 2;
        public static final int COOKER_TYPE_HEATING_AND_KEEP = 3;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Type 0 returns a fixed literal right away. Otherwise heatingTemperature is divided by 10
     * with integer division: 655 shows as 65°C in Celsius, or as C2F(65) = 149F in Fahrenheit. The
     * duration is printed as stored, followed by a fixed unit literal.
     */
    public String getDesp(Context context, int temperatureType)  {
        if (cookerType == OgeCookerModel.HeatingStatus.OFF) {
            return "关闭";
        }
        String temperatureDesp = "";
        if (temperatureType == OgeCookerModel.TemperatureDisplayType.CELSIUS) {
            temperatureDesp = heatingTemperature / 10 + "°C";
        } else {
            temperatureDesp = OgeCookerModel.C2F(heatingTemperature / 10) + "F";
        }
        return timingName + "  " + heatingDurationTime + "分钟" + "  " + temperatureDesp + "  " + OgeCookerModel.getCookeTypeText(context, cookerType);
    }

    public int getCookerType() {
        return cookerType;
    }

    public void setCookerType(int cookerType) {
        this.cookerType = cookerType;
    }

    private int cookerType;




}
