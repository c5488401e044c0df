/*
 * Adds no members; everything comes from BaseAutoCloseParser in the voice package.
 */
package com.dalvevio.data.control.light;

import com.dalvevio.data.control.light.voice.BaseAutoCloseParser;

public class C0x0201_0BParser extends BaseAutoCloseParser {

}
