/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: an SOS button (main type 0x14 sub type 1, the
 * app's OgeSosModel) on a battery. A press of the button (press()) raises its alarm, a press while it sounds
 * acknowledges it; each is reported at once (0x0402 sub 1). Its work status is the 32-byte layout
 * OgeSosModel.parseWorkStatus reads (signal, alarm state, battery). It takes no control command.
 */
package standin.device;

import java.util.List;

import app.util.ByteReader;
import standin.Frames;

public class SosKind extends DeviceKind {

    /** Its battery level (%). */
    private static final int BATTERY = 90;

    private boolean alarm;

    @Override
    public int mainType() {
        return 0x14;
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
        return alarm;
    }

    /** A press of the button: it raises the alarm, or acknowledges it while it sounds, and reports the change. */
    public void press() {
        List<byte[]> reports;
        synchronized (device) {
            alarm = !alarm;
            reports = reports(0);
        }
        for (byte[] report : reports) {
            device.push(0x0402, report);
        }
    }

    @Override
    public byte[] control(int sub, int length, ByteReader payload, int userId) {
        return new byte[]{(byte) sub, 1};
    }

    /** Signal, alarm state (1 alarm), battery (%); 32 bytes. */
    @Override
    public byte[] workStatus() {
        return new Frames.Out().num(80, 1).num(alarm ? 1 : 0, 1).num(BATTERY, 1).bytes(new byte[0], 29).toBytes();
    }

    /** Whether the alarm sounds: the cloud's alarm records (PanicBtn/PanicRecord) come from its changes. */
    @Override
    public boolean[] branchesOn(byte[] workStatus) {
        return new boolean[]{workStatus.length > 1 && workStatus[1] == 1};
    }
}
