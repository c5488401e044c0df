/*
 * SOS devices parse their 0x0402_02 report with the shared 0x0402_01 base parser, adding nothing
 * to it.
 */
package com.dalvevio.data.report.sos;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

public class ReportParser0x0402_02 extends BaseReportParse0x0402_01 {
}
