/*
 * Walks a table of main type, sub type and expected class through
 * OgeCommonDeviceModel.getNewInstance. For each row it checks the class returned and that both
 * types are stored on the model. Pairs with no mapping return null.
 */
package com.dalvevio.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** OgeCommonDeviceModel.getNewInstance: the model class each main/sub device type is read into. */
public class DeviceTypeMapTest {
    @Test
    public void typesMapToTheirModelsAndPlugSubtypesEndAsSwitches() {
        // Main types 0x01, 0x03 and 0x11 all give OgeSwitchModel, and main type 0x13 branches by
        // sub type into six classes.
        Object[][] map = {
                {0x08, 0x01, OgeLightModel.class}, {0x01, 0xA1, OgeSwitchModel.class}, {0x03, 0x0B, OgeSwitchModel.class},
                {0x11, 0x02, OgeSwitchModel.class}, {0x02, 0x01, OgeFeedFishModel.class}, {0x05, 0x01, OgeCookerModel.class},
                {0x0B, 0x01, OgeFanModel.class}, {0x06, 0x01, OgeWaterHeatingModel.class}, {0x10, 0x01, OgeLightPanelModel.class},
                {0x12, 0x01, OgeHumanBodyInductionModel.class}, {0x13, 0x01, OgeLightHybridModel.class}, {0x13, 0x02, OgeFenmeVanModel.class},
                {0x13, 0x03, OgeHybridSw08Model.class}, {0x13, 0x04, OgeHybridCurtainTwoRoadModel.class},
                {0x13, 0x05, OgeHybridCurtainOneModel.class}, {0x13, 0x06, OgeHybridTouchDimmingTwoModel.class}, {0x14, 0x01, OgeSosModel.class},
        };
        for (Object[] row : map) {
            // The casts are needed because the table mixes boxed Integers and Classes in Object
            // rows.
            OgeCommonDeviceModel model = OgeCommonDeviceModel.getNewInstance((Integer) row[0], (Integer) row[1]);
            assertEquals(row[2], model.getClass());
            assertEquals(row[0], model.getDeviceMainType());
            assertEquals(row[1], model.getDeviceSubType());
        }
        // Main type 0x11 maps only some sub types: 0x02 gives a switch but 0x03 gives null, as
        // does 0x14 with sub type 0x02.
        assertNull(OgeCommonDeviceModel.getNewInstance(0x11, 0x03));
        assertNull(OgeCommonDeviceModel.getNewInstance(0x14, 0x02));
    }
}
