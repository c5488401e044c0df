/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a curtain (main type 0x13 sub type 5, the app's
 * OgeHybridCurtainOneModel; TwoRoadCurtainKind has two roads). Each road's motor runs it between closed (0) and open
 * (100) in STROKE_MS; it takes no move before it is calibrated. 0x0201 sub-commands as the app's curtain builders send
 * them: 1 [road (0 all), state (0 stop), percent] moves to the percent, 8 [road] calibrates it (opens fully, closes
 * fully and keeps the times; 0x0402 sub-command 3 [3, time (4), length (2), road, state (1 opening, 2 closing,
 * 3 done), open time (s), close time (s)] reports each step) and 8 [road, lock] sets its lock; 2 lists its timings,
 * 3 adds and 4 updates one [serial, road (0 all), name (32), enabled, repeat, percent, execute time (4), time stamp
 * (4)] and 5 deletes one [serial], each replying with the list [length (2), count, 49-byte records: serial, road,
 * name, enabled, repeat, percent, execute time, modified (4), modified by (4)] and reporting a change of them in
 * 0x0402 sub-command 2 [time (4), user (2), count, records]. Its 76-byte work status (the length whose parse keeps a
 * calibration's result): signal, power (4), then per road a 16-byte block [position, lock, opening, closing,
 * calibrated, mode].
 */
package standin.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.ByteReader;
import standin.Frames;

public class CurtainKind extends DeviceKind {
    private static final int STROKE_MS = 6000;
    /** Scenes and automations by road (0x04 branch linkage, 0x08 branch scene), as OgeCommonDeviceModel reads byte 7. */
    private static final byte[] ATTRIBUTE = {0, 0, 0, 0, 0, 0, 0, 0x0C};

    /** Per road (index 1..n): where it was when it last started or stopped, where it goes, since when it moves (0 still). */
    private final int[] from;
    private final int[] target;
    private final long[] since;
    private final boolean[] calibrated;
    private final int[] lock;
    /** The step of a calibration under way (0 none, 1 opening, 2 closing, 3 done) and the road whose step to report. */
    private final int[] calibration;
    private int reportedRoad;
    private final List<byte[]> timings = new ArrayList<>();
    private int nextTimingSerial = 1;

    public CurtainKind() {
        this(1);
    }

    CurtainKind(int roads) {
        from = new int[roads + 1];
        target = new int[roads + 1];
        since = new long[roads + 1];
        calibrated = new boolean[roads + 1];
        lock = new int[roads + 1];
        calibration = new int[roads + 1];
    }

    /** As its installer leaves it: each road calibrated. */
    public CurtainKind calibrated() {
        Arrays.fill(calibrated, true);
        return this;
    }

    @Override
    public int mainType() {
        return 0x13;
    }

    @Override
    public int subType() {
        return 0x05;
    }

    @Override
    public byte[] productAttribute() {
        return ATTRIBUTE.clone();
    }

    /** Where the road is now (0 closed, 100 open). */
    public synchronized int position(int road) {
        return position(road, System.currentTimeMillis());
    }

    private int position(int road, long now) {
        if (since[road] == 0) {
            return from[road];
        }
        int travelled = (int) ((now - since[road]) * 100 / STROKE_MS);
        return target[road] > from[road] ? Math.min(target[road], from[road] + travelled)
                : Math.max(target[road], from[road] - travelled);
    }

    /** Whether the road's motor runs: it stops on its tick, which reports where it stopped. */
    public synchronized boolean isMoving(int road) {
        return since[road] != 0;
    }

    public synchronized boolean isCalibrated(int road) {
        return calibrated[road];
    }

    /** How many timings it keeps. */
    public synchronized int timingCount() {
        return timings.size();
    }

    private void move(int road, int percent, long at) {
        from[road] = position(road, at);
        target[road] = percent;
        since[road] = from[road] == percent ? 0 : at;
    }

    /** Ends the moves that arrived by now, a calibration going on to its next step: true when one did. */
    private boolean settle(long now) {
        boolean changed = false;
        for (int road = 1; road < from.length; road++) {
            long arrival = since[road] + Math.abs(target[road] - from[road]) * STROKE_MS / 100L;
            while (since[road] != 0 && now >= arrival) {
                from[road] = target[road];
                since[road] = 0;
                changed = true;
                if (calibration[road] == 1 || calibration[road] == 2) {
                    calibration[road]++;
                    reportedRoad = road;
                    calibrated[road] = calibration[road] == 3;
                    if (!calibrated[road]) {
                        move(road, 0, arrival);
                        arrival += STROKE_MS;
                    }
                }
            }
        }
        return changed;
    }

    @Override
    public synchronized byte[] workStatus() {
        long now = System.currentTimeMillis();
        byte[] status = new byte[76];
        status[0] = 80;
        for (int road = 1; road < from.length; road++) {
            int at = 5 + 16 * (road - 1);
            status[at] = (byte) position(road, now);
            status[at + 1] = (byte) lock[road];
            status[at + 2] = (byte) (since[road] != 0 && target[road] > from[road] ? 1 : 0);
            status[at + 3] = (byte) (since[road] != 0 && target[road] < from[road] ? 1 : 0);
            status[at + 4] = (byte) (calibrated[road] ? 1 : 0);
        }
        return status;
    }

    @Override
    public synchronized byte[] control(int sub, int length, ByteReader body, int userId) {
        long now = System.currentTimeMillis();
        settle(now);
        if (sub >= 2 && sub <= 5) {
            return timing(sub, body, userId);
        }
        int road = body.readUnsignedByte();
        if (road >= from.length || sub != 1 && (sub != 8 || road == 0)) {
            return new byte[]{(byte) sub, 1};
        }
        if (sub == 8) {
            Integer locked = lockByte(body);
            if (locked != null) {
                lock[road] = locked;
            } else {
                calibration[road] = 1;
                calibrated[road] = false;
                reportedRoad = road;
                move(road, 100, now);
            }
            device.changed(userId);
            return new byte[]{(byte) sub, 0};
        }
        int state = body.readUnsignedByte();
        int percent = Math.min(100, body.readUnsignedByte());
        for (int i = road == 0 ? 1 : road; i <= (road == 0 ? from.length - 1 : road); i++) {
            if (!calibrated[i]) {
                return new byte[]{(byte) sub, 1};
            }
        }
        for (int i = road == 0 ? 1 : road; i <= (road == 0 ? from.length - 1 : road); i++) {
            calibration[i] = 0;
            move(i, state == 0 ? position(i, now) : percent, now);
        }
        device.changed(userId);
        return new byte[]{(byte) sub, 0};
    }

    /** Timing sub-commands 2 (list), 3 (add), 4 (update) and 5 (delete): the reply with the list, 1 when refused. */
    private byte[] timing(int sub, ByteReader body, int userId) {
        if (sub == 2) {
            return timingReply(sub, timings);
        }
        int serial = body.readUnsignedByte();
        int index = indexOfTiming(timings, serial);
        if (sub == 5 && index >= 0) {
            timings.remove(index);
            return timingsChanged(sub, timings, userId);
        }
        byte[] fields = sub == 5 ? null : body.readBytes(40); // road, name, enabled, repeat, percent, execute time
        if (sub == 5 || sub == 4 && index < 0 || sub == 3 && timings.size() >= 8 || fields[0] >= from.length) {
            return new byte[]{(byte) sub, 1};
        }
        putTiming(timings, index, sub == 3 ? nextTimingSerial++ : serial, fields, userId);
        return timingsChanged(sub, timings, userId);
    }

    /** The lock byte after the road, which the app's lock builder sends (length 2); none for a calibration. */
    private static Integer lockByte(ByteReader body) {
        try {
            return body.readUnsignedByte();
        } catch (ArrayIndexOutOfBoundsException none) {
            return null;
        }
    }

    @Override
    public synchronized boolean tick() {
        return settle(System.currentTimeMillis());
    }

    /**
     * Sub-command 3 with the step of the calibration under way, then sub-command 1 with the work status, and
     * sub-command 2 with the timing list after a timing changed.
     */
    @Override
    public synchronized List<byte[]> reports(int userId) {
        List<byte[]> reports = new ArrayList<>();
        if (reportedRoad > 0) {
            int seconds = STROKE_MS / 1000;
            reports.add(new Frames.Out().num(3, 1).num(System.currentTimeMillis() / 1000, 4).num(4, 2)
                    .num(reportedRoad, 1).num(calibration[reportedRoad], 1).num(seconds, 1).num(seconds, 1).toBytes());
            reportedRoad = 0;
        }
        reports.addAll(super.reports(userId));
        if (timingsChanged) {
            timingsChanged = false;
            reports.add(new Frames.Out().num(2, 1).num(System.currentTimeMillis() / 1000, 4).num(userId, 2)
                    .bytes(timingRecords(timings)).toBytes());
        }
        return reports;
    }

    /** Action type 132 moves the road (0 all) to the percent in content [percent]. */
    @Override
    public synchronized boolean runTask(int actionType, int road, byte[] content, int userId) {
        if (actionType != 132 || content.length < 1 || road >= from.length) {
            return false;
        }
        for (int i = road == 0 ? 1 : road; i <= (road == 0 ? from.length - 1 : road); i++) {
            if (calibrated[i]) {
                move(i, Math.min(100, content[0] & 0xFF), System.currentTimeMillis());
            }
        }
        device.changed(userId);
        return true;
    }

    @Override
    public boolean isOn(int road) {
        return road > 0 ? position(road) > 0 : position(1) > 0 || from.length > 2 && position(2) > 0;
    }

    @Override
    public synchronized void reset() {
        timings.clear();
    }

    /**
     * From a work status of this kind: where each road (index 1..n) stands, -1 while it moves; the cloud's records of
     * its positions come from it.
     */
    public int[] positions(byte[] workStatus) {
        int[] positions = new int[from.length];
        for (int road = 1; road < from.length && 5 + 16 * (road - 1) + 3 < workStatus.length; road++) {
            int at = 5 + 16 * (road - 1);
            positions[road] = workStatus[at + 2] != 0 || workStatus[at + 3] != 0 ? -1 : workStatus[at];
        }
        return positions;
    }
}
