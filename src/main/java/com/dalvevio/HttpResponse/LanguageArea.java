/*
 * One language-and-area entry, held as five strings: AreaCode, LanguageAreaCode, LanguageCode,
 * LanguageName and ServiceNodeCode. Each stays null until set. It has no logic of its own, so any
 * comparison of these codes happens in callers. Because it is Serializable, it can be serialized
 * inside a LanguageAreaListResponse.
 */
package com.dalvevio.HttpResponse;

import java.io.Serializable;

public class LanguageArea implements Serializable {

    private String AreaCode;
    private String LanguageAreaCode;
    private String LanguageCode;
    private String LanguageName;
    /**
     * Has the same field name as ServiceNode's ServiceNodeCode; nothing in this class links the
     * two.
     */
    private String ServiceNodeCode;

    public String getAreaCode() {
        return AreaCode;
    }

    public String getLanguageAreaCode() {
        return LanguageAreaCode;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public String getLanguageName() {
        return LanguageName;
    }

    public String getServiceNodeCode() {
        return ServiceNodeCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public void setLanguageAreaCode(String languageAreaCode) {
        LanguageAreaCode = languageAreaCode;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }

    public void setLanguageName(String languageName) {
        LanguageName = languageName;
    }

    public void setServiceNodeCode(String serviceNodeCode) {
        ServiceNodeCode = serviceNodeCode;
    }
}
