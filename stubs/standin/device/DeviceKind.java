/*
 * Stand-in device (not part of the app; the real devices cannot be had), see LanDevice: what one kind of device
 * holds and does. LanDevice keeps the link (connections, passwords, name, parameters, scene and automation tasks,
 * announcements and reports); its kind keeps the kind's state in the layout the app's parsers read and applies the
 * kind's commands to it. Each kind is a class of its own beside LanDevice (PlugKind, ...), listed in DeviceKinds.
 */
package standin.device;

import java.util.List;

import app.util.ByteReader;
import standin.Frames;

public abstract class DeviceKind {
    /** The device this state belongs to (set when the device is made); kinds call device.changed(userId). */
    protected LanDevice device;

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

    /** A parameter (0x0E02) the kind holds itself, its live values and factory settings: empty when it has none. */
    public byte[] param(int key) {
        return new byte[0];
    }

    /** Every 3 s: true when its state changed by itself (a countdown ended). */
    public boolean tick() {
        return false;
    }

    /** The factory reset: it forgets what it was set to keep (timings...). */
    public void reset() {
    }
}
