/*
 * Inherits the complete timing-list parsing from its base class unchanged.
 */
package com.dalvevio.data.control.hybrid.fan;

public class C0x0201_04Parser extends BaseFenmeVanTimingParser {
}
