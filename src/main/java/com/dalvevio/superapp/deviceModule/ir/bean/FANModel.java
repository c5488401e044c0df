/*
 * Holds a fan remote's infrared codes as one string per function, with Gson names for the keys
 * whose JSON names contain "+" or "-". Two static helpers translate labels: getIrKey turns a
 * button name (fixed Chinese literals or the localized on/off strings) into a key string, and
 * getNameOfTheKey turns a key string into a localized label. The code-set getters choose which
 * stored code a command uses; the off command falls back to the power code. The nested FanBean is
 * a per-key entry whose equality and hash depend only on its key.
 */
package com.dalvevio.superapp.deviceModule.ir.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dalvevio.superapp.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FANModel implements Serializable {
    public static final String FANSPEED = "fanspeed";
    public static final String FANSPEEDADD = "fanspeed+";
    public static final String FANSPEEDSUB = "fanspeed-";
    public static final String MODE = "mode";
    public static final String OSCILLATION = "oscillation";
    public static final String POWER = "power";
    public static final String POWEROFF = "poweroff";
    private String anion;
    private String fanspeed;
    /**
     * "+" and "-" cannot appear in Java identifiers, so the JSON key "fanspeed+" is bound to this
     * field by name; the timer fields below do the same.
     */
    @SerializedName("fanspeed+")
    private String fanspeedAdd;
    @SerializedName("fanspeed-")
    private String fanspeedSub;
    private String lamp;
    private String mode;
    private String mute;
    private String oscillation;
    private String power;
    private String poweroff;
    private String timer;
    @SerializedName("timer+")
    private String timerAdd;
    @SerializedName("timer-")
    private String timerSub;

    /**
     * Starts as an empty map, so getKeyValues is non-null unless setKeyValues is given null.
     */
    private Map<String, String> keyValues = new HashMap<>();

    /**
     * Checks the branches in order and compares whole strings ignoring case, so "风速+" does not
     * match the "风速" branch and goes on to return "fanspeed+". A name equal to the localized
     * R.string.on text returns "power". An unknown name, or null (equalsIgnoreCase(null) is
     * false), returns "" rather than null.
     */
    public static String getIrKey(Context context, String name) {
        if ("风速".equalsIgnoreCase(name)) {
            return "fanspeed";
        }
        if (context.getResources().getString(R.string.on).equalsIgnoreCase(name)) {
            return "power";
        }
        if (context.getResources().getString(R.string.off).equalsIgnoreCase(name)) {
            return "poweroff";
        }
        if ("模式".equalsIgnoreCase(name)) {
            return "mode";
        }
        if ("摆风".equalsIgnoreCase(name)) {
            return "oscillation";
        }
        if ("风速+".equalsIgnoreCase(name)) {
            return "fanspeed+";
        }
        if ("风速-".equalsIgnoreCase(name)) {
            return "fanspeed-";
        }
        return "";
    }

    /**
     * Accepts both the JSON form and the field-name form of a key, so "fanspeed+" and
     * "fanspeedAdd" both give the fan_level_add label; matching ignores case. An unknown or null
     * key gets "" after all branches fail.
     */
    public static String getNameOfTheKey(Context context, String key) {
        if ("fanspeed".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.fan_level);
        }
        if (("fanspeed+".equalsIgnoreCase(key)) || ("fanspeedAdd".equalsIgnoreCase(key))) {
            return context.getResources().getString(R.string.fan_level_add);
        }
        if (("fanspeed-".equalsIgnoreCase(key)) || ("fanspeedSub".equalsIgnoreCase(key))) {
            return context.getResources().getString(R.string.fan_level_sub);
        }
        if ("".equalsIgnoreCase(key)) {
            return "";
        }
        if ("mode".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.mode);
        }
        if ("mute".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.fan_mun);
        }
        if ("oscillation".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.fan_osccilation);
        }
        if ("power".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.on);
        }
        if ("poweroff".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.off);
        }
        if ("anion".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.anion);
        }
        if ("timer".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.timer);
        }
        if (("timer+".equalsIgnoreCase(key)) || ("timerAdd".equalsIgnoreCase(key))) {
            // Timer step labels are the timer label with "+" or "-" appended, not separate
            // resources.
            return context.getResources().getString(R.string.timer) + "+";
        }
        if (("timer-".equalsIgnoreCase(key)) || ("timerSub".equalsIgnoreCase(key))) {
            return context.getResources().getString(R.string.timer) + "-";
        }
        if ("lamp".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.light);
        }
        // The numbered speeds, boost and sleep keys have labels here although the class has no
        // fields for them.
        if ("fanspeed1".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.fan_level_1);
        }
        if ("fanspeed2".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.fan_level_2);
        }
        if ("fanspeed3".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.fan_level_3);
        }
        if ("fanspeed4".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.fan_level_4);
        }
        if ("fanspeed5".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.fan_level_5);
        }
        if ("boost".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.fan_boost);
        }
        if ("sleep".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.fan_sleep);
        }
        return  "";
    }

    public String getAnion() {
        return this.anion;
    }

    public String getFanspeed() {
        return this.fanspeed;
    }

    public String getFanspeedAdd() {
        return this.fanspeedAdd;
    }

    public String getFanspeedSub() {
        return this.fanspeedSub;
    }

    public Map<String, String> getKeyValues() {
        return this.keyValues;
    }

    public String getLamp() {
        return this.lamp;
    }

    public String getMode() {
        return this.mode;
    }

    public String getModeCodeSetValue() {
        return getMode();
    }

    public String getMute() {
        return this.mute;
    }

    /**
     * Falls back to the power code when poweroff is null or empty; for example, power "A1" and
     * poweroff "" return "A1".
     */
    public String getOffCodeSetValue() {
        if (TextUtils.isEmpty(this.poweroff)) {
            return this.power;
        }
        return this.poweroff;
    }

    public String getOnCodeSetValue() {
        return this.power;
    }

    public String getOscillation() {
        return this.oscillation;
    }

    public String getOscillationCodeSetValue() {
        return getOscillation();
    }

    public String getPower() {
        return this.power;
    }

    public String getPoweroff() {
        return this.poweroff;
    }

    public String getTimer() {
        return this.timer;
    }

    public String getTimerAdd() {
        return this.timerAdd;
    }

    public String getTimerSub() {
        return this.timerSub;
    }

    public void setAnion(String anion) {
        this.anion = anion;
    }

    public void setFanspeed(String fanspeed) {
        this.fanspeed = fanspeed;
    }

    public void setFanspeedAdd(String fanspeedAdd) {
        this.fanspeedAdd = fanspeedAdd;
    }

    public void setFanspeedSub(String fanspeedSub) {
        this.fanspeedSub = fanspeedSub;
    }

    public void setKeyValues(Map<String, String> keyValues) {
        this.keyValues = keyValues;
    }

    public void setLamp(String lamp) {
        this.lamp = lamp;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public void setOscillation(String oscillation) {
        this.oscillation = oscillation;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPoweroff(String poweroff) {
        this.poweroff = poweroff;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void setTimerAdd(String timerAdd) {
        this.timerAdd = timerAdd;
    }

    public void setTimerSub(String timerSub) {
        this.timerSub = timerSub;
    }

    /**
     * Lists every field, including keyValues, for logging.
     */
    public String toString() {
        return "FANModel{fanspeed='" + this.fanspeed + '\'' + ", fanspeedAdd='" + this.fanspeedAdd + '\'' + ", fanspeedSub='" + this.fanspeedSub + '\'' + ", mode='" + this.mode + '\'' + ", mute='" + this.mute + '\'' + ", oscillation='" + this.oscillation + '\'' + ", power='" + this.power + '\'' + ", poweroff='" + this.poweroff + '\'' + ", anion='" + this.anion + '\'' + ", timer='" + this.timer + '\'' + ", timerAdd='" + this.timerAdd + '\'' + ", timerSub='" + this.timerSub + '\'' + ", lamp='" + this.lamp + '\'' + ", keyValues=" + this.keyValues + '}';
    }

    /**
     * One remote key entry (key, value, compress flag) plus per-function codes; here the
     * Gson-named speed steps are called fanspeedMinus and fanspeedPlus.
     */
    public static class FanBean
            implements Serializable {
        @SerializedName("fanspeed")
        private String fanspeed;
        @SerializedName("fanspeed-")
        private String fanspeedMinus;
        @SerializedName("fanspeed+")
        private String fanspeedPlus;
        private boolean isCompress;
        private String key;
        private String mode;
        private String oscillation;
        private String power;
        private String poweroff;
        private String value;

        public String getFanspeed() {
            return this.fanspeed;
        }

        public String getFanspeedMinus() {
            return this.fanspeedMinus;
        }

        public String getFanspeedPlus() {
            return this.fanspeedPlus;
        }

        public String getKey() {
            return this.key;
        }

        public String getMode() {
            return this.mode;
        }

        public String getOscillation() {
            return this.oscillation;
        }

        public String getPower() {
            return this.power;
        }

        public String getPoweroff() {
            return this.poweroff;
        }

        public String getValue() {
            return this.value;
        }

        public boolean isCompress() {
            return this.isCompress;
        }

        public void setCompress(boolean isCompress) {
            this.isCompress = isCompress;
        }

        public void setFanspeed(String fanspeed) {
            this.fanspeed = fanspeed;
        }

        public void setFanspeedMinus(String fanspeedMinus) {
            this.fanspeedMinus = fanspeedMinus;
        }

        public void setFanspeedPlus(String fanspeedPlus) {
            this.fanspeedPlus = fanspeedPlus;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setOscillation(String oscillation) {
            this.oscillation = oscillation;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public void setPoweroff(String poweroff) {
            this.poweroff = poweroff;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String toString() {
            return "FanBean{key='" + this.key + '\'' + ", value='" + this.value + '\'' + ", isCompress=" + this.isCompress + ", power='" + this.power + '\'' + ", poweroff='" + this.poweroff + '\'' + ", mode='" + this.mode + '\'' + ", fanspeed='" + this.fanspeed + '\'' + ", oscillation='" + this.oscillation + '\'' + '}';
        }

        /**
         * Only key is compared, so two beans with the same key but different codes are equal, and
         * in a HashSet the later one is not added; two null keys count as equal.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }
            FanBean fanBean = (FanBean) o;
            if(key!=null)
            {
                return key.equals(fanBean.key);
            }else {return fanBean.key==null;}


        }

        /**
         * Matches equals: it hashes only key, and a null key gives 0, the same as for any other
         * bean with a null key.
         */
        public int hashCode() {
            if (this.key != null) {
                return this.key.hashCode();
            }
            return 0;
        }
    }
}
