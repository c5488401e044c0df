/*
 * Stand-in cloud server (not part of the app), see CloudServer: what each device did, from the work status it
 * reports (0x0402) and answers (0x0301), read through its kind (standin.device.DeviceKind): each branch's switch
 * changes (a curtain's: each time a road stopped at a new position) and the power it drew over time. The record
 * and energy answers of the other parts come from it: the power statistics {Power (mW s), OpeningSecond (branch 0),
 * SwitchCount (times branch 0 went on)} and the runs, a row for each time a branch was on, {DID, OpenNumber and
 * CloseNumber (the branch), OpenTime and CloseTime (s; 0 when it opened before the range or is still on), OpenType
 * and CloseType 0 (the app), OpeningSecond, TotalSwitchCount}.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

import standin.Frames.Frame;
import standin.device.CurtainKind;
import standin.device.DeviceKind;
import standin.device.DeviceKinds;

final class CloudHistory extends CloudPart {

    /** A branch switched on or off at a time (ms); a curtain's road stopped at a position (on: it opened further). */
    static final class SwitchEvent {
        final long time;
        final int branch;
        final boolean on;
        /** The curtain road's position (0 closed, 100 open); 0 for a switch. */
        final int ratio;

        SwitchEvent(long time, int branch, boolean on, int ratio) {
            this.time = time;
            this.branch = branch;
            this.on = on;
            this.ratio = ratio;
        }
    }

    /** From a time (ms) on, the device drew this power (W). */
    private static final class PowerSample {
        final long time;
        final int watts;

        PowerSample(long time, int watts) {
            this.time = time;
            this.watts = watts;
        }
    }

    private final Map<Integer, boolean[]> lastBranches = new HashMap<>();
    private final Map<Integer, int[]> lastPositions = new HashMap<>();
    private final Map<Integer, List<SwitchEvent>> switches = new HashMap<>();
    private final Map<Integer, List<PowerSample>> power = new HashMap<>();

    CloudHistory(CloudServer cloud) {
        super(cloud);
    }

    @Override
    void fromDevice(CloudServer.Device device, Frame frame) {
        boolean report = frame.header.isRequest() && frame.code() == 0x0402 && frame.body.length > 7 && frame.body[0] == 1;
        boolean state = !frame.header.isRequest() && frame.code() == 0x0301 && frame.header.getErrcode() == 0;
        DeviceKind kind = DeviceKinds.of(device.mainType, device.subType);
        if ((report || state) && kind instanceof CurtainKind) {
            move(device.id, ((CurtainKind) kind).positions(device.workStatus), System.currentTimeMillis());
        } else if ((report || state) && kind != null) {
            record(device.id, kind.branchesOn(device.workStatus), kind.powerWatts(device.workStatus), System.currentTimeMillis());
        }
    }

    private void record(int deviceId, boolean[] branches, int watts, long now) {
        boolean[] last = lastBranches.put(deviceId, branches);
        List<SwitchEvent> events = switches.computeIfAbsent(deviceId, id -> new ArrayList<>());
        for (int i = 0; i < branches.length; i++) {
            if (last == null ? branches[i] : i >= last.length || last[i] != branches[i]) {
                events.add(new SwitchEvent(now, i, branches[i], 0));
            }
        }
        List<PowerSample> samples = power.computeIfAbsent(deviceId, id -> new ArrayList<>());
        if (samples.isEmpty() || samples.get(samples.size() - 1).watts != watts) {
            samples.add(new PowerSample(now, watts));
        }
    }

    /** A curtain's roads that stand at a new position (-1: moving), each one's move (on when it opened further). */
    private void move(int deviceId, int[] positions, long now) {
        int[] last = lastPositions.computeIfAbsent(deviceId, id -> new int[positions.length]);
        List<SwitchEvent> events = switches.computeIfAbsent(deviceId, id -> new ArrayList<>());
        for (int road = 1; road < positions.length; road++) {
            if (positions[road] >= 0 && positions[road] != last[road]) {
                events.add(new SwitchEvent(now, road, positions[road] > last[road], positions[road]));
                last[road] = positions[road];
            }
        }
    }

    /** The device's switch changes from one time to another (ms), oldest first. */
    List<SwitchEvent> switches(int deviceId, long from, long to) {
        List<SwitchEvent> found = new ArrayList<>();
        for (SwitchEvent event : switches.getOrDefault(deviceId, List.of())) {
            if (event.time >= from && event.time < to) {
                found.add(event);
            }
        }
        return found;
    }

    /** The energy (Wh) the device drew from one time to another (ms), up to now. */
    double energyWh(int deviceId, long from, long to) {
        List<PowerSample> samples = power.getOrDefault(deviceId, List.of());
        long end = Math.min(to, System.currentTimeMillis());
        double wattMillis = 0;
        for (int i = 0; i < samples.size(); i++) {
            long start = Math.max(from, samples.get(i).time);
            long stop = Math.min(end, i + 1 < samples.size() ? samples.get(i + 1).time : end);
            if (stop > start) {
                wattMillis += samples.get(i).watts * (double) (stop - start);
            }
        }
        return wattMillis / 3_600_000.0;
    }

    /** How long (s) the branch was on from one time to another (ms), up to now. */
    long onSeconds(int deviceId, int branch, long from, long to) {
        long end = Math.min(to, System.currentTimeMillis());
        long onSince = -1;
        long total = 0;
        for (SwitchEvent event : switches.getOrDefault(deviceId, List.of())) {
            if (event.branch != branch) {
                continue;
            }
            if (event.on && onSince < 0) {
                onSince = event.time;
            } else if (!event.on && onSince >= 0) {
                total += Math.max(0, Math.min(end, event.time) - Math.max(from, onSince));
                onSince = -1;
            }
        }
        if (onSince >= 0) {
            total += Math.max(0, end - Math.max(from, onSince));
        }
        return total / 1000;
    }

    /** The device's {Power (mW s), OpeningSecond, SwitchCount} from one time to another (ms). */
    Map<String, Object> powerStatistics(int deviceId, long from, long to) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Power", Math.round(energyWh(deviceId, from, to) * 3_600_000));
        data.put("OpeningSecond", onSeconds(deviceId, 0, from, to));
        data.put("SwitchCount", switches(deviceId, from, to).stream().filter(e -> e.branch == 0 && e.on).count());
        return data;
    }

    /** The on-times of the counted branches from their switch events (oldest first), the rows newest first. */
    static List<Map<String, Object>> runs(int deviceId, List<SwitchEvent> events, IntPredicate counted) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<Integer, Map<String, Object>> open = new HashMap<>();
        for (SwitchEvent event : events) {
            if (!counted.test(event.branch)) {
                continue;
            }
            Map<String, Object> row = open.remove(event.branch);
            if (event.on || row == null) {
                row = new LinkedHashMap<>();
                row.put("DID", deviceId);
                row.put("OpenNumber", event.branch);
                row.put("CloseNumber", event.branch);
                row.put("OpenTime", event.on ? event.time / 1000 : 0L);
                row.put("CloseTime", 0L);
                row.put("OpenType", 0);
                row.put("CloseType", 0);
                row.put("OpeningSecond", 0L);
                rows.add(row);
            }
            if (event.on) {
                open.put(event.branch, row);
            } else {
                long openTime = (long) row.get("OpenTime");
                row.put("CloseTime", event.time / 1000);
                row.put("OpeningSecond", openTime == 0 ? 0 : event.time / 1000 - openTime);
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("TotalSwitchCount", i + 1);
        }
        Collections.reverse(rows);
        return rows;
    }
}
