package com.dalvevio.data.control.feeder;

/**
 * 喂鱼器新增定时的回复：定时列表
 */
public class C0x0201_03Parser extends BaseFeederTimingParser {
}
