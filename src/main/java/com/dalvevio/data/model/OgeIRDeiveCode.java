/*
 * Holds one air-conditioner infrared code set and a wanted AC state (power, switchState, mode,
 * temperature, fanSpeed, swing), and turns that state into the matching key entry. Each lookup
 * builds a string key from the state and the static code tables, then looks it up in
 * detailCommands. That map is built lazily from IRKeyList by parseDetailCommands. getSwitchIrCode
 * and getSwingIrCode choose between the "off" key, "on_"-prefixed keys and plain keys from power,
 * OnOffType and switchState, then fall back through shorter and shorter keys. IRKeyList and the
 * state must be set before any lookup. Lookups that build keys catch their exceptions and return
 * null, and they write a fanSpeed of 0 back as 1.
 */
package com.dalvevio.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OgeIRDeiveCode implements Serializable {
    public static final String TAG = "OgeIRDeiveCode";

    private String BrandName;
    private String EditTime;
    private String FileType;
    private int IRDeviceType;
    private List<IRKeyListBean> IRKeyList;
    private String IRSetFeature;
    private String IRSetID;
    private String IRSetStateMasks;
    private int KeyCount;
    private String LocalAnalysePara;
    private String Protocol;
    private String ProtocolPara;
    private int WindDirctionType;
    private boolean IsReviewed;

    /**
     * When this is 1 and switchState is also 1, getSwitchIrCode and getSwingIrCode try
     * "on_"-prefixed keys first; any other value uses only unprefixed keys.
     */
    private int OnOffType;

    /**
     * Compared only against power: getSwitchIrCode and getSwingIrCode try the "off" key only when
     * power equals AC_POWER_OFF, so any other value counts as on.
     */
    public static final int AC_POWER_OFF = 0;
    public static final int AC_POWER_ON = 1;

    /**
     * Mode values are 1-based and index modes[mode - 1]; e.g. AC_MODE_COOL (2) selects "ad". A
     * mode of 0 or above 5 makes the key-building lookups throw and return null.
     */
    public static final int AC_MODE_AUTO = 1;
    public static final int AC_MODE_COOL = 2;
    public static final int AC_MODE_HEAT = 3;
    public static final int AC_MODE_DRY = 4;
    public static final int AC_MODE_FAN = 5;

    /**
     * Key-to-bean index built lazily from IRKeyList by parseDetailCommands; while it is null or
     * empty it is rebuilt on every lookup.
     */
    private Map<String, IRKeyListBean> detailCommands;
    private static String[] modes = new String[]{"aa", "ad", "aw", "ar", "ah"};
    /**
     * Indexed by fanSpeed - 1, so fanSpeed 1, 2, 3, 4 gives "f1", "f2", "f3", "f0".
     */
    private static String[] fans = new String[]{"f1", "f2", "f3", "f0"};
    /**
     * Indexed by swing itself, so swing must be 0..3; swing 2 gives "d2".
     */
    private static String[] swings = new String[]{"d0", "d1", "d2", "d3"};

    //怪异摆风模式的key
    private static String[] specialSwingKeys = new String[]{"FUN_d0", "FUN_d1", "FUN_d2", "FUN_d3"};

    /**
     * Starts off, so until power is set getSwitchIrCode asks for the "off" key.
     */
    private int power = AC_POWER_OFF;

    /**
     * Only read when OnOffType is 1; setOgeIRDeiveCode does not change it.
     */
    private int switchState = AC_POWER_OFF;
    //	工作模式：自动、制冷、制热、除湿、送风		1：自动、2：制冷、3：制热、4：除湿、5：送风
    private int mode;

    /**
     * 温度
     */
    private int temperature = 0;

    /**
     * 风速
     */
    private int fanSpeed = 0;

    //风向
    private int swing = 0;


    /**
     * Ensures the index is built, then returns the field rather than parseDetailCommands' result,
     * which is an empty map once the index exists. Returns null when IRKeyList was never set.
     */
    public Map<String, IRKeyListBean> getCodeSetMap() {
        parseDetailCommands();
        return detailCommands;
    }


    /**
     * Exact-match lookup in the index; returns null for an unknown key, and also when IRKeyList is
     * null, since the index then stays null and the resulting exception is caught.
     */
    public IRKeyListBean getCodeSetVauleByIrKey(String irKey) {
        try {
            parseDetailCommands();
            return detailCommands.get(irKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public IRKeyListBean getIrCode() {
        try {
            // As in getIrCodeWithOnPrefix, a fanSpeed of 0 is stored back as 1.
            if (fanSpeed == 0) {
                fanSpeed = 1;
            }
            // Key is mode code, temperature, "_", fan code; e.g. mode 2, 26 degrees, fanSpeed 1
            // gives "ad26_f1". Lookups then drop the fan, then the temperature, then both, and
            // finally take the first list entry whose key contains the mode code. mode must be
            // 1..5 and fanSpeed 0..4; anything else throws and the method returns null.
            String key = modes[mode - 1] + temperature + "_" + fans[fanSpeed - 1];
            IRKeyListBean value = getCodeSetVauleByIrKey(key);
            if (value != null) {
                return value;
            }
            // temperature is appended as a decimal integer with no padding, so 26 gives "ad26" and
            // 5 gives "ad5".
            String modeTempKey = modes[mode - 1] + temperature;
            value = getCodeSetVauleByIrKey(modeTempKey);
            if (value != null) {
                return value;
            }

            String modeFanKey = modes[mode - 1] + "_" + fans[fanSpeed - 1];
            value = getCodeSetVauleByIrKey(modeFanKey);
            if (value != null) {
                return value;
            }

            String modeKey = modes[mode - 1];
            value = getCodeSetVauleByIrKey(modeKey);
            if (value != null) {
                return value;
            }

            //找包含mode的key
            for (int i = 0; i < IRKeyList.size(); i++) {
                if (IRKeyList.get(i).getKey().contains(modeKey)) {
                    return IRKeyList.get(i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same four-step fallback as getIrCode with every key prefixed "on_". For example, mode 3, 20
     * degrees and fanSpeed 2 try "on_aw20_f2", "on_aw20", "on_aw_f2" and "on_aw". There is no
     * substring scan, so when nothing matches it returns null.
     */
    public IRKeyListBean getIrCodeWithOnPrefix() {
        try {
            if (fanSpeed == 0) {
                fanSpeed = 1;
            }
            String key = "on_" + modes[mode - 1] + temperature + "_" + fans[fanSpeed - 1];
            IRKeyListBean value = null;

            value = getCodeSetVauleByIrKey(key);
            if (value != null) {
                return value;
            }

            String modeTempKey = "on_" + modes[mode - 1] + temperature;
            value = getCodeSetVauleByIrKey(modeTempKey);
            if (value != null) {
                return value;
            }

            String modeFanKey = "on_" + modes[mode - 1] + "_" + fans[fanSpeed - 1];
            value = getCodeSetVauleByIrKey(modeFanKey);
            if (value != null) {
                return value;
            }

            String modeKey = "on_" + modes[mode - 1];
            value = getCodeSetVauleByIrKey(modeKey);
            if (value != null) {
                return value;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getProtocolPara() {
        return ProtocolPara;
    }

    /**
     * Tries the most specific key first and drops parts one at a time; with mode 2, 24 degrees,
     * fanSpeed 1, swing 2 and the on-prefix path active, the first key is "on_ad24_f1_d2". Unlike
     * getSwitchIrCode, a missing "off" key does not end the search: lookups go on with the state's
     * mode.
     */
    public IRKeyListBean getSwingIrCode() {
        try {
            // As in getIrCodeWithOnPrefix, a fanSpeed of 0 is stored back as 1.
            if (fanSpeed == 0) {
                fanSpeed = 1;
            }
            String keyX;
            IRKeyListBean value = null;
            if (power == AC_POWER_OFF) {
                keyX = "off";
                value = getCodeSetVauleByIrKey(keyX);
                if (value != null) {
                    return value;
                }
            }

            // The prefixed block tries keys that carry swing first, then the four keys
            // getIrCodeWithOnPrefix uses, so all of those fallbacks come before any unprefixed
            // key.
            if (OnOffType == 1) {
                if (switchState == 1) {
                    keyX = "on_" + modes[mode - 1] + temperature + "_" + fans[fanSpeed - 1] + "_" + swings[swing];
                    value = getCodeSetVauleByIrKey(keyX);
                    if (value != null) {
                        return value;
                    }

                    String modeTempSwingKey = "on_" + modes[mode - 1] + temperature + "_" + swings[swing];
                    value = getCodeSetVauleByIrKey(modeTempSwingKey);
                    if (value != null) {
                        return value;
                    }

                    String modeFanSwingKey = "on_" + modes[mode - 1] + "_" + fans[fanSpeed - 1] + "_" + swings[swing];
                    value = getCodeSetVauleByIrKey(modeFanSwingKey);
                    if (value != null) {
                        return value;
                    }

                    String modeSwingKey = "on_" + modes[mode - 1] + "_" + swings[swing];
                    value = getCodeSetVauleByIrKey(modeSwingKey);
                    if (value != null) {
                        return value;
                    }

                    String modeTempFanKey = "on_" + modes[mode - 1] + temperature + "_" + fans[fanSpeed - 1];
                    value = getCodeSetVauleByIrKey(modeTempFanKey);
                    if (value != null) {
                        return value;
                    }

                    String modeTempKey = "on_" + modes[mode - 1] + temperature;
                    value = getCodeSetVauleByIrKey(modeTempKey);
                    if (value != null) {
                        return value;
                    }

                    String modeFanKey = "on_" + modes[mode - 1] + "_" + fans[fanSpeed - 1];
                    value = getCodeSetVauleByIrKey(modeFanKey);
                    if (value != null) {
                        return value;
                    }


                    String modeKey = "on_" + modes[mode - 1];
                    value = getCodeSetVauleByIrKey(modeKey);
                    if (value != null) {
                        return value;
                    }
                }
            }


            // Unprefixed keys with swing, in order: e.g. "ad24_f1_d2", "ad24_d2", "ad_f1_d2",
            // "ad_d2".
            String key = modes[mode - 1] + temperature + "_" + fans[fanSpeed - 1] + "_" + swings[swing];
            value = getCodeSetVauleByIrKey(key);
            if (value != null) {
                return value;
            }

            String modeTempSwingKey = modes[mode - 1] + temperature + "_" + swings[swing];
            value = getCodeSetVauleByIrKey(modeTempSwingKey);
            if (value != null) {
                return value;
            }

            String modeFanSwingKey = modes[mode - 1] + "_" + fans[fanSpeed - 1] + "_" + swings[swing];
            value = getCodeSetVauleByIrKey(modeFanSwingKey);
            if (value != null) {
                return value;
            }

            String modeSwingKey = modes[mode - 1] + "_" + swings[swing];
            value = getCodeSetVauleByIrKey(modeSwingKey);
            if (value != null) {
                return value;
            }

            // The last resort ignores swing and includes getIrCode's substring scan over
            // IRKeyList.
            return getIrCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 怪异摆风模式
     */
    public IRKeyListBean getSwingSpecialIrCode() {
        try {
            // swing indexes specialSwingKeys directly, so it must be 0..3; this looks up "FUN_d0" to
            // "FUN_d3" only.
            return getCodeSetVauleByIrKey(specialSwingKeys[swing]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * With power off it returns the "off" key, or else getIrCode for the current mode, so mode
     * must still be 1..5. With power on it uses the "on_" chain only when OnOffType and
     * switchState are both 1, and otherwise getIrCode. A null from the "on_" chain is returned as
     * it is, with no unprefixed retry. swing is not used.
     */
    public IRKeyListBean getSwitchIrCode() {
        IRKeyListBean irKeyListBean = null;
        if (power == AC_POWER_OFF) {
            irKeyListBean = getCodeSetVauleByIrKey("off");
            if (irKeyListBean != null) {
                return irKeyListBean;
            }
            return getIrCode();
        }

        if (OnOffType == 1) {
            if (switchState == 1) {
                irKeyListBean = getIrCodeWithOnPrefix();
            } else {
                irKeyListBean = getIrCode();
            }
        } else {
            irKeyListBean = getIrCode();
        }

        return irKeyListBean;
    }


    /**
     * Builds the index only when detailCommands is null or empty, and a duplicate key keeps the
     * later list entry. Returns the newly built map, or an empty one when the index already
     * existed. If IRKeyList is null, the exception is caught and detailCommands stays unchanged.
     */
    public Map<String, IRKeyListBean> parseDetailCommands() {
        Map<String, IRKeyListBean> lastData = new HashMap<String, IRKeyListBean>();
        if (detailCommands == null || detailCommands.isEmpty()) {
            try {
                for (int i = 0; i < IRKeyList.size(); i++) {
                    lastData.put(IRKeyList.get(i).getKey(), IRKeyList.get(i));
                }
                setDetailCommands(lastData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lastData;
    }

    /**
     * Sets the five state values used to build keys, without range checks; switchState and
     * OnOffType keep their values.
     */
    public void setOgeIRDeiveCode(int power, int mode, int temperature, int fanSpeed, int swing) {
        this.power = power;
        this.mode = mode;
        this.temperature = temperature;
        this.fanSpeed = fanSpeed;
        this.swing = swing;
    }

    /**
     * The selected key's own para wins; a null bean, or a para that is null or empty, falls back
     * to the code set's ProtocolPara.
     */
    public String getProtocolPara(IRKeyListBean irKeyListBean) {
        if (irKeyListBean == null || TextUtils.isEmpty(irKeyListBean.getPara())) {
            return ProtocolPara;
        }
        return irKeyListBean.getPara();
    }


    public String getBrandName() {
        return BrandName;
    }

    public String getEditTime() {
        return EditTime;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public String getFileType() {
        return FileType;
    }

    public int getIRDeviceType() {
        return IRDeviceType;
    }

    public List<IRKeyListBean> getIRKeyList() {
        return IRKeyList;
    }

    public String getIRSetFeature() {
        return IRSetFeature;
    }

    public String getIRSetID() {
        return IRSetID;
    }

    public String getIRSetStateMasks() {
        return IRSetStateMasks;
    }

    public int getKeyCount() {
        return KeyCount;
    }

    public String getLocalAnalysePara() {
        return LocalAnalysePara;
    }

    public int getMode() {
        return mode;
    }

    public int getOnOffType() {
        return OnOffType;
    }

    public int getPower() {
        return power;
    }

    public String getProtocol() {
        return Protocol;
    }

    public int getSwing() {
        return swing;
    }

    public int getSwitchState() {
        return switchState;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getWindDirctionType() {
        return WindDirctionType;
    }

    public boolean isIsReviewed() {
        return IsReviewed;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    /**
     * A non-empty map set here is used as it is, and IRKeyList is no longer read for lookups.
     */
    public void setDetailCommands(Map<String, IRKeyListBean> detailCommands) {
        this.detailCommands = detailCommands;
    }

    public void setEditTime(String EditTime) {
        this.EditTime = EditTime;
    }

    /**
     * 0 is accepted; the next call to getIrCode, getIrCodeWithOnPrefix or getSwingIrCode stores it
     * back as 1.
     */
    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    public void setIRDeviceType(int IRDeviceType) {
        this.IRDeviceType = IRDeviceType;
    }

    /**
     * Once the index is built, a new list is not picked up until detailCommands is set back to
     * null or empty.
     */
    public void setIRKeyList(List<IRKeyListBean> IRKeyList) {
        this.IRKeyList = IRKeyList;
    }

    public void setIRSetFeature(String IRSetFeature) {
        this.IRSetFeature = IRSetFeature;
    }

    public void setIRSetID(String IRSetID) {
        this.IRSetID = IRSetID;
    }

    public void setIRSetStateMasks(String IRSetStateMasks) {
        this.IRSetStateMasks = IRSetStateMasks;
    }

    public void setIsReviewed(boolean IsReviewed) {
        this.IsReviewed = IsReviewed;
    }

    public void setKeyCount(int KeyCount) {
        this.KeyCount = KeyCount;
    }

    public void setLocalAnalysePara(String LocalAnalysePara) {
        this.LocalAnalysePara = LocalAnalysePara;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnOffType(int onOffType) {
        OnOffType = onOffType;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setProtocol(String Protocol) {
        this.Protocol = Protocol;
    }

    public void setProtocolPara(String ProtocolPara) {
        this.ProtocolPara = ProtocolPara;
    }

    /**
     * Expected 0..3, since swings and specialSwingKeys are indexed by it directly.
     */
    public void setSwing(int swing) {
        this.swing = swing;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setWindDirctionType(int WindDirctionType) {
        this.WindDirctionType = WindDirctionType;
    }

}
