/*
 * SOS devices use the shared 0x0402_01 report parser unchanged for this report.
 */
package com.dalvevio.data.report.sos;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

public class ReportParser0x0402_01 extends BaseReportParse0x0402_01 {
}
