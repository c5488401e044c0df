/*
 * Request body carrying five strings on top of the inherited token and UID: a company code, data
 * version, language-area code, product property and APPID. Each stays null until its setter runs,
 * and the class has no other logic.
 */
package com.dalvevio.HttpRequest;

public class DeviceTypeRequest extends BaseRequest {

    private String CompanyCode;
    /**
     * Same field name as the DataVersion held by DeviceTypeListResponse and
     * LanguageAreaListResponse; nothing in this class compares the two.
     */
    private String DataVersion;
    private String LanguageAreaCode;
    private String Productproperty;
    private String APPID;

    public String getAPPID() {
        return APPID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getDataVersion() {
        return DataVersion;
    }

    public String getLanguageAreaCode() {
        return LanguageAreaCode;
    }

    public String getProductproperty() {
        return Productproperty;
    }

    public void setAPPID(String APPID) {
        this.APPID = APPID;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public void setDataVersion(String DataVersion) {
        this.DataVersion = DataVersion;
    }

    public void setLanguageAreaCode(String LanguageAreaCode) {
        this.LanguageAreaCode = LanguageAreaCode;
    }

    public void setProductproperty(String Productproperty) {
        this.Productproperty = Productproperty;
    }
}
