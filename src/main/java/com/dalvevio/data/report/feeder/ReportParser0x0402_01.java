package com.dalvevio.data.report.feeder;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

/**
 * cmdType:0x0402 cmdFunction:0x01 喂鱼器状态上报
 */
public class ReportParser0x0402_01 extends BaseReportParse0x0402_01 {
}
