/*
 * Stand-in device (not part of the app), see LanDevice, DeviceKind and HybridKind: a two-way touch dimmer (main type
 * 0x13 sub type 6, the app's OgeHybridTouchDimmingTwoModel), each branch dimmed (1-100) with its first level
 * (channels 1 and 2 of sub-command 6). Its 69-byte work status (the layout whose states the screen reads at index
 * 0 and 1): signal, power (mW, 4), branch 1's 16-byte block [state, level, first level], branch 2's state, level and
 * first level.
 */
package standin.device;

import java.util.Arrays;

import app.util.ByteReader;
import standin.Frames;

public class TouchDimmerKind extends HybridKind {

    public TouchDimmerKind() {
        super(2, 100);
    }

    @Override
    public int subType() {
        return 0x06;
    }

    @Override
    int maxLevel(int branch) {
        return 100;
    }

    /** 30 W at full brightness. */
    @Override
    int milliwatts(int branch) {
        // Power follows the level alone in this stub, so level 50 gives 15,000 mW, where a real
        // dimmer meters its load.
        return 300 * level[branch];
    }

    @Override
    byte[] status(int milliwatts) {
        return new Frames.Out().num(80, 1).num(milliwatts, 4).bytes(block(1)).bytes(Arrays.copyOf(block(2), 3))
                .bytes(new byte[45]).toBytes();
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
