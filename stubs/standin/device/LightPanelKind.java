/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a light panel (main type 0x10, the app's
 * OgeLightPanelModel), a dimmer in a wall box: its switch, its brightness (1-100 %), its minimum brightness and the
 * power its light draws, in the work status layout OgeLightPanelModel.parseWorkStatus reads.
 */
package standin.device;

import app.util.ByteReader;
import standin.Frames;

public class LightPanelKind extends DeviceKind {
    /** The power (mW) its light draws at full brightness. */
    private static final int FULL_POWER_MILLIWATTS = 12000;

    private boolean on;
    private int brightness = 100;
    private int minimumBrightness = 1;

    @Override
    public int mainType() {
        return 0x10;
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
        return on;
    }

    /**
     * Sub-command 1: brightness (1; 0 keeps it) and switch (2); sub-command 6: minimum brightness (1). Replies
     * [sub-command, result].
     */
    @Override
    public byte[] control(int sub, int length, ByteReader payload, int userId) {
        if (sub == 1 && length >= 3) {
            int level = payload.readUnsignedByte();
            on = payload.readUnsignedShort() != 0;
            if (level != 0) {
                brightness = Math.max(minimumBrightness, Math.min(100, level));
            }
        } else if (sub == 6 && length >= 1) {
            minimumBrightness = Math.max(1, Math.min(100, payload.readUnsignedByte()));
            brightness = Math.max(brightness, minimumBrightness);
        } else {
            return new byte[]{(byte) sub, 1};
        }
        device.changed(userId);
        return new byte[]{(byte) sub, 0};
    }

    /** Signal, switch, switch type, power (mW, 2), brightness, minimum brightness; 32 bytes. */
    @Override
    public byte[] workStatus() {
        // Signal is always 80 here, where a real panel reports its measured signal.
        return new Frames.Out().num(80, 1).num(on ? 1 : 0, 1).num(0, 1).num(milliwatts(), 2).num(brightness, 1)
                .num(minimumBrightness, 1).bytes(new byte[0], 25).toBytes();
    }

    private int milliwatts() {
        return on ? FULL_POWER_MILLIWATTS * brightness / 100 : 0;
    }

    @Override
    public boolean[] branchesOn(byte[] workStatus) {
        return new boolean[]{workStatus.length > 1 && workStatus[1] != 0};
    }

    @Override
    public int powerWatts(byte[] workStatus) {
        return workStatus.length < 5 ? 0 : new ByteReader(new byte[]{workStatus[3], workStatus[4]}).readUnsignedShort() / 1000;
    }
}
