package com.dalvevio.data.report.hybrid.fan;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

/**
 * cmdType:0x0402 cmdFunction:0x01 查询上报数据
 */
public class ReportParser0x0402_01 extends BaseReportParse0x0402_01 {
}
