/*
 * A serializable holder for one device action: an id, two descriptions, content, a JSON state
 * string, a checked flag, an action type and a task button type. It also has infrared-only parts:
 * an appliance id, an IR device model and an infrared code set. The action types are plain int
 * constants, and nothing here ties actionType to one of them.
 */
package com.dalvevio.data.bean;

import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
 * removing members changes it, and copies serialized before the change then fail to load.
 */
public class OgeDeviceActionBean implements Serializable {

    /**
     * The values 1, 2, 3, 132 and 133 are all distinct. setActionType accepts any int, so a value
     * outside this set is stored as given.
     */
    public final static int ACTION_SWITCHER =1;
    public final static int ACTION_IR       =2;
    public final static int ACTION_FAN      =3;
    /**智能窗帘*/
    public final static int ACTION_CURTAIN =132;
    public final static int ACTION_LIGHT    =133;


    /**
     * Text equal to the simple class name, fixed at compile time, so renaming the class does not
     * change it.
     */
    public static final String PASS_KEY = "OgeDeviceActionBean";

    private int id;

    private String actionDesp;

    private String actionDespFormat;

    private String actionContent;

    private String actionJsonState;

    /**
     * With isChecked and setChecked, bean-style introspection names this property checked.
     */
    private boolean isChecked;


    private int actionType;

    private int taskButtonType;

    /**
     *  红外独有
     */
    protected int applianceID;
    /**
     * Because the class is Serializable, default serialization also writes both model fields. That
     * only succeeds if the objects they hold are serializable or null, otherwise
     * NotSerializableException is thrown.
     */
    private OgeIRDeviceModel mOgeIRDeviceModel;
    private OgeInfraredCodeSet mOgeInfraredCodeSet;

    public OgeIRDeviceModel getOgeIRDeviceModel() {
        return mOgeIRDeviceModel;
    }

    public void setOgeIRDeviceModel(OgeIRDeviceModel ogeIRDeviceModel) {
        mOgeIRDeviceModel = ogeIRDeviceModel;
    }

    public OgeInfraredCodeSet getOgeInfraredCodeSet() {
        return mOgeInfraredCodeSet;
    }

    public void setOgeInfraredCodeSet(OgeInfraredCodeSet ogeInfraredCodeSet) {
        mOgeInfraredCodeSet = ogeInfraredCodeSet;
    }

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public int getTaskButtonType() {
        return taskButtonType;
    }

    public void setTaskButtonType(int taskButtonType) {
        this.taskButtonType = taskButtonType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActionDesp() {
        return actionDesp;
    }

    public void setActionDesp(String actionDesp) {
        this.actionDesp = actionDesp;
    }

    public String getActionDespFormat() {
        return actionDespFormat;
    }

    public void setActionDespFormat(String actionDespFormat) {
        this.actionDespFormat = actionDespFormat;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getActionJsonState() {
        return actionJsonState;
    }

    public void setActionJsonState(String actionJsonState) {
        this.actionJsonState = actionJsonState;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


}
