/*
 * Reads the remaining-calorie report. It consumes one leading byte, then returns the following int
 * unchanged. The model is not read or changed.
 */
package com.dalvevio.data.report.feeder;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

/**
 * 上报剩余的热量
 */
public class ReportParser0x0403_01 extends AbstractReportParser<Integer> {

    @Override
    public Integer parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        ByteReader reader = new ByteReader(data);
        int variableValue = reader.readByte(); //记下拨动的变量值
        int remainCalories = reader.readInt();
        return remainCalories;
    }
}
