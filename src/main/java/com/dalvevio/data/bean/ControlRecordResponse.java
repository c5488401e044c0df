/*
 * Models a paged list of control records: the outer object carries errorCode, msg and a
 * ResultBean, which in turn holds the record list and two counts. Each RecordBean keeps the open
 * and close sides of one record in parallel field sets (account, nick, head image URL, number,
 * time, type, UID), plus device, power and counter values. All classes are plain holders with no
 * logic. Values move in and out only through setters and getters, so nothing checks the counts
 * against the list size or fills any field on its own.
 */
package com.dalvevio.data.bean;

import java.util.List;

public class ControlRecordResponse {

    /**
     * errorCode : 0
     * msg :
     */

    private ResultBean data;
    /**
     * Primitive int, so an absent value reads as 0, which is also the value shown in the sample
     * above.
     */
    private int errorCode;
    private String msg;

    /**
     * Returns null until setData is called, so callers reading getData().getControlRecordList()
     * must check both levels for null.
     */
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
     * Static nested class, so it can be created without a ControlRecordResponse instance.
     */
    public static class ResultBean {
        /**
         * CurrentCount : 3
         * TotalCount : 3
         */

        private List<RecordBean> ControlRecordList;
        /**
         * Plain int like TotalCount; both default to 0 when never set, which a caller cannot tell
         * apart from an empty page.
         */
        private int CurrentCount;
        private int TotalCount;

        /**
         * Nothing here ties the list's size to CurrentCount or TotalCount; in the sample both
         * counts are 3. The list itself is null until setControlRecordList is called.
         */
        public List<RecordBean> getControlRecordList() {
            return ControlRecordList;
        }

        public int getCurrentCount() {
            return CurrentCount;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setControlRecordList(List<RecordBean> ControlRecordList) {
            this.ControlRecordList = ControlRecordList;
        }

        public void setCurrentCount(int CurrentCount) {
            this.CurrentCount = CurrentCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        /**
         * Declared without static inside ResultBean, so every RecordBean belongs to an enclosing
         * ResultBean instance; code outside must write resultBean.new RecordBean().
         */
        public class RecordBean {
            /**
             * CloseAccount :
             * CloseHeadImgUrl : 
             * CloseNick :
             * CloseNumber : 0
             * CloseTime : 1468484406000
             * CloseType : 9
             * CloseUID :
             * DID :
             * OpenAccount :
             * OpenHeadImgUrl : 
             * OpenNick :
             * OpenNumber : 0
             * OpenTime : 1468484404000
             * OpenType : 9
             * OpenUID :
             * OpeningSecond : 0
             * Power : 10
             * RecordType : 6
             * TotalSwitchCount : 0
             */
            private int jsonIndex;
            private String CloseAccount;
            private String CloseHeadImgUrl;
            private String CloseNick;
            private int CloseNumber;
            /**
             * Long rather than int because sample values such as 1468484406000 exceed the int
             * maximum of 2147483647. As a wrapper it can be null, and unboxing a null into long
             * throws NullPointerException.
             */
            private Long CloseTime;
            private int CloseType;
            private int CloseUID;
            private int DID;
            private String OpenAccount;
            private String OpenHeadImgUrl;
            private String OpenNick;
            private int OpenNumber;
            private Long OpenTime;
            private int OpenType;
            private int OpenUID;
            private int OpeningSecond;
            /**
             * Also a wrapper, so it is null until set even though the sample shows 10.
             */
            private Long Power;
            private int RecordType;
            private int TotalSwitchCount;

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

            /**
             * Returns the wrapper itself; callers doing arithmetic should check for null first.
             */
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

            /**
             * jsonIndex is not among the sample keys, so it stays 0 unless setJsonIndex is called;
             * no other method here changes it.
             */
            public int getJsonIndex() {
                return jsonIndex;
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

            public int getRecordType() {
                return RecordType;
            }

            public int getTotalSwitchCount() {
                return TotalSwitchCount;
            }

            public void setCloseAccount(String CloseAccount) {
                this.CloseAccount = CloseAccount;
            }

            public void setCloseHeadImgUrl(String CloseHeadImgUrl) {
                this.CloseHeadImgUrl = CloseHeadImgUrl;
            }

            public void setCloseNick(String CloseNick) {
                this.CloseNick = CloseNick;
            }

            public void setCloseNumber(int CloseNumber) {
                this.CloseNumber = CloseNumber;
            }

            public void setCloseTime(Long CloseTime) {
                this.CloseTime = CloseTime;
            }

            public void setCloseType(int CloseType) {
                this.CloseType = CloseType;
            }

            public void setCloseUID(int CloseUID) {
                this.CloseUID = CloseUID;
            }

            public void setDID(int DID) {
                this.DID = DID;
            }

            public void setJsonIndex(int jsonIndex) {
                this.jsonIndex = jsonIndex;
            }

            public void setOpenAccount(String OpenAccount) {
                this.OpenAccount = OpenAccount;
            }

            public void setOpenHeadImgUrl(String OpenHeadImgUrl) {
                this.OpenHeadImgUrl = OpenHeadImgUrl;
            }

            public void setOpenNick(String OpenNick) {
                this.OpenNick = OpenNick;
            }

            public void setOpenNumber(int OpenNumber) {
                this.OpenNumber = OpenNumber;
            }

            public void setOpenTime(Long OpenTime) {
                // Accepts null, which later reaches getOpenTime unchanged.
                this.OpenTime = OpenTime;
            }

            public void setOpenType(int OpenType) {
                this.OpenType = OpenType;
            }

            public void setOpenUID(int OpenUID) {
                this.OpenUID = OpenUID;
            }

            public void setOpeningSecond(int OpeningSecond) {
                this.OpeningSecond = OpeningSecond;
            }

            /**
             * Takes a Long, so a primitive argument such as 10L is autoboxed; null is stored as
             * is.
             */
            public void setPower(Long Power) {
                this.Power = Power;
            }

            public void setRecordType(int RecordType) {
                this.RecordType = RecordType;
            }

            public void setTotalSwitchCount(int TotalSwitchCount) {
                this.TotalSwitchCount = TotalSwitchCount;
            }
        }
    }
}
