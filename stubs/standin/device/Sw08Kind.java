/*
 * Stand-in device (not part of the app), see LanDevice, DeviceKind and HybridKind: a sw08 switch with one switch
 * and two lights (main type 0x13 sub type 3, the app's OgeHybridSw08Model). Branch 1 switches, branches 2 and 3 are
 * dimmed (1-100) with their first levels (channels 2 and 3 of sub-command 6). Its 48-byte work status: signal,
 * power (mW, 4), branch 1's 16-byte block (state first), branch 2's [state, level, first level] block, branch 3's
 * state, level and first level.
 */
package standin.device;

import java.util.Arrays;

import app.util.ByteReader;
import standin.Frames;

public class Sw08Kind extends HybridKind {

    public Sw08Kind() {
        super(3, 100);
    }

    @Override
    public int subType() {
        return 0x03;
    }

    @Override
    int maxLevel(int branch) {
        return branch == 1 ? 0 : 100;
    }

    /** The switched load 40 W, a light 20 W at full brightness. */
    @Override
    int milliwatts(int branch) {
        // Power follows branch and level in this stub rather than a meter, as on a real switch: a
        // light at level 50 gives 200 * 50 = 10,000 mW.
        return branch == 1 ? 40_000 : 200 * level[branch];
    }

    @Override
    byte[] status(int milliwatts) {
        return new Frames.Out().num(80, 1).num(milliwatts, 4).bytes(block(1)).bytes(block(2))
                .bytes(Arrays.copyOf(block(3), 3)).bytes(new byte[8]).toBytes();
    }

    @Override
    int milliwatts(byte[] workStatus) {
        return workStatus.length < 5 ? 0 : new ByteReader(Arrays.copyOfRange(workStatus, 1, 5)).readInt();
    }

    @Override
    boolean[] branches(byte[] workStatus) {
        return new boolean[]{false, workStatus.length > 5 && workStatus[5] != 0,
                workStatus.length > 21 && workStatus[21] != 0, workStatus.length > 37 && workStatus[37] != 0};
    }
}
