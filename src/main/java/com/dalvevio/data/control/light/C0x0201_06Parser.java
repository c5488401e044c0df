/*
 * Adds no members; all behaviour is inherited from BaseLightTimingParser unchanged.
 */
package com.dalvevio.data.control.light;

public class C0x0201_06Parser extends BaseLightTimingParser {

}
