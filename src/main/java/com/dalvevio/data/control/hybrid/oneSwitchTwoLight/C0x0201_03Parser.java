/*
 * Relies entirely on inherited parsing: reads, decodes and time-sorts timing records.
 */
package com.dalvevio.data.control.hybrid.oneSwitchTwoLight;

public class C0x0201_03Parser extends BaseHybridEightTimingParser {
}
