/*
 * Models a human-body induction sensor device on top of OgeCommonDeviceModel and stores it through
 * LitePal. Device status arrives as a 28- or 32-byte work-status block. parseWorkStatus decodes it
 * into the switch, cycle, work-window and open-time fields unless isUpdate is set. Those same
 * fields drive outgoing packets: control and mode commands are built by HumanBodyPacketBuilder
 * after the current user's decrypted device password is looked up. A weekday bitmask in period,
 * built from the day constants, is turned into a localized repeat label, and fixed on/off action
 * lists are offered for scenes and conditions.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.view.View;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.HumanBodyPacketBuilder;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class OgeHumanBodyInductionModel extends OgeCommonDeviceModel {
    private static final String TAG = "OgeCommonDeviceModel";

    /**
     * Values that switchState holds: 1 for on, 0 for off.
     */
    public static final int ON = 1;
    public static final int OFF = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeSwitchState {
    }

    /**
     * setSwitchState stores 1 or 0 here; isSwitchState is true only for 1.
     */
    @OgeSwitchState
    private byte switchState;            //人体开关状态,0关闭,1开启
    private byte cycleTime;             //周期
    /**
     * Filled only as a side effect of getRepeatString; copy does not carry it over.
     */
    private String cycleString;         //转换后所需的周期字符串
    private int startWorkTime;            //开始工作时间
    private int endWorkTime;              //结束工作时间
    private byte switchOpenState;        //开关开启参数
    private long openMaxTime;           //最大打开时间
    private long openTime;            //开启时间
    private int id;
    private int updateState;             //更新状态

    /**
     * While true, parseWorkStatus ignores incoming status, so device reports do not overwrite the
     * current field values.
     */
    private boolean isUpdate = false;
    /**
     * Weekday bitmask built from the day constants below. Bit 0 is unused, so Monday is 0x02 and
     * Sunday is 0x80.
     */
    private byte period;

    /**
     * Builds a fresh instance and copies the inherited identity, network and version fields plus
     * the sensor settings. id, updateState, isUpdate and cycleString are not copied. switchState
     * passes through isSwitchState, so any stored value other than 1 becomes 0 in the copy.
     */
    @Override
    public OgeHumanBodyInductionModel copy() {
        OgeHumanBodyInductionModel model = new OgeHumanBodyInductionModel();
        model.deviceMAC = this.deviceMAC;
        model.deviceIp = this.deviceIp;
        model.setSwitchOpenState(this.switchOpenState);
        model.deviceName = this.deviceName;
        model.onLineState = this.onLineState;
        model.wifiMac = this.wifiMac;
        model.serverState = this.serverState;
        model.deviceID = this.deviceID;
        model.proVersion = this.proVersion;
        model.deviceMainType = this.deviceMainType;
        model.deviceSubType = this.deviceSubType;
        model.firmwareVersion = this.firmwareVersion;
        model.resetVersion = this.resetVersion;
        model.productAttribute = this.productAttribute;
        model.wifiPower = this.wifiPower;
        model.isVirtualDevice = this.isVirtualDevice;

        model.setSwitchState(this.isSwitchState());
        model.setCycleTime(this.cycleTime);
        model.setStartWorkTime(this.startWorkTime);
        model.setEndWorkTime(this.endWorkTime);
        model.setOpenMaxTime(this.openMaxTime);
        model.setOpenTime(this.openTime);
        model.setPeriod(this.period);
        return model;
    }

    public String getCycleString() {
        return cycleString;
    }

    public byte getCycleTime() {
        return cycleTime;
    }

    public int getEndWorkTime() {
        return endWorkTime;
    }

    @Override
    public int getId() {
        return id;
    }

    public long getOpenMaxTime() {
        return openMaxTime;
    }

    public long getOpenTime() {
        return openTime;
    }

    public byte getRepeatByte() {
        return period;
    }

    public int getStartWorkTime() {
        return startWorkTime;
    }

    public byte getSwitchOpenState() {
        return switchOpenState;
    }

    public byte getSwitchState() {
        return switchState;
    }

    public int getUpdateState() {
        return updateState;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isWeekend() {
        // Starts from EVERYDAY (0xFE) and clears the Monday to Friday bits, leaving 0xC0, the
        // Saturday and Sunday bits. The stored period must equal exactly that value, so Saturday
        // alone (0x40) is not a weekend.
        byte weekends = EVERYDAY;
        weekends &= ~TUESDAY;
        weekends &= ~WEDNESDAY;
        weekends &= ~THURSDA;
        weekends &= ~FRIDAY;
        weekends &= ~MONDAY;

        if ((period & 0xff) == (weekends & 0xff)) {
            return true;
        }
        return false;

    }

    public void setCycleTime(byte cycleTime) {
        this.cycleTime = cycleTime;
    }

    public void setEndWorkTime(int endWorkTime) {
        this.endWorkTime = endWorkTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setPeriod(byte period) {
        this.period = period;
    }

    public void setStartWorkTime(int startWorkTime) {
        this.startWorkTime = startWorkTime;
    }

    public void setSwitchOpenState(byte switchOpenState) {
        this.switchOpenState = switchOpenState;
    }

    @Override
    public void setSwitchState(boolean switchState) {
        this.switchState = (byte) (switchState ? 1 : 0);
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public static final byte SINGLE = 0x00;
    /**
     * -2 is 0xFE, the union of all seven day bits from 0x02 through 0x80.
     */
    public static final byte EVERYDAY = -2;
    public static final byte MONDAY = 0x02;
    public static final byte TUESDAY = 0x04;
    public static final byte WEDNESDAY = 0x08;
    public static final byte THURSDA = 0x10;
    public static final byte FRIDAY = 0x20;
    public static final byte SATURDAY = 0x40;
    public static final byte SUNDAY = (byte) 0x80;

    /**
     * Day bits in Sunday-first order: Sunday, then Monday to Saturday.
     */
    public static byte[] repeatBytes = {(byte) 0x80, (byte) 0x02, (byte) 0x04, (byte) 0x08, (byte) 0x10, (byte) 0x20, (byte) 0x40};
    /**
     * Bitwise complement of the repeatBytes entry at the same index, e.g. 0x7F is ~0x80 for
     * Sunday; ANDing period with an entry clears just that day's bit.
     */
    public static byte[] againstRepeats = {(byte) 0x7F, (byte) 0xFD, (byte) 0xFB, (byte) 0xF7, (byte) 0xEF, (byte) 0xDF, (byte) 0xBF};

    /**
     * A device id of 0 returns null without running a query.
     */
    public static OgeHumanBodyInductionModel findByDid(int did) {
        if (did == 0) {
            return null;
        }
        // LitePal query on the deviceID column. The first matching stored row is returned, or null
        // when no row matches.
        List<OgeHumanBodyInductionModel> ogeHumanBodyInductionModels = DataSupport.where("deviceID=?", String.valueOf(did)).find(OgeHumanBodyInductionModel.class);

        if (ogeHumanBodyInductionModels.size() == 0) {
            return null;
        }
        return ogeHumanBodyInductionModels.get(0);
    }


    /**
     * Decodes the work-status block in fixed order: wifi power, switch flag, cycle, start and end
     * work times, open-state parameter, maximum open time, open time. The reading order must match
     * the device layout, because any shift misaligns every later field.
     */
    private void setData28_32(byte[] b) {
        ByteReader reader = new ByteReader(b);
        setWifiPower(reader.readByte());
        // The boolean is stored as byte 1 or 0 through setSwitchState(boolean).
        setSwitchState(reader.readBoolean());
        setCycleTime(reader.readByte());
        setStartWorkTime(reader.readInt());
        setEndWorkTime(reader.readInt());
        setSwitchOpenState(reader.readByte());                  //开关开启参数
        setOpenMaxTime(reader.readLong());                      //最大工作时间
        setOpenTime(reader.readLong());
    }

    /**
     * Returns today's date in the default time zone with the hour and minute replaced and the
     * seconds and milliseconds dropped. The current time is formatted as yyyy-MM-dd-HH-mm and
     * split on dashes into five parts. Indexes 3 and 4 are replaced with two-digit values, e.g.
     * hour 7 and minute 5 become 07 and 05, and the string is parsed back. If parsing fails, the
     * unmodified current time is returned.
     */
    public static Date timeToDate(int hour, int minute) {
        Date d = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String dateStr = dateFormat.format(d);
        String[] timeSplit = dateStr.split("-");


        String h = hour < 10 ? "0" + hour : hour + "";
        String m = minute < 10 ? "0" + minute : minute + "";
        timeSplit[3] = h;
        timeSplit[4] = m;


        StringBuilder sb = new StringBuilder("");
        // Rejoins the parts with dashes and adds the last part without a trailing dash, so the
        // string matches the pattern used by parse.
        for (int i = 0; i < timeSplit.length - 1; i++) {
            sb.append(timeSplit[i]);
            sb.append("-");
        }
        sb.append(timeSplit[timeSplit.length - 1]);
        try {
            d = dateFormat.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;


    }

    /**
     * 获取控制设备的指令
     */
    public byte[] getControlCMD() {
        // When the current user has no binding for this device, a zero-filled buffer of
        // ProtocolConstants.bufferMinLength is returned instead of a command.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(this.deviceID, userId);
        if (ogeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HumanBodyPacketBuilder.buildControlCommand(ogeDeviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Offers two scene actions in a fixed order: power on with content 1, then power off with
     * content 0. Each carries a JSON state whose content sets power to the matching value.
     */
    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        List<OgeDeviceActionBean> actionBeans = new ArrayList<>();
        OgeDeviceActionBean ogeDeviceActionBeanOn = new OgeDeviceActionBean();
        ogeDeviceActionBeanOn.setActionType(1);
        ogeDeviceActionBeanOn.setActionContent("1");
        ogeDeviceActionBeanOn.setActionDesp(context.getString(R.string.power_on));
        ogeDeviceActionBeanOn.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":18,\"content\":{\"power\":1}}");

        OgeDeviceActionBean ogeDeviceActionBeanOff = new OgeDeviceActionBean();
        ogeDeviceActionBeanOff.setActionType(1);
        ogeDeviceActionBeanOff.setActionContent("0");
        ogeDeviceActionBeanOff.setActionDesp(context.getString(R.string.power_off));
        ogeDeviceActionBeanOff.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":18,\"content\":{\"power\":0}}");
        actionBeans.add(ogeDeviceActionBeanOn);
        actionBeans.add(ogeDeviceActionBeanOff);

        return actionBeans;
    }

    /**
     * Returns the same on/off pair as getDeviceSupportActions, but for conditions. Here the JSON
     * holds only the power value, and the format string is the same text as the description.
     */
    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        List<OgeDeviceActionBean> actionBeans = new ArrayList<>();
        OgeDeviceActionBean ogeDeviceActionBeanOn = new OgeDeviceActionBean();
        ogeDeviceActionBeanOn.setActionType(1);
        ogeDeviceActionBeanOn.setActionContent("1");
        ogeDeviceActionBeanOn.setActionDesp(context.getString(R.string.condition_power_on));
        ogeDeviceActionBeanOn.setActionDespFormat(context.getString(R.string.condition_power_on));
        ogeDeviceActionBeanOn.setActionJsonState("{\"power\":1}");

        OgeDeviceActionBean ogeDeviceActionBeanOff = new OgeDeviceActionBean();
        ogeDeviceActionBeanOff.setActionType(1);
        ogeDeviceActionBeanOff.setActionContent("0");
        ogeDeviceActionBeanOff.setActionDesp(context.getString(R.string.condition_power_off));
        ogeDeviceActionBeanOff.setActionDespFormat(context.getString(R.string.condition_power_off));
        ogeDeviceActionBeanOff.setActionJsonState("{\"power\":0}");
        actionBeans.add(ogeDeviceActionBeanOn);
        actionBeans.add(ogeDeviceActionBeanOff);

        return actionBeans;
    }

    /**
     * Treats 0 as unset and returns the current time. Any other value is converted from seconds to
     * milliseconds, e.g. 60 becomes 60000 ms after the epoch.
     */
    public Date getExecuteTimeDate(long executeTimeSecond) {
        if (executeTimeSecond == 0) {
            return new Date();
        }
        return new Date(executeTimeSecond * 1000);
    }

    @Override
    public byte[] getQueryTimingCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(this.deviceID, userId);
        if (ogeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return null;
    }

    /**
     * Picks labels in priority order: weekend, then single for 0, everyday for -2 (0xFE), workdays
     * for 62 (0x3E, the Monday to Friday bits), and otherwise each set day in Monday-to-Sunday
     * order. The result is also cached in cycleString.
     */
    public String getRepeatString(View view, String mac, byte period) {
        List<String> list = new ArrayList<>();

        // Checks the stored period field through isWeekend; a match returns the weekend label at
        // once, skipping the list and the cycleString update.
        if (isWeekend()) {
            return view.getResources().getString(R.string.weekend);
        }

        // Compares the signed byte, so EVERYDAY matches only when all seven day bits are set and
        // bit 0 is clear. A period of 0xFF (-1) instead falls through and lists all seven days.
        if (period == OgeHumanBodyInductionModel.SINGLE) {
            list.add(view.getResources().getString(R.string.single));
        } else if (period == OgeHumanBodyInductionModel.EVERYDAY) {
            list.add(view.getResources().getString(R.string.everyday));
        } else if (period == 62) {
            list.add(view.getResources().getString(R.string.workdays));
        } else {
            if ((period & OgeHumanBodyInductionModel.MONDAY) == OgeHumanBodyInductionModel.MONDAY) {
                list.add(view.getResources().getString(R.string.monday));
            }
            if ((period & OgeHumanBodyInductionModel.TUESDAY) == OgeHumanBodyInductionModel.TUESDAY) {
                list.add(view.getResources().getString(R.string.tuesday));
            }
            if ((period & OgeHumanBodyInductionModel.WEDNESDAY) == OgeHumanBodyInductionModel.WEDNESDAY) {
                list.add(view.getResources().getString(R.string.wednesday));
            }
            if ((period & OgeHumanBodyInductionModel.THURSDA) == OgeHumanBodyInductionModel.THURSDA) {
                list.add(view.getResources().getString(R.string.thursday));
            }
            if ((period & OgeHumanBodyInductionModel.FRIDAY) == OgeHumanBodyInductionModel.FRIDAY) {
                list.add(view.getResources().getString(R.string.friday));
            }
            if ((period & OgeHumanBodyInductionModel.SATURDAY) == OgeHumanBodyInductionModel.SATURDAY) {
                list.add(view.getResources().getString(R.string.saturday));
            }
            if ((period & OgeHumanBodyInductionModel.SUNDAY) == OgeHumanBodyInductionModel.SUNDAY) {
                list.add(view.getResources().getString(R.string.sunday));
            }
        }

        StringBuilder sb = new StringBuilder("");

        // Joins all labels but the last with the ideographic comma, e.g. Monday and Wednesday give
        // Monday、Wednesday.
        for (int i = 0; i < list.size() - 1; i++) {
            sb.append(list.get(i));
            sb.append("、");
        }
        // An empty list, e.g. period 0x01 with only the unused bit set, still yields the single
        // label.
        if(list.size()==0){
            sb.append(view.getResources().getString(R.string.single));
        }else {
            sb.append(list.get(list.size() - 1));
        }

        cycleString = sb.toString();
        return sb.toString();
    }

    /**
     * Builds a mode command from the given model and uses that model's device id for the password
     * lookup, not this instance's id.
     */
    public byte[] getUpdateTimingCMD(OgeHumanBodyInductionModel ogeHumanBodyInductionModel) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(ogeHumanBodyInductionModel.getDeviceID(), userId);
        if (ogeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HumanBodyPacketBuilder.buildModeCommand(ogeDeviceOfUser.getPasswrodDecrypt(), ogeHumanBodyInductionModel);
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel d1, OgeCommonDeviceModel d2) {
        return false;
    }


    /**
     * Copies the reported switch, cycle, open-state, work-window, open-time and name values onto
     * this instance and returns it. period, wifi power and the identity fields keep their values.
     * Any exception while copying, such as one from a null argument, is printed and makes the
     * result null instead of this.
     */
    public OgeHumanBodyInductionModel parse0402_01Report(OgeHumanBodyInductionModel ogeHumanBodyInductionModel) {
        try {
            setSwitchState(ogeHumanBodyInductionModel.isSwitchState());
            setCycleTime(ogeHumanBodyInductionModel.getCycleTime());
            setSwitchOpenState(ogeHumanBodyInductionModel.getSwitchOpenState());
            setStartWorkTime(ogeHumanBodyInductionModel.getStartWorkTime());
            setEndWorkTime(ogeHumanBodyInductionModel.getEndWorkTime());
            setOpenMaxTime(ogeHumanBodyInductionModel.getOpenMaxTime());
            setOpenTime(ogeHumanBodyInductionModel.getOpenTime());
            setDeviceName(ogeHumanBodyInductionModel.getDeviceName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return this;
    }

    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> map) {
        return new OgeHumanBodyInductionModel();
    }

    @Override
    public void parseWorkStatus(byte[] b) {
        // Skipped while isUpdate is set. Blocks of any length other than 28 or 32 bytes are
        // ignored and leave the fields unchanged.
        if (isUpdate) {
            return;
        }
        if (b.length == 28 || b.length == 32) {
            setData28_32(b);
        }
    }

    /**
     * Builds the mode command from this instance's current settings, the same packet
     * getUpdateTimingCMD(this) returns; no field is changed.
     */
    public byte[] setOpenMaxTime() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(this.deviceID, userId);
        if (ogeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HumanBodyPacketBuilder.buildModeCommand(ogeDeviceOfUser.getPasswrodDecrypt(), this);
    }

    public void setOpenMaxTime(long openMaxTime) {
        this.openMaxTime = openMaxTime;
    }

    @Override
    public String toString() {
        return "OgeHumanBodyInductionModel{" +
                "isUpdate=" + isUpdate +
                ", id=" + id +
                ", switchState=" + switchState +
                ", cycleTime=" + cycleTime +
                ", cycleString='" + cycleString + '\'' +
                ", startWorkTime=" + startWorkTime +
                ", endWorkTime=" + endWorkTime +
                ", switchOpenState=" + switchOpenState +
                ", openMaxTime=" + openMaxTime +
                ", openTime=" + openTime +
                ", updateState=" + updateState +
                ", period=" + period +
                ", deviceMainType=" + deviceMainType +
                ", deviceSubType=" + deviceSubType +
                ", deviceID=" + deviceID +
                ", deviceMAC='" + deviceMAC + '\'' +
                ", onLineState=" + onLineState +
                ", deviceName='" + deviceName + '\'' +
                ", proVersion='" + proVersion + '\'' +
                ", workStatus=" + Arrays.toString(workStatus) +
                ", devicePsw='" + devicePsw + '\'' +
                ", deviceManagerPsw='" + deviceManagerPsw + '\'' +
                ", deviceAuthCode=" + Arrays.toString(deviceAuthCode) +
                ", resetVersion=" + resetVersion +
                ", deviceFirmware='" + deviceFirmware + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", productAttribute=" + Arrays.toString(productAttribute) +
                ", identifierExtension=" + Arrays.toString(identifierExtension) +
                ", deviceApSsid='" + deviceApSsid + '\'' +
                ", deviceApPwd='" + deviceApPwd + '\'' +
                ", routerSsid='" + routerSsid + '\'' +
                ", routerPwd='" + routerPwd + '\'' +
                ", safetyRank=" + safetyRank +
                ", workPattern=" + workPattern +
                ", deviceIp='" + deviceIp + '\'' +
                ", groupID=" + groupID +
                ", localConversionID=" + Arrays.toString(localConversionID) +
                ", isLocal=" + isLocal +
                ", wifiMac=" + Arrays.toString(wifiMac) +
                ", serverState=" + serverState +
                ", picPath='" + picPath + '\'' +
                ", defaultPicPath='" + defaultPicPath + '\'' +
                ", timeZoneHour=" + timeZoneHour +
                ", timeZoneMinute=" + timeZoneMinute +
                ", timeZoneCityId=" + timeZoneCityId +
                ", wifiPower=" + wifiPower +
                ", configStatus=" + configStatus +
                ", automationSupportType=" + automationSupportType +
                ", applianceID=" + applianceID +
                ", bleOnLine=" + bleOnLine +
                ", mBLEMacAddress='" + mBLEMacAddress + '\'' +
                ", mBLEName='" + mBLEName + '\'' +
                ", sessionId=" + sessionId +
                ", directionequipment=" + directionequipment +
                ", isVirtualDevice=" + isVirtualDevice +
                ", checked=" + checked +
                ", reportStates=" + Arrays.toString(reportStates) +
                ", isIRBind=" + isIRBind +
                '}';
    }

    @Override
    public boolean isSwitchState() {
        return switchState == 1;
    }
}
