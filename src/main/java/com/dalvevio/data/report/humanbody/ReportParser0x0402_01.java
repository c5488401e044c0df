package com.dalvevio.data.report.humanbody;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

/**
 * 心跳，设备的当前状态 cmd 0x0402-01
 */

public class ReportParser0x0402_01 extends BaseReportParse0x0402_01{

}
