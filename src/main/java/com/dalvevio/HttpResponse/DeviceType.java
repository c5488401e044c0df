/*
 * Holds one device type record with its nested multilingual texts and extra resources, and picks
 * which text to show for the app's current language. Each language-aware getter reads the code
 * from MyApplication's current language area, lowercases it, sends "en" to the EN texts or
 * EnglishName and "cn" to the CN texts or TypeName, and sends other codes mostly to the EN side;
 * getDocHelpUrl instead sends codes missing from SupportCountryCodes to CN. These getters and the
 * two ExtResources readers catch any exception and return an empty string. SubList nests further
 * records of the same class, and mainType is set through setMainType.
 */
package com.dalvevio.HttpResponse;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.MyApplication;

import java.io.Serializable;
import java.util.List;

public class DeviceType implements Serializable {

    /**
     * Codes are compared case-insensitively with the app's lowercased code. Only cn and en get
     * their own texts; fr, de, it and es end on the EN side in each getter that tests them.
     */
    public static final String CN = "cn";
    public static final String EN = "en";
    public static final String FR = "fr";
    public static final String DE = "de";
    public static final String IT = "it";
    public static final String ES = "es";

    private String CompanyCode;
    private String DevConfigWay;
    private String EnglishName;
    /**
     * The nested beans implement Serializable as well, because Java serialization of a DeviceType
     * that holds a non-serializable bean would fail with NotSerializableException.
     */
    private ExtResourcesBean ExtResources;
    private String ICO;
    private MultilingualDescribesBean MultilingualDescribes;
    private String ProductProperty;
    /**
     * Matched by a case-insensitive substring test, so a value such as "CN,EN,DE" accepts the
     * language "de".
     */
    private String SupportCountryCodes;
    private String TypeName;
    private String TypeValue;
    /**
     * Child types of this same class, null when absent; a list set here must itself be
     * serializable for a DeviceType to serialize.
     */
    private List<DeviceType> SubList;
    public static final String PASS_KEY = "DeviceType";

    /**
     * Null until one of the setMainType overloads runs; getMainType unboxes it.
     */
    private Integer mainType;

    public void setMainType(Integer mainType) {
        this.mainType = mainType;
    }

    /**
     * Takes the first two characters of typeValue as a decimal number. For example, "12AB" gives
     * 12, and any failure leaves mainType at 1.
     */
    public void setMainType(String typeValue) {
        try {
            // parseInt drops leading zeros, so "0312" gives 3.
            this.mainType = Integer.parseInt(typeValue.substring(0, 2));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached for null input, input shorter than two characters, or a non-numeric prefix;
            // for example, "7" and "AB12" both give 1.
            this.mainType = 1;
        }
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getDevConfigWay() {
        return DevConfigWay;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public ExtResourcesBean getExtResources() {
        return ExtResources;
    }

    public String getICO() {
        return ICO;
    }

    /**
     * Unboxes mainType, so one of the setMainType overloads must run first; a null mainType makes
     * this call throw NullPointerException.
     */
    public int getMainType() {
        return mainType;
    }

    public MultilingualDescribesBean getMultilingualDescribes() {
        return MultilingualDescribes;
    }

    public String getProductProperty() {
        return ProductProperty;
    }

    public List<DeviceType> getSubList() {
        return SubList;
    }

    public String getSupportCountryCodes() {
        return SupportCountryCodes;
    }

    public String getTypeName() {
        return TypeName;
    }

    public String getTypeValue() {
        return TypeValue;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public void setDevConfigWay(String DevConfigWay) {
        this.DevConfigWay = DevConfigWay;
    }

    public void setEnglishName(String EnglishName) {
        this.EnglishName = EnglishName;
    }

    public void setExtResources(ExtResourcesBean ExtResources) {
        this.ExtResources = ExtResources;
    }

    public void setICO(String ICO) {
        this.ICO = ICO;
    }

    public void setMultilingualDescribes(MultilingualDescribesBean MultilingualDescribes) {
        this.MultilingualDescribes = MultilingualDescribes;
    }

    public void setProductProperty(String ProductProperty) {
        this.ProductProperty = ProductProperty;
    }

    public void setSubList(List<DeviceType> SubList) {
        this.SubList = SubList;
    }

    public void setSupportCountryCodes(String SupportCountryCodes) {
        this.SupportCountryCodes = SupportCountryCodes;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public void setTypeValue(String TypeValue) {
        this.TypeValue = TypeValue;
    }

    /**
     * Returns the ConfigRedirect text for the current language. The code "en" gives EN and "cn"
     * gives CN. Any other code gives EN if SupportCountryCodes contains it, and CN otherwise. For
     * example, "de" with "CN,EN,DE" returns the EN redirect, while "de" with "CN,EN" returns the
     * CN redirect.
     */
    public String getDocHelpUrl() {
        try {
            // A null language area or language code throws here, and the catch below turns that
            // into an empty string.
            String languageCode = MyApplication.getInstance().getLanguageArea().getLanguageCode().toLowerCase();
            // A code that is empty after lowercasing falls back to "en".
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = EN;
            }

            if (isEn(languageCode)) {
                return getMultilingualDescribes().getEN().getConfigRedirect();
            } else if (isZh(languageCode)) {
                return getMultilingualDescribes().getCN().getConfigRedirect();
            } else {
                // A missing SupportCountryCodes also takes this branch. For example, "fr" with a
                // null list returns the CN redirect.
                if (getSupportCountryCodes() == null || !getSupportCountryCodes().toUpperCase().contains(languageCode.toUpperCase())) {
                    return getMultilingualDescribes().getCN().getConfigRedirect();
                } else {
                    //默认加载 en
                    if (FR.equalsIgnoreCase(languageCode)) {
                        // fr, de, it, es and any other supported code all return the EN redirect.
                        return getMultilingualDescribes().getEN().getConfigRedirect();
                    } else if (DE.equalsIgnoreCase(languageCode)) {
                        return getMultilingualDescribes().getEN().getConfigRedirect();
                    } else if (IT.equalsIgnoreCase(languageCode)) {
                        return getMultilingualDescribes().getEN().getConfigRedirect();
                    } else if (ES.equalsIgnoreCase(languageCode)) {
                        return getMultilingualDescribes().getEN().getConfigRedirect();
                    } else {
                        return getMultilingualDescribes().getEN().getConfigRedirect();
                    }
                }
            }
        } catch (Exception e) {
            // Any null along the chain, such as a missing MultilingualDescribes or a missing EN or
            // CN bean, ends here with an empty string, never with a null.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns APConfigDesp for the current language: EN for en, CN for cn, and EN for every other
     * code. Unlike getDocHelpUrl, it does not check SupportCountryCodes. A null
     * MultilingualDescribes, or a null EN or CN bean, throws and yields an empty string.
     */
    public String getAPRecoverFromMultilingualDescribes(Context context) {
        try {
            String languageCode = MyApplication.getInstance().getLanguageArea().getLanguageCode().toLowerCase();
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = EN;
            }

            if (isEn(languageCode)) {
                return MultilingualDescribes.getEN().getAPConfigDesp();
            } else if (isZh(languageCode)) {
                return MultilingualDescribes.getCN().getAPConfigDesp();
            } else {
                if (MultilingualDescribes == null) {
                    return MultilingualDescribes.getEN().getAPConfigDesp();
                }

                // fr, de, it, es and any other code all yield the EN text, e.g. "es" returns EN's
                // APConfigDesp.
                if (FR.equalsIgnoreCase(languageCode)) {
                    return MultilingualDescribes.getEN().getAPConfigDesp();
                } else if (DE.equalsIgnoreCase(languageCode)) {
                    return MultilingualDescribes.getEN().getAPConfigDesp();
                } else if (IT.equalsIgnoreCase(languageCode)) {
                    return MultilingualDescribes.getEN().getAPConfigDesp();
                } else if (ES.equalsIgnoreCase(languageCode)) {
                    return MultilingualDescribes.getEN().getAPConfigDesp();
                } else {
                    return MultilingualDescribes.getEN().getAPConfigDesp();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Content of the DeviceInfo resource. It returns an empty string when ExtResources or
     * DeviceInfo is null, because reading Content throws on a null bean.
     */
    public String getDeviceBigPic() {
        try {
            // Reads the private Content field directly, which Java allows because ExtResBean is
            // nested inside this class.
            return ExtResources.getDeviceInfo().Content;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns EnglishName for "en", TypeName for "cn", and EnglishName for every other code,
     * whether or not SupportCountryCodes contains it. A null name is returned as null; only an
     * exception, such as a missing language area, gives an empty string.
     */
    public String getTypeNameFromMultilingualDescribes(Context context) {
        try {
            // A null context is replaced with the application instance.
            if (context == null) {
                context = MyApplication.getInstance();
            }
            String languageCode = MyApplication.getInstance().getLanguageArea().getLanguageCode().toLowerCase();
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = EN;
            }

            if (isEn(languageCode)) {
                return getEnglishName();
            } else if (isZh(languageCode)) {
                return getTypeName();
            } else {
                // For example, "it" with SupportCountryCodes "CN,EN" still gives EnglishName, the
                // same result as the supported case.
                if (getSupportCountryCodes() == null || !getSupportCountryCodes().toUpperCase().contains(languageCode.toUpperCase())) {
                    return getEnglishName();
                } else {

                    //默认加载 en
                    if (FR.equalsIgnoreCase(languageCode)) {
                        return getEnglishName();
                    } else if (DE.equalsIgnoreCase(languageCode)) {
                        return getEnglishName();
                    } else if (IT.equalsIgnoreCase(languageCode)) {
                        return getEnglishName();
                    } else if (ES.equalsIgnoreCase(languageCode)) {
                        return getEnglishName();
                    } else {
                        return getEnglishName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Works like the AP getter but returns STAConfigDesp: EN for en, CN for cn, and EN for every
     * other code, with no SupportCountryCodes check. A missing bean gives an empty string.
     */
    public String getSTARecoverFromMultilingualDescribes(Context context) {
        try {
            String languageCode = MyApplication.getInstance().getLanguageArea().getLanguageCode().toLowerCase();
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = EN;
            }

            if (isEn(languageCode)) {
                return MultilingualDescribes.getEN().getSTAConfigDesp();
            } else if (isZh(languageCode)) {
                return MultilingualDescribes.getCN().getSTAConfigDesp();
            } else {
                if (MultilingualDescribes == null) {
                    return MultilingualDescribes.getEN().getSTAConfigDesp();
                }
                //默认加载 en
                if (FR.equalsIgnoreCase(languageCode)) {
                    // fr, de, it, es and any other code all yield the EN text.
                    return MultilingualDescribes.getEN().getSTAConfigDesp();
                } else if (DE.equalsIgnoreCase(languageCode)) {
                    return MultilingualDescribes.getEN().getSTAConfigDesp();
                } else if (IT.equalsIgnoreCase(languageCode)) {
                    return MultilingualDescribes.getEN().getSTAConfigDesp();
                } else if (ES.equalsIgnoreCase(languageCode)) {
                    return MultilingualDescribes.getEN().getSTAConfigDesp();
                } else {
                    return MultilingualDescribes.getEN().getSTAConfigDesp();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True only for "cn" in any letter case, so a code such as "zh" takes the other-language path.
     */
    private boolean isZh(String languageCode) {
        return CN.equalsIgnoreCase(languageCode);
    }

    /**
     * True only for "en" in any letter case.
     */
    private boolean isEn(String languageCode) {
        return EN.equalsIgnoreCase(languageCode);
    }

    /**
     * Returns the Content of the Recovery resource, or an empty string when ExtResources or
     * Recovery is null. A Recovery bean that is present but has a null Content returns null.
     */
    public String getSTARecoverResource() {
        try {
            return ExtResources.getRecovery().getContent();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Groups three Content and Type resources. getDeviceBigPic reads DeviceInfo and
     * getSTARecoverResource reads Recovery.
     */
    public static class ExtResourcesBean implements Serializable{


        /**
         * ConfigNetwork : {"Content":"string","Type":"string"}
         * DeviceInfo : {"Content":"string","Type":"string"}
         * Recovery : {"Content":"string","Type":"string"}
         */

        private ExtResBean ConfigNetwork;
        /**
         * Read by getDeviceBigPic through direct access to its Content field.
         */
        private ExtResBean DeviceInfo;
        /**
         * Read by getSTARecoverResource through getContent.
         */
        private ExtResBean Recovery;

        public ExtResBean getConfigNetwork() {
            return ConfigNetwork;
        }

        public ExtResBean getDeviceInfo() {
            return DeviceInfo;
        }

        public ExtResBean getRecovery() {
            return Recovery;
        }

        public void setConfigNetwork(ExtResBean ConfigNetwork) {
            this.ConfigNetwork = ConfigNetwork;
        }

        public void setDeviceInfo(ExtResBean DeviceInfo) {
            this.DeviceInfo = DeviceInfo;
        }

        public void setRecovery(ExtResBean Recovery) {
            this.Recovery = Recovery;
        }

        /**
         * One resource as a pair of strings, both null until set; only Content is read by the
         * getters of the outer class.
         */
        public static class ExtResBean implements Serializable{
            /**
             * Content : string
             * Type : string
             */

            private String Content;
            private String Type;

            public String getContent() {
                return Content;
            }

            public String getType() {
                return Type;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }

            public void setType(String Type) {
                this.Type = Type;
            }
        }
    }

    /**
     * Only CN and EN texts exist, so every language code ends up reading one of these two beans.
     */
    public static class MultilingualDescribesBean implements Serializable{
        /**
         * CN : {"APConfigDesp":"string","APPrefix":"string","ConfigRedirect":"string","devName":"string","STAConfigDesp":"string"}
         * EN : {"APConfigDesp":"string","APPrefix":"string","ConfigRedirect":"string","devName":"string","STAConfigDesp":"string"}
         */

        private DespBean CN;
        private DespBean EN;

        public DespBean getCN() {
            return CN;
        }

        public DespBean getEN() {
            return EN;
        }

        public void setCN(DespBean CN) {
            this.CN = CN;
        }

        public void setEN(DespBean EN) {
            this.EN = EN;
        }

        /**
         * Per-language texts. getDocHelpUrl reads ConfigRedirect, the AP getter reads
         * APConfigDesp, and the STA getter reads STAConfigDesp.
         */
        public static class DespBean implements Serializable{
            /**
             * APConfigDesp : string
             * APPrefix : string
             * ConfigRedirect : string
             * devName : string
             * STAConfigDesp : string
             */

            private String APConfigDesp;
            private String APPrefix;
            private String ConfigRedirect;
            private String devName;
            private String STAConfigDesp;

            public String getAPConfigDesp() {
                return APConfigDesp;
            }

            public String getAPPrefix() {
                return APPrefix;
            }

            public String getConfigRedirect() {
                return ConfigRedirect;
            }

            public String getDevName() {
                return devName;
            }

            public String getSTAConfigDesp() {
                return STAConfigDesp;
            }

            public void setAPConfigDesp(String APConfigDesp) {
                this.APConfigDesp = APConfigDesp;
            }

            public void setAPPrefix(String APPrefix) {
                this.APPrefix = APPrefix;
            }

            public void setConfigRedirect(String ConfigRedirect) {
                this.ConfigRedirect = ConfigRedirect;
            }

            public void setDevName(String devName) {
                this.devName = devName;
            }

            public void setSTAConfigDesp(String STAConfigDesp) {
                this.STAConfigDesp = STAConfigDesp;
            }
        }
    }
}
