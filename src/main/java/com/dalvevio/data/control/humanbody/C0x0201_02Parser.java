/*
 * Parses this command's reply exactly as BaseHumanBodyTimingParser does.
 */
package com.dalvevio.data.control.humanbody;

public class C0x0201_02Parser extends BaseHumanBodyTimingParser {


}
