/*
 * Stand-in device (not part of the app), see LanDevice: the kinds a stand-in device can be, by the main and sub
 * type the app's models read. The cloud's product registry (ProductAttributes) reads their attributes here.
 */
package standin.device;

import java.util.List;
import java.util.function.Supplier;

public final class DeviceKinds {
    private static final List<Supplier<DeviceKind>> KINDS = List.of(
            PlugKind::new,
            BulbKind::new,
            () -> new BulbKind(BulbKind.CLOCK_LIGHT),
            () -> new BulbKind(BulbKind.BUTTON_PAIRING),
            () -> new BulbKind(BulbKind.VOICE),
            StripKind::new,
            () -> new StripKind(StripKind.SW07),
            RepeaterKind::new,
            FanKind::new,
            () -> new FanKind(FanKind.FOUR_GEARS),
            LightPanelKind::new,
            MotionSensorKind::new,
            SosKind::new,
            FenmeVanKind::new,
            LightHybridKind::new,
            Sw08Kind::new,
            TouchDimmerKind::new,
            CurtainKind::new,
            TwoRoadCurtainKind::new,
            CookerKind::new,
            WaterHeaterKind::new,
            FeederKind::new,
            IrBlasterKind::new);

    private DeviceKinds() {
    }

    /** A new state of the kind with these types, or null when no stand-in is of that kind. */
    public static DeviceKind of(int mainType, int subType) {
        for (Supplier<DeviceKind> kinds : KINDS) {
            DeviceKind kind = kinds.get();
            if (kind.mainType() == mainType && kind.subType() == subType) {
                return kind;
            }
        }
        return null;
    }
}
