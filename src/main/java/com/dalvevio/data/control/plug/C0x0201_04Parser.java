package com.dalvevio.data.control.plug;

/**
 * Uses the plug timing-list parsing unchanged.
 */
public class C0x0201_04Parser extends BasePlugTimingParser {
}
