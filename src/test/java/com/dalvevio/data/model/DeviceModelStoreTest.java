/*
 * Saves a light model twice under the same deviceID, reads it back with findByDid and findByDids,
 * then deletes it with deleteByDid. The second saveOrUpdate must update the first row rather than
 * add one, so the name read back is the later one and only one row is found.
 */
package com.dalvevio.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A device from the server list stored as DeviceSyncScheduler stores it (saveOrUpdate by deviceID), found again, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // needs none of the app's start-up
public class DeviceModelStoreTest {
    @Test
    public void serverDeviceIsSavedOnceFoundByItsIdAndDeleted() {
        // Main type 0x08 with sub type 0x01 gives OgeLightModel, so the row read back must rebuild
        // that subclass.
        OgeCommonDeviceModel device = OgeCommonDeviceModel.getNewInstance(0x08, 0x01);
        device.setDeviceID(42);
        device.setDeviceName("Lamp");
        device.saveOrUpdate("deviceID=?", "42");
        device.setDeviceName("Desk");
        device.saveOrUpdate("deviceID=?", "42");

        OgeCommonDeviceModel found = OgeCommonDeviceModel.findByDid(42);
        assertTrue(found instanceof OgeLightModel);
        assertEquals("Desk", found.getDeviceName());
        assertEquals(0x08, found.getDeviceMainType());
        assertEquals(1, OgeCommonDeviceModel.findByDids(new int[]{42}).size());

        // deleteByDid returns the number of rows removed, so 1 shows no duplicate row was stored.
        assertEquals(1, OgeCommonDeviceModel.deleteByDid(42));
        assertNull(OgeCommonDeviceModel.findByDid(42));
    }
}
