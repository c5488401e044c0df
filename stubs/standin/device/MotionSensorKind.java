/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a motion (human body) sensor (main type 0x12,
 * the app's OgeHumanBodyInductionModel) that switches a light on when someone moves by. It keeps whether it is
 * enabled, its time window (repeat days, start and end as Unix seconds) and the longest time it keeps the light on,
 * in the work status layout OgeHumanBodyInductionModel.parseWorkStatus reads; its reports are 0x0402 sub 1 with that
 * status (the app's report/humanbody parsers).
 */
package standin.device;

import app.util.ByteReader;
import standin.Frames;

public class MotionSensorKind extends DeviceKind {

    private boolean enabled;
    private int repeatDays;
    private long startTime;
    private long endTime;
    private long openMaxSeconds = 60;

    @Override
    public int mainType() {
        return 0x12;
    }

    @Override
    public int subType() {
        return 0x01;
    }

    @Override
    public byte[] productAttribute() {
        return new byte[8];
    }

    @Override
    public boolean isOn(int branch) {
        return enabled;
    }

    /** Its time window as set: repeat days, start and end (Unix seconds). */
    public long[] timeWindow() {
        synchronized (device) {
            return new long[]{repeatDays, startTime, endTime};
        }
    }

    /**
     * Sub-command 1: enabled (1), repeat days (1), start (4), end (4); sub-command 2: the longest time on (s, 8).
     * Replies [sub-command, result].
     */
    @Override
    public byte[] control(int sub, int length, ByteReader payload, int userId) {
        if (sub == 1 && length >= 10) {
            enabled = payload.readUnsignedByte() != 0;
            repeatDays = payload.readUnsignedByte();
            startTime = payload.readUnsignedInt();
            endTime = payload.readUnsignedInt();
        } else if (sub == 2 && length >= 8) {
            openMaxSeconds = payload.readLong();
        } else {
            return new byte[]{(byte) sub, 1};
        }
        device.changed(userId);
        return new byte[]{(byte) sub, 0};
    }

    /** Signal, enabled, repeat days, start (4), end (4), light on (1), longest time on (8), time on (8); 32 bytes. */
    @Override
    public byte[] workStatus() {
        // Signal is always 80, and the light-on and time-on fields are always 0; no motion is ever
        // sensed, so unlike a real sensor this one never switches a light on by itself.
        return new Frames.Out().num(80, 1).num(enabled ? 1 : 0, 1).num(repeatDays, 1).num(startTime, 4)
                .num(endTime, 4).num(0, 1).num(openMaxSeconds, 8).num(0, 8).bytes(new byte[0], 4).toBytes();
    }

    @Override
    public boolean[] branchesOn(byte[] workStatus) {
        return new boolean[]{workStatus.length > 1 && workStatus[1] != 0};
    }
}
