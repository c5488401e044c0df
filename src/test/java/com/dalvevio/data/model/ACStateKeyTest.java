/*
 * Parses AC state keys in both forms ACState accepts and checks that a compressed state keys back
 * into its code set. A compressed short key gives mode and temperature, while an original long key
 * keeps its key and code as given.
 */
package com.dalvevio.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.aircon.ACState;

/** The learned AC states of a code set, read as ACLearnActivity reads them and keyed as the control screens key them. */
public class ACStateKeyTest {
    @Test
    public void shortKeyOfACompressedSetIsReadBackAndKeyedTheSame() {
        ACState state = ACState.ofCompressCode("ar26", "CODE");
        assertTrue(state.isCompressed());
        // Worked example: ar26 is read as mode 2 and temperature 26.
        assertEquals(2, state.getMode());
        assertEquals(26, state.getTemperature());

        OgeInfraredCodeSet set = new OgeInfraredCodeSet();
        set.setCodeSetType(1);
        // These fields choose how the set stores and looks up its codes, and the lookup below goes
        // through the compressed JSON path.
        set.setKeyCodeType(OgeInfraredCodeSet.keyCodeTypeV1);
        set.setCompressType(1);
        set.setCompressCodeSet("{\"ar26\":\"CODE\"}");
        // getKeyByAcstate turns the state back into a key and matchModeValueByKey finds it in the
        // JSON, so its key must equal the ar26 that ofCompressCode read.
        assertEquals("CODE", set.matchModeValueByKey(set.getKeyByAcstate(state)));
    }

    @Test
    public void fullKeyOfAnOriginalSetIsReadBackAndIsNotCompressed() {
        ACState state = ACState.ofOriginalCode("r_s1_26_u1_l0_p0", "1, 2, 3");
        assertFalse(state.isCompressed());
        assertEquals(1, state.getWind());
        assertEquals(1, state.getSwingState());
        assertEquals("r_s1_26_u1_l0_p0", state.getKey());
        // For an original code the code string comes back unchanged from the same getter that
        // compressed codes use.
        assertEquals("1, 2, 3", state.getCompressCode());
    }
}
