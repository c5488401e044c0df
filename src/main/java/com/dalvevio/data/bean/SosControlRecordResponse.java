/*
 * Wraps a response made of an error code, a message and a data part. The data part, ResultBean,
 * holds a current count, a total count and a list of RecordBean rows. RecordBean is an inner,
 * non-static class of ResultBean, so each row belongs to one ResultBean instance. Values are
 * stored as given, and nothing here checks errorCode before data is read.
 */
package com.dalvevio.data.bean;

import java.util.List;

public class SosControlRecordResponse {

    private ResultBean data;
    private int errorCode;
    private String msg;

    public ResultBean getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(ResultBean data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * ResultBean is static, so it can be created on its own. Its Rows list is kept by reference
     * and stays null until setRows is called.
     */
    public static class ResultBean {

        private int CurrentCount;
        private int TotalCount;
        private List<RecordBean> Rows;

        public int getCurrentCount() {
            return CurrentCount;
        }

        public List<RecordBean> getRows() {
            return Rows;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setCurrentCount(int CurrentCount) {
            this.CurrentCount = CurrentCount;
        }

        public void setRows(List<RecordBean> Rows) {
            this.Rows = Rows;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        /**
         * Because RecordBean is an inner class, creating one in code needs an existing ResultBean,
         * written as result.new RecordBean(), and each row keeps a hidden reference to that
         * ResultBean.
         */
        public class RecordBean implements Cloneable{

            private int DID;
            /**
             * EventTime is an int here, unlike the String event times in other beans. timeShow is
             * a separate String that nothing in this class derives from EventTime, so it stays
             * null until setTimeShow is called.
             */
            private int EventTime;
            private int SwitchType;
            /**
             * Each row carries its own TotalCount, separate from the TotalCount of the enclosing
             * ResultBean.
             */
            private int TotalCount;

            private String timeShow;

            public int getDID() {
                return DID;
            }

            public int getEventTime() {
                return EventTime;
            }

            public int getSwitchType() {
                return SwitchType;
            }

            public String getTimeShow() {
                return timeShow;
            }

            public int getTotalCount() {
                return TotalCount;
            }

            public void setDID(int DID) {
                this.DID = DID;
            }

            public void setEventTime(int EventTime) {
                this.EventTime = EventTime;
            }

            public void setSwitchType(int SwitchType) {
                this.SwitchType = SwitchType;
            }

            public void setTimeShow(String timeShow) {
                this.timeShow = timeShow;
            }

            public void setTotalCount(int TotalCount) {
                this.TotalCount = TotalCount;
            }

            /**
             * Returns a shallow copy made by Object.clone: the four ints are copied, timeShow
             * points to the same String, and the copy shares the same enclosing ResultBean. Since
             * the class implements Cloneable, super.clone succeeds. The catch branch would only
             * print the stack trace and return null.
             */
            @Override
            public RecordBean clone() {
                RecordBean clone=null;
                try {
                    clone = (RecordBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return clone;
            }
        }
    }
}
