/*
 * Turns a light scene report into a list of scene objects. After the same skipped prefix and a
 * one-byte count, it reads that many records of ProtocolConstants.light_scene_length bytes. Each
 * scene then fills itself from its own slice and the device model.
 */
package com.dalvevio.data.report.light;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightScene;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_43 extends AbstractReportParser<List<OgeLightScene>> {

    public static final String TAG = "ReportParser0x0402_42";

    @Override
    public List<OgeLightScene> parser(ProtocolHeader header, byte[] data, OgeCommonDeviceModel model) {
        ByteReader byteReader = new ByteReader(data);
        byteReader.readByte();
        byteReader.readInt();
        byteReader.readShort();
        byte num = byteReader.readByte();
        // report message is built but not logged
        new StringBuilder().append("定时上报 num=").append(num);
        List<OgeLightScene> timings = new ArrayList<>();
        // Each pass moves the reader forward by exactly one record, so the records must sit back
        // to back. With num = 3, three record lengths are used in order, and any bytes after them
        // are left unread.
        for (int i = 0; i < num; i++) {
            OgeLightScene ogeTiming = new OgeLightScene();
            byte[] timing = byteReader.readBytes(ProtocolConstants.light_scene_length);
            ogeTiming.fillScene(timing, model);
            timings.add(ogeTiming);
        }
        return timings;
    }
}
