package com.dalvevio.data.report.hybrid.touchDimmingTwo;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

/**
 * 设备型号：1501
 * 设备：智能触控调光面板（二路）
 * <p>
 * 查询上报数据
 */
public class ReportParser0x0402_01 extends BaseReportParse0x0402_01 {

}
