/*
 * Defines the common contract for report parsers: each subclass decodes a byte payload into its
 * own result type. getDevice looks up the device model by the id taken from the header's relation
 * id.
 */
package com.dalvevio.data.report;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

/**
 * 解析请根据分类来
 */

public abstract class AbstractReportParser<T> {

    public abstract T parser(ProtocolHeader info, byte[] data,OgeCommonDeviceModel model);

    protected OgeCommonDeviceModel getDevice(ProtocolHeader info) {
        return OgeCommonDeviceModel.findByDid(info.getIdFromRelationId());
    }
}
