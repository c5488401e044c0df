/*
 * Adds no members; all behaviour is inherited from BaseFanTimingParser unchanged.
 */
package com.dalvevio.data.control.fan;

public class C0x0201_04Parser extends BaseFanTimingParser {

}
