/*
 * Names one infrared code set by id, version and compression style, on top of the inherited user
 * id and token.
 */
package com.dalvevio.data.bean;

public class GetInfraredCodeSetInfoBean extends OgeBaseInfraredBean {
    private int codeSetID;
    private String codeSetVersion;
    private int compressStyle;

    public int getCodeSetID() {
        return codeSetID;
    }

    public String getCodeSetVersion() {
        return codeSetVersion;
    }

    public int getCompressStyle() {
        return compressStyle;
    }

    /**
     * Builds a text key from the three fields in fixed order. For example, id 12, version "1.0"
     * and style 2 give codeSetID=12codeSetVersion='1.0, compressStyle=2. A null version appears as
     * the text null.
     */
    public String getSpKey() {
        return "codeSetID="+codeSetID+"codeSetVersion='" + codeSetVersion + ", compressStyle=" + compressStyle;
    }

    public void setCodeSetID(int codeSetID) {
        this.codeSetID = codeSetID;
    }

    public void setCodeSetVersion(String codeSetVersion) {
        this.codeSetVersion = codeSetVersion;
    }

    public void setCompressStyle(int compressStyle) {
        this.compressStyle = compressStyle;
    }
}
