/*
 * A Serializable holder for one device type, nesting child types of the same class through SubList
 * so entries form a tree. It also carries per-language text beans and extra resource beans.
 * getDespBeanFromMultilingualDescribes reads the application's current language code and picks one
 * of seven DespBean slots, falling back to a new empty bean when nothing matches or a lookup step
 * throws. The resource getters reach two levels into ExtResources and turn a thrown exception into
 * "". setMainType(String) derives the numeric main type from the first two characters of a code
 * string and defaults to 1 when that fails.
 */
package com.dalvevio.HttpResponse;

import android.text.TextUtils;

import com.dalvevio.MyApplication;

import java.io.Serializable;
import java.util.List;

public class VirtualDeviceType implements Serializable {

    private int DevTypeValue;

    private String TypeName;

    private String TypeValue;

    private String DevConfigWay;

    private String CompanyCode;

    private int Sort;

    private String TypeID;

    private String TypeEnglishName;

    private String SupportCountryCodes;

    private String ICO;

    /**
     * Boxed, so it stays null until one of the setMainType overloads runs; getMainType unboxes it
     * to int and throws NullPointerException if called before then.
     */
    private Integer mainType;

    /**
     * Child entries of the same type, null when never set; nothing here limits the depth of
     * nesting.
     */
    private List<VirtualDeviceType> SubList;

    /**
     * Null unless set; the language lookup below catches the resulting exception and returns an
     * empty bean instead.
     */
    private MultilingualDescribesBean MultilingualDescribes;

    private String ProductProperty;

    /**
     * Source of the three resource getters further down, which read through it without a null
     * check and rely on their catch blocks when it or a child is missing.
     */
    private ExtResourcesBean ExtResources;

    /**
     * Language codes are compared with equalsIgnoreCase in the lookup, so the upper-case ZH
     * matches "zh" just as the lower-case constants match upper-case input.
     */
    public final static String EN = "en";
    public static final String ZH = "ZH";
    public final static String CN = "cn";
    public final static String FR = "fr";
    public final static String ES = "es";
    public final static String DE = "de";
    public final static String IT = "it";
    public final static String JA = "ja";
    public final static String IW = "iw";

    public static final String PASS_KEY = "VirtualDeviceType";

    private boolean isEn(String language) {
        return EN.equalsIgnoreCase(language);
    }

    private boolean isZh(String language) {
        return CN.equalsIgnoreCase(language);
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public void setDevConfigWay(String DevConfigWay) {
        this.DevConfigWay = DevConfigWay;
    }

    public void setDevTypeValue(int DevTypeValue) {
        this.DevTypeValue = DevTypeValue;
    }

    public void setSort(int Sort) {
        this.Sort = Sort;
    }

    public void setTypeID(String TypeID) {
        this.TypeID = TypeID;
    }

    public void setTypeEnglishName(String TypeEnglishName) {
        this.TypeEnglishName = TypeEnglishName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public void setTypeValue(String TypeValue) {
        this.TypeValue = TypeValue;
    }

    public void setSupportCountryCodes(String SupportCountryCodes) {
        this.SupportCountryCodes = SupportCountryCodes;
    }

    public void setICO(String ICO) {
        this.ICO = ICO;
    }

    /**
     * Parses only the first two characters, so "12AB" gives 12 and "03x" gives 3; a leading sign
     * counts as one of the two, so "-1x" gives -1. A null argument, a string shorter than two
     * characters or non-digit characters all throw, print the stack trace and leave mainType at 1.
     */
    public void setMainType(String pingType) {
        try {
            String oneType = pingType.substring(0, 2);
            this.mainType = Integer.parseInt(oneType);
        } catch (Exception e) {
            e.printStackTrace();
            this.mainType = 1;
        }
    }

    /**
     * Stores the value as given, including null, which makes a later getMainType call throw.
     */
    public void setMainType(Integer mainType) {
        this.mainType = mainType;
    }

    public int getMainType() {
        return mainType;
    }

    public void setSubList(List<VirtualDeviceType> SubList) {
        this.SubList = SubList;
    }

    public void setMultilingualDescribes(MultilingualDescribesBean MultilingualDescribes) {
        this.MultilingualDescribes = MultilingualDescribes;
    }

    public void setProductProperty(String ProductProperty) {
        this.ProductProperty = ProductProperty;
    }

    public void setExtResources(ExtResourcesBean ExtResources) {
        this.ExtResources = ExtResources;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getDevConfigWay() {
        return DevConfigWay;
    }

    public int getDevTypeValue() {
        return DevTypeValue;
    }

    public int getSort() {
        return Sort;
    }

    public String getTypeID() {
        return TypeID;
    }

    public String getTypeEnglishName() {
        return TypeEnglishName;
    }

    public String getTypeName() {
        return TypeName;
    }

    public String getTypeValue() {
        return TypeValue;
    }

    public String getSupportCountryCodes() {
        return SupportCountryCodes;
    }

    public String getICO() {
        return ICO;
    }

    public List<VirtualDeviceType> getSubList() {
        return SubList;
    }

    /**
     * Lower-cases the language code, treats an empty result as "en", then matches fr, de, it, es,
     * cn or zh, ja, and en or iw in that order. A code outside these, for example "ko", drops out
     * of the chain to the empty bean at the end. A matched language whose slot was never set
     * returns null rather than an empty bean, so callers must handle both.
     */
    public MultilingualDescribesBean.DespBean getDespBeanFromMultilingualDescribes() {
        try {
            // A null at any step of this chain, including a null language code before toLowerCase,
            // throws before the empty check and ends in the catch below.
            String language = MyApplication.getInstance().getLanguageArea().getLanguageCode().toLowerCase();
            if (TextUtils.isEmpty(language)) {
                language = "en";
            }

            if (FR.equalsIgnoreCase(language)) {
                return MultilingualDescribes.getFR();
            } else if (DE.equalsIgnoreCase(language)) {
                return MultilingualDescribes.getDE();
            } else if (IT.equalsIgnoreCase(language)) {
                return MultilingualDescribes.getIT();
            } else if (ES.equalsIgnoreCase(language)) {
                return MultilingualDescribes.getES();
            } else if (CN.equalsIgnoreCase(language) || ZH.equalsIgnoreCase(language)) {
                return MultilingualDescribes.getCN();
            } else if (JA.equalsIgnoreCase(language)) {
                return MultilingualDescribes.getJA();
            } else if (EN.equalsIgnoreCase(language) || IW.equalsIgnoreCase(language)) {
                return MultilingualDescribes.getEN();
            }
        } catch (Exception e) {
        }
        // Reached for an unmatched code or any caught exception; every field of this new bean is
        // null.
        return new MultilingualDescribesBean.DespBean();
    }

    public MultilingualDescribesBean getMultilingualDescribes() {
        return MultilingualDescribes;
    }

    public String getProductProperty() {
        return ProductProperty;
    }

    public ExtResourcesBean getExtResources() {
        return ExtResources;
    }

    /**
     * Returns "" when ExtResources or its DeviceInfo is null, since reading Content dereferences the
     * bean and the exception is caught. A present DeviceInfo with no Content returns null, not "".
     */
    public String getDeviceBigPic() {
        try {
            // Reads the private Content field directly, which Java allows from the enclosing
            // class; the result is the same as calling getContent().
            return ExtResources.getDeviceInfo().Content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" when ExtResources or its Recovery entry is null, and null when the entry exists
     * but has no Content; unlike getDeviceBigPic it prints nothing on failure.
     */
    public String getSTARecoverResource() {
        try {
            return ExtResources.getRecovery().getContent();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same pattern as getSTARecoverResource but for the APConfig entry: "" on a missing branch,
     * null on a present entry without Content.
     */
    public String getAPConfigResource() {
        try {
            return ExtResources.getAPConfig().getContent();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Four independent resource entries, any of which may be null; only APConfig, DeviceInfo and
     * Recovery are read by the outer getters.
     */
    public static class ExtResourcesBean implements Serializable {

        private ExtResBean APConfig;
        private ExtResBean ConfigNetwork;
        private ExtResBean DeviceInfo;
        private ExtResBean Recovery;


        public ExtResBean getAPConfig() {
            return APConfig;
        }

        public ExtResBean getConfigNetwork() {
            return ConfigNetwork;
        }

        public ExtResBean getDeviceInfo() {
            return DeviceInfo;
        }

        public ExtResBean getRecovery() {
            return Recovery;
        }

        public void setAPConfig(ExtResBean APConfig) {
            this.APConfig = APConfig;
        }

        public void setConfigNetwork(ExtResBean ConfigNetwork) {
            this.ConfigNetwork = ConfigNetwork;
        }

        public void setDeviceInfo(ExtResBean DeviceInfo) {
            this.DeviceInfo = DeviceInfo;
        }

        public void setRecovery(ExtResBean recovery) {
            Recovery = recovery;
        }

        /**
         * The outer class reads Content; Type is only stored and returned.
         */
        public static class ExtResBean implements Serializable {


            /**
             * Content :
             * Type :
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
     * One DespBean slot per supported language; FR, DE, IT, JA, EN, CN and ES are chosen by
     * getDespBeanFromMultilingualDescribes, and any slot may be null.
     */
    public static class MultilingualDescribesBean implements Serializable {


        /**
         * CN : {"DevName":"","APConfigDesp":"","STAConfigDesp":""}
         * DE : {"DevName":"","APConfigDesp":"","STAConfigDesp":""}
         * EN : {"DevName":"","APConfigDesp":"","STAConfigDesp":""}
         * ES : {"DevName":"","APConfigDesp":"","STAConfigDesp":""}
         * FR : {"DevName":"","APConfigDesp":"","STAConfigDesp":""}
         * IT : {"DevName":"","APConfigDesp":"","STAConfigDesp":""}
         * JA : {"DevName":"","APConfigDesp":"","STAConfigDesp":""}
         */
        private DespBean FR;
        private DespBean DE;
        private DespBean IT;
        private DespBean JA;
        private DespBean EN;
        private DespBean CN;
        private DespBean ES;

        public DespBean getCN() {
            return CN;
        }

        public DespBean getDE() {
            return DE;
        }

        public DespBean getEN() {
            return EN;
        }

        public DespBean getES() {
            return ES;
        }

        public DespBean getFR() {
            return FR;
        }

        public DespBean getIT() {
            return IT;
        }

        public DespBean getJA() {
            return JA;
        }

        public void setCN(DespBean CN) {
            this.CN = CN;
        }

        public void setDE(DespBean DE) {
            this.DE = DE;
        }

        public void setEN(DespBean EN) {
            this.EN = EN;
        }

        public void setES(DespBean ES) {
            this.ES = ES;
        }

        public void setFR(DespBean FR) {
            this.FR = FR;
        }

        public void setIT(DespBean IT) {
            this.IT = IT;
        }

        public void setJA(DespBean JA) {
            this.JA = JA;
        }

        /**
         * Text set for one language; besides the fields listed below it holds second and third
         * variants of the config descriptions, an AP prefix and a redirect value. The lookup can
         * return an instance with every field null, so each string needs its own null check.
         */
        public static class DespBean implements Serializable {
            /**
             * DevName :
             * APConfigDesp :
             * STAConfigDesp :
             */

            private String DevName;
            private String APConfigDesp;
            private String APConfigDesp2;
            /**
             * Three separate String fields declared on one line, each with its own getter and
             * setter.
             */
            private String STAConfigDesp,STAConfigDesp2,STAConfigDesp3;

            public String getDevName() {
                return DevName;
            }

            public String getAPConfigDesp() {
                return APConfigDesp;
            }

            public String getAPConfigDesp2() {
                return APConfigDesp2;
            }

            public String getSTAConfigDesp() {
                return STAConfigDesp;
            }

            public String getSTAConfigDesp2() {
                return STAConfigDesp2;
            }
            public String getSTAConfigDesp3() {
                return STAConfigDesp3;
            }

            public void setDevName(String DevName) {
                this.DevName = DevName;
            }

            public void setAPConfigDesp(String APConfigDesp) {
                this.APConfigDesp = APConfigDesp;
            }

            public void setAPConfigDesp2(String APConfigDesp2) {
                this.APConfigDesp2 = APConfigDesp2;
            }

            public void setSTAConfigDesp(String STAConfigDesp) {
                this.STAConfigDesp = STAConfigDesp;
            }

            public void setSTAConfigDesp2(String STAConfigDesp2) {
                this.STAConfigDesp2 = STAConfigDesp2;
            }

            public void setSTAConfigDesp3(String STAConfigDesp3) {
                this.STAConfigDesp3 = STAConfigDesp3;
            }

            /**
             * Declared after the methods above; field order has no effect on how the getters and
             * setters behave.
             */
            private String APPrefix;

            public String getAPPrefix() {
                return APPrefix;
            }

            public void setAPPrefix(String APPrefix) {
                this.APPrefix = APPrefix;
            }

            private String ConfigRedirect;

            public String getConfigRedirect() {
                return ConfigRedirect;
            }

            public void setConfigRedirect(String configRedirect) {
                ConfigRedirect = configRedirect;
            }
        }
    }
}
