package com.dalvevio.data.control.plug;

/**
 * Reply to the IR blaster's timing query (0x0201 sub-command 0x11): its appliance timings.
 */
public class C0x0201_11Parser extends BaseIRTimingParser {
}
