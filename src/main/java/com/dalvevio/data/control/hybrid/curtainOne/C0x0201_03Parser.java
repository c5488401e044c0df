/*
 * Reuses the inherited curtain timing-list parsing exactly as defined there.
 */
package com.dalvevio.data.control.hybrid.curtainOne;

public class C0x0201_03Parser extends BaseHybridCurtainOneTimingParser {
}
