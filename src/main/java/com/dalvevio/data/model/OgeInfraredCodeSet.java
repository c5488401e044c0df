/*
 * Parses an infrared code set's JSON text into a key-to-code map and answers code lookups for
 * power, cooling, heating, fan and mode keys from that map. Every lookup first calls
 * parseDetailCommands, which reads originalCodeSet when compressType is COMPRESS_TYPE_NO and
 * compressCodeSet otherwise, and caches the result in detailCommands. When a lookup misses, it
 * retries with looser keys: getCodeSetVauleByIrKeyNotStrict swaps the "u*_l*" segment, and
 * matchModeValueByKey goes further with prefix matches through getMatchDetailCommandsFirstKey. The
 * stored text must be set before the first lookup, because changing the text or compressType
 * afterwards does not refresh a non-empty cached map.
 */
package com.dalvevio.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.aircon.ACState;

/**
 * Holds one infrared code set as stored text, plus the command map parsed from it on first use;
 * every lookup method parses lazily, so a set with no valid JSON yields an empty map and null
 * lookups.
 */
public class OgeInfraredCodeSet implements Serializable {
    public static final String TAG = "OgeInfraredCodeSet";
    private int applianceType;
    private int codeSetID;
    private String codeSetVersion;
    private int codeSetType;
    private int isCombinationCode;
    private int isReverseCode;
    private int codeSetKeyCount;
    private int compressType;
    private int keyCodeType;
    private String compressCodeSet;
    private String originalCodeSet;
    private String remark;
    private int codeFrom;
    private String updateTime;
    private String createTime;
    /**
     * Cache filled by parseDetailCommands. A null or empty map is treated as not yet parsed, so it
     * is rebuilt on the next lookup.
     */
    private Map<String, String> detailCommands;
    /**
     * Filled only by parseOrginDetailCommands, always from originalCodeSet; no lookup in this
     * class reads it.
     */
    private Map<String, String> originDetailCommands;
    /**
     * compressType chooses which stored text parseDetailCommands reads: only COMPRESS_TYPE_NO uses
     * originalCodeSet, and any other value uses compressCodeSet.
     */
    public static final int COMPRESS_TYPE_NO = 0;
    public static final int COMPRESS_TYPE_FIRST = 1;
    public static final int COMPRESS_TYPE_SECOND = 2;

    /**
     * getTobeSendCodeset resets any isReverseCode outside these two values to REVERSE_CODE_NO.
     */
    public static final int REVERSE_CODE_NO = 0;
    public static final int REVERSE_CODE_YES = 1;

    public static final int COMBINATION_CODE_NO =0;
    public static final int COMBINATION_CODE_YES =1;

    /**
     * getKeyByAcstate compares keyCodeType against these two values, but only when codeSetType is
     * 1.
     */
    public static final int keyCodeTypeV1 = 1;
    public static final int keyCodeTypeV3 = 3;

    public static final int CODESET_V1 = 1;
    public static final int CODESET_V2 = 2;
    public static final int CODESET_V3 = 3;

    public static final int CODESET_V4 = 4;


    public static final int CODE__TYPE_SYSTEM = 1;
    public static final int CODE_TYPE_USER = 2;

    /**
     * Leaves every field at its default, so the code set text and compressType must be set before
     * any lookup.
     */
    public OgeInfraredCodeSet() {
    }

    /**
     * Unlike getOnCodeSetValue there is no null guard or catch here; an unparseable code set leaves
     * an empty map, so this returns "".
     */
    public String getOffCodeSetValue() {
        parseDetailCommands();
        String offValue = detailCommands.get("off");
        if (TextUtils.isEmpty(offValue)) {
            return "";
        }
        return offValue;
    }

    public String getOnCodeSetValue() {
        try {
            parseDetailCommands();
            // parseDetailCommands sets an empty map when the JSON fails to parse; this guard
            // stays for a map that was never set.
            if(null==detailCommands){
                return "";
            }
            String onValue = detailCommands.get("on");
            if (TextUtils.isEmpty(onValue)) {
                return "";
            }
            return onValue;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Exact lookup only. It returns null when irKey has no entry, which includes the case after a
     * failed parse.
     */
    public String getCodeByFullCodeValueMatching(String irKey) {
        parseDetailCommands();
        String fullMatchingCode = detailCommands.get(irKey);
        return fullMatchingCode;
    }

    // When the exact key has no code, retry with looser "u*_l*" variants of the key
    public String getCodeSetVauleByIrKeyNotStrict(String key) {
        // Returns null whenever the exact key already has a code; matchFanNotWind and
        // matchModeValueByKey call it only after their own exact lookup fails. Example: for
        // "r_s0_26_u1_l1_p0" it tries "r_s0_26_u1_l0_p0", then "r_s0_26_u0_l1_p0", then
        // "r_s0_26_u0_l0_p0".
        parseDetailCommands();
        if (TextUtils.isEmpty(detailCommands.get(key))) {
            // String.replace swaps every occurrence of the segment. A key with none of the three
            // segments, such as one already at u0_l0, falls through to null.
            if (key.contains("u0_l1")) {
                String keyNoZFS = key.replace("u0_l1", "u0_l0");
                return detailCommands.get(keyNoZFS);
            } else if (key.contains("u1_l0")) {
                String keyNoSWD_NO_FS = key.replace("u1_l0", "u0_l0");
                return detailCommands.get(keyNoSWD_NO_FS);
            } else if (key.contains("u1_l1")) {// u1_l0 -> u0_l1 -> u0_l0
                String keyNoSWD_NO_FS = key.replace("u1_l1", "u1_l0");
                String codeSetStr = detailCommands.get(keyNoSWD_NO_FS);
                if (TextUtils.isEmpty(codeSetStr)) {
                    String keyNoZFS = key.replace("u1_l1", "u0_l1");
                    codeSetStr = detailCommands.get(keyNoZFS);
                    if (TextUtils.isEmpty(codeSetStr)) {
                        String keyNoZFS_NO_FS = key.replace("u1_l1", "u0_l0");
                        codeSetStr = detailCommands.get(keyNoZFS_NO_FS);
                    }
                }
                return codeSetStr;
            }
        }
        return null;
    }

    public OgeInfraredCodeSet(int isReverseCode, int compressType) {
        this.isReverseCode = isReverseCode;
        this.compressType = compressType;
    }

    /**
     * Writes the normalised values back into this object before copying them, so isReverseCode and
     * compressType stay changed here too. The returned copy carries only those two fields.
     * Example: compressType 5 becomes COMPRESS_TYPE_FIRST.
     */
    public OgeInfraredCodeSet getTobeSendCodeset() {
        if (isReverseCode != REVERSE_CODE_NO && isReverseCode != REVERSE_CODE_YES) {//这个码不存在的，就是没得反转
            isReverseCode = REVERSE_CODE_NO;
        }
        if (compressType != COMPRESS_TYPE_NO && compressType != COMPRESS_TYPE_FIRST && compressType != COMPRESS_TYPE_SECOND) {
            compressType = COMPRESS_TYPE_FIRST;
        }
        return new OgeInfraredCodeSet(isReverseCode, compressType);
    }

    /**
     * 风扇拿不到风速代码值的时候，获取相近的风速
     */
    public String matchFanNotWind(String key) {
        // A null or empty key returns null without parsing.
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            parseDetailCommands();
            value = detailCommands.get(key);
            if (TextUtils.isEmpty(value)) {
                value = getCodeSetVauleByIrKeyNotStrict(key);
            }
        }
        return value;
    }

    public String matchModeValueByKey(String key) {
        String matchValue = null;
        if (!TextUtils.isEmpty(key)) {
            parseDetailCommands();
            matchValue = detailCommands.get(key);
            if (TextUtils.isEmpty(matchValue)) {
                matchValue = getCodeSetVauleByIrKeyNotStrict(key);
                if (TextUtils.isEmpty(matchValue)) {
                    // Prefix matching runs only when compressType is not COMPRESS_TYPE_FIRST; for
                    // that type the chain stops after the looser u*_l* lookup.
                    if (compressType != 1) {
                        // Example for key "r_s0_26_u0_l0_p0": it tries prefix "r_s0_26_u0", then
                        // "r_", then "ar". An empty semi-combination key makes
                        // getMatchDetailCommandsFirstKey return null, so the chain moves on to the
                        // next prefix.
                        matchValue = getMatchDetailCommandsFirstKey(getSemiCombinationCode(key));
                        if (TextUtils.isEmpty(matchValue)) {
                            if (key.length() >= 2) {
                                matchValue = getMatchDetailCommandsFirstKey(key.substring(0, 2));
                            }
                            if (TextUtils.isEmpty(matchValue)) {
                                // charAt(0) cannot fail here because the key was checked as
                                // non-empty above.
                                matchValue = getMatchDetailCommandsFirstKey("a" + key.charAt(0));
                            }
                        }
                    }
                }
            }
        }

        return matchValue;
    }

    /**
     * Keeps the first four underscore-separated parts of a six-part key, so "r_s0_26_u0_l0_p0"
     * gives "r_s0_26_u0". Any other part count, or a key with no underscore, gives "".
     */
    private String getSemiCombinationCode(String key) {
        if (null != key && key.contains("_")) {
            String[] parts = key.split("_");
            StringBuilder builder = new StringBuilder();
            if (parts.length == 6) {
                for (int i = 0; i < 4; i++) {
                    builder.append(parts[i]);
                    if (i != 3) {
                        builder.append("_");
                    }
                }
                return builder.toString();
            }
        }
        return "";
    }

    public String getCoolCodeSetValue(int temp) {
        parseDetailCommands();
        // Tries the short "ar" key first, then the full key with s0, u0, l0 and p0 fixed. For temp
        // 26 that is "ar26" then "r_s0_26_u0_l0_p0", and the result is null when both miss.
        String value = detailCommands.get("ar" + temp);
        if (TextUtils.isEmpty(value)) {
            return detailCommands.get("r_s0_" + temp + "_u0_l0_p0");
        }
        return value;
    }

    public String getHotCodeSetValue(int temp) {
        parseDetailCommands();
        // Same two-step lookup as getCoolCodeSetValue, using "ah" and the "h_" prefix: for temp
        // 26, "ah26" then "h_s0_26_u0_l0_p0".
        String value = detailCommands.get("ah" + temp);
        if (TextUtils.isEmpty(value)) {
            return detailCommands.get("h_s0_" + temp + "_u0_l0_p0");
        }
        return value;
    }


    // Returns only what this call parsed; empty when the commands were already parsed
    public Map<String, String> parseDetailCommands() {
        Map<String, String> jsonMap = new HashMap<>();
        // An empty map counts as unparsed. A code set whose JSON has no entries, or failed to
        // parse, is therefore parsed again on every lookup.
        if (detailCommands == null || detailCommands.isEmpty()) {
            try {
                JSONObject jsonObject;
                if (compressType == COMPRESS_TYPE_NO) {
                    jsonObject = new JSONObject(originalCodeSet);
                } else {
                    jsonObject = new JSONObject(compressCodeSet);
                }
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String headStr = it.next().toString();
                    // JSONObject.getString turns non-string JSON values into their text, so every
                    // value in the map is a String.
                    jsonMap.put(headStr, jsonObject.getString(headStr));
                }
                setDetailCommands(jsonMap);
            } catch (JSONException e) {
                e.printStackTrace();
                new StringBuilder().append("parseDetailCommands解析错误").append(compressCodeSet);
                // A JSON error leaves an empty map, so lookups find no code instead of throwing.
                setDetailCommands(jsonMap);
            }
        }
        return jsonMap;
    }

    public void parseOrginDetailCommands() {
        // Unlike parseDetailCommands, it ignores compressType. On a JSON error it leaves
        // originDetailCommands unchanged, which is still null if it was never set.
        if (originDetailCommands == null || originDetailCommands.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(originalCodeSet);
                Iterator<String> it = jsonObject.keys();
                Map<String, String> jsonMap = new HashMap<>();
                while (it.hasNext()) {
                    String headStr = it.next().toString();
                    jsonMap.put(headStr, jsonObject.getString(headStr));
                }
                setOriginDetailCommands(jsonMap);
            } catch (JSONException e) {
                e.printStackTrace();
                new StringBuilder().append("parseDetailCommands解析错误").append(originalCodeSet);
            }
        }
    }

    /**
     * Returns the code of the first command whose key starts with the given prefix.
     */
    public String getMatchDetailCommandsFirstKey(String ircode) {
        parseDetailCommands();
        String value = null;
        // An empty prefix returns null before any scan; this is how an empty result of
        // getSemiCombinationCode is skipped.
        if (TextUtils.isEmpty(ircode)) {
            return null;
        }
        // When several keys share the prefix, the one returned depends on the map's iteration
        // order. For the HashMap built by parseDetailCommands that is hash order, not JSON order.
        for (String key : detailCommands.keySet()) {
            if (key.startsWith(ircode)) {
                value = detailCommands.get(key);
                break;
            }
        }
        return value;
    }


    /**
     * Returns the command key for the given air conditioner state, depending on the key code type.
     */
    public String  getKeyByAcstate(ACState acstate) {
        String key=null;
        // For codeSetType 1, a keyCodeType other than keyCodeTypeV1 or keyCodeTypeV3 leaves the
        // key null. Every other codeSetType uses the V3 key regardless of keyCodeType.
        if (getCodeSetType()==1) {
            if(getKeyCodeType()==keyCodeTypeV1) {
                key=acstate.getKeyV1();
            }
            else if(getKeyCodeType()==keyCodeTypeV3) {
                key=acstate.getKeyV3();
            }
        }
        else {
            key=acstate.getKeyV3();
        }
        return key;
    }


    public int getApplianceType() {
        return applianceType;
    }

    public int getCodeSetID() {
        return codeSetID;
    }

    public String getCodeSetVersion() {
        return codeSetVersion;
    }

    public int getCodeSetType() {
        return codeSetType;
    }

    public int getIsCombinationCode() {
        return isCombinationCode;
    }

    public int getIsReverseCode() {
        return isReverseCode;
    }

    public int getCodeSetKeyCount() {
        return codeSetKeyCount;
    }

    public int getCompressType() {
        return compressType;
    }

    public String getCompressCodeSet() {
        return compressCodeSet;
    }

    public String getOriginalCodeSet() {
        return originalCodeSet;
    }

    public String getRemark() {
        return remark;
    }

    public int getCodeFrom() {
        return codeFrom;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Map<String, String> getDetailCommands() {
        return detailCommands;
    }

    public Map<String, String> getOriginDetailCommands() {
        return originDetailCommands;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public void setCodeSetID(int codeSetID) {
        this.codeSetID = codeSetID;
    }

    public void setCodeSetVersion(String codeSetVersion) {
        this.codeSetVersion = codeSetVersion;
    }

    public void setCodeSetType(int codeSetType) {
        this.codeSetType = codeSetType;
    }

    public void setIsCombinationCode(int combinationCode) {
        this.isCombinationCode = combinationCode;
    }

    public void setIsReverseCode(int isReverseCode) {
        this.isReverseCode = isReverseCode;
    }

    public void setCodeSetKeyCount(int codeSetKeyCount) {
        this.codeSetKeyCount = codeSetKeyCount;
    }

    public void setCompressType(int compressType) {
        this.compressType = compressType;
    }

    public void setCompressCodeSet(String compressCodeSet) {
        this.compressCodeSet = compressCodeSet;
    }

    public void setOriginalCodeSet(String originalCodeSet) {
        this.originalCodeSet = originalCodeSet;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCodeFrom(int codeFrom) {
        this.codeFrom = codeFrom;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetailCommands(Map<String, String> detailCommands) {
        this.detailCommands = detailCommands;
    }

    public void setOriginDetailCommands(Map<String, String> originDetailCommands) {
        this.originDetailCommands = originDetailCommands;
    }

    public int getKeyCodeType() {
        return keyCodeType;
    }

    public void setKeyCodeType(int keyCodeType) {
        this.keyCodeType = keyCodeType;
    }

    /**
     * Static helper that never touches an instance's cache. On a JSON error it returns the entries
     * collected so far, or an empty map if the text itself does not parse.
     */
    public static Map<String, String> parseCompressCode(String code) {
        JSONObject jsonObject = null;
        Map<String, String> jsonMap = new HashMap<>();
        try {
            jsonObject = new JSONObject(code);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String headStr = it.next().toString();
                jsonMap.put(headStr, jsonObject.getString(headStr));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            new StringBuilder().append("parseCompressCode").append(code);
        }
        return jsonMap;
    }

    @Override
    public String toString() {
        // Includes both raw code set strings and both parsed maps, so the output can be long.
        return "OgeInfraredCodeSet{" +
                "applianceType=" + applianceType +
                ", codeSetID=" + codeSetID +
                ", codeSetVersion='" + codeSetVersion + '\'' +
                ", codeSetType=" + codeSetType +
                ", isCombinationCode=" + isCombinationCode +
                ", isReverseCode=" + isReverseCode +
                ", codeSetKeyCount=" + codeSetKeyCount +
                ", compressType=" + compressType +
                ", keyCodeType=" + keyCodeType +
                ", compressCodeSet='" + compressCodeSet + '\'' +
                ", originalCodeSet='" + originalCodeSet + '\'' +
                ", remark='" + remark + '\'' +
                ", codeFrom=" + codeFrom +
                ", updateTime='" + updateTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", detailCommands=" + detailCommands +
                ", originDetailCommands=" + originDetailCommands +
                '}';
    }
}
