/*
 * Stand-in device (not part of the app), see LanDevice, DeviceKind and CurtainKind: a two-road curtain (main type 0x13
 * sub type 4, the app's OgeHybridCurtainTwoRoadModel): each road's position, open/stop/close, calibration and lock as
 * CurtainKind's road, road 2's block after road 1's in its work status; its timings name road 1, 2 or 0 (both).
 */
package standin.device;

public class TwoRoadCurtainKind extends CurtainKind {

    public TwoRoadCurtainKind() {
        super(2);
    }

    @Override
    public int subType() {
        return 0x04;
    }
}
