/*
 * Builds a device model from a device record through getCommonDevice and lets the model parse its
 * state too; on any exception it prints the trace and returns null.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

public class DataParser0x0002 extends AbstractDeviceParser {
    private static final String TAG = "DataParser0x0002";

    public static boolean SHOW_LOG =false;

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
