/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: an IR blaster (main type 0x11, sub type 2, the
 * app's OgeSwitchModel.isIrBlaster). It keeps every code it was sent (sub 7 codes, sub 8 waveforms), learns while
 * asked (sub 6): at its next tick it pushes a made-up learned waveform (0x0406), and keeps IR timings per appliance
 * (sub 0x11 list, 0x12 add, 0x13 update, 0x14 delete).
 */
package standin.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.ByteReader;
import standin.Frames;

public class IrBlasterKind extends DeviceKind {
    private final List<String> sent = new ArrayList<>();
    private final List<byte[]> timings = new ArrayList<>();
    private int nextTimingSerial = 1;
    private int learningUser = -1;
    private int learnedCount;

    @Override
    public int mainType() {
        return 0x11;
    }

    @Override
    public int subType() {
        return 0x02;
    }

    /** Byte 2, its infrared attribute: 7, it keeps IR timings. */
    @Override
    public byte[] productAttribute() {
        return new byte[]{0, 0, 7, 0, 0, 0, 0, 0};
    }

    /** signal, temperature (tenths of a degree), code set ID. */
    @Override
    public byte[] workStatus() {
        return new Frames.Out().num(80, 1).num(235, 2).num(0, 4).toBytes();
    }

    /** What it was sent, in order: "code:&lt;text&gt;" for a code, "wave:[...]" for a waveform. */
    public synchronized List<String> sent() {
        return new ArrayList<>(sent);
    }

    public synchronized int timingCount() {
        return timings.size();
    }

    @Override
    public synchronized byte[] control(int sub, int length, ByteReader body, int userId) {
        int result = 0;
        switch (sub) {
            case 6: // session, learn on/off, learn kind
                body.readInt();
                learningUser = body.readBoolean() ? userId : -1;
                break;
            case 7: { // reverse, compress type, code length, code
                body.readBytes(2);
                sent.add("code:" + new String(body.readBytes(body.readUnsignedShort())));
                break;
            }
            case 8: { // reverse, waveform count and values, reverse waveform count and values
                body.readByte();
                int[] wave = new int[body.readUnsignedShort()];
                for (int i = 0; i < wave.length; i++) {
                    wave[i] = body.readInt();
                }
                sent.add("wave:" + Arrays.toString(wave));
                break;
            }
            case 0x11: { // the timings of one appliance
                int applianceId = body.readInt();
                List<byte[]> its = new ArrayList<>();
                for (byte[] timing : timings) {
                    if (new ByteReader(Arrays.copyOfRange(timing, 7, 11)).readInt() == applianceId) {
                        its.add(timing);
                    }
                }
                return timingReply(sub, its);
            }
            case 0x12: // add: serial (0), enabled, repeat, time, appliance, type, content, description, action, now
            case 0x13: { // update: the same with its serial
                int serial = body.readUnsignedByte();
                int index = indexOfTiming(timings, serial);
                if (sub == 0x13 && index < 0) {
                    result = 1;
                    break;
                }
                byte[] fields = body.readBytes(length - 5);
                putTiming(timings, index, sub == 0x12 ? nextTimingSerial++ : serial, fields, userId);
                break;
            }
            case 0x14: {
                int index = indexOfTiming(timings, body.readUnsignedByte());
                if (index < 0) {
                    result = 1;
                } else {
                    timings.remove(index);
                }
                break;
            }
            default:
                result = 1;
        }
        return new byte[]{(byte) sub, (byte) result};
    }

    /** While learning, it "hears" a key: the learned waveform goes out as a 0x0406 push (sub 1). */
    @Override
    public synchronized boolean tick() {
        if (learningUser >= 0) {
            int[] wave = {9000, 4500, 560, 1690 + 10 * learnedCount++, 560, 560};
            Frames.Out body = new Frames.Out().num(device.getDeviceId(), 4).num(learningUser, 4).num(0, 4).num(1, 1)
                    .num(0, 4).num(0, 2).num(wave.length, 2);
            Arrays.stream(wave).forEach(value -> body.num(value, 4));
            learningUser = -1;
            device.push(0x0406, body.toBytes());
        }
        return false;
    }

    @Override
    public synchronized void reset() {
        timings.clear();
    }
}
