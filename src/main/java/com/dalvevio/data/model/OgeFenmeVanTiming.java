/*
 * Holds one timer entry of the fan hybrid device: the branch it acts on and the switch state and
 * speed to set. Entries are filled from device bytes and turned into add, delete and update
 * packets by FenmeVanPacketBuilder, using the current user's decrypted password. Two entries are
 * the same timer when serial and deviceId match.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.FenmeVanPacketBuilder;

import app.util.ByteReader;

public class OgeFenmeVanTiming extends OgeCommonTiming {
  private int branch;
  private int speed;
  private int switchState;

  /**
   * Requires the exact same class and compares only serial and deviceId, so entries that differ
   * just in branch, state, speed or name are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    OgeFenmeVanTiming timing = (OgeFenmeVanTiming) o;

    if (serial != timing.serial) return false;
    return deviceId == timing.deviceId;
  }

  /**
   * Reads serial and branch bytes, a 32-byte name, enabled and period bytes, and the switch state
   * byte unmasked. It then reads execute time as an int, four raw date bytes, and the last
   * modifying user as an int. deviceId comes from the model, and speed is not read, so it keeps
   * its earlier value.
   */
  @Override
  public void fillTiming(byte[] timingDatas, OgeCommonDeviceModel deviceModel) {
    ByteReader reader = new ByteReader(timingDatas);
    setSerial((reader.readByte() & 0xff));
    setBranch(reader.readByte() & 0xff);
    setTimingName(reader.readString(32));
    setEnabled(reader.readByte() & 0xff);
    setPeriod(reader.readByte() & 0xff);
    setSwitchState(reader.readByte());
    setExecuteTime(reader.readInt());
    setLastModifyDate(reader.readBytes(4));
    setLastModifyUser(reader.readInt());
    setDeviceId(deviceModel.getDeviceID());
  }

  /**
   * With no binding of the current user to the device, a zero-filled array of bufferMinLength
   * bytes is returned; delete and update follow the same pattern.
   */
  @Override
  public byte[] getAddTimingCMD(OgeCommonDeviceModel deviceModel) {
    int userId = DeviceManager.getInstance().getUserId();
    OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(), userId);
    if (ouser == null) {
      return new byte[ProtocolConstants.bufferMinLength];
    }
    String passWord_decrypt = ouser.getPasswrodDecrypt();
    return FenmeVanPacketBuilder.buildAddTimingCommand(passWord_decrypt, deviceModel, this);
  }

  @Override
  public byte[] getDeleteTimingCMD(OgeCommonDeviceModel deviceModel) {
    int userId = DeviceManager.getInstance().getUserId();
    OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(), userId);
    if (ouser == null) {
      return new byte[ProtocolConstants.bufferMinLength];
    }
    String passWord_decrypt = ouser.getPasswrodDecrypt();
    return FenmeVanPacketBuilder.buildDeleteTimingCommand(passWord_decrypt, deviceModel, this);
  }

  @Override
  public byte[] getUpdateTimingCMD(OgeCommonDeviceModel deviceModel) {
    int userId = DeviceManager.getInstance().getUserId();
    OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(), userId);
    if (ouser == null) {
      return new byte[ProtocolConstants.bufferMinLength];
    }
    String passWord_decrypt = ouser.getPasswrodDecrypt();
    return FenmeVanPacketBuilder.buildUpdateTimingCommand(passWord_decrypt, deviceModel, this);
  }

  /**
   * Matches equals: serial 3 and deviceId 100 give 31 * 3 + 100 = 193.
   */
  @Override
  public int hashCode() {
    int result = serial;
    result = 31 * result + deviceId;
    return result;
  }

  /**
   * A clone failure is swallowed, so the result is null in that case.
   */
  @Override
  public OgeFenmeVanTiming clone() {
    OgeFenmeVanTiming timing = null;
    try {
      timing = (OgeFenmeVanTiming) super.clone();
    } catch (CloneNotSupportedException e) {
    }
    return timing;
  }

  public int getBranch() {
    return branch;
  }

  public int getSpeed() {
    return speed;
  }

  public int getSwitchState() {
    return switchState;
  }

  /**
   * Returns the same int as getSwitchState, not a boolean.
   */
  public int isSwitchState() {
    return switchState;
  }

  public void setBranch(int branch) {
    this.branch = branch;
  }

  public void setSpeed(int speed) {
    this.speed = speed;
  }

  public void setSwitchState(int switchState) {
    this.switchState = switchState;
  }
}
