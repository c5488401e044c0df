/*
 * Builds an OperationResult for a configuration reply, tagged with the same message in both cases.
 * On a nonzero header error code it carries only that code; otherwise it carries a device model
 * parsed from the payload.
 */
package com.dalvevio.data.control;

import com.dalvevio.api.OperationResult;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.parser.InitalDeviceDataParser;

/** 配网 */
public class C0x00A9Parser extends AbstractControlParser<OperationResult> {

    @Override
    public OperationResult parser(ProtocolHeader header, byte[] value) {
        OperationResult result = new OperationResult();
        if (header.getErrcode() != 0) {
            result.setCode(header.getErrcode());
            result.setMessage("TAG_BLE_CONFIG_RESULT");
            return result;
        }
        OgeCommonDeviceModel device = new InitalDeviceDataParser().parse(header, value);
        // Sets the device ID from the header after parsing, so the result carries the header's
        // value.
        device.setDeviceID(header.getIdFromRelationId());
        result.setData(device);
        result.setMessage("TAG_BLE_CONFIG_RESULT");
        return result;
    }

}
