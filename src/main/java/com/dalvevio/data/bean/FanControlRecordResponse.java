/*
 * Models one page of fan control records: the outer object carries errorCode, msg and a
 * ResultBean, which holds the record rows with current and total counts. Each RecordBean holds the
 * open and close sides of a record as received. It also holds a second group of fields that are
 * not among the sample keys, such as display time, actor image URL, open flag and item index. Both
 * groups sit in the same object and are set independently through setters; nothing here derives
 * one group from the other.
 */
package com.dalvevio.data.bean;

import java.util.List;

/**
 * 风扇分页获取控制记录BEAN
 */
public class FanControlRecordResponse {

    /**
     * errorCode : 0
     * msg :
     */

    private ResultBean data;
    /**
     * Sample value is 0; an unset field also reads 0.
     */
    private int errorCode;
    private String msg;

    /**
     * Returns null until set, so readers of getData().getRows() need to check both levels.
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
     * Static nested, so it can be built on its own. It names its list Rows, so code shared with
     * ControlRecordResponse cannot read both lists through one getter name.
     */
    public static class ResultBean {
        /**
         * CurrentCount : 1
         * TotalCount : 1
         */

        private int CurrentCount;
        /**
         * Nothing here keeps its size equal to CurrentCount; both sample counts are 1.
         */
        private List<RecordBean> Rows;
        private int TotalCount;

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
         * Declared without static inside ResultBean, so an instance needs an enclosing ResultBean
         * and is created from outside as resultBean.new RecordBean().
         */
        public class RecordBean {
            /**
             * CloseAccount :
             * CloseHeadImgUrl :
             * CloseNick :
             * CloseNumber : 0
             * CloseTime : 1469516134000
             * CloseType : 9
             * CloseUID :
             * DID :
             * OpenAccount :
             * OpenHeadImgUrl :
             * OpenNick :
             * OpenNumber : 0
             * OpenTime : 1469516132000
             * OpenType : 9
             * OpenUID :
             * OpeningSecond : 0
             * Power : 10
             * RecordType : 12
             * SpeedLevel : 1
             * TotalSwitchCount : 0
             */

            private String CloseAccount;
            private String CloseHeadImgUrl;
            private String CloseNick;
            private int CloseNumber;
            /**
             * Long because sample values like 1469516134000 are larger than the int maximum
             * 2147483647. The wrapper can be null, and auto-unboxing null into long throws
             * NullPointerException.
             */
            private Long CloseTime;
            private int CloseType;
            private int CloseUID;
            private int DID;
            private String OpenAccount;
            private String OpenHeadImgUrl;
            private String OpenNick;
            private int OpenNumber;
            /**
             * Same Long and null rules as CloseTime; the sample value is 1469516132000.
             */
            private Long OpenTime;
            private int OpenType;
            private int OpenUID;
            private int OpeningSecond;
            /**
             * Wrapper Long, null until set, though the sample gives 10.
             */
            private Long Power;
            private int RecordType;
            /**
             * Present in this record but not in ControlRecordResponse.RecordBean; the sample value
             * is 1.
             */
            private int SpeedLevel;
            private int TotalSwitchCount;
            /**
             * From here on the fields are not sample keys, so they hold their defaults (0, false
             * or null) until a caller sets them.
             */
            private int actionNumber;//动作人数
            private String time;//显示时间
            private String imageUrl;//执行者头像
            /**
             * Primitive long, unlike OpenTime and CloseTime, so it reads 0 rather than null when
             * unset. Passing a null Long into setActionTime would throw NullPointerException on
             * unboxing.
             */
            private long actionTime;//动作时间
            /**
             * Exposed as isOpen() and setOpen(boolean), so JavaBeans-style tools see a property
             * named open rather than isOpen.
             */
            private boolean isOpen;//是否开启
            private int index;//每个item所属TotalCount的序号
            private String actionUser;//动作执行者
            /**
             * Capitalised, unlike the other non-sample fields here.
             */
            private int Luminance;//亮度

            public int getActionNumber() {
                return actionNumber;
            }

            public long getActionTime() {
                return actionTime;
            }

            public String getActionUser() {
                return actionUser;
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

            public String getImageUrl() {
                return imageUrl;
            }

            public int getIndex() {
                return index;
            }

            /**
             * Reads 0 when never set, the same as an explicit zero.
             */
            public int getLuminance() {
                return Luminance;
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

            /**
             * Returns the wrapper; comparing two results with == compares references, not values,
             * outside the small range that Long caches.
             */
            public Long getPower() {
                return Power;
            }

            public int getRecordType() {
                return RecordType;
            }

            public int getSpeedLevel() {
                return SpeedLevel;
            }

            public String getTime() {
                return time;
            }

            public int getTotalSwitchCount() {
                return TotalSwitchCount;
            }

            public boolean isOpen() {
                return isOpen;
            }

            public void setActionNumber(int actionNumber) {
                this.actionNumber = actionNumber;
            }

            public void setActionTime(long actionTime) {
                this.actionTime = actionTime;
            }

            public void setActionUser(String actionUser) {
                this.actionUser = actionUser;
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

            /**
             * Stores the wrapper as passed, including null.
             */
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

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            /**
             * Nothing here checks the value against TotalCount; the caller decides the numbering.
             */
            public void setIndex(int index) {
                this.index = index;
            }

            public void setLuminance(int Luminance) {
                this.Luminance = Luminance;
            }

            /**
             * The parameter open differs from the field name, so no this. qualifier is needed.
             */
            public void setOpen(boolean open) {
                isOpen = open;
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

            public void setPower(Long Power) {
                this.Power = Power;
            }

            public void setRecordType(int RecordType) {
                this.RecordType = RecordType;
            }

            /**
             * No range check; whatever level the caller passes is stored.
             */
            public void setSpeedLevel(int SpeedLevel) {
                this.SpeedLevel = SpeedLevel;
            }

            /**
             * Holds the display string as given; it is not derived from actionTime or the Long
             * times here.
             */
            public void setTime(String time) {
                this.time = time;
            }

            public void setTotalSwitchCount(int TotalSwitchCount) {
                this.TotalSwitchCount = TotalSwitchCount;
            }
        }
    }
}
