/*
 * Holds the parsed fields of an automation message: the automation's identity and name, its
 * trigger condition, the device it concerns, an effective window and cycle, the event time, and
 * the list of tasks it runs. Plain fields with paired getters and setters carry all the state.
 * Nothing here validates or derives values, so whatever code fills it decides what each number
 * means. Each task is a nested TaskListBean with its own device, action and result fields.
 */
package com.dalvevio.superapp.messageModule;

import java.util.List;

public class AutomationMessageContent {

    /**
     * Field names start with a capital letter. A mapper that keys on field names, such as Gson
     * with default settings, would need JSON keys spelled the same way, so renaming a field
     * changes which key fills it.
     */
    private int AutomationID;
    private String AutomationName;
    private int ConditionType;
    private String ConditionStructure;
    private String ConditionDescribe;
    private int DID;
    private String DeviceName;
    /**
     * The three Effective fields are stored as raw ints with no check that start precedes end, so
     * callers must interpret and validate them.
     */
    private int EffectiveStart;
    private int EffectiveEnd;
    private int EffectiveCycle;
    private String EventTime;
    /**
     * Stays null until setTaskList is called or a mapper fills it, so callers should not assume an
     * empty list.
     */
    private List<TaskListBean> TaskList;

    public int getAutomationID() {
        return AutomationID;
    }

    public String getAutomationName() {
        return AutomationName;
    }

    public String getConditionDescribe() {
        return ConditionDescribe;
    }


    public String getConditionStructure() {
        return ConditionStructure;
    }

    public int getConditionType() {
        return ConditionType;
    }

    public int getDID() {
        return DID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public int getEffectiveCycle() {
        return EffectiveCycle;
    }

    public int getEffectiveEnd() {
        return EffectiveEnd;
    }

    public int getEffectiveStart() {
        return EffectiveStart;
    }

    public String getEventTime() {
        return EventTime;
    }

    /**
     * Returns the stored list itself, so changes made through the result are seen by every other
     * holder of this object.
     */
    public List<TaskListBean> getTaskList() {
        return TaskList;
    }

    public void setAutomationID(int automationID) {
        AutomationID = automationID;
    }

    public void setAutomationName(String automationName) {
        AutomationName = automationName;
    }

    public void setConditionDescribe(String conditionDescribe) {
        ConditionDescribe = conditionDescribe;
    }

    public void setConditionStructure(String conditionStructure) {
        ConditionStructure = conditionStructure;
    }

    public void setConditionType(int conditionType) {
        ConditionType = conditionType;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setEffectiveCycle(int effectiveCycle) {
        EffectiveCycle = effectiveCycle;
    }

    public void setEffectiveEnd(int effectiveEnd) {
        EffectiveEnd = effectiveEnd;
    }

    public void setEffectiveStart(int effectiveStart) {
        EffectiveStart = effectiveStart;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    public void setTaskList(List<TaskListBean> taskList) {
        TaskList = taskList;
    }

    /**
     * One task of the automation. It is static, so instances need no enclosing
     * AutomationMessageContent.
     */
    public static class TaskListBean {

        private int DID;
        private String DeviceName;
        private int DevActionID;
        private String ActionStructure;
        private String ActionDescribe;
        private String ActionContent;
        private int TaskID;
        /**
         * ResultStatus and DelayTime are kept as raw ints; the meaning of their values is set by
         * whatever produces the message.
         */
        private int ResultStatus;
        private int DelayTime;

        public String getActionContent() {
            return ActionContent;
        }

        public String getActionDescribe() {
            return ActionDescribe;
        }

        public String getActionStructure() {
            return ActionStructure;
        }

        public int getDID() {
            return DID;
        }

        public int getDelayTime() {
            return DelayTime;
        }

        public int getDevActionID() {
            return DevActionID;
        }

        public String getDeviceName() {
            return DeviceName;
        }

        public int getResultStatus() {
            return ResultStatus;
        }

        public int getTaskID() {
            return TaskID;
        }

        public void setActionContent(String actionContent) {
            ActionContent = actionContent;
        }

        public void setActionDescribe(String actionDescribe) {
            ActionDescribe = actionDescribe;
        }

        public void setActionStructure(String actionStructure) {
            ActionStructure = actionStructure;
        }

        public void setDID(int DID) {
            this.DID = DID;
        }

        public void setDelayTime(int delayTime) {
            DelayTime = delayTime;
        }

        public void setDevActionID(int devActionID) {
            DevActionID = devActionID;
        }

        public void setDeviceName(String deviceName) {
            DeviceName = deviceName;
        }

        public void setResultStatus(int resultStatus) {
            ResultStatus = resultStatus;
        }

        public void setTaskID(int taskID) {
            TaskID = taskID;
        }
    }
}
