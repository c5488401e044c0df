/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a smart cooker (main type 5, the app's
 * OgeCookerModel): cooking, recipe, temperatures, keep-warm, timers. Work status as OgeCookerModel parses it:
 * [wifi, heating status (0 off, 1 heating, 2 paused, 3 keeping warm), recipe (4), set temperature (2, tenths of a
 * degree), duration (2, min), current temperature (2), remaining (2, min), display type (1 Celsius), keep-warm,
 * cook type]. 0x0201 sub-commands as CookerCommandBuilder sends them: 1 cook [status (0 stop, 1 start, 2 pause,
 * 3 keep warm, 4 go on), recipe (4), temperature (2), duration (2), keep-warm, cook type], answered with
 * [serial (4)] and the status; 2 the timing list (the app's timing query), 3 add and 4 update a timing [serial,
 * name (32), enabled, recipe (4), cooker type, execute time (4), temperature (2), duration (2), time stamp (4)],
 * 5 delete [serial]; the timing replies carry [length (2), count, 55-byte records: the fields, modified (4),
 * modified by (4)]. While it heats, the pot warms 1 degree and the time runs down every tick; at the end it keeps
 * warm when asked, else it stops. A change of its timings is reported in 0x0402 sub-command 2.
 */
package standin.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.ByteReader;
import standin.Frames;

public class CookerKind extends DeviceKind {
    private static final int MAX_TIMINGS = 8;
    private static final int ROOM_TENTHS = 200;

    private int status;
    private int recipeId;
    private int temperature;
    private int duration;
    private int current = ROOM_TENTHS;
    /** When heating ends (ms); while paused, the time it has left (ms). */
    private long endsAt;
    private int keepWarm;
    private int cookType;
    private int serial;
    private final List<byte[]> timings = new ArrayList<>();
    private int nextTimingSerial = 1;

    @Override
    public int mainType() {
        return 0x05;
    }

    @Override
    public int subType() {
        return 0x01;
    }

    /** No scenes or automations by branch: OgeCookerModel offers no actions. */
    @Override
    public byte[] productAttribute() {
        return new byte[8];
    }

    @Override
    public byte[] workStatus() {
        return new Frames.Out().num(100, 1).num(status, 1).num(recipeId, 4).num(temperature, 2).num(duration, 2)
                .num(current, 2).num(remaining(), 2).num(1, 1).num(keepWarm, 1).num(cookType, 1).toBytes();
    }

    private int remaining() {
        long left = status == 1 ? endsAt - System.currentTimeMillis() : status == 2 ? endsAt : 0;
        return (int) Math.max(0, (left + 59_999) / 60_000);
    }

    public int heatingStatus() {
        return status;
    }

    public int recipeId() {
        return recipeId;
    }

    public int timingCount() {
        return timings.size();
    }

    @Override
    public boolean isOn(int branch) {
        return status != 0;
    }

    @Override
    public byte[] control(int sub, int length, ByteReader body, int userId) {
        switch (sub) {
            case 1: {
                int next = body.readUnsignedByte();
                int recipe = body.readInt();
                int degrees = body.readUnsignedShort();
                int minutes = body.readUnsignedShort();
                int warm = body.readUnsignedByte();
                int type = body.readUnsignedByte();
                if (next == 1) {
                    serial++;
                    recipeId = recipe;
                    temperature = degrees;
                    duration = minutes;
                    endsAt = System.currentTimeMillis() + minutes * 60_000L;
                } else if (next == 2 && status == 1) {
                    endsAt -= System.currentTimeMillis();
                } else if (next == 4 && status == 2) {
                    endsAt += System.currentTimeMillis();
                    next = 1;
                } else if (next != 0 && next != 3) {
                    return new byte[]{(byte) sub, 1};
                }
                status = next;
                keepWarm = warm;
                cookType = type;
                device.changed(userId);
                byte[] state = workStatus();
                return new Frames.Out().num(sub, 1).num(0, 1).num(4 + state.length - 1, 2).num(serial, 4)
                        .bytes(Arrays.copyOfRange(state, 1, state.length)).toBytes();
            }
            case 2:
                return timingReply(sub, timings);
            case 3:
            case 4: {
                int timingSerial = body.readUnsignedByte();
                byte[] fields = body.readBytes(46); // name, enabled, recipe, cooker type, execute time, temperature, duration
                body.readInt();
                int index = indexOfTiming(timings, timingSerial);
                if (sub == 4 && index < 0 || sub == 3 && timings.size() >= MAX_TIMINGS) {
                    return new byte[]{(byte) sub, 1};
                }
                putTiming(timings, index, sub == 3 ? nextTimingSerial++ : timingSerial, fields, userId);
                return timingsChanged(sub, timings, userId);
            }
            case 5: {
                int index = indexOfTiming(timings, body.readUnsignedByte());
                if (index < 0) {
                    return new byte[]{(byte) sub, 1};
                }
                timings.remove(index);
                return timingsChanged(sub, timings, userId);
            }
            default:
                return new byte[]{(byte) sub, 1};
        }
    }

    /** Sub-command 1 after a change of state, sub-command 2 [time (4), length (2), timing list] after a change of its timings. */
    @Override
    public List<byte[]> reports(int userId) {
        if (!timingsChanged) {
            return super.reports(userId);
        }
        timingsChanged = false;
        byte[] list = timingRecords(timings);
        return List.of(new Frames.Out().num(2, 1).num(System.currentTimeMillis() / 1000, 4).num(list.length, 2)
                .bytes(list).toBytes());
    }

    /** Heating warms the pot a degree a tick toward its temperature; the end of its time keeps it warm or stops it. */
    @Override
    public boolean tick() {
        int target = status == 1 || status == 3 ? temperature : ROOM_TENTHS;
        current += Integer.signum(target - current) * Math.min(10, Math.abs(target - current));
        if (status == 1 && System.currentTimeMillis() >= endsAt) {
            status = keepWarm == 1 ? 3 : 0;
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        timings.clear();
    }

    @Override
    public boolean[] branchesOn(byte[] workStatus) {
        return new boolean[]{workStatus.length > 1 && workStatus[1] != 0};
    }
}
