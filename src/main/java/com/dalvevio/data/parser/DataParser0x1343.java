/*
 * Decodes the user's device list from a JSON payload into device models and the list's version
 * number. Each entry's DeviceType picks a model class through getNewInstance. That model reads its
 * own fields from the entry, and entries no model fits are dropped.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.response.DevList;
import com.dalvevio.data.response.DevicesResponse;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步用户设备列表：数据区是 DevicesResponse 的 JSON 文字 {"VersionNo":n,"DevList":[...]}，每个设备由
 * OgeCommonDeviceModel.parse1343Data 读取；DeviceType 是主类型与子类型的4位十六进制，如 "0801"。
 * 结果为 {"versionCode": VersionNo, "list": 设备列表}，类型不认识的设备不在列表中
 */
public class DataParser0x1343 extends AbstractDataParser<Map<String, Object>> {

    @Override
    public Map<String, Object> parse(ProtocolHeader header, byte[] packetData) {
        DevicesResponse devicesResponse = new Gson().fromJson(
                new String(packetData, Charset.forName(AppConstant.DEFAULT_CODE_TYPE)), DevicesResponse.class);
        List<OgeCommonDeviceModel> devices = new ArrayList<>();
        for (DevList devList : devicesResponse.getDevList()) {
            // Radix 16 turns "0801" into 0x0801; shifting right by 8 gives main type 8 and & 0xFF
            // gives sub type 1. A non-hex string throws NumberFormatException and ends the whole
            // parse.
            int deviceType = Integer.parseInt(devList.getDeviceType(), 16);
            OgeCommonDeviceModel device = OgeCommonDeviceModel.getNewInstance(deviceType >> 8, deviceType & 0xFF);
            if (device == null) continue;
            device.parse1343Data(devList, true);
            devices.add(device);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("versionCode", devicesResponse.getVersionNo());
        result.put("list", devices);
        return result;
    }
}
