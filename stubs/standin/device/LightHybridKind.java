/*
 * Stand-in device (not part of the app), see LanDevice, DeviceKind and HybridKind: a hybrid two-branch light
 * (main type 0x13 sub type 1, the app's OgeLightHybridModel), each branch dimmed (1-100) with its first level
 * (channels 1 and 2 of sub-command 6). Its 32-byte work status: signal, power (mW, 2), branch 1's 16-byte block
 * [state, level, first level], branch 2's state, level and first level.
 */
package standin.device;

import java.util.Arrays;

import app.util.ByteReader;
import standin.Frames;

public class LightHybridKind extends HybridKind {

    public LightHybridKind() {
        super(2, 100);
    }

    @Override
    public int subType() {
        return 0x01;
    }

    @Override
    int maxLevel(int branch) {
        return 100;
    }

    /** 20 W at full brightness. */
    @Override
    int milliwatts(int branch) {
        return 200 * level[branch];
    }

    @Override
    byte[] status(int milliwatts) {
        // Signal is always 80 here, where a real light reports its measured signal.
        return new Frames.Out().num(80, 1).num(milliwatts, 2).bytes(block(1)).bytes(Arrays.copyOf(block(2), 3))
                .bytes(new byte[10]).toBytes();
    }

    @Override
    int milliwatts(byte[] workStatus) {
        return workStatus.length < 3 ? 0 : new ByteReader(Arrays.copyOfRange(workStatus, 1, 3)).readUnsignedShort();
    }

    @Override
    boolean[] branches(byte[] workStatus) {
        return new boolean[]{false, workStatus.length > 3 && workStatus[3] != 0, workStatus.length > 19 && workStatus[19] != 0};
    }
}
