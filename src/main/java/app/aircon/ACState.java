/*
 * Holds one air-conditioner setting (power, mode, temperature, fan speed and swing) together with
 * its IR code, and converts it between int fields, a byte array and two text keys. The long key
 * (toCode, read back by fromCode) joins a mode letter, fan name, temperature and swing flags with
 * underscores. The short key (toModeCode, read back by fromAcCode) is "off", "on", or "a" plus a
 * mode letter, sometimes followed by a temperature. A stored mode is one above its index in MODES,
 * mode 0 with power 1 means plain "on", and findIndex maps letters back to indexes. Many accessors
 * are aliases that read or write the same few fields.
 */
package app.aircon;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class ACState implements Serializable {
    /**
     * 0 writes "off" and 1 writes "on" or a mode key; any other value makes both key builders
     * return "".
     */
    private int power;
    /**
     * 0 means plain on; 1 to 5 select MODES[mode - 1] in toCode, so 2 gives "r".
     */
    private int mode;
    private int temperature;
    private int fanSpeed;
    /**
     * Two bits: bit 1 is written as "u1" and bit 2 as "l1", so the range is 0 to 3.
     */
    private int swing;
    private int timer;

    private String irCode;
    private String irKey;

    /**
     * Set to true by fromAcCode, and so also by ofCompressCode; otherwise it changes only through
     * the setter.
     */
    private boolean hasTimer = false;

    public boolean getHasTimer() {
        return hasTimer;
    }

    /**
     * When true, toCode leaves both swing fields empty.
     */
    private boolean noSwing = false;

    /**
     * Position i stands for mode i + 1, while in FANS the position equals fanSpeed itself.
     */
    private static String[] MODES = {"a", "r", "h", "d", "w"};
    private static String[] FANS = {"s0", "s1", "s2", "s3"};

    public static String SAVER_VALUE = "saver";
    public static String SWING_VALUE = "Swing";
    public static String SWING_ALT = "Swing";

    public static String MODE_KEY = "MODE";

    public ACState() {
    }

    public ACState(int power, int mode, int temperature, int fanSpeed, int swing, int timer) {
        this.power = power;
        this.mode = mode;
        this.temperature = temperature;
        this.fanSpeed = fanSpeed;
        this.swing = swing;
        this.timer = timer;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public void setIrCode(String value) {
        irCode = value;
    }

    public void setIrCodeArray(int[] value){
        // Arrays.toString gives "[1, 2, 3]" for {1, 2, 3}, so the stored code is "1, 2, 3".
        irCode = Arrays.toString(value).replace("[","").replace("]","");
    }

    public void setIrKey(String value) {
        irKey = value;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setSwing(int swing) {
        this.swing = swing;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getFanSpeed() {
        return this.fanSpeed;
    }

    public String getIrCode() {
        return this.irCode;
    }

    public String getIrKey() {
        return this.irKey;
    }

    public int getMode() {
        return this.mode;
    }

    public int getPower() {
        return this.power;
    }

    public int getSwing() {
        return this.swing;
    }

    public int getTemperature() {
        return this.temperature;
    }

    public void fromBytes(byte[] data) {
        // Bytes are read in toBytes order, and a shorter array leaves the later fields unchanged.
        // An empty array throws at data[0], and bytes are signed, so 0xC8 is read as -56.
        if (data == null) return;
        this.power = data[0];
        if (data.length > 1) this.mode = data[1];
        if (data.length > 2) this.temperature = data[2];
        if (data.length > 3) this.fanSpeed = data[3];
        if (data.length > 4) this.swing = data[4];
    }

    public boolean isPowerOn() {
        // Only power 1 with mode 0 counts, which is the state both key builders write as "on".
        return this.power == 1 && this.mode == 0;
    }

    public String toModeCode() {
        StringBuffer stringBuffer = new StringBuffer();
        // Example: power 1, mode 3 and temperature 26 give "ah26". Mode 2 gives "ar" plus the
        // temperature, and a mode outside 0..5 or a power other than 0 or 1 gives "".
        switch (power) {
            case 0:
                stringBuffer.append("off");
                break;
            case 1:
                switch (mode) {
                    case 0:
                        stringBuffer.append("on");
                        break;
                    case 1:
                        stringBuffer.append("aa");
                        break;
                    case 2:
                        stringBuffer.append("ar");
                        stringBuffer.append(temperature);
                        break;
                    case 3:
                        stringBuffer.append("ah");
                        stringBuffer.append(temperature);
                        break;
                    case 4:
                        stringBuffer.append("ad");
                        break;
                    case 5:
                        stringBuffer.append("aw");
                        break;
                }
                break;
        }
        return stringBuffer.toString();
    }

    public byte[] toBytes() {
        // Each cast keeps the low 8 bits, so a round trip through fromBytes restores only values
        // from -128 to 127.
        byte[] bytes = {(byte) power, (byte) mode, (byte) temperature, (byte) fanSpeed, (byte) swing};
        return bytes;
    }

    public byte[] toPowerBytes() {
        byte[] bytes = {(byte) power};
        return bytes;
    }

    /**
     * Builds the state code.
     *
     * @return Example: a_s0_24_u1_l0_p0
     */
    public String toCode() {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // Example: power 1, mode 2, fan 0, temperature 26 and swing 0 give "r_s0_26_u0_l0_p0";
            // swing 3 would give "u1_l1" in the swing fields.
            if (power == 0) {
                stringBuffer.append("off");
            } else if (power == 1) {
                if (mode == 0) {
                    stringBuffer.append("on");
                } else {
                    if (mode == 0) mode = 1;

                    stringBuffer.append(MODES[mode - 1]);
                    stringBuffer.append("_");
                    // A fanSpeed above 3 or a mode above 5 throws here, and the catch below turns
                    // that into "".
                    stringBuffer.append(FANS[fanSpeed]);
                    stringBuffer.append("_");
                    stringBuffer.append(temperature);
                    stringBuffer.append("_");
                    // With noSwing set, the result looks like "a_s0_24___p0".
                    if (noSwing) {
                        stringBuffer.append("_");
                        stringBuffer.append("_");
                    } else {
                        // Bit 1 of swing is clear for 0 and 2, so those write "u0"; bit 2 is
                        // handled the same way below.
                        if (swing == 0 || swing == 2) {
                            stringBuffer.append("u0");
                            stringBuffer.append("_");
                        } else {
                            stringBuffer.append("u1");
                            stringBuffer.append("_");
                        }
                        if (swing == 0 || swing == 1) {
                            stringBuffer.append("l0");
                            stringBuffer.append("_");
                        } else {
                            stringBuffer.append("l1");
                            stringBuffer.append("_");
                        }
                    }
                    stringBuffer.append("p0");
                }
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception discards the partly built text, so callers get "" and not a fragment.
        return "";
    }

    /**
     * Creates a new {@link ACState} from the given code.
     * Example: a_s1_24_u0_l1
     */
    public static ACState fromCode(String code, String ir) {
        // The code must not be null, because split would throw. Example: "a_s1_24_u0_l1" gives
        // mode 1, fan 1, temperature 24 and swing 2. The trailing "p0" part is not read.
        ACState retState = new ACState();
        retState.setIrCode(ir);

        if ("off".equalsIgnoreCase(code)) {
            retState.setPower(0);
        } else if ("on".equalsIgnoreCase(code)) {
            retState.setPower(1);
        } else {
            retState.setPower(1);

            String[] states = code.split("_");
            retState.setMode(findIndex(states[0], MODES) + 1);

            // A short code returns early, so the fields it lacks keep the constructor's zero.
            if (states.length < 2) return retState;

            retState.setFanSpeed(findIndex(states[1], FANS));

            if (states.length < 3) return retState;
            // An empty temperature part becomes 0, and a non-numeric one throws
            // NumberFormatException to the caller.
            if (TextUtils.isEmpty(states[2]))
                retState.setTemperature(0);
            else
                retState.setTemperature(Integer.parseInt(states[2]));

            if (states.length < 5) return retState;

            String s1 = states[3];
            String s2 = states[4];

            // This reverses toCode's swing mapping: "u1" sets bit 1 and "l1" sets bit 2. Any text
            // other than "u0" or "l0" counts as set.
            if (s1.equals("u0")) {
                if (s2.equals("l0")) {
                    retState.setSwing(0);
                } else {
                    retState.setSwing(2);
                }
            } else {
                if (s2.equals("l0")) {
                    retState.setSwing(1);
                } else {
                    retState.setSwing(3);
                }
            }
        }

        return retState;
    }

    /**
     * Creates a new {@link ACState} from the given code.
     * Example: ar23
     */
    public static ACState fromAcCode(String code, String ir) {
        // Example: "ar23" reads "r" as MODES index 1, giving mode 2 and temperature 23.
        ACState retState = new ACState();
        retState.setHasTimer(true);
        retState.setIrCode(ir);

        if ("off".equalsIgnoreCase(code)) {
            retState.setPower(0);
        } else if ("on".equalsIgnoreCase(code)) {
            retState.setPower(1);
        } else {
            retState.setPower(1);
            // A code that does not start with "a", or is shorter than two characters, keeps mode 0
            // with power 1, which isPowerOn treats as plain on.
            if (code.startsWith("a") && code.length() >= 2) {
                retState.setMode(findIndex(code.substring(1, 2), MODES) + 1);
                if (code.length() > 2) {
                    // The text after the mode letter must be digits, or parseInt throws.
                    retState.setTemperature(Integer.parseInt(code.substring(2)));
                }
            }
        }

        return retState;
    }

    /**
     * Compares the whole string when the lengths match, or else the second character only, so "ar"
     * matches "r" at index 1. With no match it returns 0, which means mode 1 or fan "s0". A
     * one-character string whose length differs from an entry throws inside substring.
     */
    public static int findIndex(String arr, String[] type) {
        for (int i = 0; i < type.length; i++) {
            if (arr.length() != type[i].length()) {
                if (arr.substring(1, 2).equalsIgnoreCase(type[i])) return i;
            } else if (arr.equalsIgnoreCase(type[i])) return i;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Only the five setting fields are compared; timer, IR code, key, flags and label are not.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ACState acState = (ACState) o;

        if (power != acState.power) return false;
        if (mode != acState.mode) return false;
        if (temperature != acState.temperature) return false;
        if (fanSpeed != acState.fanSpeed) return false;
        return swing == acState.swing;
    }

    public void setNoSwing(boolean noSwing) {
        this.noSwing = noSwing;
    }

    public void setHasTimer(boolean hasTimer) {
        this.hasTimer = hasTimer;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, so equal states get equal hashes.
        int result = power;
        result = 31 * result + mode;
        result = 31 * result + temperature;
        result = 31 * result + fanSpeed;
        result = 31 * result + swing;
        return result;
    }

    @Override
    public String toString() {
        return "ACState{" +
                "power=" + power +
                ", mode=" + mode +
                ", temperature=" + temperature +
                ", fanSpeed=" + fanSpeed +
                ", swing=" + swing +
                ", timer=" + timer +
                ", irCode='" + irCode + '\'' +
                ", irKey='" + irKey + '\'' +
                ", modes=" + Arrays.toString(MODES) +
                ", fans=" + Arrays.toString(FANS) +
                '}';
    }

    public String label = null;

    /** Key under which the state's code is stored in a learned code set; built from the state when never set. */
    private String key;
    /** CODE_TYPE_COMPRESSED for a state read from a server code set (sent as a compressed code), else a raw learned code. */
    private int codeType;
    private boolean learned;
    public static final int CODE_TYPE_ORIGINAL = 0;
    public static final int CODE_TYPE_COMPRESSED = 1;

    /** A state of a key-code-type-1 code set: its key is a short code ("ar23"), its code a compressed one. */
    public static ACState ofCompressCode(String key, String code) {
        // fromAcCode reads the short key, and this method then marks the state as compressed.
        ACState state = fromAcCode(key, code);
        state.codeType = CODE_TYPE_COMPRESSED;
        return state;
    }

    /** A state of a key-code-type-3 code set: its key is a full code ("r_s0_26_u0_l0_p0"). */
    public static ACState ofOriginalCode(String key, String code) {
        return fromCode(key, code);
    }

    /**
     * None of these key forms is stored: each call rebuilds the key with toCode or toModeCode from
     * the current fields.
     */
    public String buildKey() { return toCode(); }
    public String getFullKey() { return toCode(); }
    public String getKeyV3() { return toCode(); }
    public String getIrKeyV3() { return toCode(); }
    public String buildShortKey() { return toModeCode(); }
    public String getSimpleKey() { return toModeCode(); }
    public String getKeyV1() { return toModeCode(); }
    public String getIrKeyV1() { return toModeCode(); }

    /**
     * A key set explicitly wins. Otherwise the long key is built again on each call, so it follows
     * later field changes.
     */
    public String getKey() { return key != null ? key : buildKey(); }
    public void setKey(String key) { this.key = key; }
    public boolean isCompressed() { return codeType == CODE_TYPE_COMPRESSED; }
    public int getCodeType() { return codeType; }
    public void setCodeType(int codeType) { this.codeType = codeType; }
    public String getCompressCode() { return irCode; }
    public void setCompressCode(String code) { irCode = code; }
    public void setCodesets(int[] codes) { setIrCodeArray(codes); }
    public void setLearned(boolean learned) { this.learned = learned; }
    public boolean isOffState() { return power == 0; }

    /** The code set holds swing under a placeholder key ("*_*_*_u0_*_*"), so state keys leave swing out. */
    public void setHasPlaceholderCode(boolean value) { noSwing = value; }
    /**
     * This writes the same noSwing flag as setHasPlaceholderCode.
     */
    public void setSpecialKeyEnabled(boolean value) { noSwing = value; }

    public int getPowerState() { return power; }
    public void setPowerState(int power) { this.power = power; }
    /** Fan speed under the names the screens use (0..3, "s0".."s3"). */
    public int getWind() { return fanSpeed; }
    public void setWind(int wind) { fanSpeed = wind; }
    /**
     * Each of these names reads or writes fanSpeed.
     */
    public int getStatus() { return fanSpeed; }
    public int getWindSpeedIndex() { return fanSpeed; }
    public int getFirstOption() { return fanSpeed; }
    public void setFirstOption(int option) { fanSpeed = option; }
    /** Swing as two bits (1: "u1", 2: "l1") under the names the screens use. */
    public int getSwingState() { return swing; }
    public void setSwingState(int swing) { this.swing = swing; }
    /**
     * Each of these names reads or writes swing.
     */
    public int getSpeed() { return swing; }
    public void setSpeed(int swing) { this.swing = swing; }
    public int getLevel() { return swing; }
    public int getLevelIndex() { return swing; }
    public int getSecondOption() { return swing; }
    public void setSecondOption(int option) { swing = option; }
    /**
     * Returns the temperature itself, not a position in any list.
     */
    public int getTemperatureIndex() { return temperature; }
    /**
     * Returns timer, which only the six-argument constructor sets.
     */
    public int getSequence() { return timer; }
}
