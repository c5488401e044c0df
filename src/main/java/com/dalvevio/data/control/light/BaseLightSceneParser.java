/*
 * Decodes a light-scene list reply into OgeLightScene objects for the requesting device, throwing
 * when the header yields none. After the interface id and status come a length field and an
 * unsigned scene count. The length must equal one count byte plus count fixed-size records, or
 * null is returned. Each record is read field by field in a fixed order and stamped with the
 * device id.
 */
package com.dalvevio.data.control.light;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightScene;

import java.util.ArrayList;
import java.util.List;

public class BaseLightSceneParser extends AbstractControlParser<List<OgeLightScene>> {
    private static final String TAG = "BaseLightSceneParser";

    @Override
    public List<OgeLightScene> parser(ProtocolHeader header, byte[] data) throws Exception {
        List<OgeLightScene> scenes = new ArrayList<>();
        ByteReader reader = new ByteReader(data);
        // 获取requset客户端的设备
        OgeCommonDeviceModel device = getCommonDevice(header);
        if (device == null) {
            throw new Exception("BaseLightTimingParser request的device为null");
        }

        // interfaceId
        reader.readByte();
        // status
        int status = (reader.readByte() & 0xff);
        // Status 1 returns null here rather than an empty list, so callers must check for it.
        if (status == 1) {
            return null;
        }
        // length
        short length = reader.readShort();
        //scene count
        int count = reader.readByte() & 0xff;
        // With count 2 the length field must equal 1 + 2 * light_scene_length; a mismatch discards
        // the whole reply as null.
        int trueLength = 1 + count * ProtocolConstants.light_scene_length;
        if (length != trueLength) {
            return null;
        }
        for (int i = 0; i < count; i++) {
            OgeLightScene scene = new OgeLightScene();
            scene.setSerial(reader.readByte()); //1
            scene.setName(reader.readString(16)); //16
            scene.setRGBWT(reader.readBytes(10)); //10
            scene.setStyle(reader.readByte()); //1
            // Each scene ends with a 4-byte time, so the record is 1+16+10+1+4 bytes.
            scene.setLastModify(reader.readInt());
            scene.setDid(device.getDeviceID());
            scenes.add(scene);
        }
        return scenes;
    }
}
