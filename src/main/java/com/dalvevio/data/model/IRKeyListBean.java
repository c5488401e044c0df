/*
 * Read-only value for one IR key. It has no setters or constructor, so its fields can only be
 * filled by reflective deserialization, and their capitalized names are the keys such a mapper
 * matches.
 */
package com.dalvevio.data.model;

import java.io.Serializable;

/**
 * One key of an IR code set as the IR server lists it (OgeIRDeiveCode.IRKeyList): the state key
 * (e.g. "ar26_f1", "off"), its own protocol parameters (empty: the code set's ProtocolPara holds)
 * and its code in hex.
 */
public class IRKeyListBean implements Serializable {
    private String Key;
    private String Para;
    private String HexCode;

    public String getKey() {
        return Key;
    }

    public String getPara() {
        return Para;
    }

    public String getHexCode() {
        return HexCode;
    }
}
