/*
 * Reads the automation list in one forward pass, filling only the summary fields each entry
 * carries. Condition content, description, state JSON, device names and task objects keep their
 * defaults. The task device IDs are kept only as a comma string.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeAutomationModel;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取自动化列表：short 个数，每条 int 自动化ID、32字节名称、1字节启用、1字节重复周期、int 开始时间、
 * int 结束时间、1字节消息推送、int 条件设备ID、1字节条件类型、1字节条件路数、short 任务个数与各任务的 int 设备ID
 */
public class DataParser0x1521 extends AbstractDataParser<List<OgeAutomationModel>> {

    @Override
    public List<OgeAutomationModel> parse(ProtocolHeader header, byte[] packetData) {
        List<OgeAutomationModel> automations = new ArrayList<>();
        ByteReader br = new ByteReader(packetData);
        short count = br.readShort();
        for (int i = 0; i < count; i++) {
            OgeAutomationModel automation = new OgeAutomationModel();
            automation.setAutomationID(br.readInt());
            automation.setName(br.readString(32));
            automation.setEnable(br.readBoolean());
            // period takes the signed byte, so 0x80 becomes -128; getRepeatByte casts it back to
            // the same byte.
            automation.setPeriod(br.readByte());
            automation.setStartTime(br.readInt());
            automation.setEndTime(br.readInt());
            automation.setMsgEnable(br.readBoolean());
            automation.setMainDeviceID(br.readInt());
            // Condition type and branch are masked to 0..255, so a type byte of 0xFF reads 255,
            // never the -1 that marks no condition.
            automation.setConditionType(br.readByte() & 0xFF);
            automation.setBranch(br.readByte() & 0xFF);
            // 任务设备ID逗号分隔，如 "101,102"
            StringBuilder taskDIDs = new StringBuilder();
            short taskCount = br.readShort();
            for (int t = 0; t < taskCount; t++) {
                taskDIDs.append(t > 0 ? "," : "").append(br.readInt());
            }
            automation.setTaskDIDs(taskDIDs.toString());
            automations.add(automation);
        }
        return automations;
    }
}
