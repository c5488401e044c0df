/*
 * Reads one scene with its full tasks in a single forward pass, stamping the current user ID and
 * copying the scene ID into each task. Task device names come from DeviceManager's current
 * devices, not from the packet. Task and device IDs are also joined into comma strings in step
 * with the list, as in the scene list parser. This packet carries no sort number, so sortNum keeps
 * its default.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;

import app.util.ByteReader;
import app.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取情景详情：与添加/修改情景的请求体相同（ServerDatagramFactory.buildSceneBody），只是没有开头的用户ID：
 * int 情景ID、1字节类型、32字节名称、1字节图标、1字节消息推送、short 任务个数，每个任务 int 任务ID、
 * int 设备ID、short 延时、1字节动作类型、1字节路数、short 长度的动作内容、short 长度的动作描述、
 * short 长度的动作状态JSON
 */
public class DataParser0x1502 extends AbstractDataParser<OgeUserSceneModel> {

    @Override
    public OgeUserSceneModel parse(ProtocolHeader header, byte[] packetData) {
        ByteReader br = new ByteReader(packetData);
        OgeUserSceneModel scene = new OgeUserSceneModel();
        scene.setUserID(DeviceManager.getInstance().getUserId());
        scene.setSceneID(br.readInt());
        scene.setType(br.readByte() & 0xFF);
        scene.setSceneName(br.readString(32));
        scene.setIconID(br.readByte() & 0xFF);
        scene.setMsgEnable(br.readBoolean());
        List<OgeUserSceneTaskModel> tasks = new ArrayList<>();
        StringBuilder taskIDs = new StringBuilder();
        StringBuilder taskDIDs = new StringBuilder();
        short taskCount = br.readShort();
        for (int i = 0; i < taskCount; i++) {
            OgeUserSceneTaskModel task = new OgeUserSceneTaskModel();
            task.setSceneID(scene.getSceneID());
            task.setTaskID(br.readInt());
            task.setDeviceID(br.readInt());
            OgeCommonDeviceModel device = DeviceManager.getInstance().getDevice(task.getDeviceID());
            // A device DeviceManager does not know leaves the name null instead of failing the
            // parse.
            task.setDeviceName(device != null ? device.getDeviceName() : null);
            task.setDelayTime(br.readShort());
            task.setActionType(br.readByte() & 0xFF);
            task.setBranch(br.readByte() & 0xFF);
            // 动作类型2的内容是文字，其余类型是1字节数值，如开关的 1
            byte[] content = br.readField();
            // Only a non-type-2 field of exactly one byte becomes a number, and it is read signed:
            // 0x01 gives "1", 0xFF gives "-1". Type 2, and any other length, goes through
            // bytesToString.
            task.setActionContent(task.getActionType() != 2 && content.length == 1
                    ? String.valueOf(content[0]) : ByteUtils.bytesToString(content));
            // readLength runs before readString because the length prefix comes first in the
            // stream.
            task.setActionDesp(br.readString(br.readLength()));
            task.setActionStateJson(br.readString(br.readLength()));
            tasks.add(task);
            taskIDs.append(i > 0 ? "," : "").append(task.getTaskID());
            taskDIDs.append(i > 0 ? "," : "").append(task.getDeviceID());
        }
        scene.setOgeUserSceneTaskModels(tasks);
        scene.setTaskIDs(taskIDs.toString());
        scene.setTaskDIDs(taskDIDs.toString());
        return scene;
    }
}
