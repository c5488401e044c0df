package com.dalvevio.data.control;

import com.dalvevio.api.OperationResult;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.parser.InitalDeviceDataParser;

/** 配网 */
public class C0x00A9Parser extends AbstractControlParser<OperationResult> {

    @Override
    public OperationResult parser(ProtocolHeader header, byte[] value) {
        OperationResult o = new OperationResult();
        if (header.getErrcode() != 0) {
            o.setCode(header.getErrcode());
            o.setMessage("TAG_BLE_CONFIG_RESULT");
            return o;
        }
        OgeCommonDeviceModel device = new InitalDeviceDataParser().parse(header, value);
        device.setDeviceID(header.getIdFromRelationId());
        o.setData(device);
        o.setMessage("TAG_BLE_CONFIG_RESULT");
        return o;
    }

}
