/*
 * Stores one push-message on/off setting per user and message type through LitePal, and offers
 * static lookups by user id.
 */
package com.dalvevio.data.model;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 推送消息开关的实体类
 */
public class OgeMessageSwitch extends DataSupport {
	private int id;
	/**
	 * 消息类型
	 */
	private int messageType;
	/**
	 * 开关状态
	 */
	private int switchState;
	/**
	 * 所属用户
	 */
	private int uid;

	public OgeMessageSwitch(int messageType, int switchState, int uid) {
		super();
		this.messageType = messageType;
		this.switchState = switchState;
		this.uid = uid;
	}

	public static List<OgeMessageSwitch> findByUid(int uid) {
		// The uid is passed as a string argument to the where clause.
		return DataSupport.where("uid=?", "" + uid).find(OgeMessageSwitch.class);
	}

	public static OgeMessageSwitch findByUidAndMsgType(int uid, int messageType) {
		List<OgeMessageSwitch> messageSwitches = DataSupport.where("uid=? and messageType=?", "" + uid, ""
				+ messageType).find(OgeMessageSwitch.class);
		// Returns null when nothing matches. When several rows match, whichever the query returns
		// first is used.
		if (messageSwitches == null || messageSwitches.size() == 0) {
			return null;
		}
		return messageSwitches.get(0);
	}

	public int getId() {
		return id;
	}

	public int getMessageType() {
		return messageType;
	}

	public int getSwitchState() {
		return switchState;
	}

	public int getUid() {
		return uid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setSwitchState(int switchState) {
		this.switchState = switchState;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
