/*
 * Stand-in cloud server (not part of the app), see CloudServer: the 8-byte product attribute the cloud gives each
 * device (0x130B, 0x1343) by its main and sub type, as its product registry would. The bytes as OgeSwitchModel and
 * OgeCommonDeviceModel read them: [0] outlets (0 or 1 a single one, 2 and more a strip), [1] meter (1: none, so
 * no power readout), [2] infrared, [3] repeater (1), [4] feature bits (bit 0 multi-outlet timings, bit 1 overload
 * alarm, bit 2 delay), [7] scenes and automations (0x01 linkage, 0x02 scene, 0x03 both). A kind not listed has
 * none of them.
 */
package standin.server;

import java.util.Map;

final class ProductAttributes {

    private static final Map<Integer, byte[]> KINDS = Map.of(
            // the stand-in plug (LanDevice): one outlet with a power meter and a delay, in scenes and automations
            kind(0x01, 0x01), new byte[]{1, 0, 0, 0, 0x04, 0, 0, 0x03});

    private ProductAttributes() {
    }

    static byte[] of(int mainType, int subType) {
        byte[] attribute = KINDS.get(kind(mainType, subType));
        return attribute != null ? attribute.clone() : new byte[8];
    }

    private static int kind(int mainType, int subType) {
        return mainType << 8 | subType;
    }
}
