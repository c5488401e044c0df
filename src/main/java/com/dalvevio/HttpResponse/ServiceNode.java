/*
 * Describes one service endpoint: an external URL with a separate port and an int communication
 * type, plus a key, name, node code, modify time and terminal type. ServiceNodeConfigList holds
 * children of this same class, so nodes can nest to any depth; the same field name also holds the
 * top level in ServiceListResponse. The ints read as 0 until set, and the strings and list read as
 * null.
 */
package com.dalvevio.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class ServiceNode implements Serializable {

    private int ExternalCommType;
    /**
     * Kept apart from ExternalUrl and reads as 0 when unset; nothing here joins the two into one
     * address.
     */
    private int ExternalPort;
    private String ExternalUrl;
    /**
     * Kept as a raw string; nothing in this class parses it as a time.
     */
    private String ModifyTime;
    private String ServiceKey;
    private String ServiceName;
    private String ServiceNodeCode;
    /**
     * Child nodes, or null when absent, so code that walks the tree recursively has to check for
     * null before iterating.
     */
    private List<ServiceNode> ServiceNodeConfigList;
    private int TerminalType;


    public int getExternalCommType() {
        return ExternalCommType;
    }

    public int getExternalPort() {
        return ExternalPort;
    }

    public String getExternalUrl() {
        return ExternalUrl;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public String getServiceKey() {
        return ServiceKey;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public String getServiceNodeCode() {
        return ServiceNodeCode;
    }

    public List<ServiceNode> getServiceNodeConfigList() {
        return ServiceNodeConfigList;
    }

    public int getTerminalType() {
        return TerminalType;
    }

    public void setExternalCommType(int externalCommType) {
        ExternalCommType = externalCommType;
    }

    public void setExternalPort(int externalPort) {
        ExternalPort = externalPort;
    }

    public void setExternalUrl(String externalUrl) {
        ExternalUrl = externalUrl;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public void setServiceKey(String serviceKey) {
        ServiceKey = serviceKey;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public void setServiceNodeCode(String serviceNodeCode) {
        ServiceNodeCode = serviceNodeCode;
    }

    public void setServiceNodeConfigList(List<ServiceNode> serviceNodeConfigList) {
        ServiceNodeConfigList = serviceNodeConfigList;
    }

    public void setTerminalType(int terminalType) {
        TerminalType = terminalType;
    }
}
