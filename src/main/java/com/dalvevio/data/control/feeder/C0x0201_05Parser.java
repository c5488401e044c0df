package com.dalvevio.data.control.feeder;

/**
 * 喂鱼器删除定时的回复：定时列表
 */
public class C0x0201_05Parser extends BaseFeederTimingParser {
}
