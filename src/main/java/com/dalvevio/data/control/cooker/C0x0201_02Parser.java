/*
 * Adds no members; all behaviour is inherited from BaseCookerTimingParser unchanged.
 */
package com.dalvevio.data.control.cooker;

public class C0x0201_02Parser extends BaseCookerTimingParser {

}
