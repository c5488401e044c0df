/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a fan (main type 0x0B, the app's OgeFanModel; sub type 2 has four gears): gear and speed, its timings.
 * Not filled yet: it only has its types, an empty product attribute and a zero work status, and takes no command.
 */
package standin.device;

import app.util.ByteReader;

public class FanKind extends DeviceKind {

    @Override
    public int mainType() {
        return 0x0B;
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
    public byte[] workStatus() {
        return new byte[32];
    }

    @Override
    public byte[] control(int sub, int length, ByteReader payload, int userId) {
        return new byte[]{(byte) sub, 1};
    }
}
