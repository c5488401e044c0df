/*
 * Holds one set of connection and session settings as plain mutable fields: addresses, ports and
 * types for a primary and a standby TCP server and gateway, a web server address, timing values,
 * several key strings, a token and integer flags. Callers fill it through the setters and read it
 * back through the getters. No method checks or converts a value, so whatever a setter receives is
 * what the matching getter returns. The class implements Serializable, so an instance can go
 * through Java object serialization with all its fields.
 */
package com.dalvevio.data.bean;

import java.io.Serializable;

/**
 * Until a setter runs, String fields stay null and int fields stay 0, so a getter called early
 * returns those defaults rather than failing.
 */
public class OgeUserLoginBean implements Serializable {

    /**
     * Primary TCP server endpoint. The ip is kept as a String and never parsed here, so any text,
     * including null, is stored as given.
     */
    private String tcpServerIp;
    private int tcpServerPort;
    private int tcpServerType;
    private String gatewayServerIp;
    private int gatewayServerPort;
    private int gatewayServerType;
    /**
     * Standby gateway endpoint. Its port and type accessors are spelled
     * getStandbyByGatewayServerPort and getStandbyByGatewayServerType to match the field names,
     * while the ip accessor is getStandbyGatewayServerIp; search for both spellings when renaming.
     */
    private String standbyGatewayServerIp;
    private int standbyByGatewayServerPort;
    private int standbyByGatewayServerType;
    /**
     * Standby TCP server endpoint, kept apart from the primary fields above; nothing in this class
     * switches between primary and standby.
     */
    private String standbyTcpServerIp;
    private int standbyTcpServerPort;
    private int standbyTcpServerType;
    /**
     * enable is stored as an int, not a boolean, and this class gives no meaning to any of its
     * values.
     */
    private int enable;
    private String webServerIp;
    private int webServerPort;
    /**
     * heartBeatTime and replyTimeoutTime are plain ints; no unit, range or relation between the
     * two is enforced here.
     */
    private int heartBeatTime;
    private int replyTimeoutTime;
    /**
     * Four strings held side by side. None is derived from another inside this class, so setting
     * communicationKey leaves usingKey unchanged.
     */
    private String globleKey;
    private String communicationKey;
    private String usingKey;
    private String token;
    /**
     * These two flags use all-lowercase names, and their accessors match exactly:
     * getEncryptedcommunication and getApplicationencryption.
     */
    private int encryptedcommunication;
    private int applicationencryption;
    private int UID;
    private int remoteConversionId;


    /**
     * The getters follow in alphabetical order of property name, not in declaration order. Each
     * one returns its field directly.
     */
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
    public String getGatewayServerIp() {
        return gatewayServerIp;
    }
    public int getGatewayServerPort() {
        return gatewayServerPort;
    }
    public int getGatewayServerType() {
        return gatewayServerType;
    }
    public String getGlobleKey() {
        return globleKey;
    }
    public int getHeartBeatTime() {
        return heartBeatTime;
    }
    public int getReplyTimeoutTime() {
        return replyTimeoutTime;
    }
    public int getStandbyByGatewayServerPort() {
        return standbyByGatewayServerPort;
    }
    public int getStandbyByGatewayServerType() {
        return standbyByGatewayServerType;
    }
    public String getStandbyGatewayServerIp() {
        return standbyGatewayServerIp;
    }
    public String getStandbyTcpServerIp() {
        return standbyTcpServerIp;
    }
    public int getStandbyTcpServerPort() {
        return standbyTcpServerPort;
    }
    public int getStandbyTcpServerType() {
        return standbyTcpServerType;
    }
    public String getTcpServerIp() {
        return tcpServerIp;
    }
    public int getTcpServerPort() {
        return tcpServerPort;
    }
    public int getTcpServerType() {
        return tcpServerType;
    }
    public String getToken() {
        return token;
    }
    public String getUsingKey() {
        return usingKey;
    }
    public String getWebServerIp() {
        return webServerIp;
    }
    public int getWebServerPort() {
        return webServerPort;
    }
    /**
     * Each setter assigns its argument straight to the field with no validation, so negative
     * ports, zero timeouts and null strings are all accepted.
     */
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
    public void setGatewayServerIp(String gatewayServerIp) {
        this.gatewayServerIp = gatewayServerIp;
    }
    public void setGatewayServerPort(int gatewayServerPort) {
        this.gatewayServerPort = gatewayServerPort;
    }
    public void setGatewayServerType(int gatewayServerType) {
        this.gatewayServerType = gatewayServerType;
    }
    public void setGlobleKey(String globleKey) {
        this.globleKey = globleKey;
    }
    public void setHeartBeatTime(int heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }
    public void setReplyTimeoutTime(int replyTimeoutTime) {
        this.replyTimeoutTime = replyTimeoutTime;
    }
    public void setStandbyByGatewayServerPort(int standbyByGatewayServerPort) {
        this.standbyByGatewayServerPort = standbyByGatewayServerPort;
    }
    public void setStandbyByGatewayServerType(int standbyByGatewayServerType) {
        this.standbyByGatewayServerType = standbyByGatewayServerType;
    }
    public void setStandbyGatewayServerIp(String standbyGatewayServerIp) {
        this.standbyGatewayServerIp = standbyGatewayServerIp;
    }
    public void setStandbyTcpServerIp(String standbyTcpServerIp) {
        this.standbyTcpServerIp = standbyTcpServerIp;
    }
    public void setStandbyTcpServerPort(int standbyTcpServerPort) {
        this.standbyTcpServerPort = standbyTcpServerPort;
    }
    public void setStandbyTcpServerType(int standbyTcpServerType) {
        this.standbyTcpServerType = standbyTcpServerType;
    }
    public void setTcpServerIp(String tcpServerIp) {
        this.tcpServerIp = tcpServerIp;
    }
    public void setTcpServerPort(int tcpServerPort) {
        this.tcpServerPort = tcpServerPort;
    }
    public void setTcpServerType(int tcpServerType) {
        this.tcpServerType = tcpServerType;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setUsingKey(String usingKey) {
        this.usingKey = usingKey;
    }
    public void setWebServerIp(String webServerIp) {
        this.webServerIp = webServerIp;
    }
    public void setWebServerPort(int webServerPort) {
        this.webServerPort = webServerPort;
    }

    /**
     * Builds one line of the form OgeUserLoginBean{name=value, ...} in field declaration order,
     * with String values wrapped in single quotes. For example, a null tcpServerIp with
     * tcpServerPort 0 renders as tcpServerIp='null', tcpServerPort=0. The key and token strings
     * appear in the output with their stored values.
     */
    @Override
    public String toString() {
        return "OgeUserLoginBean{" +
                "tcpServerIp='" + tcpServerIp + '\'' +
                ", tcpServerPort=" + tcpServerPort +
                ", tcpServerType=" + tcpServerType +
                ", gatewayServerIp='" + gatewayServerIp + '\'' +
                ", gatewayServerPort=" + gatewayServerPort +
                ", gatewayServerType=" + gatewayServerType +
                ", standbyGatewayServerIp='" + standbyGatewayServerIp + '\'' +
                ", standbyByGatewayServerPort=" + standbyByGatewayServerPort +
                ", standbyByGatewayServerType=" + standbyByGatewayServerType +
                ", standbyTcpServerIp='" + standbyTcpServerIp + '\'' +
                ", standbyTcpServerPort=" + standbyTcpServerPort +
                ", standbyTcpServerType=" + standbyTcpServerType +
                ", enable=" + enable +
                ", webServerIp='" + webServerIp + '\'' +
                ", webServerPort=" + webServerPort +
                ", heartBeatTime=" + heartBeatTime +
                ", replyTimeoutTime=" + replyTimeoutTime +
                ", globleKey='" + globleKey + '\'' +
                ", communicationKey='" + communicationKey + '\'' +
                ", usingKey='" + usingKey + '\'' +
                ", token='" + token + '\'' +
                ", encryptedcommunication=" + encryptedcommunication +
                ", applicationencryption=" + applicationencryption +
                '}';
    }
}
