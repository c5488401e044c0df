/*
 * Holds one stored account and connection profile and maps it to and from the SQLite table named
 * by TABLE_NAME. createTable builds the table from FIELDS, selectAll reads every row back into new
 * objects, and save writes this object as one row in the same order as FIELDS. delete clears the
 * whole table rather than a matching row, and update relies on that by clearing first and then
 * saving, so after a successful update the table holds only this profile. Each of the five Sevice
 * values is flattened into its own prefixed ip, port and communicationType columns, except that
 * webSevice has no communicationType column.
 */
package com.dalvevio.data.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.helper.DatabaseHelper;

import java.util.ArrayList;

public class Phone2_5   {


    /**
     * Table name passed to every DatabaseHelper call in this class.
     */
    public static final String TABLE_NAME = "phone";


    /**
     * Column names in the order createTable declares them and save supplies values: 30 entries.
     * The five Sevice values appear as prefix_ip and prefix_port, and all except webSevice also
     * have prefix_communicationType. Adding a column means adding it here, reading it in selectAll
     * and putting its value at the same position in save's array.
     */
    private static final String[] FIELDS = {
            "account", "password", "uid",
            "nikname", "mac",
            "gatewaySevice_ip", "gatewaySevice_port", "gatewaySevice_communicationType",
            "standbyGatewaySevice_ip", "standbyGatewaySevice_port", "standbyGatewaySevice_communicationType",
            "sevice_ip", "sevice_port", "sevice_communicationType",
            "standbysevice_ip", "standbysevice_port", "standbysevice_communicationType",
            "webSevice_ip", "webSevice_port",
            "heartRound", "timeout", "enable",
            "multicastip", "multicastport",
            "globalKey", "communicationKey", "usingKey",
            "encryptedcommunication", "applicationencryption","token"
    };
    /**
     * 应用账号
     */
    private String account;
    /**
     * 帐号登录密文
     */
    private String password;
    /**
     * Read with getLong and written back as decimal text.
     */
    private long uid;
    /***
     * 昵称
     */
    private String nikname;
    private String mac;

    /**
     * 通信管家地址
     */
    private Sevice gatewaySevice;
    /**
     * 备用通信管家地址
     */
    private Sevice standbyGatewaySevice;
    /**
     * 服务地址
     */
    private Sevice sevice;
    /**
     * 备用服务地址
     */
    private Sevice standbysevice;
    /**
     * WEB服务地址
     */
    private Sevice webSevice;

    /**
     * 心跳周期
     */
    private double heartRound;

    /**
     * 超时时间
     */
    private long timeout;

    /**
     * Integer flag stored in the enable column; this class gives its values no meaning beyond
     * storing and loading them.
     */
    private int enable;
    /**
     * 局域网通信组播地址
     */
    private String multicastip;
    /**
     * 组播地址对应的端口号
     */
    private int multicastport;

    /**
     * globalKey, communicationKey and usingKey are stored and loaded as plain text, with no check
     * here that usingKey matches either of the others.
     */
    private String globalKey;
    private String communicationKey;
    /**
     * 正在使用的KEY
     */
    private String usingKey;
    /**
     * Both integer flags are written as decimal text and read back with getInt; this class does
     * not interpret them.
     */
    private int encryptedcommunication;
    private int applicationencryption;

    /**
     * Last column in FIELDS and the last entry in save's value array.
     */
    private String token;


    /**
     * Hands FIELDS to DatabaseHelper as the column list and returns whatever text that helper
     * gives back.
     */
    public static String createTable(SQLiteDatabase db) {
        return DatabaseHelper.createTable(db, TABLE_NAME, FIELDS);
    }

    /**
     * Reads every row into a new Phone2_5, copying each column by name. The result is an empty
     * list when the database is closed, when the query gives a null cursor or no rows, or when any
     * exception is thrown while reading.
     */
    public static ArrayList<Phone2_5> selectAll(SQLiteDatabase db) {
        if (!db.isOpen()) {
            return new ArrayList<>();
        }

        Phone2_5 phone;
        try {
            Sevice gatewaySevice = new Sevice();
            Sevice standbyGatewaySevice = new Sevice();
            Sevice sevice = new Sevice();
            Sevice standbysevice = new Sevice();
            Sevice webSevice = new Sevice();

            ArrayList<Phone2_5> list = new ArrayList<Phone2_5>();
            Cursor cursor = DatabaseHelper.queryTable(db, TABLE_NAME, null);
            // A null cursor or a zero count skips the loop, so the list stays empty.
            if (cursor != null && cursor.getCount() > 0) {
                // moveToNext starts before the first row, so each row is visited once.
                while (cursor.moveToNext()) {
                    phone = new Phone2_5();
                    phone.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    phone.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    phone.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                    phone.setNikname(cursor.getString(cursor.getColumnIndex("nikname")));
                    phone.setMac(cursor.getString(cursor.getColumnIndex("mac")));

                    // Each Sevice is filled from its three prefixed columns and then attached to
                    // the phone.
                    gatewaySevice.setIp(cursor.getString(cursor.getColumnIndex("gatewaySevice_ip")));
                    gatewaySevice.setPort(cursor.getInt(cursor.getColumnIndex("gatewaySevice_port")));
                    gatewaySevice.setCommunicationType(cursor.getInt(cursor.getColumnIndex("gatewaySevice_communicationType")));
                    phone.setGatewaySevice(gatewaySevice);

                    standbyGatewaySevice.setIp(cursor.getString(cursor.getColumnIndex("standbyGatewaySevice_ip")));
                    standbyGatewaySevice.setPort(cursor.getInt(cursor.getColumnIndex("standbyGatewaySevice_port")));
                    standbyGatewaySevice.setCommunicationType(cursor.getInt(cursor.getColumnIndex("standbyGatewaySevice_communicationType")));
                    phone.setStandbyGatewaySevice(standbyGatewaySevice);

                    sevice.setIp(cursor.getString(cursor.getColumnIndex("sevice_ip")));
                    sevice.setPort(cursor.getInt(cursor.getColumnIndex("sevice_port")));
                    sevice.setCommunicationType(cursor.getInt(cursor.getColumnIndex("sevice_communicationType")));
                    phone.setSevice(sevice);

                    standbysevice.setIp(cursor.getString(cursor.getColumnIndex("standbysevice_ip")));
                    standbysevice.setPort(cursor.getInt(cursor.getColumnIndex("standbysevice_port")));
                    standbysevice.setCommunicationType(cursor.getInt(cursor.getColumnIndex("standbysevice_communicationType")));
                    phone.setStandbysevice(standbysevice);

                    // FIELDS has only ip and port for webSevice, so no communicationType is read
                    // for it.
                    webSevice.setIp(cursor.getString(cursor.getColumnIndex("webSevice_ip")));
                    webSevice.setPort(cursor.getInt(cursor.getColumnIndex("webSevice_port")));
                    phone.setWebSevice(webSevice);

                    phone.setHeartRound(cursor.getDouble(cursor.getColumnIndex("heartRound")));
                    phone.setTimeout(cursor.getLong(cursor.getColumnIndex("timeout")));
                    phone.setEnable(cursor.getInt(cursor.getColumnIndex("enable")));
                    phone.setMulticastip(cursor.getString(cursor.getColumnIndex("multicastip")));
                    phone.setMulticastport(cursor.getInt(cursor.getColumnIndex("multicastport")));
                    phone.setGlobalKey(cursor.getString(cursor.getColumnIndex("globalKey")));
                    phone.setCommunicationKey(cursor.getString(cursor.getColumnIndex("communicationKey")));
                    phone.setUsingKey(cursor.getString(cursor.getColumnIndex("usingKey")));
                    phone.setEncryptedcommunication(cursor.getInt(cursor.getColumnIndex("encryptedcommunication")));
                    phone.setApplicationencryption(cursor.getInt(cursor.getColumnIndex("applicationencryption")));
                    phone.setToken(cursor.getString(cursor.getColumnIndex("token")));
                    list.add(phone);
                }
            }
            // Closed only after all rows have been copied into the list.
            DatabaseHelper.closeCursor(cursor);
            return list;
        } catch (Exception e) {
            // Callers get the same empty list for a read failure as for an empty table.
            return new ArrayList<Phone2_5>();
        }
    }

    /**
     * Ignores this object's values and empties the whole table through clearTable; returns false
     * without touching the table when db is closed.
     */
    public boolean delete(SQLiteDatabase db) {
        if (!db.isOpen()) {
            return false;
        }
        return DatabaseHelper.clearTable(db, TABLE_NAME);
    }

    /**
     * Appends this object as one new row. All five Sevice fields must be set before the call,
     * because the value array reads from each of them; numbers become decimal text through + "".
     */
    public boolean save(SQLiteDatabase db) {
        if (!db.isOpen()) {
            return false;
        }
        // Entries must stay in exactly the order of FIELDS; shifting one would store it under the
        // wrong column.
        return DatabaseHelper.insertRow(db, TABLE_NAME, null, new String[] {
                account, password, uid + "", nikname, mac + "",
                gatewaySevice.getIp(), gatewaySevice.getPort() + "", gatewaySevice.getCommunicationType() + "",
                standbyGatewaySevice.getIp(), standbyGatewaySevice.getPort() + "", standbyGatewaySevice.getCommunicationType() + "",
                sevice.getIp(), sevice.getPort() + "", sevice.getCommunicationType() + "",
                standbysevice.getIp(), standbysevice.getPort() + "", standbysevice.getCommunicationType() + "",
                webSevice.getIp(), webSevice.getPort() + "",
                heartRound + "", timeout + "", enable + "",
                multicastip, multicastport + "",
                globalKey, communicationKey, usingKey,
                encryptedcommunication + "", applicationencryption + "",token
        });
    }

    /**
     * Replaces the table contents with this object by clearing and then inserting. If clearTable
     * returns false, save is never tried and the result is false; if clearing succeeds but the
     * insert fails, the table is left empty and the result is still false.
     */
    public boolean update(SQLiteDatabase db) {
        if (!db.isOpen()) {
            return false;
        }
        boolean del = delete(db);
        boolean add = false;
        if (del) {
            add = save(db);
        }

        return (del && add);
    }

    public String getAccount() {
        return account;
    }

    public int getApplicationencryption() {
        return applicationencryption;
    }

    public String getCommunicationKey() {
        return communicationKey;
    }

    public int getEnable() {
        return enable;
    }

    public int getEncryptedcommunication() {
        return encryptedcommunication;
    }

    public Sevice getGatewaySevice() {
        return gatewaySevice;
    }

    public String getGlobalKey() {
        return globalKey;
    }

    public double getHeartRound() {
        return heartRound;
    }

    public String getMac() {
        return mac;
    }

    public String getMulticastip() {
        return multicastip;
    }

    public int getMulticastport() {
        return multicastport;
    }

    public String getNikname() {
        return nikname;
    }

    public String getPassword() {
        return password;
    }

    public Sevice getSevice() {
        return sevice;
    }

    public Sevice getStandbyGatewaySevice() {
        return standbyGatewaySevice;
    }

    public Sevice getStandbysevice() {
        return standbysevice;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getUid() {
        return uid;
    }

    public String getUsingKey() {
        return usingKey;
    }

    public Sevice getWebSevice() {
        return webSevice;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setApplicationencryption(int applicationencryption) {
        this.applicationencryption = applicationencryption;
    }

    public void setCommunicationKey(String communicationKey) {
        this.communicationKey = communicationKey;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setEncryptedcommunication(int encryptedcommunication) {
        this.encryptedcommunication = encryptedcommunication;
    }

    public void setGatewaySevice(Sevice gatewaySevice) {
        this.gatewaySevice = gatewaySevice;
    }

    public void setGlobalKey(String globalKey) {
        this.globalKey = globalKey;
    }

    public void setHeartRound(double heartRound) {
        this.heartRound = heartRound;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMulticastip(String multicastip) {
        this.multicastip = multicastip;
    }

    public void setMulticastport(int multicastport) {
        this.multicastport = multicastport;
    }

    public void setNikname(String nikname) {
        this.nikname = nikname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSevice(Sevice sevice) {
        this.sevice = sevice;
    }

    public void setStandbyGatewaySevice(Sevice standbyGatewaySevice) {
        this.standbyGatewaySevice = standbyGatewaySevice;
    }

    public void setStandbysevice(Sevice standbysevice) {
        this.standbysevice = standbysevice;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUsingKey(String usingKey) {
        this.usingKey = usingKey;
    }

    public void setWebSevice(Sevice webSevice) {
        this.webSevice = webSevice;
    }

    @Override
    public String toString() {
        // One-line dump of every field, with each nested Sevice shown through its own toString.
        return "Phone [account=" + account + ",  password=" + password +
                ", uid=" + uid + ",nikname=" + nikname + ",mac=" + mac +
                ", gatewaySevice=" + gatewaySevice + ", standbyGatewaySevice=" + standbyGatewaySevice +
                ", sevice=" + sevice + ", standbysevice=" + standbysevice + ", webSevice=" + webSevice +
                ", heartRound=" + heartRound + ", timeout=" + timeout + ",enanle" + enable
                + ",multicastip=" + multicastip + ",multicastport=" + multicastport +
                ", globalKey=" + globalKey + ", communicationKey=" + communicationKey +
                ", usingKey=" + usingKey + ",encryptedcommunication" + encryptedcommunication +
                ",applicationencryption " + applicationencryption +
                ",token "+token+
                "]";
    }

    /**
     * Address record of an ip string, a port and an integer communicationType; Phone2_5 keeps five
     * of them and stores each as prefixed columns.
     */
    public static class Sevice{
        private String ip;
        private int port;
        private int communicationType;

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
            return "Sevice [ip=" + ip + ", port=" + port + ", communicationType=" + communicationType + "]";
        }
    }

}
