/*
 * These plugs use the shared 0x0402_01 report parser exactly as it is, with no overrides.
 */
package com.dalvevio.data.report.splug;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

public class ReportParser0x0402_01 extends BaseReportParse0x0402_01 {
}
