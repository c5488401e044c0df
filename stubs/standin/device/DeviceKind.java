/*
 * Stand-in device (not part of the app; the real devices cannot be had), see LanDevice: what one kind of device
 * holds and does. LanDevice keeps the link (connections, passwords, name, parameters, scene and automation tasks,
 * announcements and reports); its kind keeps the kind's state in the layout the app's parsers read and applies the
 * kind's commands to it. Each kind is a class of its own beside LanDevice (PlugKind, ...), listed in DeviceKinds.
 */
package standin.device;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.params.ParamKeys;
import app.util.ByteReader;
import standin.Frames;

public abstract class DeviceKind {
    /** The device this state belongs to (set when the device is made); kinds call device.changed(userId). */
    protected LanDevice device;
    /** Set when its timings changed (timingsChanged), until its reports carry them (kinds that report timings). */
    protected boolean timingsChanged;

    public abstract int mainType();

    public abstract int subType();

    /** Its 8-byte product attribute, as the cloud's product registry gives it (0x130B) and the device announces it. */
    public abstract byte[] productAttribute();

    /** The work status in the layout the app's parser for this kind reads (0x0301, 0x0002, 0x0402 sub 1). */
    public abstract byte[] workStatus();

    /**
     * A 0x0201 control sub-command with its payload (length bytes; the payload is all there): the reply body,
     * [sub-command, result, ...]. A change of state calls device.changed(userId), which reports it.
     */
    public abstract byte[] control(int sub, int length, ByteReader payload, int userId);

    /**
     * Another device command of this kind, or a 0x0201 whose layout is its own (the body after the 40-byte prefix):
     * the reply body, or null when it takes none. device.push(code, body) sends a frame of its own.
     */
    public byte[] command(int code, ByteReader body, int userId) {
        return null;
    }

    /** A scene or automation task's action on its state (a change reports itself): false when it takes none. */
    public boolean runTask(int actionType, int branch, byte[] content, int userId) {
        return false;
    }

    /** Whether a branch (0: the device as a whole) is on. */
    public boolean isOn(int branch) {
        return false;
    }

    /**
     * From a work status of this kind (as the cloud keeps it): whether each branch is on, index 0 the device as a
     * whole; the cloud's switch records come from it.
     */
    public boolean[] branchesOn(byte[] workStatus) {
        return new boolean[0];
    }

    /** From a work status of this kind: the power it draws (W); the cloud's energy statistics come from it. */
    public int powerWatts(byte[] workStatus) {
        return 0;
    }

    /** The 0x0402 report bodies after a change made by this user: sub-command 1 with the work status. */
    public List<byte[]> reports(int userId) {
        byte[] status = workStatus();
        return List.of(new Frames.Out().num(1, 1).num(userId, 4).num(status.length, 2).bytes(status).toBytes());
    }

    /**
     * A parameter (0x0E02) the kind holds itself, its live values and factory settings: empty when it has none. Every
     * device holds what its information screen reads (firmware version [major, minor], status (1: shipped, not in
     * the factory), serial number, hardware, product attribute, vendor, model), its power-on state (1: on) and its
     * safety mode (0x0901, 0: shared on the LAN).
     */
    public byte[] param(int key) {
        switch (key) {
            case 0x0105:
                return new byte[]{1, 0};
            case 0x0A04:
                return new byte[]{1};
            case 0x0401:
                return ("SN" + device.getDeviceId()).getBytes(StandardCharsets.UTF_8);
            case 0x0701:
                return "HW 1.0".getBytes(StandardCharsets.UTF_8);
            case 0x010C:
                return productAttribute();
            case 0x0113:
                return "Standin Devices".getBytes(StandardCharsets.UTF_8);
            case 0x0601:
                return String.format("SD-%02X%02X", mainType(), subType()).getBytes(StandardCharsets.UTF_8);
            case ParamKeys.POWER_STATE:
                return new byte[]{1};
            case 0x0901:
                return new byte[1];
            default:
                return new byte[0];
        }
    }

    /** Every 3 s: true when its state changed by itself (a countdown ended). */
    public boolean tick() {
        return false;
    }

    /** The factory reset: it forgets what it was set to keep (timings...). */
    public void reset() {
    }

    /** The index of the timing record whose first byte is the serial: -1 when there is none. */
    protected static int indexOfTiming(List<byte[]> timings, int serial) {
        for (int i = 0; i < timings.size(); i++) {
            if ((timings.get(i)[0] & 0xFF) == serial) {
                return i;
            }
        }
        return -1;
    }

    /** The timing list: [count, records]. */
    protected static byte[] timingRecords(List<byte[]> timings) {
        Frames.Out list = new Frames.Out().num(timings.size(), 1);
        timings.forEach(list::bytes);
        return list.toBytes();
    }

    /** The reply to a timing command: [sub-command, 0, length (2), count, records]. */
    protected static byte[] timingReply(int sub, List<byte[]> timings) {
        byte[] records = timingRecords(timings);
        return new Frames.Out().num(sub, 1).num(0, 1).num(records.length, 2).bytes(records).toBytes();
    }

    /**
     * A timing added or updated: the record [serial, fields, modified (4), modified by (4)] put in (added
     * when index is -1, else in its place).
     */
    protected static void putTiming(List<byte[]> timings, int index, int serial, byte[] fields, int userId) {
        byte[] record = new Frames.Out().num(serial, 1).bytes(fields)
                .num(System.currentTimeMillis() / 1000, 4).num(userId, 4).toBytes();
        if (index < 0) {
            timings.add(record);
        } else {
            timings.set(index, record);
        }
    }

    /** After a change of its timings: its reports carry them, the change is reported, the reply carries the list. */
    protected byte[] timingsChanged(int sub, List<byte[]> timings, int userId) {
        timingsChanged = true;
        device.changed(userId);
        return timingReply(sub, timings);
    }
}
