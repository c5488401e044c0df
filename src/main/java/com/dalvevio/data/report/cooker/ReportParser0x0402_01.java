/*
 * Adds nothing; every decoding step comes unchanged from BaseReportParse0x0402_01.
 */
package com.dalvevio.data.report.cooker;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

public class ReportParser0x0402_01 extends BaseReportParse0x0402_01 {
}
