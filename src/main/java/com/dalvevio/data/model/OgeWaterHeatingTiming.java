/*
 * Holds a water-heater schedule of five slots, each made of an 8-byte timing array plus 4-byte
 * room- and water-temperature arrays, with one enable bit per slot packed into controlType.
 * getTimingData unpacks this state into a list of five HeatingTimingBean objects, and
 * setTimingData packs such a list back, so the two mirror each other over slots 1 to 5.
 * setTimingCMD then passes this object, the device model and a key from the user's device record
 * to WaterHeatingCommands to build the outgoing command bytes. Arrays are stored and handed out by
 * reference, so callers share them with this object.
 */
package com.dalvevio.data.model;

import com.dalvevio.HttpResponse.waterHeating.HeatingTimingBean;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.WaterHeatingCommands;

import java.util.ArrayList;
import java.util.List;

public class OgeWaterHeatingTiming extends OgeCommonTiming {
	public static final String PASS_KEY = "OgeWaterHeatingTiming";
	/**
	 * Bit field of slot switches: bit 0 (0x01) is slot 1, up to bit 4 (0x10) for slot 5;
	 * setTimingData never sets the upper three bits.
	 */
	private byte controlType;
	/**
	 * Raw timing bytes for slots 1 to 5; each starts as eight zero bytes, which getEnable reports
	 * as not in use.
	 */
	private byte[] timing1 = new byte[8];
	private byte[] timing2 = new byte[8];
	private byte[] timing3 = new byte[8];
	private byte[] timing4 = new byte[8];
	private byte[] timing5 = new byte[8];

	/**
	 * Four-byte room-temperature setting for each slot, replaced as a whole array by its setter.
	 */
	private byte[] timingRoomTemperature1 = new byte[4];
	private byte[] timingRoomTemperature2 = new byte[4];
	private byte[] timingRoomTemperature3 = new byte[4];
	private byte[] timingRoomTemperature4 = new byte[4];
	private byte[] timingRoomTemperature5 = new byte[4];

	/**
	 * Four-byte water-temperature setting per slot, paired by number with the timing and room
	 * arrays above.
	 */
	private byte[] timingWaterTemperature1 = new byte[4];
	private byte[] timingWaterTemperature2 = new byte[4];
	private byte[] timingWaterTemperature3 = new byte[4];
	private byte[] timingWaterTemperature4 = new byte[4];
	private byte[] timingWaterTemperature5 = new byte[4];

	/**
	 * 判断定时数组 有没有标志 根据此来确定是否启用
	 */
	public boolean getEnable(byte[] timing){
		// Stops at the first nonzero byte, so only an all-zero or empty array yields false; a null
		// array throws NullPointerException on length.
		for (int i = 0; i < timing.length; i++) {
			if(timing[i]!=0){
				return true;
			}
		}
		return false;
	}

	/**
	 * 将 controlType 的各个位拆分为五组定时数据
	 */
	public List<HeatingTimingBean> getTimingData(){
		// Always returns five beans in slot order, list index i matching timing(i+1).
		List<HeatingTimingBean> data = new ArrayList<HeatingTimingBean>();
		HeatingTimingBean heatingTimingBean1 = new HeatingTimingBean();
		// Each slot tests its own bit and reduces it to 1 or 0; for example controlType 0x05 gives
		// slots 1 and 3 a control type of 1 and the other three 0.
		heatingTimingBean1.setControlType((controlType&0x01)==0x01?1:0);
		// This class passes its own array references here and makes no copy.
		heatingTimingBean1.setTiming(timing1);
		heatingTimingBean1.setTimingRoomTemperature(timingRoomTemperature1);
		heatingTimingBean1.setTimingWaterTemperature(timingWaterTemperature1);

		HeatingTimingBean heatingTimingBean2 = new HeatingTimingBean();
		heatingTimingBean2.setControlType((controlType&0x02)==0x02?1:0);
		heatingTimingBean2.setTiming(timing2);
		heatingTimingBean2.setTimingRoomTemperature(timingRoomTemperature2);
		heatingTimingBean2.setTimingWaterTemperature(timingWaterTemperature2);

		HeatingTimingBean heatingTimingBean3 = new HeatingTimingBean();
			heatingTimingBean3.setControlType((controlType&0x04)==0x04?1:0);
		heatingTimingBean3.setTiming(timing3);
		heatingTimingBean3.setTimingRoomTemperature(timingRoomTemperature3);
		heatingTimingBean3.setTimingWaterTemperature(timingWaterTemperature3);

		HeatingTimingBean heatingTimingBean4 = new HeatingTimingBean();
		heatingTimingBean4.setControlType((controlType&0x08)==0x08?1:0);
		heatingTimingBean4.setTiming(timing4);
		heatingTimingBean4.setTimingRoomTemperature(timingRoomTemperature4);
		heatingTimingBean4.setTimingWaterTemperature(timingWaterTemperature4);

		HeatingTimingBean heatingTimingBean5 = new HeatingTimingBean();
		heatingTimingBean5.setControlType((controlType&0x10)==0x10?1:0);
		heatingTimingBean5.setTiming(timing5);
		heatingTimingBean5.setTimingRoomTemperature(timingRoomTemperature5);
		heatingTimingBean5.setTimingWaterTemperature(timingWaterTemperature5);

		data.add(heatingTimingBean1);
		data.add(heatingTimingBean2);
		data.add(heatingTimingBean3);
		data.add(heatingTimingBean4);
		data.add(heatingTimingBean5);
		return data;
	}

	/**
	 * Looks up the device-user record for the model's device ID and the user currently held by
	 * DeviceManager.
	 */
	public byte[] setTimingCMD(OgeWaterHeatingModel ogeDeviceModel) {
		OgeDeviceOfUser deviceOfUser=OgeDeviceOfUser.findByDeviceAndUid(ogeDeviceModel.getDeviceID(),DeviceManager.getInstance()
				.getUserId());
		// Without that record there is no key, so a zero-filled buffer of
		// ProtocolConstants.bufferMinLength bytes is returned instead of a built command.
		if(deviceOfUser==null){
			return new byte[ProtocolConstants.bufferMinLength];
		}
		// The record's decrypted password is the key handed to buildTimingCommand along with this
		// object, so the slot fields should already be filled, for example by setTimingData.
		String secureKey = deviceOfUser.getPasswrodDecrypt();
		return WaterHeatingCommands.buildTimingCommand(secureKey,ogeDeviceModel,this);
	}

	/**
	 * 保存五组定时数据，并把各组的开关合并到 controlType 的对应位
	 */
	public void setTimingData(List<HeatingTimingBean> values) {
		// Starts from zero, so any bit not set by a list entry ends up cleared; with fewer than
		// five entries the missing slots keep their old arrays but are switched off.
		byte controlType=0x00;
		// Only indexes 0 to 4 are used; entries past the fifth are ignored.
		for (int i = 0; i < values.size(); i++) {
			HeatingTimingBean heatingTimingBean=values.get(i);
			int conType=heatingTimingBean.getControlType();
			if(i==0){
				// A control type of exactly 1 sets the slot's bit and any other value clears it
				// with the complementary mask. Example: control types 1, 0, 1, 0, 0 give 0x01 |
				// 0x04 = 0x05, which getTimingData splits back into the same five flags.
				controlType=(byte) (conType==1?controlType|0x01:controlType&0xfe);
				// The bean's arrays are stored as they are, replacing the defaults; nothing checks
				// their lengths against the 8- and 4-byte defaults.
				setTiming1(heatingTimingBean.getTiming());
				setTimingRoomTemperature1(heatingTimingBean.getTimingRoomTemperature());
				setTimingWaterTemperature1(heatingTimingBean.getTimingWaterTemperature());
			}else if(i==1){
				controlType=(byte) (conType==1?controlType|0x02:controlType&0xfd);
				setTiming2(heatingTimingBean.getTiming());
				setTimingRoomTemperature2(heatingTimingBean.getTimingRoomTemperature());
				setTimingWaterTemperature2(heatingTimingBean.getTimingWaterTemperature());
			}else if(i==2){
				controlType=(byte) (conType==1?controlType|0x04:controlType&0xfb);
				setTiming3(heatingTimingBean.getTiming());
				setTimingRoomTemperature3(heatingTimingBean.getTimingRoomTemperature());
				setTimingWaterTemperature3(heatingTimingBean.getTimingWaterTemperature());
			}else if(i==3){
				controlType=(byte) (conType==1?controlType|0x08:controlType&0xf7);
				setTiming4(heatingTimingBean.getTiming());
				setTimingRoomTemperature4(heatingTimingBean.getTimingRoomTemperature());
				setTimingWaterTemperature4(heatingTimingBean.getTimingWaterTemperature());
			}else if(i==4){
				controlType=(byte) (conType==1?controlType|0x10:controlType&0xef);
				setTiming5(heatingTimingBean.getTiming());
				setTimingRoomTemperature5(heatingTimingBean.getTimingRoomTemperature());
				setTimingWaterTemperature5(heatingTimingBean.getTimingWaterTemperature());
			}
		}
		// Written once after the loop, so the previous value is fully replaced rather than merged.
		setControlType(controlType);
	}

	@Override
	public void fillTiming(byte[] timing,OgeCommonDeviceModel device) {

	}

	@Override
	public byte[] getAddTimingCMD(OgeCommonDeviceModel device) {
		return new byte[0];
	}

	@Override
	public byte[] getDeleteTimingCMD(OgeCommonDeviceModel device) {
		return new byte[0];
	}

	@Override
	public byte[] getUpdateTimingCMD(OgeCommonDeviceModel device) {
		return new byte[0];
	}

	public void paserDateToBytes(byte[] b, String cmd) {

	}

	public byte getControlType() {
		return controlType;
	}

	/**
	 * Getters return the live arrays; writing into one changes this object's schedule.
	 */
	public byte[] getTiming1() {
		return timing1;
	}

	public byte[] getTiming2() {
		return timing2;
	}

	public byte[] getTiming3() {
		return timing3;
	}

	public byte[] getTiming4() {
		return timing4;
	}

	public byte[] getTiming5() {
		return timing5;
	}

	public byte[] getTimingRoomTemperature1() {
		return timingRoomTemperature1;
	}

	public byte[] getTimingRoomTemperature2() {
		return timingRoomTemperature2;
	}

	public byte[] getTimingRoomTemperature3() {
		return timingRoomTemperature3;
	}

	public byte[] getTimingRoomTemperature4() {
		return timingRoomTemperature4;
	}

	public byte[] getTimingRoomTemperature5() {
		return timingRoomTemperature5;
	}

	public byte[] getTimingWaterTemperature1() {
		return timingWaterTemperature1;
	}

	public byte[] getTimingWaterTemperature2() {
		return timingWaterTemperature2;
	}

	public byte[] getTimingWaterTemperature3() {
		return timingWaterTemperature3;
	}

	public byte[] getTimingWaterTemperature4() {
		return timingWaterTemperature4;
	}

	public byte[] getTimingWaterTemperature5() {
		return timingWaterTemperature5;
	}

	public void setControlType(byte controlType) {
		this.controlType = controlType;
	}

	public void setTiming1(byte[] timing1) {
		this.timing1 = timing1;
	}

	public void setTiming2(byte[] timing2) {
		this.timing2 = timing2;
	}

	public void setTiming3(byte[] timing3) {
		this.timing3 = timing3;
	}

	public void setTiming4(byte[] timing4) {
		this.timing4 = timing4;
	}

	public void setTiming5(byte[] timing5) {
		this.timing5 = timing5;
	}

	public void setTimingRoomTemperature1(byte[] timingRoomTemperature1) {
		this.timingRoomTemperature1 = timingRoomTemperature1;
	}

	public void setTimingRoomTemperature2(byte[] timingRoomTemperature2) {
		this.timingRoomTemperature2 = timingRoomTemperature2;
	}

	public void setTimingRoomTemperature3(byte[] timingRoomTemperature3) {
		this.timingRoomTemperature3 = timingRoomTemperature3;
	}

	public void setTimingRoomTemperature4(byte[] timingRoomTemperature4) {
		this.timingRoomTemperature4 = timingRoomTemperature4;
	}

	public void setTimingRoomTemperature5(byte[] timingRoomTemperature5) {
		this.timingRoomTemperature5 = timingRoomTemperature5;
	}

	public void setTimingWaterTemperature1(byte[] timingWaterTemperature1) {
		this.timingWaterTemperature1 = timingWaterTemperature1;
	}

	public void setTimingWaterTemperature2(byte[] timingWaterTemperature2) {
		this.timingWaterTemperature2 = timingWaterTemperature2;
	}

	public void setTimingWaterTemperature3(byte[] timingWaterTemperature3) {
		this.timingWaterTemperature3 = timingWaterTemperature3;
	}

	public void setTimingWaterTemperature4(byte[] timingWaterTemperature4) {
		this.timingWaterTemperature4 = timingWaterTemperature4;
	}

	public void setTimingWaterTemperature5(byte[] timingWaterTemperature5) {
		this.timingWaterTemperature5 = timingWaterTemperature5;
	}
}
