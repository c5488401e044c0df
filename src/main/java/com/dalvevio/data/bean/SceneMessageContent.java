/*
 * Holds one scene message: an event time as text, a scene id and name, and a list of task entries,
 * each described by the nested TaskListBean. Each getter returns the field as stored and each
 * setter overwrites it, with no checks.
 */
package com.dalvevio.data.bean;

import java.util.List;

public class SceneMessageContent {

    /**
     * EventTime is kept as a String and not parsed here, whereas ScenesID is an int.
     */
    private String EventTime;
    private int ScenesID;
    private String ScenesName;
    /**
     * setTaskList keeps the caller's list and getTaskList hands back that same list, so changes
     * made through either side are seen by both. The field stays null until it is set.
     */
    private List<TaskListBean> TaskList;

    public String getEventTime() {
        return EventTime;
    }

    public int getScenesID() {
        return ScenesID;
    }

    public String getScenesName() {
        return ScenesName;
    }

    public List<TaskListBean> getTaskList() {
        return TaskList;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    public void setScenesID(int scenesID) {
        ScenesID = scenesID;
    }

    public void setScenesName(String scenesName) {
        ScenesName = scenesName;
    }

    public void setTaskList(List<TaskListBean> taskList) {
        TaskList = taskList;
    }

    /**
     * Because the nested class is static, an entry can be created without an enclosing
     * SceneMessageContent. Each entry holds one task's device id and name, action text, delay,
     * execution time, result code and task number as plain values.
     */
    public static class TaskListBean {

        private String ActionDescribe;
        private int DID;
        /**
         * DelayTime, ExcuteTime and Result are ints, and this class gives no unit or allowed
         * values for them.
         */
        private int DelayTime;
        private String DeviceName;
        private int ExcuteTime;
        private int Result;
        private int TaskNumber;

        public String getActionDescribe() {
            return ActionDescribe;
        }

        public int getDID() {
            return DID;
        }

        public int getDelayTime() {
            return DelayTime;
        }

        public String getDeviceName() {
            return DeviceName;
        }

        public int getExcuteTime() {
            return ExcuteTime;
        }

        public int getResult() {
            return Result;
        }

        public int getTaskNumber() {
            return TaskNumber;
        }

        public void setActionDescribe(String ActionDescribe) {
            this.ActionDescribe = ActionDescribe;
        }

        public void setDID(int DID) {
            this.DID = DID;
        }

        public void setDelayTime(int DelayTime) {
            this.DelayTime = DelayTime;
        }

        public void setDeviceName(String DeviceName) {
            this.DeviceName = DeviceName;
        }

        public void setExcuteTime(int ExcuteTime) {
            this.ExcuteTime = ExcuteTime;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }

        public void setTaskNumber(int TaskNumber) {
            this.TaskNumber = TaskNumber;
        }
    }
}
