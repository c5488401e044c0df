/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a power strip (main type 1 with two or more outlets in its product attribute; the sw07 touch switch is sub type 0x1E): its outlets, all off, channel names.
 * Not filled yet: it only has its types, an empty product attribute and a zero work status, and takes no command.
 */
package standin.device;

import app.util.ByteReader;

public class StripKind extends DeviceKind {

    @Override
    public int mainType() {
        return 0x01;
    }

    @Override
    public int subType() {
        return 0x02;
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
