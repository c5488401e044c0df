/*
 * Reads a signed short device count and then, for each device, its ID, branch number, sort number
 * and group ID. Each record becomes one summary bean added to the response's bean list.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.bean.ServerDeviceSumamaryInformationBean;
import com.dalvevio.data.response.DeviceGroupResponse;

import app.util.ByteReader;

/**
 * 获取用户设备列表 - 概要信息
 */
public class DataParser0x130A extends AbstractDataParser<DeviceGroupResponse> {

    private static final String TAG = "DataParser0x130A";
    public static boolean SHOW_LOG;

    @Override
    public DeviceGroupResponse parse(ProtocolHeader protocolHeader, byte[] data) {
        DeviceGroupResponse response = new DeviceGroupResponse();
        try {
            ByteReader mByteReader = new ByteReader(data);
            // A negative count from the signed short skips the loop, and the stated count is
            // stored even if fewer records are read.
            short deviceCount = mByteReader.readShort();
            response.setDeviceCount(deviceCount);
            for (int i = 0; i < deviceCount; i++) {
                ServerDeviceSumamaryInformationBean bean = new ServerDeviceSumamaryInformationBean();
                bean.setDeviceID(mByteReader.readInt());
                bean.setDeviceBranchNo(mByteReader.readByte());
                bean.setSortNo(mByteReader.readShort());
                bean.setGroupID(mByteReader.readInt());
                response.getBeanList().add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
