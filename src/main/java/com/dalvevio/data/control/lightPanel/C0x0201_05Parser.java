/*
 * Light-panel timing parser that inherits the whole parsing and sorting path.
 */
package com.dalvevio.data.control.lightPanel;

public class C0x0201_05Parser extends BaseLightPanelTimingParser {

}
