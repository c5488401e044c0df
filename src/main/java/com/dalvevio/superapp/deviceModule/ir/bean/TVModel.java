/*
 * Holds the string stored for each key of a TV remote, mapped from JSON with Gson @SerializedName
 * names, together with static helpers that translate between localized key labels and key strings.
 * getIrKey goes from a label shown to the user to a key string, and getNameOfTheKey goes the other
 * way. The *CodeSetValue methods pick one field and fall back to a second field when the first is
 * empty. Key strings such as "vol+" or "ch-" are spelled as the JSON names on the matching fields.
 * The nested TVBean carries one key with its value, label and a compress flag, and is compared by
 * key alone.
 */
package com.dalvevio.superapp.deviceModule.ir.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dalvevio.superapp.R;

import java.io.Serializable;

public class TVModel implements Serializable {

    /**
     * The JSON name "--/-" cannot be a Java identifier, so the annotation is what binds it to this
     * field; both helper methods match that literal directly, without a resource lookup.
     */
    @SerializedName("--/-")
    private String slash;


    /**
     * Gson maps the digit keys "0" to "9" onto these ten fields, because a bare digit cannot be a
     * field name; getIrKey returns the same digit strings.
     */
    @SerializedName("0")
    private String channel_0;
    @SerializedName("1")
    private String channel_1;
    @SerializedName("2")
    private String channel_2;
    @SerializedName("3")
    private String channel_3;
    @SerializedName("4")
    private String channel_4;
    @SerializedName("5")
    private String channel_5;
    @SerializedName("6")
    private String channel_6;
    @SerializedName("7")
    private String channel_7;
    @SerializedName("8")
    private String channel_8;
    @SerializedName("9")
    private String channel_9;
    /**
     * With no annotation, Gson reads and writes this under the field's own name, spelled "cancle"
     * exactly; the same holds for every other unannotated field below.
     */
    private String cancle;
    /**
     * JSON names containing "+" or "-" need these mappings; they match the "vol+" and "vol-"
     * strings returned by getIrKey.
     */
    @SerializedName("vol+")
    private String volAdd;
    @SerializedName("vol-")
    private String volSub;

    private String mute;


    @SerializedName("ch+")
    private String channelAdd;
    @SerializedName("ch-")
    private String channelSub;

    private String up;

    private String left;

    private String right;

    private String down;

    private String menu;
    private String back;


    private String ok;

    private String exit;
    private String power;
    /**
     * Kept apart from power: getOnCodeSetValue reads only power, so a model with only poweroff set
     * gives null there.
     */
    private String poweroff;
    private String recall;

    private String info;
    /**
     * Bound to the JSON name "tv_normal/radio"; getTVCodeSetValue prefers this field and falls
     * back to audio_model when it is null or empty.
     */
    @SerializedName("tv_normal/radio")
    private String tv_radio;
    private String audio_model;
    private String track;
    private String signal;

    private String screen16x9;

    private String sleep;
    /**
     * fav and favourite are separate JSON entries; the key helpers only know "favourite", so fav
     * can only be reached through its getter.
     */
    private String fav;
    private String favourite;

    private String guide;
    private String teletext;
    private String freeze;
    private String subtitle;
    private String red;
    private String green;
    private String yellow;
    private String blue;
    private String live;
    private String enter;
    private String last;
    private String _z;
    private String _o;

    /**
     * Compares irName, ignoring case, against each localized label in a fixed order and returns
     * the first match. The order matters only if two labels have the same text, in which case the
     * earlier branch wins. A null or unmatched irName gives "", because equalsIgnoreCase(null) is
     * false. mContext must not be null. The labels for menu and sleep are never checked, so
     * getIrKey(ctx, getNameOfTheKey(ctx, "menu")) gives "" unless that label equals another one.
     * Example: irName equal to the recmote_key_voladd text in any case returns "vol+".
     */
    public static String getIrKey(Context mContext, String irName) {
        // The labels compared are read from mContext's current resources on every branch, so a
        // label taken from a different language configuration matches nothing and yields "".
        if (mContext.getResources().getString(R.string.recmote_key_0).equalsIgnoreCase(irName))
            return "0";
        else if (mContext.getResources().getString(R.string.recmote_key_1).equalsIgnoreCase(irName))
            return "1";
        else if (mContext.getResources().getString(R.string.recmote_key_2).equalsIgnoreCase(irName))
            return "2";
        else if (mContext.getResources().getString(R.string.recmote_key_3).equalsIgnoreCase(irName))
            return "3";
        else if (mContext.getResources().getString(R.string.recmote_key_4).equalsIgnoreCase(irName))
            return "4";
        else if (mContext.getResources().getString(R.string.recmote_key_5).equalsIgnoreCase(irName))
            return "5";
        else if (mContext.getResources().getString(R.string.recmote_key_6).equalsIgnoreCase(irName))
            return "6";
        else if (mContext.getResources().getString(R.string.recmote_key_7).equalsIgnoreCase(irName))
            return "7";
        else if (mContext.getResources().getString(R.string.recmote_key_8).equalsIgnoreCase(irName))
            return "8";
        else if (mContext.getResources().getString(R.string.recmote_key_9).equalsIgnoreCase(irName))
            return "9";
        else if (mContext.getResources().getString(R.string.recmote_key_chadd).equalsIgnoreCase(irName))
            return "ch+";
        else if (mContext.getResources().getString(R.string.recmote_key_chsub).equalsIgnoreCase(irName))
            return "ch-";
        else if (mContext.getResources().getString(R.string.recmote_key_down).equalsIgnoreCase(irName))
            return "down";
        else if (mContext.getResources().getString(R.string.recmote_key_left).equalsIgnoreCase(irName))
            return "left";
        else if (mContext.getResources().getString(R.string.recmote_key_right).equalsIgnoreCase(irName))
            return "right";
        else if (mContext.getResources().getString(R.string.recmote_key_up).equalsIgnoreCase(irName))
            return "up";
        else if (mContext.getResources().getString(R.string.recmote_key_power).equalsIgnoreCase(irName))
            return "power";
        else if (mContext.getResources().getString(R.string.recmote_key_poweroff).equalsIgnoreCase(irName))
            return "poweroff";
        else if (mContext.getResources().getString(R.string.recmote_key_mute).equalsIgnoreCase(irName))
            return "mute";
        else if (mContext.getResources().getString(R.string.recmote_key_voladd).equalsIgnoreCase(irName))
            return "vol+";
        else if (mContext.getResources().getString(R.string.recmote_key_volsub).equalsIgnoreCase(irName))
            return "vol-";
        else if (mContext.getResources().getString(R.string.recmote_key_ok).equalsIgnoreCase(irName))
            return "ok";
        else if ("--/-".equalsIgnoreCase(irName))
            return "--/-";
        else if (mContext.getResources().getString(R.string.recmote_key_back).equalsIgnoreCase(irName))
            return "back";
        else if (mContext.getResources().getString(R.string.recmote_key_recall).equalsIgnoreCase(irName))
            return "recall";
        else if (mContext.getResources().getString(R.string.recmote_key_live).equalsIgnoreCase(irName))
            return "live";
        else if (mContext.getResources().getString(R.string.recmote_key_audio_model).equalsIgnoreCase(irName))
            return "audio_model";
        else if (mContext.getResources().getString(R.string.recmote_key_track).equalsIgnoreCase(irName))
            return "track";
        else if (mContext.getResources().getString(R.string.recmote_key_favourite).equalsIgnoreCase(irName))
            return "favourite";
        else
            return "";
    }

    /**
     * Inverse of getIrKey: turns a key string into its localized label, ignoring case. Unknown
     * keys, including null, give "". The two methods do not cover the same keys: "menu", "sleep"
     * and "poweroff" are handled here.
     */
    public static String getNameOfTheKey(Context mContext, String irName) {
        // Each test calls equalsIgnoreCase on a literal, so a null irName fails every branch and
        // returns "". Example: "VOL+" gives the recmote_key_voladd label, and "info" gives "" even
        // though the info field exists. "--/-" is returned unchanged instead of a resource label.
        if ("0".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_0);
        else if ("1".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_1);
        else if ("2".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_2);
        else if ("3".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_3);
        else if ("4".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_4);
        else if ("5".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_5);
        else if ("6".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_6);
        else if ("7".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_7);
        else if ("8".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_8);
        else if ("9".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_9);
        else if ("recall".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_recall);
        else if ("back".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_back);
        else if ("ch+".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_chadd);
        else if ("ch-".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_chsub);
        else if ("down".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_down);
        else if ("left".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_left);
        else if ("right".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_right);
        else if ("up".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_up);
        else if ("menu".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_menu);
        else if ("mute".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_mute);
        else if ("ok".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_ok);
        else if ("power".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_power);
        else if ("poweroff".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_poweroff);
        else if ("sleep".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_sleep);
        else if ("vol+".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_voladd);
        else if ("vol-".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_volsub);
        else if ("audio_model".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_audio_model);
        else if ("--/-".equalsIgnoreCase(irName))
            return "--/-";
        else if ("live".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_live);
        else if ("track".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_track);
        else if ("favourite".equalsIgnoreCase(irName))
            return mContext.getResources().getString(R.string.recmote_key_favourite);
        else
            return "";
    }

    /**
     * Returns back when it is non-empty, otherwise recall. TextUtils.isEmpty treats null and ""
     * alike, so an empty back also falls through. If both fields are unset, the result is null.
     */
    public String getBackCodeSetValue() {
        if (TextUtils.isEmpty(back))
            return recall;
        else return back;
    }

    /**
     * Must apply the same test as getBackCodeSetValue so that key and value stay paired. Example:
     * with back "" and recall "X", the value is "X" and the key is "recall". "recall" is returned
     * even when recall itself is empty.
     */
    public String getBackCodeSetKey() {
        if (TextUtils.isEmpty(back))
            return "recall";
        else return "back";
    }

    /**
     * Prefers tv_radio and falls back to audio_model when it is null or empty. No matching key
     * method exists, so a caller cannot tell which field supplied the result.
     */
    public String getTVCodeSetValue() {
        if (TextUtils.isEmpty(tv_radio))
            return audio_model;
        else
            return tv_radio;
    }

    /**
     * Reads power only, with no fallback, so the result is null when power was never set.
     */
    public String getOnCodeSetValue() {
        return power;
    }

    /**
     * Returns exit when it is non-empty, otherwise live, which may itself be null.
     */
    public String getOpenCodeSetValue() {
        if (TextUtils.isEmpty(exit))
            return live;
        else return exit;
    }

    /**
     * Delegates to the getter, so it always returns the same as getMute, null included;
     * getMenuCodeSetValue below works the same way with getMenu.
     */
    public String getMuteCodeSetValue() {
        return getMute();
    }

    public String getMenuCodeSetValue() {
        return getMenu();
    }

    public String getAudio_model() {
        return audio_model;
    }

    public String getBack() {
        return back;
    }

    public String getBlue() {
        return blue;
    }

    public String getCancle() {
        return cancle;
    }

    public String getChannelAdd() {
        return channelAdd;
    }

    public String getChannelSub() {
        return channelSub;
    }

    public String getChannel_0() {
        return channel_0;
    }

    public String getChannel_1() {
        return channel_1;
    }

    public String getChannel_2() {
        return channel_2;
    }

    public String getChannel_3() {
        return channel_3;
    }

    public String getChannel_4() {
        return channel_4;
    }

    public String getChannel_5() {
        return channel_5;
    }

    public String getChannel_6() {
        return channel_6;
    }

    public String getChannel_7() {
        return channel_7;
    }

    public String getChannel_8() {
        return channel_8;
    }

    public String getChannel_9() {
        return channel_9;
    }

    public String getDown() {
        return down;
    }

    public String getEnter() {
        return enter;
    }

    public String getExit() {
        return exit;
    }

    public String getFav() {
        return fav;
    }

    public String getFavourite() {
        return favourite;
    }

    public String getFreeze() {
        return freeze;
    }

    public String getGreen() {
        return green;
    }

    public String getGuide() {
        return guide;
    }

    public String getInfo() {
        return info;
    }

    public String getLast() {
        return last;
    }

    public String getLeft() {
        return left;
    }

    public String getLive() {
        return live;
    }

    public String getMenu() {
        return menu;
    }

    public String getMute() {
        return mute;
    }

    public String getOk() {
        return ok;
    }

    public String getPower() {
        return power;
    }

    public String getPoweroff() {
        return poweroff;
    }

    public String getRecall() {
        return recall;
    }

    public String getRed() {
        return red;
    }

    public String getRight() {
        return right;
    }

    public String getScreen16x9() {
        return screen16x9;
    }

    public String getSignal() {
        return signal;
    }

    /**
     * Holds the entry for the JSON name "--/-".
     */
    public String getSlash() {
        return slash;
    }

    public String getSleep() {
        return sleep;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTeletext() {
        return teletext;
    }

    public String getTrack() {
        return track;
    }

    public String getTv_radio() {
        return tv_radio;
    }

    public String getUp() {
        return up;
    }

    public String getVolAdd() {
        return volAdd;
    }

    public String getVolSub() {
        return volSub;
    }

    public String getYellow() {
        return yellow;
    }

    public String get_o() {
        return _o;
    }

    public String get_z() {
        return _z;
    }

    public void setAudio_model(String audio_model) {
        this.audio_model = audio_model;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public void setBlue(String blue) {
        this.blue = blue;
    }

    public void setCancle(String cancle) {
        this.cancle = cancle;
    }

    public void setChannelAdd(String channelAdd) {
        this.channelAdd = channelAdd;
    }

    public void setChannelSub(String channelSub) {
        this.channelSub = channelSub;
    }

    public void setChannel_0(String channel_0) {
        this.channel_0 = channel_0;
    }

    public void setChannel_1(String channel_1) {
        this.channel_1 = channel_1;
    }

    public void setChannel_2(String channel_2) {
        this.channel_2 = channel_2;
    }

    public void setChannel_3(String channel_3) {
        this.channel_3 = channel_3;
    }

    public void setChannel_4(String channel_4) {
        this.channel_4 = channel_4;
    }

    public void setChannel_5(String channel_5) {
        this.channel_5 = channel_5;
    }

    public void setChannel_6(String channel_6) {
        this.channel_6 = channel_6;
    }

    public void setChannel_7(String channel_7) {
        this.channel_7 = channel_7;
    }

    public void setChannel_8(String channel_8) {
        this.channel_8 = channel_8;
    }

    public void setChannel_9(String channel_9) {
        this.channel_9 = channel_9;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public void setGreen(String green) {
        this.green = green;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPoweroff(String poweroff) {
        this.poweroff = poweroff;
    }

    public void setRecall(String recall) {
        this.recall = recall;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setScreen16x9(String screen16x9) {
        this.screen16x9 = screen16x9;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public void setSlash(String slash) {
        this.slash = slash;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTeletext(String teletext) {
        this.teletext = teletext;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public void setTv_radio(String tv_radio) {
        this.tv_radio = tv_radio;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public void setVolAdd(String volAdd) {
        this.volAdd = volAdd;
    }

    public void setVolSub(String volSub) {
        this.volSub = volSub;
    }

    public void setYellow(String yellow) {
        this.yellow = yellow;
    }

    public void set_o(String _o) {
        this._o = _o;
    }

    public void set_z(String _z) {
        this._z = _z;
    }

    /**
     * Static nested, so it holds no reference to an enclosing TVModel, and it is Serializable in
     * its own right.
     */
    public static class TVBean implements Serializable {
        private String key;
        private String value;
        private String name;
        /**
         * The accessors for this field are isCompress and setCompress; it defaults to false.
         */
        private boolean isCompress;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isCompress() {
            return isCompress;
        }

        public void setCompress(boolean compress) {
            isCompress = compress;
        }

        /**
         * Equality depends on key alone: value, name and isCompress are ignored. Example: two
         * beans with key "ok" but different values are equal, so a HashSet keeps only the first
         * one added. The getClass check makes a subclass instance unequal even with the same key.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TVBean tvBean = (TVBean) o;

            // Two beans whose keys are both null count as equal.
            return key != null ? key.equals(tvBean.key) : tvBean.key == null;
        }

        /**
         * Must stay based only on key, like equals, or equal beans could land in different hash
         * buckets; a null key hashes to 0.
         */
        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }

        /**
         * Prints value, name and isCompress as well, which equals ignores, so two equal beans can
         * print differently.
         */
        @Override
        public String toString() {
            return "FanBean{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", name='" + name + '\'' +
                    ", isCompress=" + isCompress +
                    '}';
        }
    }
}
