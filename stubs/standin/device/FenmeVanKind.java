/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a hybrid fan and light module (main type 0x13 sub type 2, the app's OgeFenmeVanModel).
 * Not filled yet: it only has its types, an empty product attribute and a zero work status, and takes no command.
 */
package standin.device;

import app.util.ByteReader;

public class FenmeVanKind extends DeviceKind {

    @Override
    public int mainType() {
        return 0x13;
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
