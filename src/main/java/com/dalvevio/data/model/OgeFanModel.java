/*
 * Represents a fan device that is stored through LitePal and found by its deviceID column. It
 * holds power, voltage and current readings plus an eight-slot switch array, where slot 0 is the
 * main switch. Control and mode-query packets are built by FanPacketBuilder from this model and
 * the decrypted password of the current user's binding to the device. Status arrives in two byte
 * layouts, read by parse0402_01Report and parseWorkStatus, and both fill the same fields.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.FanPacketBuilder;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 风扇设备
 */
public class OgeFanModel extends OgeCommonDeviceModel {
  @Retention(RetentionPolicy.SOURCE)
  public @interface OgeSwitchState {

  }

  /**
   * 开启
   */
  public static final int ON = 1;
  /**
   * 关闭
   */
  public static final int OFF = 0;

  /**
   * 当前功率
   */
  private int currentPower;
  /**
   * 当前电流
   */
  private int electric;
  /**
   * 当前电压
   */
  private int currentVoltage;
  /** 开关状态(0:关;1:开) */
  private byte[] switchData = new byte[8];
  private int id;

  /**
   * 根据设备id从数据库查询设备
   */
  public static final OgeFanModel findByDid(int deviceId) {
    // A deviceId of 0 means no device, so this returns null without touching the database.
    if (deviceId == 0) {
      return null;
    }
    // Matches the deviceID column against the id as text. When several rows match, only the first
    // is returned.
    List<OgeFanModel> list = DataSupport.where("deviceID=?", String.valueOf(deviceId)).find(OgeFanModel.class);
    if (list.size() == 0) {
      return null;
    }
    return list.get(0);
  }

  /**
   * Looks up the current user's binding to this device to get the decrypted password the packet
   * needs. With no binding it returns a zero-filled array of bufferMinLength bytes rather than
   * null.
   */
  public byte[] getControlCMD() {
    int userId = DeviceManager.getInstance().getUserId();
    OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
    if (ouser == null) {
      return new byte[ProtocolConstants.bufferMinLength];
    }
    String passWord_decrypt = ouser.getPasswrodDecrypt();
    return FanPacketBuilder.buildControlCommand(passWord_decrypt, this);
  }

  /**
   * Uses the same binding lookup and zero-filled fallback as getControlCMD, but builds the mode
   * command.
   */
  @Override
  public byte[] getQueryTimingCMD() {
    int userId = DeviceManager.getInstance().getUserId();
    OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
    if (ouser == null) {
      return new byte[ProtocolConstants.bufferMinLength];
    }
    String passWord_decrypt = ouser.getPasswrodDecrypt();
    return FanPacketBuilder.buildModeCommand(passWord_decrypt, this);
  }

  /**
   * Offers scene actions in the order on, button, off. The button entry carries only task button
   * type 3, and the on and off JSON set Level 1 and Level 0 for deviceType 11.
   */
  @Override
  public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
    List<OgeDeviceActionBean> list = new ArrayList<>();
    OgeDeviceActionBean onAction = new OgeDeviceActionBean();
    onAction.setActionType(3);
    onAction.setActionContent("1");
    onAction.setActionDesp(context.getString(R.string.action_on) + " 1 speed");
    onAction.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":11,\"content\":{\"Level\":1}}");
    OgeDeviceActionBean offAction = new OgeDeviceActionBean();
    offAction.setActionType(3);
    offAction.setActionContent("0");
    offAction.setActionDesp(context.getString(R.string.action_off));
    offAction.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":11,\"content\":{\"Level\":0}}");

    OgeDeviceActionBean buttonAction = new OgeDeviceActionBean();
    buttonAction.setTaskButtonType(3);

    list.add(onAction);
    list.add(buttonAction);
    list.add(offAction);


    return list;
  }

  /**
   * Condition actions use action type 1 and a bare power flag, 1 for on and 0 for off, with the
   * same text as both description and format.
   */
  @Override
  public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
    List<OgeDeviceActionBean> list = new ArrayList<>();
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
    list.add(onAction);
    list.add(offAction);
    return list;
  }


  /**
   * Clones switchData so that switch writes on the copy leave the original unchanged. id is not
   * carried over, so the copy reports id 0.
   */
  @Override
  public OgeFanModel copy() {
    OgeFanModel copy = new OgeFanModel();
    copy.deviceMAC = deviceMAC;
    copy.deviceIp = deviceIp;
    copy.switchData = switchData == null ? null : switchData.clone();
    copy.deviceName = deviceName;
    copy.onLineState = onLineState;
    copy.wifiMac = wifiMac;
    copy.serverState = serverState;
    copy.deviceID = deviceID;
    copy.proVersion = proVersion;
    copy.deviceMainType = deviceMainType;
    copy.deviceSubType = deviceSubType;
    copy.firmwareVersion = firmwareVersion;
    copy.resetVersion = resetVersion;
    copy.productAttribute = productAttribute;
    copy.wifiPower = wifiPower;
    copy.isVirtualDevice = isVirtualDevice;
    copy.currentPower = currentPower;
    copy.electric = electric;
    copy.currentVoltage = currentVoltage;
    return copy;
  }

  /**
   * Reads a wifi power byte masked to 0..255, then power, voltage and current as ints, and skips
   * 17 bytes. It then takes a boolean for switch slot 0 and a byte for slot 1. Any exception is
   * caught and printed, so a short payload updates the fields read before the failure and leaves
   * the rest as they were.
   */
  public void parse0402_01Report(byte[] status) {
    try {
      ByteReader reader = new ByteReader(status);
      wifiPower = reader.readByte() & 0xff;
      currentPower = reader.readInt();
      currentVoltage = reader.readInt();
      electric = reader.readInt();
      reader.readBytes(17);
      boolean isOn = reader.readBoolean();
      setSwitchState(isOn);
      int secondSwitch = reader.readByte();
      setSwitchStateByIndex(1, secondSwitch);
      new StringBuilder().append("当前插座的开关状态=").append(Arrays.toString(switchData));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike parse0402_01Report, this layout puts an eight-byte switch block right after wifi power,
   * before power, voltage and current, and the wifi byte is not masked. Exceptions from the reader
   * are not caught here. The switch block replaces switchData as a whole.
   */
  @Override
  public void parseWorkStatus(byte[] datas) {
    ByteReader reader = new ByteReader(datas);
    int wifPower = reader.readByte();
    setWifiPower(wifPower);

    byte[] sw = reader.readBytes(8);
    setSwitchData(sw);

    int powerr = reader.readInt();
    setCurrentPower(powerr);

    int voltage = reader.readInt();
    setCurrentVoltage(voltage);

    int currentElectrice = reader.readInt();
    setElectric(currentElectrice);
  }

  /**
   * Only slot 0 equal to ON counts as on, so a stored value such as 2 reads as off.
   */
  @Override
  public boolean isSwitchState() {
    return switchData[0] == ON;
  }

  private static final String TAG = "OgeFanModel";

  public int getCurrentPower() {
    return currentPower;
  }

  public int getElectric() {
    return electric;
  }

  @Override
  public int getId() {
    return id;
  }


  public byte[] getSwitchData() {
    return switchData;
  }

  @Override
  public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> map) {
    return new OgeFanModel();
  }

  public void setCurrentPower(int currentPower) {
    this.currentPower = currentPower;
  }

  public void setElectric(int electric) {
    this.electric = electric;
  }

  public void setId(int id) {
    this.id = id;
  }


  /**
   * Stores the reference as given. If it is null, the next per-slot write or read creates a fresh
   * eight-byte array.
   */
  public void setSwitchData(byte[] switchData) {
    this.switchData = switchData;
  }

  /**
   * Changes slot 0 only; slot 1 and higher keep their values.
   */
  @Override
  public void setSwitchState(boolean isSwitchON) {
    if (this.switchData == null) {
      switchData = new byte[8];
    }
    switchData[0] = (byte) (isSwitchON ? 1 : 0);
  }

  /**
   * Creates the array if it is missing and accepts indexes 0..7 only. swState is narrowed to a
   * byte, so 257 is stored as 1.
   */
  public void setSwitchStateByIndex(int index, int swState) {
    if (this.switchData == null) {
      switchData = new byte[8];
    }
    if (index < 0 || index > 7) {
      throw new IllegalArgumentException("开关的索引位置不能<0或不能大于7 [0-7]");
    }
    switchData[index] = (byte) swState;
  }

  /**
   * Has no range check of its own, so an index outside the array throws
   * ArrayIndexOutOfBoundsException. Reading also creates the array when it is null.
   */
  public int getSwitchStateByIndex(int index) {
    if (this.switchData == null) {
      switchData = new byte[8];
    }
    return switchData[index];
  }

  public int getCurrentVoltage() {
    return currentVoltage;
  }

  public void setCurrentVoltage(int currentVoltage) {
    this.currentVoltage = currentVoltage;
  }

  @Override
  public boolean deepEquals(OgeCommonDeviceModel remoteModel1, OgeCommonDeviceModel remoteModel2) {
    return false;
  }
}
