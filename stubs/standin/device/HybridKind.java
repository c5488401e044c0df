/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: what the hybrid switches (main type 0x13:
 * FenmeVanKind, LightHybridKind, Sw08Kind, TouchDimmerKind) share. Each branch is on or off at a level (a light's
 * brightness 1-100, a fan's gear 1-4) and a light keeps its first (lowest) level. 0x0201 sub-commands as the app's
 * hybrid builders send them: 1 [branch (0 all), state, percent (0: the switch alone)], 2 timing list, 3 add and 4
 * update a timing [serial, branch, name (32), enabled, repeat, state, execute time (4), time stamp (4)], 5 delete
 * [serial], 6 first levels [count, (channel, level)...]; the timing replies carry the list [length (2), count,
 * 49-byte records: serial, branch, name, enabled, repeat, state, execute time, modified (4), modified by (4)].
 * It reports a change of state in 0x0402 sub-command 1 and a change of its timings in sub-command 2 [time (4),
 * user (2), count, records]. Its power is in the work status in mW, as the screens show it (W, two decimals).
 */
package standin.device;

import java.util.ArrayList;
import java.util.List;

import app.util.ByteReader;
import standin.Frames;

public abstract class HybridKind extends DeviceKind {
    /** Scenes and automations by branch (0x04 branch linkage, 0x08 branch scene), as OgeCommonDeviceModel reads byte 7. */
    private static final byte[] ATTRIBUTE = {0, 0, 0, 0, 0, 0, 0, 0x0C};
    private static final int MAX_TIMINGS = 8;

    /** Per branch (index 1..n): on, level, first level. */
    final boolean[] on;
    final int[] level;
    final int[] firstLevel;
    private final List<byte[]> timings = new ArrayList<>();
    private int nextTimingSerial = 1;

    HybridKind(int branches, int startLevel) {
        on = new boolean[branches + 1];
        level = new int[branches + 1];
        firstLevel = new int[branches + 1];
        for (int branch = 1; branch <= branches; branch++) {
            level[branch] = levelOf(branch, startLevel);
        }
    }

    /** The highest level of the branch: 0 when it only switches. */
    abstract int maxLevel(int branch);

    /** The branch whose first level a channel of sub-command 6 sets (0: none). */
    int branchOfChannel(int channel) {
        return channel < on.length ? channel : 0;
    }

    /** What the branch draws (mW) at its level while on. */
    abstract int milliwatts(int branch);

    /** The work status as the kind's model parses it. */
    abstract byte[] status(int milliwatts);

    /** The power (mW) in a work status of this kind. */
    abstract int milliwatts(byte[] workStatus);

    /** Whether each branch (index 1..n) is on in a work status of this kind. */
    abstract boolean[] branches(byte[] workStatus);

    private int levelOf(int branch, int value) {
        return maxLevel(branch) == 0 ? 0 : Math.max(1, Math.min(maxLevel(branch), value));
    }

    @Override
    public int mainType() {
        return 0x13;
    }

    @Override
    public byte[] productAttribute() {
        return ATTRIBUTE.clone();
    }

    @Override
    public byte[] workStatus() {
        return status(milliwatts());
    }

    private int milliwatts() {
        int total = 0;
        for (int branch = 1; branch < on.length; branch++) {
            total += on[branch] ? milliwatts(branch) : 0;
        }
        return total;
    }

    @Override
    public boolean isOn(int branch) {
        if (branch > 0) {
            return branch < on.length && on[branch];
        }
        for (int i = 1; i < on.length; i++) {
            if (on[i]) {
                return true;
            }
        }
        return false;
    }

    /** The level of a branch (brightness or gear). */
    public int level(int branch) {
        return level[branch];
    }

    /** How many timings it keeps. */
    public int timingCount() {
        return timings.size();
    }

    @Override
    public byte[] control(int sub, int length, ByteReader body, int userId) {
        switch (sub) {
            case 1: { // branch (0 all), state, percent (0: the switch alone)
                int branch = body.readUnsignedByte();
                int state = body.readUnsignedByte();
                int percent = body.readUnsignedByte();
                if (branch >= on.length) {
                    return new byte[]{(byte) sub, 1};
                }
                for (int i = branch == 0 ? 1 : branch; i <= (branch == 0 ? on.length - 1 : branch); i++) {
                    on[i] = state != 0;
                    if (percent > 0 && maxLevel(i) > 0) {
                        level[i] = levelOf(i, percent);
                    }
                }
                device.changed(userId);
                return new byte[]{(byte) sub, 0};
            }
            case 2: // timing list
                return timingReply(sub, timings);
            case 3: // add timing
            case 4: { // update timing
                int serial = body.readUnsignedByte();
                byte[] fields = body.readBytes(40); // branch, name, enabled, repeat, state, execute time
                body.readInt(); // the app's time stamp
                int index = indexOfTiming(timings, serial);
                if (sub == 4 && index < 0 || sub == 3 && timings.size() >= MAX_TIMINGS || fields[0] >= on.length) {
                    return new byte[]{(byte) sub, 1};
                }
                if (sub == 3) {
                    serial = nextTimingSerial++;
                }
                putTiming(timings, index, serial, fields, userId);
                return timingsChanged(sub, timings, userId);
            }
            case 5: { // delete timing
                int index = indexOfTiming(timings, body.readUnsignedByte());
                if (index < 0) {
                    return new byte[]{(byte) sub, 1};
                }
                timings.remove(index);
                return timingsChanged(sub, timings, userId);
            }
            case 6: { // first levels: count, (channel, level)...
                int count = body.readUnsignedByte();
                for (int i = 0; i < count; i++) {
                    int branch = branchOfChannel(body.readUnsignedByte());
                    int value = body.readUnsignedByte();
                    if (branch > 0 && maxLevel(branch) > 0) {
                        firstLevel[branch] = Math.min(value, maxLevel(branch));
                    }
                }
                device.changed(userId);
                return new byte[]{(byte) sub, 0};
            }
            default:
                return new byte[]{(byte) sub, 1};
        }
    }

    /** Sub-command 1 after a change of state, sub-command 2 after a change of its timings. */
    @Override
    public List<byte[]> reports(int userId) {
        if (!timingsChanged) {
            return super.reports(userId);
        }
        timingsChanged = false;
        return List.of(new Frames.Out().num(2, 1).num(System.currentTimeMillis() / 1000, 4).num(userId, 2)
                .bytes(timingRecords(timings)).toBytes());
    }

    /** Action type 1 switches the branch (0 all) to content [0 off / 1 on]; 3 (gear) and 133 (brightness) set its level, 0 off. */
    @Override
    public boolean runTask(int actionType, int branch, byte[] content, int userId) {
        if (content.length < 1 || branch >= on.length || actionType != 1 && (branch == 0 || maxLevel(branch) == 0
                || actionType != 3 && actionType != 133)) {
            return false;
        }
        for (int i = branch == 0 ? 1 : branch; i <= (branch == 0 ? on.length - 1 : branch); i++) {
            on[i] = content[0] != 0;
            if (actionType != 1 && content[0] != 0) {
                level[i] = levelOf(i, content[0] & 0xFF);
            }
        }
        device.changed(userId);
        return true;
    }

    @Override
    public void reset() {
        timings.clear();
    }

    @Override
    public boolean[] branchesOn(byte[] workStatus) {
        boolean[] branches = branches(workStatus);
        for (int i = 1; i < branches.length; i++) {
            branches[0] |= branches[i];
        }
        return branches;
    }

    @Override
    public int powerWatts(byte[] workStatus) {
        return milliwatts(workStatus) / 1000;
    }

    /** A 16-byte block of the status: [state, level, first level] and zeros. */
    byte[] block(int branch) {
        byte[] block = new byte[16];
        block[0] = (byte) (on[branch] ? 1 : 0);
        block[1] = (byte) level[branch];
        block[2] = (byte) firstLevel[branch];
        return block;
    }
}
