/*
 * Inherits the complete timing-list parsing from its base class unchanged.
 */
package com.dalvevio.data.control.hybrid.light;

public class C0x0201_02Parser extends BaseFenmeVanTimingParser {
}
