/*
 * Leaves the payload unread and finds the pending request registered under the header's serial
 * number. The request tag is split on commas into a device ID and a user ID, e.g. "42,9" gives
 * device 42 and user 9, and that pair's local record is deleted if one exists. The method returns
 * false only when there is no request or its tag is empty.
 */
package com.dalvevio.data.parser;

import android.text.TextUtils;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeDeviceOfUser;

import app.util.ByteReader;

import dalvevio.request.Request;

import app.server.dispatch.RequestRegistry;

/**
 * 删除用户的设备
 */
public class DataParser0x1307 extends AbstractDataParser<Boolean> {
    @Override
    public Boolean parse(ProtocolHeader protocolHeader, byte[] data) {
        ByteReader mByteReader = new ByteReader(data);

        Request request = RequestRegistry.getRequest(protocolHeader.getSerial());
        if (request == null) {
            return false;
        }
        if (request.getTag() == null || TextUtils.isEmpty(request.getTag().toString())) {
            return false;
        }
        String[] ids = request.getTag().toString().split(",");
        // A tag without a second part or with non-numeric text throws here uncaught.
        int did = Integer.parseInt(ids[0]);
        int uid = Integer.parseInt(ids[1]);
        //删除本地设备
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(did, uid);
        if (ogeDeviceOfUser != null) {
            ogeDeviceOfUser.delete();
        }


        return true;
    }
}
