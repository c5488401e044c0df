/*
 * Stand-in cloud server (not part of the app), see CloudServer: the 8-byte product attribute the cloud gives each
 * device (0x130B, 0x1343) by its main and sub type, as its product registry would: the attribute of the stand-in
 * device kind of those types (standin.device.DeviceKinds; for the plug, as OgeSwitchModel and OgeCommonDeviceModel
 * read them: [0] outlets (0 or 1 a single one, 2 and more a strip), [1] meter (1: none, so no power readout),
 * [2] infrared, [3] repeater (1), [4] feature bits (bit 0 multi-outlet timings, bit 1 overload alarm, bit 2 delay),
 * [7] scenes and automations (0x01 linkage, 0x02 scene, 0x03 both)). A kind no stand-in is has none of them.
 */
package standin.server;

import standin.device.DeviceKind;
import standin.device.DeviceKinds;

final class ProductAttributes {

    private ProductAttributes() {
    }

    static byte[] of(int mainType, int subType) {
        DeviceKind kind = DeviceKinds.of(mainType, subType);
        return kind != null ? kind.productAttribute() : new byte[8];
    }
}
