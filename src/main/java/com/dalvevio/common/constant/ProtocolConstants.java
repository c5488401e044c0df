/*
 * Gathers the fixed frame sizes and header byte offsets used to build and parse protocol frames.
 * All members are static, and the private constructor keeps the class from being instantiated. For
 * a 43-byte payload, the frame length field holds 43 + 44 = 87.
 */
package com.dalvevio.common.constant;

/**
 * 协议帧布局：40字节协议头 + 数据 + 4字节校验。
 * 头部：0-1 起始标识 FE F0，2-3 帧长度（低字节在前，= 数据长度 + bufferMinLength），4 协议主版本，
 * 5 通讯方式，6-7 流水号，8-11 会话ID，12-13 指令ID，14 请求/应答标识，15 错误码，16-17 控制属性，
 * 18-23 MAC/源ID，24-27 时间，28-37 短appId/扩展，38-39 结束标识 F0 FE。
 */
public final class ProtocolConstants {

    // 协议头长度
    public static final int headerLength = 40;
    // 最小帧长度：协议头 + 4字节校验
    public static final int bufferMinLength = headerLength + 4;

    /**
     * Offsets count from the frame's first byte, so each two-byte field has a first and a second
     * index. The end flags at 38 and 39 close the 40-byte header, and data starts at index 40.
     */
    public static final int firstStartFlag = 0;
    public static final int secondStartFlag = 1;
    public static final int firstLength = 2;
    public static final int secondLength = 3;
    public static final int firstVersion = 4;
    public static final int firstSerial = 6;
    public static final int secondSerial = 7;
    public static final int firstCMD = 12;
    public static final int secondCMD = 13;
    public static final int requestCodePositon = 14;
    public static final int errorCodePositon = 15;
    public static final int firstEndFlag = 38;
    public static final int secondEndFlag = 39;

    // 短appId/扩展字段长度（28-37）
    public static final int extendLength = 10;

    // 0x1333 设备静态数据块长度：类型2 + ID4 + MAC6 + 分组2 + 工作模式1 + 名称32 + 设备密码32 + 用户类型1
    // + 登录密码32 + 复位版本2 + 固件8 + 版本2 + 产品属性8 + 标识扩展32 + AP SSID 32 + AP密码32
    public static final int STATUS_LENGTH_0x01333 = 228;

    // 灯光场景记录长度：序号1 + 名称16 + RGBWT 10 + 风格1 + 修改时间4
    public static final int light_scene_length = 32;

    private ProtocolConstants() {
    }
}
