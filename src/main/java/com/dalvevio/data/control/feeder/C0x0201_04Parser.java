package com.dalvevio.data.control.feeder;

/**
 * 喂鱼器更新定时的回复：定时列表
 */
public class C0x0201_04Parser extends BaseFeederTimingParser {
}
