/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a smart plug (main type 1, sub type 1, the
 * app's OgeSwitchModel; made with sub type 0x1E it is read as the sw07). It holds 8 switch outputs, power (mW) and
 * energy, a countdown, a delay, its timings, its power limit and the longest time it stays on (parameters, below).
 */
package standin.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.ByteReader;
import app.util.ByteUtils;
import constants.PlugParamKeys;
import standin.Frames;

public class PlugKind extends DeviceKind {
    /** Its product attribute (see the cloud's ProductAttributes): one outlet, a meter, a delay, scenes and automations. */
    private static final byte[] ATTRIBUTE = {1, 0, 0, 0, 0x04, 0, 0, 0x03};
    /** Parameter: the longest time (s, 4 bytes; 0 none) it stays on before it switches itself off. */
    static final int MAX_ON_TIME = 3092;
    private static final long MAX_POWER_MILLIWATTS = 3_500_000;

    private final int subType;

    private final byte[] switches = new byte[8];
    private long onSinceMillis;
    private long energyWattSeconds;
    private long energySinceMillis = System.currentTimeMillis();
    private int delayTime;
    private long countdownEndMillis;
    private final List<byte[]> timings = new ArrayList<>();
    private int nextTimingSerial = 1;

    public PlugKind() {
        this(LanDevice.SUB_TYPE);
    }

    public PlugKind(int subType) {
        this.subType = subType;
    }

    @Override
    public int mainType() {
        return LanDevice.MAIN_TYPE;
    }

    @Override
    public int subType() {
        return subType;
    }

    @Override
    public byte[] productAttribute() {
        return ATTRIBUTE.clone();
    }

    @Override
    public boolean isOn(int outlet) {
        return switches[outlet] != 0;
    }

    /** [sub-command, payload length, payload]; replies [sub-command, result, ...]. */
    @Override
    public byte[] control(int sub, int length, ByteReader body, int userId) {
        int result = 0;
        switch (sub) {
            case 1: // outlet (0 = all) and its state
                int outlet = body.readUnsignedByte();
                setSwitch(outlet, body.readUnsignedByte());
                break;
            case 2: // timing list
                return timingReply(sub, timings);
            case 3: // add timing: serial (0), outlet, name, enabled, repeat, state, execute time, now
            case 4: { // update timing: same layout with the timing's serial
                int serial = body.readUnsignedByte();
                byte[] fields = body.readBytes(40);
                int index = indexOfTiming(timings, serial);
                if (sub == 4 && index < 0) {
                    result = 1;
                    break;
                }
                if (sub == 3) {
                    serial = nextTimingSerial++;
                }
                putTiming(timings, index, serial, fields, userId);
                return timingReply(sub, timings);
            }
            case 5: { // delete timing by serial
                int index = indexOfTiming(timings, body.readUnsignedByte());
                if (index < 0) {
                    result = 1;
                } else {
                    timings.remove(index);
                    return timingReply(sub, timings);
                }
                break;
            }
            case 0x11: // countdown (s) until the outlets switch off
                int seconds = body.readInt();
                countdownEndMillis = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
                break;
            case 0x21: // delay, 2 or 4 bytes
            case 0x22:
                delayTime = (int) body.readLong(length == 2 ? 2 : 4);
                break;
            default:
                result = 1;
        }
        if (result == 0 && (sub == 1 || sub == 0x11 || sub == 0x21 || sub == 0x22)) {
            device.changed(userId);
        }
        return new byte[]{(byte) sub, (byte) result};
    }

    /** Its factory settings: its power limit and the most it takes (8 bytes, mW), no longest on-time (4 bytes, s). */
    @Override
    public byte[] param(int key) {
        switch (key) {
            case PlugParamKeys.POWER_LIMIT:
            case PlugParamKeys.MAX_POWER_LIMIT:
                return ByteUtils.toLongBytes(MAX_POWER_MILLIWATTS, 8);
            case MAX_ON_TIME:
                return ByteUtils.toBytes(0, 4);
            default:
                return super.param(key);
        }
    }

    public int timingCount() {
        return timings.size();
    }

    /** The power limit it was set to (W). */
    public long powerLimitWatts() {
        return ByteUtils.fromLongBytes(device.param(PlugParamKeys.POWER_LIMIT)) / 1000;
    }

    /** The longest it stays on (s; 0 no limit). */
    public long maxOnSeconds() {
        return ByteUtils.fromBytes(device.param(MAX_ON_TIME));
    }

    /** Action type 1 with content [0 off / 1 on] for the branch's outlet (0 all). */
    @Override
    public boolean runTask(int actionType, int branch, byte[] content, int userId) {
        if (actionType != 1 || content.length != 1) {
            return false;
        }
        setSwitch(branch, content[0]);
        device.changed(userId);
        return true;
    }

    @Override
    public boolean tick() {
        long now = System.currentTimeMillis();
        boolean countdownEnded = countdownEndMillis != 0 && now >= countdownEndMillis;
        boolean overLimit = powerWatts() > powerLimitWatts();
        boolean onTooLong = maxOnSeconds() > 0 && switches[0] != 0 && now - onSinceMillis >= maxOnSeconds() * 1000;
        if (countdownEnded || overLimit || onTooLong) {
            countdownEndMillis = 0;
            setSwitch(0, 0);
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        timings.clear();
    }

    private void setSwitch(int outlet, int state) {
        boolean wasOn = switches[0] != 0;
        countEnergy();
        if (outlet == 0) {
            Arrays.fill(switches, (byte) (state != 0 ? 1 : 0));
        } else if (outlet < switches.length) {
            switches[outlet] = (byte) (state != 0 ? 1 : 0);
            boolean anyOn = false;
            for (int i = 1; i < switches.length; i++) {
                anyOn |= switches[i] != 0;
            }
            switches[0] = (byte) (anyOn ? 1 : 0);
        }
        if (!wasOn && switches[0] != 0) {
            onSinceMillis = System.currentTimeMillis();
        }
    }

    private int powerWatts() {
        // Power is a fixed 60 W whenever any outlet is on, not the metered draw a real plug
        // reports. The over-limit check in tick therefore trips only when the limit is set below
        // 60 W.
        return switches[0] != 0 ? 60 : 0;
    }

    private void countEnergy() {
        long now = System.currentTimeMillis();
        // Energy grows only from that fixed 60 W, so one hour on adds 216000 W·s, which is
        // reported as 60 Wh.
        energyWattSeconds += powerWatts() * (now - energySinceMillis) / 1000;
        energySinceMillis = now;
    }

    @Override
    public boolean[] branchesOn(byte[] workStatus) {
        boolean[] on = new boolean[1 + ATTRIBUTE[0]];
        for (int i = 0; i < on.length && 1 + i < workStatus.length; i++) {
            on[i] = workStatus[1 + i] != 0;
        }
        return on;
    }

    @Override
    public int powerWatts(byte[] workStatus) {
        return workStatus.length < 13 ? 0 : new ByteReader(Arrays.copyOfRange(workStatus, 9, 13)).readInt() / 1000;
    }

    /** signal, 8 outlets, power (mW), voltage (V), energy (Wh), delay, countdown left (s), on time (s), countdown flag. */
    @Override
    public byte[] workStatus() {
        countEnergy();
        long now = System.currentTimeMillis();
        long countdownLeft = countdownEndMillis == 0 ? 0 : Math.max(0, (countdownEndMillis - now) / 1000);
        // Signal is always 80 and voltage always 220 V here, not values measured as on a real
        // plug.
        return new Frames.Out().num(80, 1).bytes(switches).num(powerWatts() * 1000, 4).num(220, 4)
                .num(energyWattSeconds / 3600, 4).num(delayTime, 2).num(countdownLeft, 4)
                .num(switches[0] != 0 ? (now - onSinceMillis) / 1000 : 0, 4).num(countdownLeft > 0 ? 1 : 0, 1)
                .toBytes();
    }
}
