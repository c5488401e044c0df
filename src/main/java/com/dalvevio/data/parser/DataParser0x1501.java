/*
 * Reads the scene list in one forward pass of a ByteReader, so the reads must follow the layout
 * exactly. Each scene takes its user ID from DeviceManager, not from the packet. Its tasks are
 * kept only as two comma-joined ID strings, not as task objects.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserSceneModel;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户情景列表：short 个数，每个情景 int 情景ID、1字节类型、32字节名称、1字节图标、1字节消息推送、
 * short 排序号、short 任务个数，每个任务 int 任务ID、int 设备ID
 */
public class DataParser0x1501 extends AbstractDataParser<List<OgeUserSceneModel>> {

    @Override
    public List<OgeUserSceneModel> parse(ProtocolHeader header, byte[] packetData) {
        List<OgeUserSceneModel> scenes = new ArrayList<>();
        ByteReader br = new ByteReader(packetData);
        // A count of 0, or a negative short, gives an empty list.
        short sceneCount = br.readShort();
        for (int i = 0; i < sceneCount; i++) {
            OgeUserSceneModel scene = new OgeUserSceneModel();
            scene.setUserID(DeviceManager.getInstance().getUserId());
            scene.setSceneID(br.readInt());
            // & 0xFF keeps type and icon in 0..255, so byte 0xC8 gives 200, not -56.
            scene.setType(br.readByte() & 0xFF);
            scene.setSceneName(br.readString(32));
            scene.setIconID(br.readByte() & 0xFF);
            scene.setMsgEnable(br.readBoolean());
            scene.setSortNum(br.readShort());
            // 任务ID与设备ID按位置对应，逗号分隔，如 "7,8" 与 "101,102"
            StringBuilder taskIDs = new StringBuilder();
            StringBuilder taskDIDs = new StringBuilder();
            short taskCount = br.readShort();
            for (int t = 0; t < taskCount; t++) {
                if (t > 0) {
                    taskIDs.append(',');
                    taskDIDs.append(',');
                }
                taskIDs.append(br.readInt());
                taskDIDs.append(br.readInt());
            }
            scene.setTaskIDs(taskIDs.toString());
            scene.setTaskDIDs(taskDIDs.toString());
            scenes.add(scene);
        }
        return scenes;
    }
}
