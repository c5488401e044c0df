/*
 * Decodes the shared heartbeat payload. After a leading byte and an int, it reads a length and
 * then that many bytes. It stores those bytes as the model's report states and returns the same
 * model object it was given.
 */
package com.dalvevio.data.report;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import app.util.ByteReader;

public class BaseReportParse0x0402_01 extends AbstractReportParser<OgeCommonDeviceModel> {
    @Override
    public OgeCommonDeviceModel parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        ByteReader reader = new ByteReader(data);
        int account = reader.readByte();
        reader.readInt();
        int len = reader.readLength();
        byte[] value = reader.readBytes(len);
        model.setReportStates(value);
        return model;
    }
}
