/*
 * Adds no members; all behaviour is inherited from BaseLightSceneParser unchanged.
 */
package com.dalvevio.data.control.light;

public class C0x0201_0AParser extends BaseLightSceneParser {

}
