/*
 * Stores a device-user link, sends the 0x1307 request through DeviceManager, then gives
 * DataParser0x1307 an empty reply with the same serial and checks the link is gone.
 * RequestRegistry is the state the steps share: the reply is matched to the sent request only
 * through the serial.
 */
package com.dalvevio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.parser.DataParser0x1307;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.server.dispatch.RequestRegistry;
import dalvevio.request.Request;
import dalvevio.request.ResponseCallback;

/**
 * Requests DeviceManager sends to the cloud as the pages make them. Removing a device from the
 * account (0x1307, the plug settings page): the reply carries no ids, so the parser reads
 * "did,uid" from the request's tag to drop the local link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // SuperApplication would start the whole app
public class DeviceManagerTest {
    @Test
    public void theUnlinkReplyDropsTheLocalLinkOfThatDeviceAndUser() {
        OgeDeviceOfUser link = new OgeDeviceOfUser();
        link.setDeviceId(12);
        link.setUserId(34);
        // save() must succeed, so the null check at the end shows the parser deleted a row that
        // really existed.
        assertTrue(link.save());
        // User 34 matches the stored link and becomes the uid half of the tag asserted below.
        DeviceManager.getInstance().setUserId(34);
        DeviceManager.getInstance().initConnection(RuntimeEnvironment.getApplication());
        // Clearing the registry leaves the request sent below as its only entry, so the first key
        // is that request's serial.
        RequestRegistry.clearRequests();
        OgeSwitchModel device = new OgeSwitchModel();
        device.setDeviceID(12);

        // An empty callback is enough, because the outcome is read from the registry and the
        // database, not from the callback.
        DeviceManager.sendDeviceIds(device, new ResponseCallback() {
        });

        // The keys are boxed shorts, and the serial is what lets the reply stand for the answer to
        // this request.
        short serial = (Short) RequestRegistry.getRequestMap().keySet().iterator().next();
        Request sent = RequestRegistry.getRequest(serial);
        assertEquals(0x1307, sent.getCommand());
        assertEquals("12,34", sent.getTag());
        // Only the serial is set and the body is empty, so the parser can get did and uid only
        // from the matched request's tag.
        ProtocolHeader reply = new ProtocolHeader();
        reply.setSerial(serial);
        assertNotNull(OgeDeviceOfUser.findByDeviceAndUid(12, 34));
        assertTrue(new DataParser0x1307().parse(reply, new byte[0]));
        assertNull(OgeDeviceOfUser.findByDeviceAndUid(12, 34));
    }
}
