/*
 * Reads one automation with its condition and tasks in a single forward pass, so each field must
 * be read in layout order. Names for the condition device and every task device are looked up in
 * DeviceManager and left null when unknown. The condition field is decoded through its own
 * ByteReader. Task contents follow the same rule as in the scene detail parser.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeAutomationTaskModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import app.util.ByteReader;
import app.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取自动化详情：与添加/修改自动化的请求体相同（ServerDatagramFactory.buildAutomationPacket），只是没有开头的
 * 用户ID：int 自动化ID、32字节名称、1字节启用、1字节重复周期、int 开始时间、int 结束时间、1字节消息推送、
 * int 条件设备ID、1字节条件类型、1字节条件路数、short 长度的条件内容、short 长度的条件描述、
 * short 长度的条件状态JSON、short 任务个数，每个任务 int 任务ID、int 设备ID、short 延时、1字节动作类型、
 * 1字节路数、short 长度的动作内容、short 长度的动作描述、short 长度的动作状态JSON
 */
public class DataParser0x1522 extends AbstractDataParser<OgeAutomationModel> {

    @Override
    public OgeAutomationModel parse(ProtocolHeader header, byte[] packetData) {
        ByteReader br = new ByteReader(packetData);
        OgeAutomationModel automation = new OgeAutomationModel();
        automation.setAutomationID(br.readInt());
        automation.setName(br.readString(32));
        automation.setEnable(br.readBoolean());
        // period takes the signed byte, as in the list parser.
        automation.setPeriod(br.readByte());
        automation.setStartTime(br.readInt());
        automation.setEndTime(br.readInt());
        automation.setMsgEnable(br.readBoolean());
        automation.setMainDeviceID(br.readInt());
        OgeCommonDeviceModel mainDevice = DeviceManager.getInstance().getDevice(automation.getMainDeviceID());
        automation.setMainDeviceName(mainDevice != null ? mainDevice.getDeviceName() : null);
        automation.setConditionType(br.readByte() & 0xFF);
        automation.setBranch(br.readByte() & 0xFF);
        // 条件类型2的内容是1字节加short，写作 "b_s"；其余类型是1字节数值或空
        byte[] conditionBytes = br.readField();
        // A separate reader over the field's bytes keeps these reads inside the field, so br's
        // position is not disturbed.
        ByteReader condition = new ByteReader(conditionBytes);
        // An empty field gives "". For type 2 the signed byte and the short are joined, so byte 3
        // and short 30 give "3_30". Any other type reads one byte as 0..255, so 0xC8 gives "200".
        automation.setConditionContent(conditionBytes.length == 0 ? ""
                : automation.getConditionType() == 2 ? condition.readByte() + "_" + condition.readShort()
                : String.valueOf(condition.readByte() & 0xFF));
        automation.setConditionDesp(br.readString(br.readLength()));
        automation.setConditionStateJson(br.readString(br.readLength()));
        List<OgeAutomationTaskModel> tasks = new ArrayList<>();
        StringBuilder taskDIDs = new StringBuilder();
        short taskCount = br.readShort();
        for (int i = 0; i < taskCount; i++) {
            // The task gets no automation ID; only its own task ID and device ID are read from the
            // packet.
            OgeAutomationTaskModel task = new OgeAutomationTaskModel();
            task.setTaskID(br.readInt());
            task.setDeviceID(br.readInt());
            OgeCommonDeviceModel device = DeviceManager.getInstance().getDevice(task.getDeviceID());
            task.setDeviceName(device != null ? device.getDeviceName() : null);
            task.setDelayTime(br.readShort());
            task.setActionType(br.readByte() & 0xFF);
            task.setBranch(br.readByte() & 0xFF);
            // 动作类型2的内容是文字，其余类型是1字节数值
            byte[] content = br.readField();
            // One non-type-2 byte is read signed here, so 0xFF gives "-1", unlike the unsigned
            // condition byte above.
            task.setActionContent(task.getActionType() != 2 && content.length == 1
                    ? String.valueOf(content[0]) : ByteUtils.bytesToString(content));
            task.setActionDesp(br.readString(br.readLength()));
            task.setActionStateJson(br.readString(br.readLength()));
            tasks.add(task);
            // Only device IDs are joined, matching what the list parser stores in taskDIDs.
            taskDIDs.append(i > 0 ? "," : "").append(task.getDeviceID());
        }
        automation.setOgeAutomationTaskModels(tasks);
        automation.setTaskDIDs(taskDIDs.toString());
        return automation;
    }
}
