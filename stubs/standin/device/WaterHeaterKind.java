/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a water heater (main type 6, the app's
 * OgeWaterHeatingModel): temperature, run mode, pump, anti-freeze, tubes, schedules. Work status as
 * OgeWaterHeatingModel parses it (35 bytes): [wifi, PLC state, alarms, relays (bit 0 the burner, bit 1 the pump,
 * bit 7 relay 8), power, anti-freeze mode, run mode] and seven ints in tenths of a degree: room, outlet and
 * return water now, then the room and water temperatures at which it starts and stops heating. 0x0201
 * sub-commands as WaterHeatingCommands sends them, each answered [sub-command, result, length (2), data]:
 * 1 the pump [state], 2 the anti-freeze settings [enabled, mode (2), the four temperatures (2 each), anti-freeze
 * start and stop water temperatures (2 each), tubes], 3 the temperatures [four (2 each), tubes], 4 the schedule
 * [control types (a bit per period), 5 periods (start hour, minute, end hour, minute: 2 each), 5 room and 5 water
 * ranges (start, stop: 2 each)]; 5 a simple control [1 on, 2 off, 3 relay 8 on, 4 off, 12-14 run mode 1-3],
 * 6 sets the anti-freeze settings, 7 the temperatures (answering them), 8 the schedule. While on it heats the
 * water a degree a tick up to its stop temperature, and starts again below its start temperature.
 */
package standin.device;

import app.util.ByteReader;
import standin.Frames;

public class WaterHeaterKind extends DeviceKind {
    private static final int SCHEDULE_LENGTH = 81;

    private int power;
    private int relays;
    private int freezeMode;
    private int runMode = 1;
    /**
     * The room temperature stays at 20.0 degrees in this stub, while a real heater reads it from a
     * sensor.
     */
    private final int room = 200;
    private int outlet = 350;
    private int onRoom = 180;
    private int offRoom = 220;
    private int onWater = 400;
    private int offWater = 600;
    private int freezeEnabled;
    private int freezeOnWater = 50;
    private int freezeOffWater = 100;
    private int tubes;
    private byte[] schedule = new byte[SCHEDULE_LENGTH];

    @Override
    public int mainType() {
        return 0x06;
    }

    @Override
    public int subType() {
        return 0x01;
    }

    /** No scenes or automations by branch: OgeWaterHeatingModel offers no actions. */
    @Override
    public byte[] productAttribute() {
        return new byte[8];
    }

    @Override
    public byte[] workStatus() {
        // The return water is always the outlet temperature minus 5.0 degrees, and the wifi and
        // PLC bytes are fixed, in this stub, where a real heater reports measured values.
        return new Frames.Out().num(100, 1).num(1, 1).num(0, 1).num(relays, 1).num(power, 1).num(freezeMode, 1)
                .num(runMode, 1).num(room, 4).num(outlet, 4).num(outlet - 50, 4).num(onRoom, 4).num(offRoom, 4)
                .num(onWater, 4).num(offWater, 4).toBytes();
    }

    public int runMode() {
        return runMode;
    }

    /** The water temperatures (tenths of a degree) at which it starts and stops heating. */
    public int[] waterRange() {
        return new int[]{onWater, offWater};
    }

    /** The schedule as sub-command 8 set it. */
    public byte[] schedule() {
        return schedule.clone();
    }

    @Override
    public boolean isOn(int branch) {
        return power == 1;
    }

    @Override
    public byte[] control(int sub, int length, ByteReader body, int userId) {
        switch (sub) {
            case 1:
                return reply(sub, new Frames.Out().num((relays & 2) >> 1, 1));
            case 2:
                return reply(sub, freezeSettings());
            case 3:
                return reply(sub, temperatures());
            case 4:
                return reply(sub, new Frames.Out().bytes(schedule));
            case 5: {
                int value = body.readUnsignedByte();
                if (value == 1 || value == 2) {
                    power = value == 1 ? 1 : 0;
                    relays = power == 1 ? relays | 2 : relays & ~3;
                } else if (value == 3 || value == 4) {
                    relays = value == 3 ? relays | 0x80 : relays & ~0x80;
                } else if (value >= 12 && value <= 14) {
                    runMode = value - 11;
                } else {
                    return new byte[]{(byte) sub, 1};
                }
                device.changed(userId);
                return reply(sub, new Frames.Out());
            }
            case 6:
                freezeEnabled = body.readUnsignedByte();
                freezeMode = body.readUnsignedShort();
                readTemperatures(body);
                freezeOnWater = body.readUnsignedShort();
                freezeOffWater = body.readUnsignedShort();
                tubes = body.readUnsignedByte();
                device.changed(userId);
                return reply(sub, new Frames.Out());
            case 7:
                readTemperatures(body);
                tubes = body.readUnsignedByte();
                device.changed(userId);
                return reply(sub, temperatures());
            case 8:
                if (length < SCHEDULE_LENGTH) {
                    return new byte[]{(byte) sub, 1};
                }
                schedule = body.readBytes(SCHEDULE_LENGTH);
                device.changed(userId);
                return reply(sub, new Frames.Out());
            default:
                return new byte[]{(byte) sub, 1};
        }
    }

    private static byte[] reply(int sub, Frames.Out data) {
        byte[] bytes = data.toBytes();
        return new Frames.Out().num(sub, 1).num(0, 1).num(bytes.length, 2).bytes(bytes).toBytes();
    }

    private void readTemperatures(ByteReader body) {
        onRoom = body.readUnsignedShort();
        offRoom = body.readUnsignedShort();
        onWater = body.readUnsignedShort();
        offWater = body.readUnsignedShort();
    }

    private Frames.Out temperatures() {
        return new Frames.Out().num(onRoom, 2).num(offRoom, 2).num(onWater, 2).num(offWater, 2).num(tubes, 1);
    }

    private Frames.Out freezeSettings() {
        return new Frames.Out().num(freezeEnabled, 1).num(freezeMode, 2).bytes(temperatures().toBytes(), 8)
                .num(freezeOnWater, 2).num(freezeOffWater, 2).num(tubes, 1);
    }

    /** While on, the burner heats the water to its stop temperature and starts again below its start temperature. */
    @Override
    public boolean tick() {
        // The outlet water moves a degree per tick in this stub instead of following a sensor.
        // With the power on, onWater 400 and outlet 350, the burner turns on and five ticks reach
        // 40.0 degrees. It then keeps heating until 600, and falls back toward the room
        // temperature once the power is off.
        int burner = relays & 1;
        if (power == 1 && (outlet < onWater || burner == 1 && outlet < offWater)) {
            relays |= 1;
            outlet += 10;
        } else {
            relays &= ~1;
            outlet = Math.max(room, outlet - 10);
        }
        return (relays & 1) != burner;
    }

    @Override
    public void reset() {
        schedule = new byte[SCHEDULE_LENGTH];
    }

    @Override
    public boolean[] branchesOn(byte[] workStatus) {
        return new boolean[]{workStatus.length > 4 && workStatus[4] == 1};
    }
}
