/*
 * Holds a smart plug's live state, such as its switch, power, energy and protection and auto-close
 * times, and fills those fields from status reports. It builds control, auto-close and
 * status-query commands through SmartPlugCommands. Each builder finds the current user's pairing
 * via DeviceManager and returns a zeroed bufferMinLength buffer when no pairing exists. It also
 * offers on and off actions for conditions.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.protocol.SmartPlugCommands;
import app.util.ByteReader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class OgeSPlugModel extends OgeCommonDeviceModel {

	/**
	 * Derived by dividing the raw report value by 220.
	 */
	private Double power;// 功率
	private Double elect;// 耗电量
	private int lasttime;// 剩余时间
	private int opentime;// 保护设置时间
	private int autoclosingtime;// 自动闭合时间
	private int isdelay;// 0.不停电 1.停电
	private boolean switchState;// 电源开关
	private int id;

	public final static int REMOTE_LINE = 1;
	public final static int OFF_LINE = 2;
	public final static int LOCAL_LINE = 3;

	public static final OgeSPlugModel findByDid(int uid) {
		// The argument is matched against the deviceID column. A value of 0 returns null without
		// querying, and otherwise the first matching row is returned.
		if (uid == 0) {
			return null;
		}
		List<OgeSPlugModel> list = DataSupport.where("deviceID=?",
				String.valueOf(uid)).find(OgeSPlugModel.class);
		if (list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	public byte[] getAutoTimeCMD() {
		int userId = DeviceManager.getInstance().getUserId();
		OgeDeviceOfUser dou = OgeDeviceOfUser
				.findByDeviceAndUid(deviceID, userId);
		if (dou == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return SmartPlugCommands.buildAutoCloseCommand(dou.getPasswrodDecrypt(), this);
	}

	public byte[] getControlCMD() {
		int userId = DeviceManager.getInstance().getUserId();
		OgeDeviceOfUser dou = OgeDeviceOfUser
				.findByDeviceAndUid(deviceID, userId);
		if (dou == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return SmartPlugCommands.buildPowerCommand(dou.getPasswrodDecrypt(), this);
	}
	
	@Override
	public List<OgeDeviceActionBean> getDeviceSupportConditionActions(final Context context) {
		// Builds exactly two type-1 actions, on first and then off, with contents "1" and "0" and
		// JSON states power 1 and power 0.
		List<OgeDeviceActionBean> deviceActions = new ArrayList<OgeDeviceActionBean>();

		OgeDeviceActionBean openAction = new OgeDeviceActionBean();
		openAction.setActionType(1);
		openAction.setActionContent("1");
		String openActionDesp = context.getString(R.string.plug_on);
		openAction.setActionDesp(openActionDesp);
		openAction.setActionDespFormat(openActionDesp);
		openAction.setActionJsonState("{\"power\":1}");

		OgeDeviceActionBean closeAction = new OgeDeviceActionBean();
		closeAction.setActionType(1);
		closeAction.setActionContent("0");
		String closeActionDesp = context.getString(R.string.plug_off);
		closeAction.setActionDesp(closeActionDesp);
		closeAction.setActionDespFormat(closeActionDesp);
		closeAction.setActionJsonState("{\"power\":0}");

		deviceActions.add(openAction);	
		deviceActions.add(closeAction);

		return deviceActions;
	}

	@Override
	public byte[] getQueryTimingCMD() {
		int userId = DeviceManager.getInstance().getUserId();
		OgeDeviceOfUser dou = OgeDeviceOfUser
				.findByDeviceAndUid(deviceID, userId);
		if (dou == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return SmartPlugCommands.buildStatusQueryCommand(
				dou.getPasswrodDecrypt(), this);
	}

	/**
	 * Uses the same layout as parseWorkStatus: a switch byte, a 4-byte power, a 4-byte unsigned
	 * energy, three 4-byte ints and two single bytes.
	 */
	public void parse0402_01Report(byte[] bytes) {
		ByteReader bt = new ByteReader(bytes);
		setSwitchState(bt.readUnsignedByte() == 1);
		// Integer division drops the fraction before formatting. For example, raw 1000 gives 4,
		// which formats as "0004.0" and becomes 4.0. The comma-to-point replacement lets
		// parseDouble read output from locales that use a comma decimal separator.
		setPower(Double.parseDouble(new DecimalFormat("0000.0").format(bt
				.readInt() / 220).replaceAll(",", ".")));
		// 4字节耗电量要用long

		long elecVal = bt.readUnsignedInt();
		// The division is done in floating point and the result is kept to three decimals. For
		// example, 7200000 gives 0.002.
		setElect(Math.round(elecVal / 3600000.0) / 1000.0);
		setLasttime(bt.readInt());
		setOpentime(bt.readInt());
		setAutoclosingtime(bt.readInt());
		setDirectionequipment(bt.readByte()); // 设备电导向
		setIsdelay(bt.readByte());
	}

	@Override
	public void parseWorkStatus(byte[] bytes) {

		ByteReader br = new ByteReader(bytes);
		setSwitchState(br.readUnsignedByte() == 1);
		// The float cast keeps the fraction to three decimals. For example, raw 1000 gives
		// 4.5454…, which formats as "0004.545" and becomes 4.545.
		setPower(Double.parseDouble(new DecimalFormat("0000.000").format(((float) br
				.readInt()) / 220).replace(",", ".")));
		// 4字节耗电量要用long
		long elecVal = br.readUnsignedInt();
		setElect(Math.round(elecVal / 3600000.0) / 1000.0);
		setLasttime(br.readInt());
		setOpentime(br.readInt());
		setAutoclosingtime(br.readInt());
		setDirectionequipment(br.readByte()); // 设备电导向
		setIsdelay(br.readByte());
	}

	@Override
	public OgeSPlugModel copy() {
		// Only the fields assigned here are copied. The id and other state are left at their
		// defaults in the new instance.
		OgeSPlugModel copy = null;
		copy = new OgeSPlugModel();
		copy.power = power;
		copy.elect = elect;
		copy.lasttime = lasttime;
		copy.opentime = opentime;
		copy.autoclosingtime = autoclosingtime;
		copy.isdelay = isdelay;
		copy.switchState = switchState;
		copy.onLineState = onLineState;
		copy.deviceName = deviceName;
		copy.directionequipment = directionequipment; // 设备电导向
		copy.sessionId = sessionId;
		copy.deviceID = deviceID;
		return copy;
	}

	@Override
	public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
		return new ArrayList<OgeDeviceActionBean>();
	}

	@Override
	public OgeSPlugModel parseParams(Map<Integer, byte[]> params) {
		return new OgeSPlugModel();
	}

	@Override
	public boolean deepEquals(OgeCommonDeviceModel o1, OgeCommonDeviceModel o2) {
		return false;
	}

	public int getAutoclosingtime() {
		return autoclosingtime;
	}

	public Double getElect() {
		return elect;
	}

	@Override
	public int getId() {
		return id;
	}

	public int getIsdelay() {
		return isdelay;
	}

	public int getLasttime() {
		return lasttime;
	}

	public int getOpentime() {
		return opentime;
	}

	public Double getPower() {
		return power;
	}

	@Override
	public int getServerState() {
		return serverState;
	}

	@Override
	public boolean isSwitchState() {
		return switchState;
	}

	public void setAutoclosingtime(int autoclosingtime) {
		this.autoclosingtime = autoclosingtime;
	}

	public void setElect(Double elect) {
		this.elect = elect;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsdelay(int isdelay) {
		this.isdelay = isdelay;
	}

	public void setLasttime(int lasttime) {
		this.lasttime = lasttime;
	}

	public void setOpentime(int opentime) {
		this.opentime = opentime;
	}

	public void setPower(Double power) {
		this.power = power;
	}

	@Override
	public void setServerState(int serverState) {
		this.serverState = serverState;
	}

	@Override
	public void setSwitchState(boolean switchState) {
		this.switchState = switchState;
	}

}
