/*
 * Stores one infrared appliance bound to a device as a LitePal record, with its brand, model and
 * code set identifiers, and turns it into display and control data. getSmallResId picks a list
 * icon from applianceType. getDeviceSupportActions builds the default power-on and power-off
 * actions from a parsed code set. listType is kept in memory only for list grouping and is
 * excluded from the table.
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

public class OgeIrAirDeviceModel extends DataSupport implements Serializable {
    public final static String TAG = "OgeIrAirDeviceModel";
    /**
     * LitePal uses a field named id as the record's primary key.
     */
    private int id;
    /**
     * Device id
     */
    private int deviceID;
    /**
     * Infrared appliance id
     */
    private int applianceID;
    /**
     * Appliance type
     */
    private int applianceType;
    /**
     * Appliance name
     */
    private String applianceName;
    /**
     * Brand name
     */
    private String brandName;
    /**
     * Appliance model
     */
    private String applianceModel;
    /**
     * Model of the controller the appliance is bound to
     */
    private String controllerModel;
    /**
     * Code set id
     */
    private int codesetID;
    /**
     * Code set version
     */
    private String codeSetVersion;


    /**
     * Category used for list display; not stored in the database
     */
    @Column(ignore = true)
    private int listType;

    /**
     * Only types 7, 6 and 1 have their own icon. Any other value, including 0 for an unset type,
     * gets the default icon.
     */
    public int getSmallResId() {
        if (applianceType == 7) {
            return R.drawable.air_conditioner_icon;
        } else if (applianceType == 6) {
            return R.drawable.fan_icon;
        } else if (applianceType == 1) {
            return R.drawable.heater_icon;
        } else {
            return R.drawable.default_appliance_icon;
        }
    }

    public String getDeviceTypeName(Context context) {
        return null;
    }

    /**
     * 红外空调默认按钮动作
     */
    public List<OgeDeviceActionBean> getDeviceSupportActions(OgeInfraredCodeSet codeSet) {
        // codeSet must not be null. The list always holds two entries, power on first and power
        // off second, each with action type 2. When the code set has no "on" or "off" code, the
        // content is "" rather than null, because both getters return "" on a miss.
        List<OgeDeviceActionBean> actionBeans = new ArrayList<>();
        OgeDeviceActionBean onActionBean = new OgeDeviceActionBean();
        onActionBean.setActionType(2);
        onActionBean.setActionContent(codeSet.getOnCodeSetValue());
        onActionBean.setActionDesp("开");
        // The JSON state records the intended power value next to the infrared code: 1 for this
        // action and 0 for the off action.
        onActionBean.setActionJsonState("{\"isSmartDevice\":0,\"deviceType\":1,\"content\":{\"power\":1}}");
        OgeDeviceActionBean offActionBean = new OgeDeviceActionBean();
        offActionBean.setActionType(2);
        offActionBean.setActionContent(codeSet.getOffCodeSetValue());
        offActionBean.setActionDesp("关");
        offActionBean.setActionJsonState("{\"isSmartDevice\":0,\"deviceType\":1,\"content\":{\"power\":0}}");
        actionBeans.add(onActionBean);
        actionBeans.add(offActionBean);
        return actionBeans;
    }

    public int getId() {
        return id;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public int getApplianceID() {
        return applianceID;
    }

    public int getApplianceType() {
        return applianceType;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getApplianceModel() {
        return applianceModel;
    }

    public String getControllerModel() {
        return controllerModel;
    }

    public int getCodesetID() {
        return codesetID;
    }

    public String getCodeSetVersion() {
        return codeSetVersion;
    }


    public int getListType() {
        return listType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setApplianceModel(String applianceModel) {
        this.applianceModel = applianceModel;
    }

    public void setControllerModel(String controllerModel) {
        this.controllerModel = controllerModel;
    }

    public void setCodesetID(int codesetID) {
        this.codesetID = codesetID;
    }

    public void setCodeSetVersion(String codeSetVersion) {
        this.codeSetVersion = codeSetVersion;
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
