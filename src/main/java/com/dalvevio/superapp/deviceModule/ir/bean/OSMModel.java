/*
 * Plain mutable holder for one record's fields, read and written only through getters and setters
 * with no checks or conversions. Unlike the other beans here, it carries a list of string maps,
 * detailCommands, which starts empty rather than null.
 */
package com.dalvevio.superapp.deviceModule.ir.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OSMModel {

    /**
     * Int fields start at 0 and are never checked, so a field that was never set looks the same as
     * one set to 0.
     */
    private int be_rc_type;
    /**
     * Date-like values stay raw strings; nothing here parses or validates their format, and they
     * stay null until set.
     */
    private String cdate;
    private int codefrom;
    private int codeset;
    private String dataImportTime;

    private int encode;
    private int optStatus;

    private int platCodeLibID;
    private int platImportStatus;
    private int platSyncStatus;

    private String rc_command;
    /**
     * Declared as Object, so a value of any type can be stored here; callers must check its type
     * before casting.
     */
    private Object remark;

    private String rule;
    private String udate;

    private int v;

    /**
     * Starts as an empty list, so getDetailCommands returns non-null until setDetailCommands is
     * given null.
     */
    private List<Map<String,String>> detailCommands=new ArrayList<>();


    public int getBe_rc_type() {
        return be_rc_type;
    }

    public String getCdate() {
        return cdate;
    }

    public int getCodefrom() {
        return codefrom;
    }

    public int getCodeset() {
        return codeset;
    }

    public String getDataImportTime() {
        return dataImportTime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this model.
     */
    public List<Map<String, String>> getDetailCommands() {
        return detailCommands;
    }

    public int getEncode() {
        return encode;
    }

    public int getOptStatus() {
        return optStatus;
    }

    public int getPlatCodeLibID() {
        return platCodeLibID;
    }

    public int getPlatImportStatus() {
        return platImportStatus;
    }

    public int getPlatSyncStatus() {
        return platSyncStatus;
    }

    public String getRc_command() {
        return rc_command;
    }

    public Object getRemark() {
        return remark;
    }

    public String getRule() {
        return rule;
    }

    public String getUdate() {
        return udate;
    }

    public int getV() {
        return v;
    }

    public void setBe_rc_type(int be_rc_type) {
        this.be_rc_type = be_rc_type;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public void setCodefrom(int codefrom) {
        this.codefrom = codefrom;
    }

    public void setCodeset(int codeset) {
        this.codeset = codeset;
    }

    public void setDataImportTime(String dataImportTime) {
        this.dataImportTime = dataImportTime;
    }

    /**
     * Stores the reference as given, without copying, so later changes by the caller show up here;
     * null is accepted and then returned by the getter.
     */
    public void setDetailCommands(List<Map<String, String>> detailCommands) {
        this.detailCommands = detailCommands;
    }

    public void setEncode(int encode) {
        this.encode = encode;
    }

    public void setOptStatus(int optStatus) {
        this.optStatus = optStatus;
    }

    public void setPlatCodeLibID(int platCodeLibID) {
        this.platCodeLibID = platCodeLibID;
    }

    public void setPlatImportStatus(int platImportStatus) {
        this.platImportStatus = platImportStatus;
    }

    public void setPlatSyncStatus(int platSyncStatus) {
        this.platSyncStatus = platSyncStatus;
    }

    public void setRc_command(String rc_command) {
        this.rc_command = rc_command;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setUdate(String udate) {
        this.udate = udate;
    }

    public void setV(int v) {
        this.v = v;
    }
}
