package com.dalvevio.data.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A device's user row stored as DeviceSyncScheduler stores it on each poll: insert, then update in place, then delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // SuperApplication is not in the build yet
public class DeviceOfUserStoreTest {
    @Test
    public void pollSavesOnceUpdatesInPlaceAndDeleteRemovesTheRow() {
        assertNull(OgeDeviceOfUser.findByDeviceAndUid(7, 3));
        for (String password : new String[]{"first", "second"}) {
            OgeDeviceOfUser row = OgeDeviceOfUser.findByDeviceAndUid(7, 3);
            if (row == null) {
                row = new OgeDeviceOfUser();
            }
            row.setUserId(3);
            row.setDeviceId(7);
            row.setUserType(OgeDeviceOfUser.USER_TYPE_ADMIN);
            row.setUpload(true);
            row.setPasswrod(password);
            if (row.getId() == 0) {
                row.save();
            } else {
                row.update(row.getId());
            }
        }
        assertEquals(1, OgeDeviceOfUser.findAllByUid(3).size());
        assertEquals("second", OgeDeviceOfUser.findByDeviceAndUid(7, 3).getPasswrod());
        assertArrayEquals(new int[]{7}, OgeDeviceOfUser.findDIdsAdminByUid(3));

        assertEquals(1, OgeDeviceOfUser.deleteByDeviceAndUid(7, 3));
        assertNull(OgeDeviceOfUser.findByDeviceAndUid(7, 3));
    }
}
