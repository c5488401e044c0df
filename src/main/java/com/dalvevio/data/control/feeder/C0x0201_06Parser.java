package com.dalvevio.data.control.feeder;

/**
 * 喂鱼器查询定时的回复：定时列表
 */
public class C0x0201_06Parser extends BaseFeederTimingParser {
}
