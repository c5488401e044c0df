/*
 * Uses BaseHybridCurtainTimingParser as is to decode and sort these timings.
 */
package com.dalvevio.data.control.hybrid.curtain;

public class C0x0201_03Parser extends BaseHybridCurtainTimingParser {

}
