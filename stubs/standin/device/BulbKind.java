/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a smart bulb (main type 0x08, the app's
 * OgeLightModel), a full-colour bulb (sub type 2) unless made as the clock light (3, its timings carry alarm fields),
 * the bulb with a paired button (0xE1) or the voice bulb (0xA0). It holds its switch, colour and white (RGBWT), mode
 * (special way), a delay (seconds until it switches to a state), its timings, light scenes, auto-off, voice settings,
 * its clock (time and time zone) and the pairings asked of it. It takes the app's 0x0201 light commands, [data ID,
 * payload length (2), payload] after the 40-byte prefix (LightPacketBuilder): 1 state, 4 timing list, 5/6/7
 * add/update/delete timing, 8 delay, 9/0x0A scenes, 0x0B auto-off and 0x0C clock (each asked with length 0, or set),
 * 0x0D voice set, 0x0E voice asked, 0x11 pairing; its timing and scene replies carry the list (it ships with four
 * scenes of its own and keeps the list the app saves), its auto-off, clock and voice replies the setting (the app's
 * C0x0201_0B-0E parsers read them). It reports each change in its own 0x0402 sub-commands: 0x41 its work status,
 * 0x42 its timings, 0x43 its scenes, 0x44 auto-off, 0x45 voice ([sub, user ID, length (2), data]).
 */
package standin.device;

import java.util.ArrayList;
import java.util.List;

import app.util.ByteReader;
import standin.Frames;

public class BulbKind extends DeviceKind {
    /**
     * The sub types the app's light code tells apart: the plain full-colour bulb, the clock light, a paired button,
     * voice control.
     */
    public static final int FULL_COLOUR = 0x02;
    public static final int CLOCK_LIGHT = 0x03;
    public static final int BUTTON_PAIRING = 0xE1;
    public static final int VOICE = 0xA0;

    /**
     * Its product attribute as OgeLightModel reads it: colour and white ratio (1:1), no channel module, light type
     * attribute 2 (full colour), light type 0 (the one-light layout), effects it has (wave, hop, flash, glow, jump),
     * scenes and automations.
     */
    private static final byte[] ATTRIBUTE = {1, 1, 0, 2, 0, (byte) 0x9B, 0, 0x03};
    private static final int REPORT_STATUS = 0x41;
    private static final int REPORT_TIMINGS = 0x42;
    private static final int REPORT_SCENES = 0x43;
    private static final int REPORT_AUTO_OFF = 0x44;
    private static final int REPORT_VOICE = 0x45;
    /** The scenes it ships with (and keeps again after a reset). */
    private static final byte[] SHIPPED_SCENES = shippedScenes();

    private final int subType;
    private boolean on;
    private byte[] rgbwt = {0, 0x05, 0, 0x05, 0, 0x05, 0x1E, 0, 0x1E, 0};
    private int specialWay;
    private boolean delayTurnsOn;
    private long delayEndMillis;
    private long onSinceMillis;
    private boolean autoOff;
    private int autoOffSeconds;
    private byte[] voice = new byte[10];
    /** Its clock: the time set (s; from 0 at power-on), when it was set, its time zone (hours, minutes, city). */
    private long clockSeconds;
    private long clockSetMillis = System.currentTimeMillis();
    private byte[] timeZone = new byte[3];
    private final List<byte[]> timings = new ArrayList<>();
    private int nextTimingSerial = 1;
    private byte[] scenes = SHIPPED_SCENES;
    private int pairings;
    /** The reports its last changes call for (0x0402 sub-commands). */
    private final List<Integer> pending = new ArrayList<>();

    public BulbKind() {
        this(FULL_COLOUR);
    }

    public BulbKind(int subType) {
        this.subType = subType;
    }

    @Override
    public int mainType() {
        return 0x08;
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
    public boolean isOn(int branch) {
        return on;
    }

    /** Its colour and white as the app sends them: R, G, B, W, T, two bytes each (0-2048). */
    public int[] rgbwt() {
        synchronized (device) {
            ByteReader reader = new ByteReader(rgbwt);
            int[] values = new int[5];
            for (int i = 0; i < values.length; i++) {
                values[i] = reader.readUnsignedShort();
            }
            return values;
        }
    }

    public int specialWay() {
        synchronized (device) {
            return specialWay;
        }
    }

    /** Its timings, each as it lists them: serial, name (32), type, way, enabled, repeat, switch, mode, times... */
    public List<byte[]> timings() {
        synchronized (device) {
            return new ArrayList<>(timings);
        }
    }

    /** Its clock now (s) as it was set. */
    public long clockSeconds() {
        synchronized (device) {
            return clockSeconds + (System.currentTimeMillis() - clockSetMillis) / 1000;
        }
    }

    /** How many pairings were asked of it. */
    public int pairings() {
        synchronized (device) {
            return pairings;
        }
    }

    @Override
    public byte[] control(int sub, int length, ByteReader body, int userId) {
        switch (sub) {
            case 1: { // switch (1 on, 2 off), RGBWT, special way
                int state = body.readUnsignedByte();
                byte[] colour = body.readBytes(10);
                int way = body.readUnsignedByte();
                setOn(state == 1);
                rgbwt = colour;
                specialWay = way;
                changed(userId, REPORT_STATUS);
                return ack(sub);
            }
            case 4: // timing list
                return timingList(sub);
            case 5: // add timing: serial (0), name, type, way, enabled, repeat, switch, special way, times...
            case 6: { // update timing: the same with its serial
                int serial = body.readUnsignedByte();
                byte[] fields = body.readBytes(length - 1);
                int index = indexOfTiming(timings, serial);
                if (sub == 6 && index < 0) {
                    return new byte[]{(byte) sub, 1};
                }
                if (sub == 5) {
                    serial = nextTimingSerial++;
                }
                byte[] record = new Frames.Out().num(serial, 1).bytes(fields, recordLength() - 5)
                        .num(System.currentTimeMillis() / 1000, 4).toBytes();
                if (index < 0) {
                    timings.add(record);
                } else {
                    timings.set(index, record);
                }
                changed(userId, REPORT_TIMINGS);
                return timingList(sub);
            }
            case 7: { // delete timing by serial
                int index = indexOfTiming(timings, body.readUnsignedByte());
                if (index < 0) {
                    return new byte[]{(byte) sub, 1};
                }
                timings.remove(index);
                changed(userId, REPORT_TIMINGS);
                return timingList(sub);
            }
            case 8: { // delay: the state to switch to, seconds
                delayTurnsOn = body.readUnsignedByte() == 1;
                int seconds = body.readUnsignedShort();
                delayEndMillis = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
                changed(userId, REPORT_STATUS);
                return ack(sub);
            }
            case 9: // scene list
                return withData(sub, scenes);
            case 0x0A: // scenes: count, 32 bytes each
                scenes = body.readBytes(length);
                changed(userId, REPORT_SCENES);
                return withData(sub, scenes);
            case 0x0B: // auto-off asked (length 0), or set: on/off and seconds
                if (length > 0) {
                    autoOff = body.readUnsignedByte() == 1;
                    autoOffSeconds = body.readInt();
                    changed(userId, REPORT_AUTO_OFF);
                }
                return withData(sub, autoOffData());
            case 0x0C: // its clock asked (length 0), or set: time (s), zone h, min, city
                if (length > 0) {
                    clockSeconds = body.readUnsignedInt();
                    clockSetMillis = System.currentTimeMillis();
                    timeZone = body.readBytes(3);
                }
                return withData(sub, clockData());
            case 0x0D: // voice: on, sleep, sleep start and end (s)
                voice = body.readBytes(10);
                changed(userId, REPORT_VOICE);
                return withData(sub, voice);
            case 0x0E: // voice settings
                return withData(sub, voice);
            case 0x11: // pairing (a button or cover joins the bulb)
                pairings++;
                return ack(sub);
            default:
                return new byte[]{(byte) sub, 1};
        }
    }

    /** Action type 1 with content [0 off / 1 on], as its scene and automation actions give it. */
    @Override
    public boolean runTask(int actionType, int branch, byte[] content, int userId) {
        if (actionType != 1 || content.length != 1) {
            return false;
        }
        setOn(content[0] == 1);
        changed(userId, REPORT_STATUS);
        return true;
    }

    /** A delay that ended switches it; auto-off switches it off after its time on. */
    @Override
    public boolean tick() {
        long now = System.currentTimeMillis();
        if (delayEndMillis != 0 && now >= delayEndMillis) {
            delayEndMillis = 0;
            setOn(delayTurnsOn);
            pending.add(REPORT_STATUS);
            return true;
        }
        if (autoOff && on && autoOffSeconds > 0 && now - onSinceMillis >= autoOffSeconds * 1000L) {
            setOn(false);
            pending.add(REPORT_STATUS);
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        timings.clear();
        scenes = SHIPPED_SCENES;
        autoOff = false;
        voice = new byte[10];
    }

    @Override
    public boolean[] branchesOn(byte[] workStatus) {
        return new boolean[]{workStatus.length > 0 && workStatus[0] == 1};
    }

    /** switch (1 on, 2 off), RGBWT (10), special way, delay left (s, 2), Wi-Fi signal. */
    @Override
    public byte[] workStatus() {
        long delayLeft = delayEndMillis == 0 ? 0 : Math.max(0, (delayEndMillis - System.currentTimeMillis()) / 1000);
        return new Frames.Out().num(on ? 1 : 2, 1).bytes(rgbwt, 10).num(specialWay, 1).num(delayLeft, 2).num(80, 1)
                .toBytes();
    }

    /** The reports its last change calls for: its work status (0x41) unless only a list or setting changed. */
    @Override
    public List<byte[]> reports(int userId) {
        if (pending.isEmpty()) {
            pending.add(REPORT_STATUS);
        }
        List<byte[]> bodies = new ArrayList<>();
        for (int sub : pending) {
            byte[] data = sub == REPORT_TIMINGS ? timingRecords(timings) : sub == REPORT_SCENES ? scenes
                    : sub == REPORT_AUTO_OFF ? autoOffData() : sub == REPORT_VOICE ? voice : workStatus();
            bodies.add(new Frames.Out().num(sub, 1).num(userId, 4).num(data.length, 2).bytes(data).toBytes());
        }
        pending.clear();
        return bodies;
    }

    private void changed(int userId, int report) {
        if (!pending.contains(report)) {
            pending.add(report);
        }
        device.changed(userId);
    }

    private void setOn(boolean state) {
        if (state && !on) {
            onSinceMillis = System.currentTimeMillis();
        }
        on = state;
    }

    /** The clock light's records carry ring type, alarm switch, times and interval too. */
    private int recordLength() {
        return subType == CLOCK_LIGHT ? 55 : 51;
    }

    private byte[] timingList(int sub) {
        return withData(sub, timingRecords(timings));
    }

    private byte[] autoOffData() {
        return new Frames.Out().num(autoOff ? 1 : 0, 1).num(autoOffSeconds, 4).toBytes();
    }

    private byte[] clockData() {
        return new Frames.Out().num(clockSeconds(), 4).bytes(timeZone).toBytes();
    }

    /**
     * Its own scenes, as the 0x09 list gives them: count, then each serial, name (16; the app shows "s_read" and the
     * like in its language), R, G, B, W, T (2 bytes each, 0-2048), style (0 custom, 4 fade), last change (s, 4).
     */
    private static byte[] shippedScenes() {
        String[] names = {"s_read", "s_sleep", "s_romantic", "s_bright"};
        int[][] lights = {{0, 0, 0, 2048, 1536, 0}, {0, 0, 0, 200, 0, 0}, {2048, 300, 1000, 400, 0, 4},
                {0, 0, 0, 2048, 2048, 0}};
        Frames.Out out = new Frames.Out().num(names.length, 1);
        for (int i = 0; i < names.length; i++) {
            out.num(i + 1, 1).str(names[i], 16);
            for (int j = 0; j < 5; j++) {
                out.num(lights[i][j], 2);
            }
            out.num(lights[i][5], 1).num(0, 4);
        }
        return out.toBytes();
    }

    private static byte[] ack(int sub) {
        return new byte[]{(byte) sub, 0};
    }

    /** [sub-command, result 0, length (2), data]. */
    private static byte[] withData(int sub, byte[] data) {
        return new Frames.Out().num(sub, 1).num(0, 1).num(data.length, 2).bytes(data).toBytes();
    }
}
