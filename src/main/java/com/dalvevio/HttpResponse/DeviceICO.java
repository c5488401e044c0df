/*
 * Pairs an ICO string with a TypeValue string, each null until set, and has no other logic.
 */
package com.dalvevio.HttpResponse;

public class DeviceICO {

    private String ICO;
    private String TypeValue;

    public String getICO() {
        return ICO;
    }

    public String getTypeValue() {
        return TypeValue;
    }

    public void setICO(String ICO) {
        this.ICO = ICO;
    }

    public void setTypeValue(String TypeValue) {
        this.TypeValue = TypeValue;
    }
}
