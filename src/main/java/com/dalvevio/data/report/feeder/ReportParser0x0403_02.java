/*
 * Reads the total feed report into a two-element array. Slot 0 holds the int after the leading
 * byte. Slot 1 holds the single byte that follows the length field.
 */
package com.dalvevio.data.report.feeder;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

/**
 * 上报总出粮粒数
 */
public class ReportParser0x0403_02 extends AbstractReportParser<int[]> {

    @Override
    public int[] parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        ByteReader reader = new ByteReader(data);
        int[] mEachTimeReleaseQuantity = new int[2];
        int variableValue = reader.readByte();
        int totalTimes = reader.readInt();
        int len = reader.readLength();
        // Masking makes the signed byte a value from 0 to 255, so a raw byte 0xC8 yields 200
        // rather than -56.
        int eachTimeReleaseQuantity = reader.readByte() & 0xff;
        mEachTimeReleaseQuantity[0] = totalTimes;
        mEachTimeReleaseQuantity[1] = eachTimeReleaseQuantity;
        return mEachTimeReleaseQuantity;
    }
}
