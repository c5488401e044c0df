/*
 * Holds an account reply as plain fields: a numeric Code, a Msg text and a nested ResultBean with
 * the account's profile values. Each field is reached through a matching getter and setter, and
 * nothing is checked or converted on the way in or out. A getter returns exactly what was last
 * set. Until then, ints read 0, the boolean reads false, and the strings, Token and Result read
 * null.
 */
package com.dalvevio.data.request;

public class AccountResponse {

    /**
     * Code is kept as a bare int. No mapping from its value to a meaning lives in this class.
     */
    private int Code;
    private String Msg;
    /**
     * Result stays null until setResult runs, so code reading profile values through getResult
     * must check for null first.
     */
    private ResultBean Result;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean Result) {
        this.Result = Result;
    }

    /**
     * Static nested, so a ResultBean can be built and filled without an AccountResponse and then
     * attached through setResult.
     */
    public static class ResultBean {

        /**
         * UID and UserId are separate ints with separate accessors. Setting one leaves the other
         * unchanged.
         */
        private int UID;
        private int AuthorCode;
        /**
         * CountryCode is an int here but a String in ModifyAccountReq, so moving the value between
         * the two needs an explicit conversion.
         */
        private int CountryCode;
        private String Mobile;
        private String NickName;
        private int LockFlag;
        private int AccountType;
        private String Email;
        private int Integral;
        private int Grade;
        /**
         * TatalIntegral and Integral are independent fields, and neither is computed from the
         * other in this class.
         */
        private int TatalIntegral;
        /**
         * HeadImgURL and HeadImgThumbnailURL are separate strings. Setting one does not fill in
         * the other.
         */
        private String HeadImgURL;
        private String HeadImgThumbnailURL;
        private int FansCount;
        private int FocusCount;
        private int FID;
        private int UserId;
        /**
         * Token is typed Object, so any value can be stored, and whoever calls getToken must cast
         * the result to use it.
         */
        private Object Token;
        private boolean IsFriendRelationship;
        private int VerificationStatus;

        public int getUID() {
            return UID;
        }

        public void setUID(int UID) {
            this.UID = UID;
        }

        public int getAuthorCode() {
            return AuthorCode;
        }

        public void setAuthorCode(int AuthorCode) {
            this.AuthorCode = AuthorCode;
        }

        public int getCountryCode() {
            return CountryCode;
        }

        public void setCountryCode(int CountryCode) {
            this.CountryCode = CountryCode;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public int getLockFlag() {
            return LockFlag;
        }

        public void setLockFlag(int LockFlag) {
            this.LockFlag = LockFlag;
        }

        public int getAccountType() {
            return AccountType;
        }

        public void setAccountType(int AccountType) {
            this.AccountType = AccountType;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public int getIntegral() {
            return Integral;
        }

        public void setIntegral(int Integral) {
            this.Integral = Integral;
        }

        public int getGrade() {
            return Grade;
        }

        public void setGrade(int Grade) {
            this.Grade = Grade;
        }

        public int getTatalIntegral() {
            return TatalIntegral;
        }

        public void setTatalIntegral(int TatalIntegral) {
            this.TatalIntegral = TatalIntegral;
        }

        public String getHeadImgURL() {
            return HeadImgURL;
        }

        public void setHeadImgURL(String HeadImgURL) {
            this.HeadImgURL = HeadImgURL;
        }

        public String getHeadImgThumbnailURL() {
            return HeadImgThumbnailURL;
        }

        public void setHeadImgThumbnailURL(String HeadImgThumbnailURL) {
            this.HeadImgThumbnailURL = HeadImgThumbnailURL;
        }

        public int getFansCount() {
            return FansCount;
        }

        public void setFansCount(int FansCount) {
            this.FansCount = FansCount;
        }

        public int getFocusCount() {
            return FocusCount;
        }

        public void setFocusCount(int FocusCount) {
            this.FocusCount = FocusCount;
        }

        public int getFID() {
            return FID;
        }

        public void setFID(int FID) {
            this.FID = FID;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public Object getToken() {
            return Token;
        }

        public void setToken(Object Token) {
            this.Token = Token;
        }

        /**
         * The getter is named isIsFriendRelationship: the is prefix joined to the full field name.
         */
        public boolean isIsFriendRelationship() {
            return IsFriendRelationship;
        }

        public void setIsFriendRelationship(boolean IsFriendRelationship) {
            this.IsFriendRelationship = IsFriendRelationship;
        }

        public int getVerificationStatus() {
            return VerificationStatus;
        }

        public void setVerificationStatus(int VerificationStatus) {
            this.VerificationStatus = VerificationStatus;
        }
    }
}
