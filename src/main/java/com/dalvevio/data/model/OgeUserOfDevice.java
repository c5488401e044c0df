/*
 * Holds one user attached to a device as a LitePal row with id, type, nickname, account and
 * deviceID, and picks which of these to display as the user's name.
 */
package com.dalvevio.data.model;

import android.text.TextUtils;

import org.litepal.crud.DataSupport;

public class OgeUserOfDevice extends DataSupport {
	private int id;
	private int userId;
	private int userType ;
	private String userNickName ;
	private String userAccount;
	private int deviceID ;

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public OgeUserOfDevice() {
	}
	
	/**
	 * Falls back in order: a non-blank nickname, then a non-blank account, then userId as text.
	 * For example, nickname "  " with account "a1" gives "a1".
	 */
	public String getShowNickName()
	{
		if (TextUtils.isEmpty(userNickName) || userNickName.trim().length()==0)
		{
			if (!TextUtils.isEmpty(userAccount) && userAccount.trim().length()!=0)
			{
				return userAccount+"";
			}
			
			return userId+"";
		}else
		{
			return userNickName;
		}
	}
	
	/**
	 * Leaves id and deviceID at 0; deviceID is set only through setDeviceID.
	 */
	public OgeUserOfDevice(int userId, String userAccount ,String nickName ,int userType){
		this.userId = userId ;
		this.userType = userType;
		this.userNickName = nickName;
		this.userAccount = userAccount;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}


	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	@Override
	public String toString() {
		return "OgeUserOfDevice{" + "deviceID=" + deviceID + ", id=" + id
				+ ", userId=" + userId + ", userType=" + userType
				+ ", userNickName='" + userNickName + '\'' + ", userAccount='"
				+ userAccount + '\'' + '}';
	}
}
