/*
 * Parses a device record into a device model through getCommonDevice, with the model also reading
 * its state from the data; any exception is printed and null returned.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

public class DataParser0x0001 extends AbstractDeviceParser {

    @Override
    public OgeCommonDeviceModel parse(ProtocolHeader header, byte[] deviceData) {
        try {
            return getCommonDevice(header, deviceData, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
