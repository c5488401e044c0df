/*
 * Stand-in device (not part of the app), see LanDevice, DeviceKind and HybridKind: a hybrid fan and light module
 * (main type 0x13 sub type 2, the app's OgeFenmeVanModel). Branch 1 is the light, branch 2 the fan with its gear
 * (1-4, the percent of sub-command 1). Its 32-byte work status: signal, power (mW, 4), the light's 16-byte block
 * (state first), the fan's state, its gear.
 */
package standin.device;

import java.util.Arrays;

import app.util.ByteReader;
import standin.Frames;

public class FenmeVanKind extends HybridKind {

    public FenmeVanKind() {
        super(2, 1);
    }

    @Override
    public int subType() {
        return 0x02;
    }

    @Override
    int maxLevel(int branch) {
        return branch == 2 ? 4 : 0;
    }

    @Override
    int branchOfChannel(int channel) {
        return 0;
    }

    /** The light 15 W, the fan 10 W a gear. */
    @Override
    int milliwatts(int branch) {
        return branch == 1 ? 15_000 : 10_000 * level[2];
    }

    @Override
    byte[] status(int milliwatts) {
        return new Frames.Out().num(80, 1).num(milliwatts, 4).bytes(block(1)).num(on[2] ? 1 : 0, 1).num(level[2], 1)
                .bytes(new byte[9]).toBytes();
    }

    @Override
    int milliwatts(byte[] workStatus) {
        return workStatus.length < 5 ? 0 : new ByteReader(Arrays.copyOfRange(workStatus, 1, 5)).readInt();
    }

    @Override
    boolean[] branches(byte[] workStatus) {
        return new boolean[]{false, workStatus.length > 5 && workStatus[5] != 0, workStatus.length > 21 && workStatus[21] != 0};
    }
}
