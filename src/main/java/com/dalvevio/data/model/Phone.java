/*
 * Persists one account's login and connection settings as a LitePal table row: credentials,
 * gateway, standby gateway, service and web endpoints, network identity, heartbeat, keys and
 * encryption types. Each endpoint is stored as flat ip, port and communication-type columns and
 * mirrored by a Sevice object that LitePal does not save. The static finders query by product
 * version, uid or account name; only findByProversionAndDefault rebuilds the Sevice objects from
 * the flat columns, so rows from the other lookups keep them null until a caller sets them.
 */
package com.dalvevio.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 用户信息
 */
public class Phone extends DataSupport implements Serializable {
	public static int LOGIN_TYPE_PHONE = 2;
	public static int LOGIN_TYPE_UID = 1;
	public static int LOGIN_TYPE_EMAIL = 3;

	private String account;
	/**
	 * Starts at -1, so an unsaved Phone, including the placeholder findByUserName returns on a
	 * miss, carries -1 until an id is set.
	 */
	private int id = -1;
	private String proVersion;
	private String email;
	private String password;
	private String routerPassword;
	private long uid;
	/**
	 * Queried as "isDefault = 1", so the flag is matched against its stored integer form.
	 */
	private boolean isDefault;

	/**
	 * Flat columns backing gatewaySevice; these, not the Sevice object, are what gets saved.
	 */
	private String gatewaySevice_ip;
	private int gatewaySevice_port;
	private int gatewaySevice_communicationType;

	/**
	 * Columns for the standby gateway endpoint, copied into standbyGatewaySevice by
	 * findByProversionAndDefault.
	 */
	private String standbyGatewaySevice_ip;
	private int standbyGatewaySevice_port;
	private int standbyGatewaySevice_communicationType;

	private String sevice_ip;
	private int sevice_port;
	private int sevice_communicationType;

	/**
	 * The web endpoint has no communication-type column, so its Sevice is built with type 0.
	 */
	private String webSevice_ip;
	private int webSevice_port;


	/**
	 * ignore=true keeps LitePal from mapping these objects to columns, so after a database load
	 * they are null unless a finder or caller fills them.
	 */
	@Column(ignore=true)
	private Sevice gatewaySevice;
	@Column(ignore=true)
	private Sevice standbyGatewaySevice;
	@Column(ignore=true)
	private Sevice sevice;
	@Column(ignore=true)
	private Sevice webSevice;


	private double heartRound;
	private long timeout;
	private String SSID;// 路由器的SSID
	private String BSSID;// 路由器的mac地址
	private String localMultiCastIp;// 局域网中多播IP地址
	private int localMultiCastPort;// 局域网中多播端口


	/**
	 * Key byte arrays are held by reference: setters keep the caller's array and getters return
	 * that same array.
	 */
	private byte[] globalKey;

	private byte[] communicationKey;
	private byte[] usingKey;
	private int communicationEncryptType;
	private int appEncryptType;

	/**
	 * Starts as an empty list rather than null, so a new Phone can be iterated at once.
	 */
	private List<OgeLightModel> ogeLightStateModels = new ArrayList<OgeLightModel>();

	private int loginType;

	public final static String SP_UID_KEY = "sp_uid_key";
	public final static String SP_SEC_KEY = "sp_sec_key";


	/**
	 * Returns every default row for the given product version, but fills the Sevice objects of the
	 * first element only.
	 */
	public static List<Phone> findByProversionAndDefault(String buildName) {
		List<Phone> resultList = DataSupport.where("isDefault = 1 and proVersion=?", buildName).find(Phone.class);
		// An empty result returns early, before get(0) could throw.
		if(resultList.size()==0)return resultList;
		Phone phone=resultList.get(0);
		// Rebuilds each Sevice from its persisted ip, port and type so callers can use the grouped
		// objects; rows after the first keep null Sevice fields.
		phone.setGatewaySevice(new Sevice(phone.getGatewaySevice_ip(),
				phone.getGatewaySevice_port(), phone.getGatewaySevice_communicationType()));
		phone.setStandbyGatewaySevice(new Sevice(phone.getStandbyGatewaySevice_ip(),
				phone.getStandbyGatewaySevice_port(), phone.getStandbyGatewaySevice_communicationType()));
		phone.setSevice(new Sevice(phone.getSevice_ip(), phone.getSevice_port(),
				phone.getSevice_communicationType()));
		// Passes 0 as communication type because the web endpoint stores only ip and port.
		phone.setWebSevice(new Sevice(phone.getWebSevice_ip(), phone.getWebSevice_port(),
				0));
		return resultList;
	}


	public static List<Phone> findByUid(long uid) {
		// The uid is turned into a string because the where arguments are strings; the result may
		// be empty or hold several rows, and its Sevice fields are not rebuilt.
		return DataSupport.where("uid=?", uid + "").find(Phone.class);
	}



	public static Phone findByUserName(String userName) {
		// On a miss it returns a fresh Phone with id -1 and a null account instead of null, so
		// callers must check the id or account to know whether a row was found; with several
		// matches the first wins.
		List<Phone> resultList = DataSupport.where("account=?", userName).find(Phone.class);
		if (resultList.size() == 0)
			return new Phone();
		return resultList.get(0);
	}

	public Phone() {
		super();
	}

	@Override
	public String toString() {
		// Lists every instance field except password and routerPassword; key arrays go through
		// Arrays.toString so their contents are printed, and the Sevice fields use
		// Sevice.toString.
		return "Phone{" +
				"account='" + account + '\'' +
				", id=" + id +
				", proVersion='" + proVersion + '\'' +
				", email='" + email + '\'' +
				", uid=" + uid +
				", isDefault=" + isDefault +
				", gatewaySevice_ip='" + gatewaySevice_ip + '\'' +
				", gatewaySevice_port=" + gatewaySevice_port +
				", gatewaySevice_communicationType=" + gatewaySevice_communicationType +
				", standbyGatewaySevice_ip='" + standbyGatewaySevice_ip + '\'' +
				", standbyGatewaySevice_port=" + standbyGatewaySevice_port +
				", standbyGatewaySevice_communicationType=" + standbyGatewaySevice_communicationType +
				", sevice_ip='" + sevice_ip + '\'' +
				", sevice_port=" + sevice_port +
				", sevice_communicationType=" + sevice_communicationType +
				", webSevice_ip='" + webSevice_ip + '\'' +
				", webSevice_port=" + webSevice_port +
				", gatewaySevice=" + gatewaySevice +
				", standbyGatewaySevice=" + standbyGatewaySevice +
				", sevice=" + sevice +
				", webSevice=" + webSevice +
				", heartRound=" + heartRound +
				", timeout=" + timeout +
				", SSID='" + SSID + '\'' +
				", BSSID='" + BSSID + '\'' +
				", localMultiCastIp='" + localMultiCastIp + '\'' +
				", localMultiCastPort=" + localMultiCastPort +
				", globalKey=" + Arrays.toString(globalKey) +
				", communicationKey=" + Arrays.toString(communicationKey) +
				", usingKey=" + Arrays.toString(usingKey) +
				", communicationEncryptType=" + communicationEncryptType +
				", appEncryptType=" + appEncryptType +
				", ogeLightStateModels=" + ogeLightStateModels +
				", loginType=" + loginType +
				'}';
	}

	public String getAccount() {
		return account;
	}

	public int getAppEncryptType() {
		return appEncryptType;
	}

	public String getBSSID() {
		return BSSID;
	}

	public int getCommunicationEncryptType() {
		return communicationEncryptType;
	}

	public byte[] getCommunicationKey() {
		return communicationKey;
	}

	public String getEmail() {
		return email;
	}

	public Sevice getGatewaySevice() {
		return gatewaySevice;
	}

	public int getGatewaySevice_communicationType() {
		return gatewaySevice_communicationType;
	}

	public String getGatewaySevice_ip() {
		return gatewaySevice_ip;
	}

	public int getGatewaySevice_port() {
		return gatewaySevice_port;
	}

	public byte[] getGlobalKey() {
		return globalKey;
	}

	public double getHeartRound() {
		return heartRound;
	}

	/**
	 * Returns -1 for an instance whose id was never set.
	 */
	public int getId() {
		return id;
	}

	public String getLocalMultiCastIp() {
		return localMultiCastIp;
	}

	public int getLocalMultiCastPort() {
		return localMultiCastPort;
	}


	public int getLoginType() {
		return loginType;
	}


	/**
	 * Returns the live list; changes made through it affect this object.
	 */
	public List<OgeLightModel> getOgeLightStateModels() {
		return ogeLightStateModels;
	}

	public String getPassword() {
		return password;
	}

	public String getProVersion() {
		return proVersion;
	}

	public String getRouterPassword() {
		return routerPassword;
	}

	public String getSSID() {
		return SSID;
	}

	public Sevice getSevice() {
		return sevice;
	}

	public int getSevice_communicationType() {
		return sevice_communicationType;
	}

	public String getSevice_ip() {
		return sevice_ip;
	}

	public int getSevice_port() {
		return sevice_port;
	}

	public Sevice getStandbyGatewaySevice() {
		return standbyGatewaySevice;
	}

	public int getStandbyGatewaySevice_communicationType() {
		return standbyGatewaySevice_communicationType;
	}

	public String getStandbyGatewaySevice_ip() {
		return standbyGatewaySevice_ip;
	}

	public int getStandbyGatewaySevice_port() {
		return standbyGatewaySevice_port;
	}

	public long getTimeout() {
		return timeout;
	}

	public long getUid() {
		return uid;
	}

	public byte[] getUsingKey() {
		return usingKey;
	}

	public Sevice getWebSevice() {
		return webSevice;
	}

	public String getWebSevice_ip() {
		return webSevice_ip;
	}

	public int getWebSevice_port() {
		return webSevice_port;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAppEncryptType(int appEncryptType) {
		this.appEncryptType = appEncryptType;
	}

	/**
	 * Assigns the field by bare name because the parameter differs from it only in letter case.
	 */
	public void setBSSID(String bSSID) {
		BSSID = bSSID;
	}

	public void setCommunicationEncryptType(int communicationEncryptType) {
		this.communicationEncryptType = communicationEncryptType;
	}

	public void setCommunicationKey(byte[] communicationKey) {
		this.communicationKey = communicationKey;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGatewaySevice(Sevice gatewaySevice) {
		this.gatewaySevice = gatewaySevice;
	}

	public void setGatewaySevice_communicationType(
			int gatewaySevice_communicationType) {
		this.gatewaySevice_communicationType = gatewaySevice_communicationType;
	}

	public void setGatewaySevice_ip(String gatewaySevice_ip) {
		this.gatewaySevice_ip = gatewaySevice_ip;
	}

	public void setGatewaySevice_port(int gatewaySevice_port) {
		this.gatewaySevice_port = gatewaySevice_port;
	}

	public void setGlobalKey(byte[] globalKey) {
		this.globalKey = globalKey;
	}

	public void setHeartRound(double heartRound) {
		this.heartRound = heartRound;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLocalMultiCastIp(String localMultiCastIp) {
		this.localMultiCastIp = localMultiCastIp;
	}

	public void setLocalMultiCastPort(int localMultiCastPort) {
		this.localMultiCastPort = localMultiCastPort;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}


	public void setOgeLightStateModels(List<OgeLightModel> ogeLightStateModels) {
		this.ogeLightStateModels = ogeLightStateModels;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProVersion(String proVersion) {
		this.proVersion = proVersion;
	}

	public void setRouterPassword(String routerPassword) {
		this.routerPassword = routerPassword;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}

	public void setSevice(Sevice sevice) {
		this.sevice = sevice;
	}

	public void setSevice_communicationType(int sevice_communicationType) {
		this.sevice_communicationType = sevice_communicationType;
	}

	public void setSevice_ip(String sevice_ip) {
		this.sevice_ip = sevice_ip;
	}

	public void setSevice_port(int sevice_port) {
		this.sevice_port = sevice_port;
	}

	public void setStandbyGatewaySevice(Sevice standbyGatewaySevice) {
		this.standbyGatewaySevice = standbyGatewaySevice;
	}

	public void setStandbyGatewaySevice_communicationType(
			int standbyGatewaySevice_communicationType) {
		this.standbyGatewaySevice_communicationType = standbyGatewaySevice_communicationType;
	}

	public void setStandbyGatewaySevice_ip(String standbyGatewaySevice_ip) {
		this.standbyGatewaySevice_ip = standbyGatewaySevice_ip;
	}

	public void setStandbyGatewaySevice_port(int standbyGatewaySevice_port) {
		this.standbyGatewaySevice_port = standbyGatewaySevice_port;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUsingKey(byte[] usingKey) {
		this.usingKey = usingKey;
	}

	public void setWebSevice(Sevice webSevice) {
		this.webSevice = webSevice;
	}

	public void setWebSevice_ip(String webSevice_ip) {
		this.webSevice_ip = webSevice_ip;
	}

	public void setWebSevice_port(int webSevice_port) {
		this.webSevice_port = webSevice_port;
	}


	/**
	 * Groups one endpoint's ip, port and communication type; Phone keeps these only in memory and
	 * rebuilds them from its flat columns. It is Serializable so it can travel inside a serialized
	 * Phone.
	 */
	public static class Sevice implements Serializable {
		private String ip;
		private int port;
		private int communicationType;

		/**
		 * Sets all three fields; the no-argument form leaves ip null and both ints 0.
		 */
		public Sevice(String ip, int port, int communicationType) {
			super();
			this.communicationType = communicationType;
			this.ip = ip;
			this.port = port;
		}

		public Sevice() {
			super();
		}

		public int getCommunicationType() {
			return communicationType;
		}

		public String getIp() {
			return ip;
		}

		public int getPort() {
			return port;
		}

		public void setCommunicationType(int communicationType) {
			this.communicationType = communicationType;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public void setPort(int port) {
			this.port = port;
		}


		@Override
		public String toString() {
			// Prints the ip field under the label deviceIp.
			return "Sevice [deviceIp=" + ip + ", port="
					+ port + ", communicationType=" + communicationType + "]";
		}

	}

}
