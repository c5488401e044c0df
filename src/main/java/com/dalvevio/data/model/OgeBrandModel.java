/*
 * Holds one brand record whose fields are set and read through plain accessors.
 * getCurrentLangBrandName picks the name to show for the device locale. It prefers a per-locale
 * entry in the JSON text of multilingualDescribes and falls back to the Chinese or English name.
 * init resets the record to zero and empty strings.
 */
package com.dalvevio.data.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import app.helper.LocaleUtils;

import org.json.JSONObject;

public class OgeBrandModel implements Serializable {
    private int brandID;
    private String chineseName;
    private String createTime;
    private String englishName;
    private String indexTag;
    /**
     * JSON object text keyed by locale tag, read by getCurrentLangBrandName; null or empty means
     * there are no per-locale names and only the two fixed names are used.
     */
    private String multilingualDescribes;
    private String remark;
    private String supportApplianceTypes;
    private String supportCountryCodes;
    private String sortName;
    private String updateTime;
    /**
     * Returns the name for the tag from LocaleUtils. Without JSON, a tag equal to zh-CN (ignoring
     * case) picks chineseName and any other tag picks englishName. With JSON, the value stored
     * under that tag wins unless it is empty.
     */
    public String getCurrentLangBrandName(Context context) {
        String localTag = LocaleUtils.getLocaleTag(context);
        String brand;

        if (TextUtils.isEmpty(getMultilingualDescribes())) {
            if ("zh-CN".equalsIgnoreCase(localTag)) {
                brand = getChineseName();
            } else {
                brand  = getEnglishName();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(getMultilingualDescribes());
                // getString throws when the tag is not a key, so a missing tag, like unparsable
                // JSON, lands in the catch block and gets the same Chinese or English fallback.
                brand = jsonObject.getString(localTag);
                // A key that is present but holds an empty string also falls back, so an empty
                // entry never hides the fixed names.
                if (TextUtils.isEmpty(brand)) {
                    if ("zh-CN".equalsIgnoreCase(localTag)) {
                        brand  = getChineseName();
                    } else {
                        brand  = getEnglishName();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if ("zh-CN".equalsIgnoreCase(localTag)) {
                    brand = getChineseName();
                } else {
                    brand  = getEnglishName();
                }
            }
        }
        return brand;
    }

    /**
     * Sets every field except indexTag to 0 or the empty string; indexTag keeps whatever value it
     * had.
     */
    public void init( ){
        this.brandID = 0 ;
        this.chineseName= "" ;
        this.createTime= "" ;
        this.englishName= "" ;
        this.multilingualDescribes= "" ;
        this.remark= "" ;
        this.supportApplianceTypes= "" ;
        this.supportCountryCodes= "" ;
        this.sortName= "" ;
        this.updateTime= "" ;
    }

    public int getBrandID( ){
        return this.brandID;
    }
    public String getChineseName(){
        return this.chineseName;
    }
    public String getCreateTime(){
        return this.createTime;
    }
    public String getEnglishName(){
        return this.englishName;
    }
    public String getIndexTag(){
        return this.indexTag;
    }
    public String getMultilingualDescribes(){
        return this.multilingualDescribes;
    }
    public String getRemark(){
        return this.remark;
    }
    public String getSortName(){
        return this.sortName;
    }
    public String getSupportApplianceTypes( ){
        return this.supportApplianceTypes;
    }
    public String getSupportCountryCodes(){
        return this.supportCountryCodes;
    }
    public String getUpdateTime(){
        return this.updateTime;
    }

    public void setBrandID(int brandID) {
        this.brandID = brandID;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setEnglishName(String englishName){
         this.englishName = englishName;
    }
    public void setIndexTag(String tag){
        this.indexTag = tag;
    }
    public void setMultilingualDescribes(String multilingualDescribes){
     this.multilingualDescribes = multilingualDescribes;
    }
    public void setRemark(String remark){
        this.remark = remark;
    }
    public void setSortName(String sortName){
        this.sortName=sortName;
    }
    public void setSupportApplianceTypes(String types){
        this.supportApplianceTypes= types;
    }
    public void  setSupportCountryCodes(String codes){
        this.supportCountryCodes= codes;
    }
    public void setUpdateTime(String times){
        this.updateTime= times;
    }
}
