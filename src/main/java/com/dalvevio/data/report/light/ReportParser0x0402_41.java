package com.dalvevio.data.report.light;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

/**
 * The light's work status report (0x0402 sub-command 0x41): the shared raw state bytes, which
 * LightControlActivity reads into its model.
 */
public class ReportParser0x0402_41 extends BaseReportParse0x0402_01 {
}
