/*
 * Plain mutable holder for one record's fields, read and written only through getters and setters
 * with no checks or conversions. It repeats several field names of OSMModel, such as codeset,
 * platImportStatus and remark, but shares no type with it. A change to one class is therefore not
 * reflected in the other.
 */
package com.dalvevio.superapp.deviceModule.ir.bean;

public class RCModel {
    private String be_rc_model;
    /**
     * Int fields start at 0 and are never checked, so a field that was never set looks the same as
     * one set to 0.
     */
    private int be_rc_type;

    private int bid;
    /**
     * Date-like values, here and in update, stay raw strings; nothing parses or validates them,
     * and they stay null until set.
     */
    private String cdate;
    private int codefrom;
    private int codeset;
    private String dataImportTime;
    private int optStatus;
    /**
     * Stored as given; nothing here enforces uniqueness or ordering, so any sorting by it is up to
     * callers.
     */
    private int order_no;
    private int platDeviceID;
    private int platImportStatus;
    private int platSyncStatus;
    private String rc_id;
    private String rc_model;
    /**
     * Declared as Object, so a value of any type can be stored here; callers must check its type
     * before casting.
     */
    private Object remark;
    private String update;
    private int use_fq;

    public String getBe_rc_model() {
        return be_rc_model;
    }

    public int getBe_rc_type() {
        return be_rc_type;
    }

    public int getBid() {
        return bid;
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

    public int getOptStatus() {
        return optStatus;
    }

    public int getOrder_no() {
        return order_no;
    }

    public int getPlatDeviceID() {
        return platDeviceID;
    }

    public int getPlatImportStatus() {
        return platImportStatus;
    }

    public int getPlatSyncStatus() {
        return platSyncStatus;
    }

    public String getRc_id() {
        return rc_id;
    }

    public String getRc_model() {
        return rc_model;
    }

    public Object getRemark() {
        return remark;
    }

    public String getUpdate() {
        return update;
    }

    public int getUse_fq() {
        return use_fq;
    }

    public void setBe_rc_model(String be_rc_model) {
        this.be_rc_model = be_rc_model;
    }

    public void setBe_rc_type(int be_rc_type) {
        this.be_rc_type = be_rc_type;
    }

    public void setBid(int bid) {
        this.bid = bid;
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

    public void setOptStatus(int optStatus) {
        this.optStatus = optStatus;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }

    public void setPlatDeviceID(int platDeviceID) {
        this.platDeviceID = platDeviceID;
    }

    public void setPlatImportStatus(int platImportStatus) {
        this.platImportStatus = platImportStatus;
    }

    public void setPlatSyncStatus(int platSyncStatus) {
        this.platSyncStatus = platSyncStatus;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public void setRc_model(String rc_model) {
        this.rc_model = rc_model;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setUse_fq(int use_fq) {
        this.use_fq = use_fq;
    }
}
