/*
 * Adds no members; everything comes from BaseClockTimeParser in the clock package.
 */
package com.dalvevio.data.control.light;

import com.dalvevio.data.control.light.clock.BaseClockTimeParser;

public class C0x0201_0CParser extends BaseClockTimeParser {

}
