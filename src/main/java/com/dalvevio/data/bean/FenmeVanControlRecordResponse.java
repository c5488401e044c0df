/*
 * Holds one page of control records as a response: the outer object carries an error code and a
 * message beside a ResultBean, which holds the record rows with a current and a total count. Each
 * RecordBean pairs an open side and a close side (account, nick, head image, number, time, type,
 * user id) with device fields and a few client-side fields such as the open flag, image link and
 * array index. The classes only store values, and no method here checks errorCode before data is
 * read, so callers decide whether data is usable.
 */
package com.dalvevio.data.bean;

import java.util.List;

public class FenmeVanControlRecordResponse {

    /**
     * Stays null until setData is called, and getData returns it as is, so callers must handle a
     * null result.
     */
    private ResultBean data;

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
     * This is a plain int, so it reads 0 when never set, and an unset code cannot be told apart
     * from a code that really is 0.
     */
    private int errorCode;
    private String msg;

    /**
     * It is static, so it can be created without an outer response object. It encloses RecordBean,
     * which is not static.
     */
    public static class ResultBean {

        /**
         * CurrentCount and TotalCount are stored as given and are only changed through their
         * setters. Nothing here keeps them in step with the size of Rows.
         */
        private int CurrentCount;

        public int getCurrentCount() {
            return CurrentCount;
        }

        public List<RecordBean> getRows() {
            return Rows;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setCurrentCount(int currentCount) {
            CurrentCount = currentCount;
        }

        public void setRows(List<RecordBean> rows) {
            Rows = rows;
        }

        public void setTotalCount(int totalCount) {
            TotalCount = totalCount;
        }

        /**
         * Kept by reference: setRows stores the caller's list and getRows hands back that same
         * list, so a change made on either side is seen by both. It is null until setRows is
         * called.
         */
        private List<RecordBean> Rows;
        private int TotalCount;

        /**
         * An inner, non-static class, so every RecordBean holds a hidden reference to the
         * ResultBean it was built from and must be created as resultBean.new RecordBean(). clone
         * copies that reference too, so a copy belongs to the same ResultBean.
         */
        public class RecordBean implements Cloneable{

            private String CloseAccount;
            private String CloseHeadImgUrl;
            private String CloseNick;
            private int CloseNumber;
            /**
             * CloseTime, OpenTime, Power and time are boxed Long values that stay null until set.
             * Unboxing a null getter result into a long throws NullPointerException.
             */
            private Long CloseTime;
            private int CloseType;
            private int CloseUID;
            private int DID;
            private int LineDevType;
            private String OpenAccount;
            private String OpenHeadImgUrl;
            private String OpenNick;
            private int OpenNumber;
            private Long OpenTime;
            private int OpenType;
            private int OpenUID;
            private int OpeningSecond;
            private Long Power;
            private int Ratio;
            private int RecordType;
            private Long time;

            private int TotalSwitchCount;
            /**
             * 是否是打开操作
             */
            private boolean isOpen;
            /**
             * 图片链接
             */
            private String imgeUrl;

            /**
             *  json的数组的index
             */
            private int jsonIndex;


            /**
             * Makes a shallow copy through Object.clone: every field value is copied, so the
             * String and Long fields point to the same objects as the original while the int and
             * boolean fields are independent.
             */
            @Override
            public RecordBean clone() {
                RecordBean recordBean = null;
                try {
                    // RecordBean implements Cloneable, so Object.clone succeeds here. Only if that
                    // interface were dropped would the catch run, print the trace and leave the
                    // method returning null.
                    recordBean = (RecordBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                return recordBean;
            }

            public String getCloseAccount() {
                return CloseAccount;
            }

            public String getCloseHeadImgUrl() {
                return CloseHeadImgUrl;
            }

            public String getCloseNick() {
                return CloseNick;
            }

            public int getCloseNumber() {
                return CloseNumber;
            }

            public Long getCloseTime() {
                return CloseTime;
            }

            public int getCloseType() {
                return CloseType;
            }

            public int getCloseUID() {
                return CloseUID;
            }

            public int getDID() {
                return DID;
            }

            public String getImgeUrl() {
                return imgeUrl;
            }

            public int getJsonIndex() {
                return  jsonIndex;
            }

            public int getLineDevType() {
                return LineDevType;
            }

            public String getOpenAccount() {
                return OpenAccount;
            }

            public String getOpenHeadImgUrl() {
                return OpenHeadImgUrl;
            }

            public String getOpenNick() {
                return OpenNick;
            }

            public int getOpenNumber() {
                return OpenNumber;
            }

            public Long getOpenTime() {
                return OpenTime;
            }

            public int getOpenType() {
                return OpenType;
            }

            public int getOpenUID() {
                return OpenUID;
            }

            public int getOpeningSecond() {
                return OpeningSecond;
            }

            public Long getPower() {
                return Power;
            }

            public int getRatio() {
                return Ratio;
            }

            public int getRecordType() {
                return RecordType;
            }

            public Long getTime() {
                return time;
            }

            public int getTotalSwitchCount() {
                return TotalSwitchCount;
            }

            /**
             * With isOpen and setOpen, bean-style introspection sees the property as open, not
             * isOpen.
             */
            public boolean isOpen() {
                return isOpen;
            }

            public void setCloseAccount(String closeAccount) {
                CloseAccount = closeAccount;
            }

            public void setCloseHeadImgUrl(String closeHeadImgUrl) {
                CloseHeadImgUrl = closeHeadImgUrl;
            }

            public void setCloseNick(String closeNick) {
                CloseNick = closeNick;
            }

            public void setCloseNumber(int closeNumber) {
                CloseNumber = closeNumber;
            }

            public void setCloseTime(Long closeTime) {
                CloseTime = closeTime;
            }

            public void setCloseType(int closeType) {
                CloseType = closeType;
            }

            public void setCloseUID(int closeUID) {
                CloseUID = closeUID;
            }

            public void setDID(int DID) {
                this.DID = DID;
            }

            public void setImgeUrl(String imgeUrl) {
                this.imgeUrl = imgeUrl;
            }

            public void setJsonIndex(int jsonIndex) {
                this.jsonIndex = jsonIndex;
            }

            public void setLineDevType(int lineDevType) {
                LineDevType = lineDevType;
            }

            public void setOpen(boolean open) {
                isOpen = open;
            }

            public void setOpenAccount(String openAccount) {
                OpenAccount = openAccount;
            }

            public void setOpenHeadImgUrl(String openHeadImgUrl) {
                OpenHeadImgUrl = openHeadImgUrl;
            }

            public void setOpenNick(String openNick) {
                OpenNick = openNick;
            }

            public void setOpenNumber(int openNumber) {
                OpenNumber = openNumber;
            }

            public void setOpenTime(Long openTime) {
                OpenTime = openTime;
            }

            public void setOpenType(int openType) {
                OpenType = openType;
            }

            public void setOpenUID(int openUID) {
                OpenUID = openUID;
            }

            public void setOpeningSecond(int openingSecond) {
                OpeningSecond = openingSecond;
            }

            public void setPower(Long power) {
                Power = power;
            }

            public void setRatio(int ratio) {
                Ratio = ratio;
            }

            public void setRecordType(int recordType) {
                RecordType = recordType;
            }

            public void setTime(Long time) {
                this.time = time;
            }

            public void setTotalSwitchCount(int totalSwitchCount) {
                TotalSwitchCount = totalSwitchCount;
            }
        }
    }
}
