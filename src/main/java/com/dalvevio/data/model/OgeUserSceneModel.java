/*
 * Models a user scene stored through LitePal: its name, icon, type, timer switches and the ids of
 * its tasks. Repeat days live in period as a bit mask of the day constants, and getRepeatString
 * turns that mask into localized text joined with '、'. executeTime is kept in seconds since the
 * epoch, and getExecuteTimeDate, getCode and getHourAndMinuteText derive local clock values from
 * it. The task list is loaded lazily from OgeUserSceneTaskModel by sceneID and is never stored as
 * a column.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.view.View;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class OgeUserSceneModel extends DataSupport implements Serializable {
    public static final String PASS_KEY = "OgeUserSceneModel";

    public static final int TYPE_GO_HOME = 1; // 回家模式
    public static final int TYPE_LEAVE_HOME = 2; // 离家模式
    public static final int TYPE_GET_UP = 3; // 起床模式
    public static final int TYPE_SLEEP = 4; // 睡眠模式
    public static final int TYPE_CUSTOM = 5; // 自定义模式

    /**
     * Day bits run from MONDAY 0x02 to SUNDAY 0x80, with bit 0 unused. SUNDAY and EVERYDAY exceed
     * 127, so as bytes they are negative: -128 and -2.
     */
    public static final byte SUNDAY = (byte) 0X80;//周天，1000,0000
    public static final byte MONDAY = 0X02;//周一 0000 0010
    public static final byte TUESDAY = 0X04;//周二
    public static final byte THURSDA = 0X10;//周四
    public static final byte FRIDAY = 0X20;//周五
    public static final byte SATURDAY = 0X40;//周六
    public static final byte EVERYDAY = (byte) 0xFE; //每天，周一2到周天128，1111 1110

    /**
     * No day bits set; getRepeatString shows this as once.
     */
    public static final byte SINGLE = 00;  //单次执行一次
    public static final byte WEDNESDAY = 0X08;  //周三

    private int id;
    private int userID;
    private int sceneID;
    private String sceneName;
    private int iconID;
    private int type;


    private boolean timingEnable = false;// 是否定时
    private boolean msgEnable = true;//信息推送

    private int period;
    /**
     * Seconds since the epoch. 0 means unset, and getExecuteTimeDate then returns the current
     * time.
     */
    private long executeTime;
    private String sceneAuthCode;// 场景权限列表
    private int sortNum;
    private String taskDIDs;// 所有task列表
    private String taskIDs;
    /**
     * Cache for getOgeUserSceneTaskModels. It is not a column, so it is never saved and starts
     * null on rows read from the database.
     */
    @Column(ignore = true)
    private List<OgeUserSceneTaskModel> mOgeUserSceneTaskModels;


    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }


    /**
     * Minutes since local midnight: 07:30 gives 7 * 60 + 30 = 450. With executeTime 0 the value
     * follows the current clock.
     */
    public int getCode() {
        return getExecuteTimeDate().getHours() * 60 + getExecuteTimeDate().getMinutes();
    }


    /**
     * Multiplies by 1000 because executeTime holds seconds and Date expects milliseconds.
     */
    public Date getExecuteTimeDate() {
        if (executeTime == 0) return new Date();
        return new Date(executeTime * 1000);
    }

    public String getHourAndMinuteText(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(getExecuteTimeDate());

    }

    /**
     * Queries the tasks once by sceneID and then reuses them. Set sceneID before the first call,
     * because a later change does not refresh the cache.
     */
    public List<OgeUserSceneTaskModel> getOgeUserSceneTaskModels() {
        if(mOgeUserSceneTaskModels == null){
            mOgeUserSceneTaskModels = OgeUserSceneTaskModel.findBySceneID(sceneID);
        }
        return mOgeUserSceneTaskModels;
    }

    public void setOgeUserSceneTaskModels(List<OgeUserSceneTaskModel> mOgeUserSceneTaskModels) {
        this.mOgeUserSceneTaskModels = mOgeUserSceneTaskModels;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    /**
     * Integer division truncates to whole seconds: 1,500 ms becomes 1. The long overload takes
     * seconds unchanged.
     */
    public void setExecuteTime(Date date) {
        this.executeTime = date.getTime() / 1000;
    }

    public int getIconID() {
        return iconID;
    }

    public int getId() {
        return id;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * Keeps the low 8 bits, so period 254 gives -2, which equals EVERYDAY.
     */
    public byte getRepeatByte() {
        return (byte) period;
    }

    public String getRepeatString(View view) {
        return getRepeatString(view, " ");
    }

    /**
     * Checks run in order: weekend, then SINGLE, EVERYDAY and workdays, then one label for each
     * day bit that is set. Example: period 0x0A (MONDAY | WEDNESDAY) gives the Monday and
     * Wednesday labels joined by '、'.
     */
    public String getRepeatString(View view, String space) {

        ArrayList<String> repeatArrayList = new ArrayList<String>();

        if (isWeekend()) {
            return view.getResources().getString(R.string.weekend);
        }
        if (period == SINGLE) {
            repeatArrayList.add(view.getResources().getString(R.string.once));

        } else {
            // period holds the day byte signed, as EVERYDAY widens to -2.
            if (period == EVERYDAY) {
                repeatArrayList.add(view.getResources().getString(R.string.everyday));
            } else {
                // EVERYDAY widens to 0xFFFFFFFE, so the mask yields 0x3E = 62, the Monday to
                // Friday bits; only that exact value shows as workday.
                if (period == (EVERYDAY & 0x3E)) {
                    repeatArrayList.add(view.getResources().getString(R.string.workday));


                } else {
                    if ((period & MONDAY) == MONDAY) {
                        repeatArrayList.add(view.getResources().getString(R.string.monday));
                    }

                    if ((period & TUESDAY) == TUESDAY) {
                        repeatArrayList.add(   view.getResources().getString(R.string.tuesday));
                    }

                    if ((period & WEDNESDAY) == WEDNESDAY) {
                        repeatArrayList.add( view.getResources().getString(R.string.wednesday));
                    }

                    if ((period & THURSDA) == THURSDA) {
                        repeatArrayList.add( view.getResources().getString(R.string.thursday));
                    }

                    if ((period & FRIDAY) == FRIDAY) {
                        repeatArrayList.add( view.getResources().getString(R.string.friday));
                    }

                    if ((period & SATURDAY) == SATURDAY) {
                        repeatArrayList.add( view.getResources().getString(R.string.saturday));
                    }

                    if ((period & SUNDAY) == SUNDAY) {
                        repeatArrayList.add( view.getResources().getString(R.string.sunday));
                    }
                }
            }
        }
        // Appends every label but the last with '、' after it, then adds the last one. If no day
        // bit matched, as with period 0x01, the text is once.
        StringBuilder repeatBuilder = new StringBuilder("");
        for (int i = 0; i < repeatArrayList.size() - 1; i++) {
            repeatBuilder.append(repeatArrayList.get(i));
            repeatBuilder.append("、");
        }
        if (repeatArrayList.size() == 0) {
            repeatBuilder.append(view.getResources().getString(R.string.once));
        } else {
            repeatBuilder.append(repeatArrayList.get(repeatArrayList.size() - 1));
        }

        return repeatBuilder.toString();
    }

    public String getSceneAuthCode() {
        return sceneAuthCode;
    }

    public int getSceneID() {
        return sceneID;
    }

    public String getTaskDIDs() {
        return taskDIDs;
    }

    public String getTaskIDs() {
        return taskIDs;
    }

    public int getType() {
        return type;
    }

    public int getUserID() {
        return userID;
    }

    public boolean isMsgEnable() {
        return msgEnable;
    }

    public boolean isTimingEnable() {
        return timingEnable;
    }

    /**
     * 192 is 0xC0, SATURDAY plus SUNDAY. Masking with 0xFF lets the signed byte form -64 match as
     * well, and any other bit set makes the result false.
     */
    public boolean isWeekend() {
        return ((period & 0XFF) == 192) ? true : false;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsgEnable(boolean msgEnable) {
        this.msgEnable = msgEnable;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setSceneAuthCode(String sceneAuthCode) {
        this.sceneAuthCode = sceneAuthCode;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public void setTaskDIDs(String taskDIDs) {
        this.taskDIDs = taskDIDs;
    }

    public void setTaskIDs(String taskIDs) {
        this.taskIDs = taskIDs;
    }

    public void setTimingEnable(boolean timingEnable) {
        this.timingEnable = timingEnable;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "OgeUserSceneModel{" + "id=" + id + ", userID=" + userID
               + ", sceneID=" + sceneID + ", sceneName='" + sceneName + '\'' + ", iconID="
               + iconID + ", type=" + type + ", timingEnable=" + timingEnable
               + ", msgEnable=" + msgEnable + ", period=" + period + ", executeTime="
               + executeTime + '}';
    }
}
