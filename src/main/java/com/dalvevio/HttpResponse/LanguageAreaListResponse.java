/*
 * Reply payload that pairs a DataVersion string with a list of LanguageArea entries. The whole
 * response serializes only if the list implementation set here is serializable too.
 */
package com.dalvevio.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class LanguageAreaListResponse implements Serializable {

    private String DataVersion;
    private List<LanguageArea> LanguageAreaList;


    public String getDataVersion() {
        return DataVersion;
    }

    public List<LanguageArea> getLanguageAreaList() {
        return LanguageAreaList;
    }

    public void setDataVersion(String dataVersion) {
        DataVersion = dataVersion;
    }

    public void setLanguageAreaList(List<LanguageArea> languageAreaList) {
        LanguageAreaList = languageAreaList;
    }
}
