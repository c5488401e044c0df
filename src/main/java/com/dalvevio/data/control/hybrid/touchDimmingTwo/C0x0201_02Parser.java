/*
 * Reuses the base touch-dimming parser unchanged to produce a time-sorted timing list.
 */
package com.dalvevio.data.control.hybrid.touchDimmingTwo;

public class C0x0201_02Parser extends BaseHybridTouchDimmingTwoTimingParser {
}
