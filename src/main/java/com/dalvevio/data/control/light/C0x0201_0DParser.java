/*
 * Adds no members; all behaviour is inherited from BaseForbiddenVoiceParser unchanged.
 */
package com.dalvevio.data.control.light;

import com.dalvevio.data.control.light.voice.BaseForbiddenVoiceParser;

public class C0x0201_0DParser extends BaseForbiddenVoiceParser {

}
