/*
 * Stores one infrared appliance bound to a device as a LitePal table row through DataSupport: ids,
 * appliance type, names, model strings, and the code set's id and version. listType is held in
 * memory only. getDeviceSupportActions turns a code set's on and off values into two action beans,
 * and getSmallResId maps the appliance type to a drawable. Serializable lets the model be passed
 * as one object.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;

import com.dalvevio.data.bean.OgeDeviceActionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 红外设备数据model
 */
public class OgeIRDeviceModel extends DataSupport implements Serializable {

    public static final String TAG = "OgeIRDeviceModel";
    private int id;//当前表主健ID

    private int deviceID;
    private int applianceID;//当前子设备的唯一ID

    private int applianceType;
    private String applianceName;//红外设备的名字
    private String brandName;//红外设备的品牌的名字
    private String applianceModel;
    private String controllerModel;
    private int codesetID;
    private String codeSetVersion;  //当前红外码版本

    @Column(ignore = true)
    private int listType;

    /**
     * Returns a new list of exactly two actions, on first and off second, both with action type 2.
     * The content comes from the given code set's on and off values, and the description is the
     * Chinese word for on or off. A null code set throws.
     */
    public List<OgeDeviceActionBean> getDeviceSupportActions(OgeInfraredCodeSet ogeInfraredCodeSet) {
        List<OgeDeviceActionBean> ogeDeviceActionBeans = new ArrayList<>();
        OgeDeviceActionBean actionBeanOn = new OgeDeviceActionBean();
        actionBeanOn.setActionType(2);
        actionBeanOn.setActionContent(ogeInfraredCodeSet.getOnCodeSetValue());
        actionBeanOn.setActionDesp("开");
        // The stored state JSON marks a non-smart device of type 1; only the power value differs,
        // 1 for on and 0 for off.
        actionBeanOn.setActionJsonState("{\"isSmartDevice\":0,\"deviceType\":1,\"content\":{\"power\":1}}");

        OgeDeviceActionBean actionBeanOff = new OgeDeviceActionBean();
        actionBeanOff.setActionType(2);
        actionBeanOff.setActionContent(ogeInfraredCodeSet.getOffCodeSetValue());
        actionBeanOff.setActionDesp("关");
        actionBeanOff.setActionJsonState("{\"isSmartDevice\":0,\"deviceType\":1,\"content\":{\"power\":0}}");

        ogeDeviceActionBeans.add(actionBeanOn);
        ogeDeviceActionBeans.add(actionBeanOff);
        return ogeDeviceActionBeans;
    }

    /**
     * Types 7, 6 and 1 have their own icons; every other type, including 0 for a field never set,
     * gets the default icon.
     */
    public int getSmallResId() {
        if(applianceType == 7){
            return R.drawable.icon_type_7;
        }else if(applianceType == 6){
            return R.drawable.icon_type_6;
        }else if(applianceType == 1){
            return R.drawable.icon_type_1;
        }else {
            return R.drawable.icon_default;
        }
    }

    public String getDeviceTypeName(Context context) {
        return null;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public int getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getApplianceModel() {
        return applianceModel;
    }

    public void setApplianceModel(String applianceModel) {
        this.applianceModel = applianceModel;
    }

    public String getControllerModel() {
        return controllerModel;
    }

    public void setControllerModel(String controllerModel) {
        this.controllerModel = controllerModel;
    }

    public int getCodesetID() {
        return codesetID;
    }

    public void setCodesetID(int codesetID) {
        this.codesetID = codesetID;
    }

    public String getCodeSetVersion() {
        return codeSetVersion;
    }

    public void setCodeSetVersion(String codeSetVersion) {
        this.codeSetVersion = codeSetVersion;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public String toString() {
        return "OgeIRDeviceModel{" +
                "id=" + id +
                ", deviceID=" + deviceID +
                ", applianceID=" + applianceID +
                ", applianceType=" + applianceType +
                ", applianceName='" + applianceName + '\'' +
                ", brandName='" + brandName + '\'' +
                ", applianceModel='" + applianceModel + '\'' +
                ", controllerModel='" + controllerModel + '\'' +
                ", codesetID=" + codesetID +
                ", codeSetVersion='" + codeSetVersion + '\'' +
                ", listType='" + listType + '\'' +
                '}';
    }
}
