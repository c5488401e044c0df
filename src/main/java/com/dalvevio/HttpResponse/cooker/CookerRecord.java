/*
 * One cooking record for a device: recipe id and name, device id, temperature, duration, state,
 * type and integer timestamps for start, heating end and keep-warm end. Two helpers turn the
 * timestamps into display strings, and 0 in a timestamp means "not set" for both. The time
 * differences are read as seconds, since the helpers divide by 60 to get minutes.
 */
package com.dalvevio.HttpResponse.cooker;

public class CookerRecord {

    private int CookerRecipeID;
    private String CookerRecipeName;
    private int DID;
    private String Remark;
    private int Temperature;
    private int Duration;
    private String CreateBy;
    private String NickName;
    private int CookerState;
    private int CookerType;
    /**
     * Zero here makes getHeatTime return an empty string.
     */
    private int StartTime;
    private int KeepWarmEndTime;  //保温结束时间
    /**
     * Not consulted by getKeepTime, which decides from the timestamps alone.
     */
    private int IsKeepWarm;
    private int CookerSerial;
    private int EndTime;  //加热结束时间

    public int getCookerRecipeID() {
        return CookerRecipeID;
    }

    public String getCookerRecipeName() {
        return CookerRecipeName;
    }

    public int getDID() {
        return DID;
    }

    public String getRemark() {
        return Remark;
    }

    public int getTemperature() {
        return Temperature;
    }

    public int getDuration() {
        return Duration;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public String getNickName() {
        return NickName;
    }

    public int getCookerState() {
        return CookerState;
    }

    public int getCookerType() {
        return CookerType;
    }

    public int getStartTime() {
        return StartTime;
    }

    public int getKeepWarmEndTime() {
        return KeepWarmEndTime;
    }

    public int getIsKeepWarm() {
        return IsKeepWarm;
    }

    public int getCookerSerial() {
        return CookerSerial;
    }

    public int getEndTime() {
        return EndTime;
    }

    public void setCookerRecipeID(int CookerRecipeID) {
        this.CookerRecipeID = CookerRecipeID;
    }

    public void setCookerRecipeName(String CookerRecipeName) {
        this.CookerRecipeName = CookerRecipeName;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setTemperature(int Temperature) {
        this.Temperature = Temperature;
    }

    public void setDuration(int Duration) {
        this.Duration = Duration;
    }

    public void setCreateBy(String CreateBy) {
        this.CreateBy = CreateBy;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setCookerState(int CookerState) {
        this.CookerState = CookerState;
    }

    public void setCookerType(int CookerType) {
        this.CookerType = CookerType;
    }

    public void setStartTime(int StartTime) {
        this.StartTime = StartTime;
    }

    public void setKeepWarmEndTime(int KeepWarmEndTime) {
        this.KeepWarmEndTime = KeepWarmEndTime;
    }

    public void setIsKeepWarm(int IsKeepWarm) {
        this.IsKeepWarm = IsKeepWarm;
    }

    public void setCookerSerial(int CookerSerial) {
        this.CookerSerial = CookerSerial;
    }

    public void setEndTime(int EndTime) {
        this.EndTime = EndTime;
    }

    /**
     * Returns "" if either timestamp is 0. A difference above 60 becomes whole minutes with
     * integer division plus the minutes suffix, otherwise raw seconds plus the seconds suffix.
     * Example: start 1000, end 1150 gives 150, so "2" and the minutes suffix; a difference of
     * exactly 60 gives "60" and the seconds suffix. An end before the start yields negative
     * seconds.
     */
    public String getHeatTime() {
        String heatTime = "";
        if (getStartTime() == 0 || getEndTime() == 0) {
        } else {
            if ((getEndTime() - getStartTime()) > 60) {
                heatTime = (getEndTime() - getStartTime()) / 60 + "分钟";
            } else {
                heatTime = (getEndTime() - getStartTime()) + "秒";
            }
        }
        return heatTime;
    }

    /**
     * Returns "" when EndTime is 0 or the keep-warm end is not after it, which includes
     * KeepWarmEndTime left at 0. Otherwise it returns whole minutes with no unit: end 1000 and
     * keep-warm end 1090 give "1", and 1030 gives "0".
     */
    public String getKeepTime() {
        String keepTime = "";
        if (getEndTime() == 0) {

        } else {
            if (getKeepWarmEndTime() - getEndTime() > 0) {
                keepTime = (getKeepWarmEndTime() - getEndTime()) / 60 + "";
            }
        }
        return keepTime;
    }
}
