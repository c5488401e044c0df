/*
 * Parses the 0x0402/0x01 query report for this curtain device entirely through the inherited base
 * parser.
 */
package com.dalvevio.data.report.hybrid.curtainOne;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

/**
 * cmdType:0x0402 cmdFunction:0x01 查询上报数据
 */

public class ReportParser0x0402_01 extends BaseReportParse0x0402_01 {

    public static final String TAG = "ReportParser0x0402_01";

}
