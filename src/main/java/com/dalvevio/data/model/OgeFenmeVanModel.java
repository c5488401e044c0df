/*
 * Represents a fan hybrid device that is stored through LitePal and found by deviceID. It has up
 * to three switch channels in a four-slot switchState array, plus power, usage counters and fan
 * speed. Control and mode-query packets come from FenmeVanPacketBuilder with the decrypted
 * password of the current user's binding. Status payloads of 32 or 69 bytes are parsed into
 * switches and speed, while parse0402_01Report copies a report already parsed into another
 * instance. For tasks the device splits into two branch copies, and each copy's updateBranch value
 * (1 or 2) chooses whether it offers power actions or fan level actions.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.FenmeVanPacketBuilder;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/** 风扇混控设备 */
public class OgeFenmeVanModel extends OgeHybridDeviceModel {
  private static final String TAG = "OgeFenmeVanModel";

  @Retention(RetentionPolicy.SOURCE)
  public @interface OgeSwitchState {}
  /**
   * 开启
   */
  public static final int ON = 1;
  /**
   * 关闭
   */
  public static final int OFF = 0;
  /** 当前功率 */
  private int currentPower;
  /** 累计功耗 */
  private long totalPower;
  /** 累计服役时间 */
  private int totalServiceLife;
  /** 最后执行动作id */
  private int switchChangeUID;
  /** 最后执行动作类型 */
  private byte switchActionType;

  /** 切换次数 */
  private byte[] currentSwitchTimes;
  /** 开关状态是否改变 */
  private byte[] switchIsChange;
  /** 开关状态(0:关;1:开) */
  private byte[] switchState;

  /**
   * 风扇的档位
   */
  private int speed;
  /** 当前开关打开时间 */
  private byte[] currentTimeOfSwitchOpen;

  private int id;
  /**
   * Is carried only by its getter and setter; copy does not transfer it.
   */
  private boolean isUpdate;

  /**
   * 根据设备id从数据库查询设备
   */
  public static OgeFenmeVanModel findByDid(int deviceId) {
    // An id of 0 returns null without a query. Otherwise it returns the first row whose deviceID
    // column equals the id as text, or null when none match.
    if (deviceId == 0) {
      return null;
    }
    List<OgeFenmeVanModel> list =
        DataSupport.where("deviceID=?", String.valueOf(deviceId)).find(OgeFenmeVanModel.class);
    if (list.size() == 0) {
      return null;
    }
    return list.get(0);
  }

  /**
   * Without a binding of the current user to this device there is no password for the packet, so a
   * zero-filled array of bufferMinLength bytes is returned instead.
   */
  public byte[] getControlCMD() {
    int userId = DeviceManager.getInstance().getUserId();
    OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
    if (ouser == null) {
      return new byte[ProtocolConstants.bufferMinLength];
    }
    String passWord_decrypt = ouser.getPasswrodDecrypt();
    return FenmeVanPacketBuilder.buildControlCommand(passWord_decrypt, this);
  }

  /**
   * Uses the same lookup and fallback as getControlCMD, building the mode command instead.
   */
  @Override
  public byte[] getQueryTimingCMD() {
    int userId = DeviceManager.getInstance().getUserId();
    OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
    if (ouser == null) {
      return new byte[ProtocolConstants.bufferMinLength];
    }
    String passWord_decrypt = ouser.getPasswrodDecrypt();
    return FenmeVanPacketBuilder.buildModeCommand(passWord_decrypt, this);
  }

  /**
   * Copies the report values from another instance into this one and returns this for chaining.
   * Array fields are assigned by reference, so afterwards both instances share the same switch,
   * change and open-time arrays. Identity fields such as deviceID and name are left untouched.
   */
  public OgeFenmeVanModel parse0402_01Report(OgeFenmeVanModel fenmeVanModel) {
    setWifiPower(fenmeVanModel.getWifiPower());
    setCurrentPower(fenmeVanModel.getCurrentPower());
    setTotalPower(fenmeVanModel.getTotalPower());
    setTotalServiceLife(fenmeVanModel.getTotalServiceLife());
    setSwitchChangeUID(fenmeVanModel.getSwitchChangeUID());
    setSwitchActionType(fenmeVanModel.getSwitchActionType());
    setCurrentSwitchTimes(fenmeVanModel.getCurrentSwitchTimes());
    setSwitchIsChange(fenmeVanModel.getSwitchIsChange());
    setSwitchState(fenmeVanModel.getSwitchState());
    setSpeed(fenmeVanModel.getSpeed());
    setCurrentTimeOfSwitchOpen(fenmeVanModel.getCurrentTimeOfSwitchOpen());
    return this;
  }

  /**
   * Builds the two task branches from copies of deviceModel rather than of this instance, so the
   * cast throws ClassCastException if that model's copy is another type. The first copy gets
   * branch type 1 and updateBranch 1, the second gets branch type 3 and updateBranch 2, and both
   * take the device icon.
   */
  @Override
  public List<OgeCommonDeviceModel> getHybridDeviceTaskItem(
      OgeCommonDeviceModel deviceModel, List<OgeSwitchReviseModel> models) {
    List<OgeCommonDeviceModel> list = new ArrayList<>();

    OgeFenmeVanModel fan = (OgeFenmeVanModel) deviceModel.copy();
    fan.setTaskBranchType(1);
    fan.setBranchPicType(deviceModel.getDeviceIconUri());
    fan.setUpdateBranch(1);

    // Names are applied only when exactly two revise models are given: the first names the fan
    // branch and the second names the other. Any other count leaves both names unset.
    if (models != null && models.size() == 2) {
      OgeSwitchReviseModel model = models.get(0);
      String applianceName = model.getApplianceName();
      fan.setTaskBranchName(applianceName);
    }

    OgeFenmeVanModel mcu = (OgeFenmeVanModel) deviceModel.copy();
    mcu.setTaskBranchType(3);
    mcu.setBranchPicType(deviceModel.getDeviceIconUri());
    mcu.setUpdateBranch(2);

    if (models != null && models.size() == 2) {
      OgeSwitchReviseModel model = models.get(1);
      String applianceName = model.getApplianceName();
      mcu.setTaskBranchName(applianceName);
    }

    list.add(fan);
    list.add(mcu);
    return list;
  }

  /**
   * Chooses actions by updateBranch. A value of 1 gives power on and off with deviceType 1. A
   * value of 2 gives Level 1 and Level 0 for deviceType 11, with a button entry between them. Any
   * other value gives an empty list.
   */
  @Override
  public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
    List<OgeDeviceActionBean> list = new ArrayList<>();
    if (getUpdateBranch() == 1) {
      com.dalvevio.data.bean.OgeDeviceActionBean onAction =
          new com.dalvevio.data.bean.OgeDeviceActionBean();
      onAction.setActionType(1);
      onAction.setActionContent("1");
      onAction.setActionDesp(context.getString(R.string.action_on));
      onAction.setActionDespFormat(context.getString(R.string.action_on));
      onAction.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":1}}");
      com.dalvevio.data.bean.OgeDeviceActionBean offAction =
          new com.dalvevio.data.bean.OgeDeviceActionBean();
      offAction.setActionType(1);
      offAction.setActionContent("0");
      offAction.setActionDesp(context.getString(R.string.action_off));
      offAction.setActionDespFormat(context.getString(R.string.action_off));
      offAction.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":0}}");
      list.add(onAction);
      list.add(offAction);
    } else if (getUpdateBranch() == 2) {
      OgeDeviceActionBean onAction = new OgeDeviceActionBean();
      onAction.setActionType(3);
      onAction.setActionContent("1");
      onAction.setActionDesp(context.getString(R.string.action_on));
      onAction.setActionJsonState(
          "{\"isSmartDevice\":1,\"deviceType\":11,\"content\":{\"Level\":1}}");
      OgeDeviceActionBean offAction = new OgeDeviceActionBean();
      offAction.setActionType(3);
      offAction.setActionContent("0");
      offAction.setActionDesp(context.getString(R.string.action_off));
      offAction.setActionJsonState(
          "{\"isSmartDevice\":1,\"deviceType\":11,\"content\":{\"Level\":0}}");

      OgeDeviceActionBean buttonAction = new OgeDeviceActionBean();
      buttonAction.setTaskButtonType(3);

      list.add(onAction);
      list.add(buttonAction);
      list.add(offAction);
    }
    return list;
  }

  /**
   * Condition actions do not depend on the branch: each uses action type 1 with a power flag of 1
   * or 0.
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
   * Picks the layout by length alone. A payload of any other length is ignored, and every field
   * keeps its value.
   */
  @Override
  public void parseWorkStatus(byte[] datas) {
    if (datas.length == 32) {
      parseStatus32(datas);
    } else if (datas.length == 69) {
      parseStatus69(datas);
    }
  }

  /**
   * Reads wifi power, then power, then a 16-byte block whose first byte is channel 0. Sub-type 1
   * adds a second 16-byte block for channel 1 and one byte for channel 2; other sub-types have a
   * single byte for channel 1. The last byte read is the speed, and the rest of each block is
   * skipped.
   */
  private void parseStatus32(byte[] datas) {
    ByteReader reader = new ByteReader(datas);
    setWifiPower(reader.readByte());
    setCurrentPower(reader.readInt());
    byte[] sw1 = reader.readBytes(16);
    setSwitchStateByIndex(0, sw1[0]);
    if (getDeviceSubType() == 1) {
      byte[] sw2 = reader.readBytes(16);
      setSwitchStateByIndex(1, sw2[0]);
      int state = reader.readByte();
      setSwitchStateByIndex(2, state);
    } else {
      int state = reader.readByte();
      setSwitchStateByIndex(1, state);
    }
    setSpeed(reader.readByte());
  }

  /**
   * Reads the same fields in the same order as parseStatus32; bytes after the speed are not used.
   */
  private void parseStatus69(byte[] datas) {
    ByteReader reader = new ByteReader(datas);
    setWifiPower(reader.readByte());
    setCurrentPower(reader.readInt());

    byte[] sw1 = reader.readBytes(16);
    setSwitchStateByIndex(0, sw1[0]);
    if (getDeviceSubType() == 1) {
      byte[] sw2 = reader.readBytes(16);
      setSwitchStateByIndex(1, sw2[0]);
      int state = reader.readByte();
      setSwitchStateByIndex(2, state);
    } else {
      int state = reader.readByte();
      setSwitchStateByIndex(1, state);
    }

    setSpeed(reader.readByte());
  }

  public int getCurrentPower() {
    return currentPower;
  }

  public byte[] getCurrentSwitchTimes() {
    return currentSwitchTimes;
  }

  public byte[] getCurrentTimeOfSwitchOpen() {
    return currentTimeOfSwitchOpen;
  }

  @Override
  public int getId() {
    return id;
  }

  public int getSpeed() {
    return speed;
  }

  public byte getSwitchActionType() {
    return switchActionType;
  }

  public int getSwitchChangeUID() {
    return switchChangeUID;
  }

  public byte[] getSwitchIsChange() {
    return switchIsChange;
  }

  /**
   * The device counts as on when any checked channel equals ON, so one open channel is enough.
   * Reading through getSwitchStateByIndex creates the array if it is missing.
   */
  @Override
  public boolean isSwitchState() {
    boolean isopen = false;
    int deviceSubType = getDeviceSubType();
    // 子类型2只有两路开关，其余为三路
    if (deviceSubType == 2) {
      isopen = getSwitchStateByIndex(0) == ON || getSwitchStateByIndex(1) == ON;
    } else {
      isopen = (getSwitchStateByIndex(0) == ON)
          || (getSwitchStateByIndex(1) == ON)
          || (getSwitchStateByIndex(2) == ON);
    }
    return isopen;
  }

  /**
   * Returns the live array, or null when none has been set or created yet.
   */
  public byte[] getSwitchState() {
    return switchState;
  }

  /**
   * Creates four zero slots when the array is missing, and rejects indexes outside 0..3 with
   * IllegalArgumentException.
   */
  public int getSwitchStateByIndex(int index) {
    if (switchState == null) {
      switchState = new byte[4];
    }
    if (index < 0 || index > 3) {
      throw new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
    }
    return switchState[index];
  }

  public long getTotalPower() {
    return totalPower;
  }

  public int getTotalServiceLife() {
    return totalServiceLife;
  }

  public boolean isUpdate() {
    return isUpdate;
  }

  @Override
  public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> map) {
    return null;
  }

  public void setCurrentPower(int currentPower) {
    this.currentPower = currentPower;
  }

  public void setCurrentSwitchTimes(byte[] currentSwitchTimes) {
    this.currentSwitchTimes = currentSwitchTimes;
  }

  public void setCurrentTimeOfSwitchOpen(byte[] currentTimeOfSwitchOpen) {
    this.currentTimeOfSwitchOpen = currentTimeOfSwitchOpen;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setSpeed(int speed) {
    this.speed = speed;
  }

  public void setSwitchActionType(byte switchActionType) {
    this.switchActionType = switchActionType;
  }

  public void setSwitchChangeUID(int switchChangeUID) {
    this.switchChangeUID = switchChangeUID;
  }

  public void setSwitchIsChange(byte[] switchIsChange) {
    this.switchIsChange = switchIsChange;
  }

  /**
   * Stores the reference as given, and the per-channel setters then write into that same array.
   */
  public void setSwitchState(byte[] switchState) {
    this.switchState = switchState;
  }

  /**
   * Sets channels 0 and 1, and channel 2 only for sub-type 1, all to 1 or all to 0. Slot 3 is
   * never touched.
   */
  @Override
  public void setSwitchState(boolean isSwitchON) {
    if (isSwitchON) {
      setSwitchStateByIndex(0, 1);
      setSwitchStateByIndex(1, 1);
      if (getDeviceSubType() == 1) {
        setSwitchStateByIndex(2, 1);
      }
    } else {
      setSwitchStateByIndex(0, 0);
      setSwitchStateByIndex(1, 0);
      if (getDeviceSubType() == 1) {
        setSwitchStateByIndex(2, 0);
      }
    }
  }

  /**
   * Uses the same lazy creation and 0..3 range as the getter. swState is narrowed to a byte, so
   * 256 would be stored as 0.
   */
  public void setSwitchStateByIndex(int index, int swState) {
    if (switchState == null) {
      switchState = new byte[4];
    }
    if (index < 0 || index > 3) {
      throw new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
    }
    switchState[index] = (byte) swState;
  }

  public void setTotalPower(long totalPower) {
    this.totalPower = totalPower;
  }

  public void setTotalServiceLife(int totalServiceLife) {
    this.totalServiceLife = totalServiceLife;
  }

  public void setUpdate(boolean update) {
    isUpdate = update;
  }

  @Override
  public boolean deepEquals(OgeCommonDeviceModel model1, OgeCommonDeviceModel model2) {
    return false;
  }

  /**
   * A shallow copy, except that the switch array is cloned, so writing a switch state on the copy
   * leaves the original as it is. id and isUpdate are not copied.
   */
  @Override
  public OgeFenmeVanModel copy() {
    OgeFenmeVanModel copy = new OgeFenmeVanModel();
    copy.deviceMAC = deviceMAC;
    copy.deviceIp = deviceIp;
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
    copy.totalPower = totalPower;
    copy.totalServiceLife = totalServiceLife;
    copy.switchChangeUID = switchChangeUID;
    copy.switchActionType = switchActionType;
    copy.currentSwitchTimes = currentSwitchTimes;
    copy.switchIsChange = switchIsChange;
    // Cloning lets the two branch copies from getHybridDeviceTaskItem hold switch states apart
    // from each other and from the source device.
    copy.switchState = switchState == null ? null : switchState.clone();
    copy.speed = speed;
    copy.currentTimeOfSwitchOpen = currentTimeOfSwitchOpen;
    return copy;
  }
}
