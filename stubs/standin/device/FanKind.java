/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a fan (main type 0x0B, the app's OgeFanModel;
 * sub type 1 has five gears, the FanControlActivity screen, or made as sub type 2 with four gears, the
 * FanControlActivity_4Gear screen): its switch and gear, the power it draws and its timings, in the layouts
 * OgeFanModel.parseWorkStatus and OgeFanTiming.fillTiming read.
 */
package standin.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.ByteReader;
import standin.Frames;

public class FanKind extends DeviceKind {
    public static final int FIVE_GEARS = 0x01;
    public static final int FOUR_GEARS = 0x02;
    /** The power (mW) it draws in each gear. */
    private static final int MILLIWATTS_PER_GEAR = 9000;

    private final int subType;
    private final int gears;
    private boolean on;
    private int gear = 1;
    /** Each timing as OgeFanTiming.fillTiming reads it (49 bytes). */
    private final List<byte[]> timings = new ArrayList<>();
    private int nextTimingSerial = 1;

    public FanKind() {
        this(FIVE_GEARS);
    }

    public FanKind(int subType) {
        this.subType = subType;
        this.gears = subType == FOUR_GEARS ? 4 : 5;
    }

    @Override
    public int mainType() {
        return 0x0B;
    }

    @Override
    public int subType() {
        return subType;
    }

    @Override
    public byte[] productAttribute() {
        return new byte[8];
    }

    @Override
    public boolean isOn(int branch) {
        return on;
    }

    /** The gear it runs in (1-5, 1-4 on the four-gear fan). */
    public int gear() {
        return gear;
    }

    public int timingCount() {
        return timings.size();
    }

    /**
     * Sub-command 1: [gear, switch]; 2: the timing list; 3 and 4: add and update a timing [serial, gear, name (32),
     * enabled, repeat, switch, execute time (4), now (4)]; 5: delete one [serial]. Timing commands reply with the list.
     */
    @Override
    public byte[] control(int sub, int length, ByteReader payload, int userId) {
        if (sub == 1 && length >= 2) {
            int level = payload.readUnsignedByte();
            on = payload.readUnsignedByte() != 0;
            if (level >= 1 && level <= gears) {
                gear = level;
            }
            device.changed(userId);
            return new byte[]{(byte) sub, 0};
        }
        if (sub == 3 || sub == 4) {
            int serial = payload.readUnsignedByte();
            byte[] fields = payload.readBytes(44);
            int index = indexOfTiming(timings, serial);
            if (sub == 4 && index < 0 || sub == 3 && timings.size() >= 8) {
                return new byte[]{(byte) sub, 1};
            }
            byte[] record = new Frames.Out().num(sub == 3 ? nextTimingSerial++ : serial, 1).bytes(fields)
                    .num(userId, 4).toBytes();
            if (index < 0 || sub == 3) {
                timings.add(record);
            } else {
                timings.set(index, record);
            }
        } else if (sub == 5) {
            int index = indexOfTiming(timings, payload.readUnsignedByte());
            if (index < 0) {
                return new byte[]{(byte) sub, 1};
            }
            timings.remove(index);
        } else if (sub != 2) {
            return new byte[]{(byte) sub, 1};
        }
        return sub == 2 ? timingReply(sub, timings) : timingsChanged(sub, timings, userId);
    }

    /** Sub-command 1 with the work status, and sub-command 2 with the timing list after a timing changed. */
    @Override
    public List<byte[]> reports(int userId) {
        List<byte[]> reports = new ArrayList<>(super.reports(userId));
        if (timingsChanged) {
            timingsChanged = false;
            byte[] list = timingRecords(timings);
            reports.add(new Frames.Out().num(2, 1).num(userId, 4).num(list.length, 2).bytes(list).toBytes());
        }
        return reports;
    }

    @Override
    public void reset() {
        timings.clear();
    }

    /** Signal, 8 switch bytes (0: on, 1: gear), power (mW), voltage (V), current (mA); 32 bytes. */
    @Override
    public byte[] workStatus() {
        int milliwatts = on ? MILLIWATTS_PER_GEAR * gear : 0;
        return new Frames.Out().num(80, 1).num(on ? 1 : 0, 1).num(gear, 1).bytes(new byte[0], 6).num(milliwatts, 4)
                .num(220, 4).num(milliwatts / 220, 4).bytes(new byte[0], 11).toBytes();
    }

    /** Index 0 the fan as a whole, then whether it runs in each gear (1-5, or 1-4). */
    @Override
    public boolean[] branchesOn(byte[] workStatus) {
        boolean[] branches = new boolean[gears + 1];
        if (workStatus.length > 2 && workStatus[1] != 0) {
            branches[0] = true;
            int level = workStatus[2] & 0xFF;
            if (level >= 1 && level <= gears) {
                branches[level] = true;
            }
        }
        return branches;
    }

    @Override
    public int powerWatts(byte[] workStatus) {
        return workStatus.length < 13 ? 0 : new ByteReader(Arrays.copyOfRange(workStatus, 9, 13)).readInt() / 1000;
    }
}
