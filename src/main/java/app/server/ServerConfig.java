/*
 * Holds the app's server endpoints as mutable static fields: socket hosts and ports, HTTP base
 * URLs, and relative API path strings. The static initializer picks configFolder from the build
 * flags. updateServiceNodes takes a server-supplied node list and picks the sub-list for the
 * current region. It copies matching entries into the fields, mirrors the app socket endpoints
 * into the application's param table, and then fills any field still empty or zero with a built-in
 * default. getFullUrl joins a base URL with a relative path, and getFormatUrl builds web page URLs
 * that carry the user's token and language. Until updateServiceNodes has run, the base URLs are
 * empty strings, so getFullUrl returns just the path.
 */
package app.server;

import android.text.TextUtils;

import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.HttpResponse.ServiceNode;
import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, and the class is abstract only so that it is never instantiated.
 */
public abstract class ServerConfig {
    /**
     * Set by updateConfigFolder from the flags below. Changing a flag after class load has no
     * effect until updateConfigFolder is called again.
     */
    public static String configFolder = "config";
    /**
     * 是否是正式版本
     */
    public static boolean isRelease = true;
    /**
     * 是否是测试版本
     */
    public static boolean isTest = false;
    /**
     * 是否是区域定制版本
     */
    public static boolean isRegionalBuild = false;

    //App通讯主地址
    public static String appCommHost = "";
    /**
     * A port of 0 means unset. updateServiceNodes replaces it with a default when no node supplies
     * one.
     */
    public static int appCommPort = 0;


    //App通讯备用地址
    public static String appCommSpareHost = "";
    public static int appCommSparePort = 0;

    //App网关主地址
    public static String appGatewayHost = "";
    public static int appGatewayPort = 0;

    //App网关备用地址
    public static String appGatewaySpareHost = "";
    public static int appGatewaySparePort = 0;

    //APPComm MDS 地址
    public static String appCommMdsHost = "";
    public static int appCommMdsPort = 0;

    //APPGateway MDS 地址
    public static String appGatewayMdsHost = "";
    public static int appGatewayMdsPort = 0;

    //dev网关主地址
    public static String devGatewayHost = "";
    public static int devGatewayPort = 0;

    //dev网关备用地址
    public static String devGatewaySpareHost = "";
    public static int devGatewaySparePort = 0;

    //设备热点地址（AP配网），StPlugRe 设备用第二个
    public static String deviceApHost = "192.168.4.1";
    public static String deviceApReHost = "10.10.10.1";
    public static int deviceApPort = 10000;

    public static String capiUrl = "";
    public static String papiUrl = "";
    public static String fishWebUrl = "";
    public static String irapiUrl = "";//红外API
    public static String docApiUrl = "";
    public static String docWebUrl = "";
    public static String docWeb2Url = "";
    public static String communityWebUrl = "";//社区Web地址
    public static String feedbackWebUrl = "";//反馈Web地址
    public static String icoUrl = "";
    public static String papiMdsUrl = ""; //本地ip服务地址
    public static String skillApiUrl = "";
    public static String techSupportWebUrl = "";


    static {
        // Runs once, when the class loads, with whatever flag values are compiled in.
        updateConfigFolder();
    }

    /**
     * isRegionalBuild wins over both other flags, and isRelease wins over isTest. For example,
     * isRegionalBuild=false, isRelease=false and isTest=true give "config_test". With all three
     * flags false, the result is "config_dev".
     */
    public static void updateConfigFolder() {
        if (ServerConfig.isRegionalBuild) {
            ServerConfig.configFolder = "config_tata";
        } else {
            if(ServerConfig.isRelease){
                ServerConfig.configFolder = "config";
            }else if (ServerConfig.isTest){
                ServerConfig.configFolder = "config_test";
            }else {
                ServerConfig.configFolder = "config_dev";
            }
        }
    }

    /**
     * Applies the node list in four phases: pick the region code, pick that region's config list,
     * copy the matching entries, then apply defaults. The list must not be null. A field whose
     * node is missing keeps its value from an earlier call, and it is reset to a default only if
     * that value is still empty or zero.
     */
    public static void updateServiceNodes(List<ServiceNode> nodes) {
        boolean has443Node=false;//是否有443节点
        // Only a node whose code equals the _443 regional code, ignoring case, changes has443Node.
        // A match on the plain regional code leaves it unchanged.
        for (int i = 0; i < nodes.size(); i++) {
            if(nodes.get(i).getServiceNodeCode()!=null&&nodes.get(i).getServiceNodeCode().equalsIgnoreCase("TaTaRegion_443")){
                has443Node=true;
            }else if(nodes.get(i).getServiceNodeCode()!=null&&nodes.get(i).getServiceNodeCode().equalsIgnoreCase("TaTaRegion")){
                ;
            }
        }
        String regionType = null;
        try {
            // Regional builds choose between the two regional codes, depending on has443Node.
            // Other builds use the node code of the app's current language area.
            if (ServerConfig.isRegionalBuild) {
                if (has443Node) {
                    regionType = "TaTaRegion_443";//配置中存在 443 端口
                } else {
                    regionType = "TaTaRegion";//配置中不存在 443 端口
                }

            } else {
                regionType = MyApplication.getInstance().getLanguageArea().getServiceNodeCode();
            }
        } catch (Exception e) {
            // If the language-area lookup throws, for example because the area is null, regionType
            // stays null and falls through to the default below.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(regionType)) {
            regionType = "CNRegion";
        }
        // If several nodes carry the region code, the last one wins. If none do, curNodes stays
        // empty, every lookup below returns null, and only the defaults apply.
        List<ServiceNode> curNodes = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            if (regionType.equalsIgnoreCase(nodes.get(i).getServiceNodeCode())) {
                curNodes = nodes.get(i).getServiceNodeConfigList();
            }
        }
        // Each endpoint is handled in its own try block, so one failed lookup or table write does
        // not stop the remaining endpoints.
        try {
            ServiceNode appCommNode = findServiceNode(ServiceNodeType.APPComm, curNodes);
            if (appCommNode != null) {
                ServerConfig.appCommHost = appCommNode.getExternalUrl();
                ServerConfig.appCommPort = appCommNode.getExternalPort();

            }
            // The param table is written even when no node was found. It gets the field's current
            // value, which may still be empty or zero because the defaults are applied only later.
            MyApplication.getInstance().getParamTable().setString(1025, ServerConfig.appCommHost);
            // The port is narrowed to short, so ports above 32767 wrap negative. For example,
            // 40000 is stored as -25536.
            MyApplication.getInstance().getParamTable().setShort(1026, ((short) ServerConfig.appCommPort));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ServiceNode appCommSpareNode = findServiceNode(ServiceNodeType.APPCommSpare, curNodes);
            if (appCommSpareNode != null) {
                ServerConfig.appCommSpareHost = appCommSpareNode.getExternalUrl();
                ServerConfig.appCommSparePort = appCommSpareNode.getExternalPort();
            }
            MyApplication.getInstance().getParamTable().setString(5121, ServerConfig.appCommSpareHost);
            MyApplication.getInstance().getParamTable().setShort(5122, ((short) ServerConfig.appCommSparePort));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ServiceNode appGatewayNode = findServiceNode(ServiceNodeType.APPGateway, curNodes);
            if (appGatewayNode != null) {
                ServerConfig.appGatewayHost = appGatewayNode.getExternalUrl();
                ServerConfig.appGatewayPort = appGatewayNode.getExternalPort();
            }
            MyApplication.getInstance().getParamTable().setString(513, ServerConfig.appGatewayHost);
            MyApplication.getInstance().getParamTable().setShort(514, ((short) ServerConfig.appGatewayPort));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ServiceNode appGatewaySpareNode = findServiceNode(ServiceNodeType.APPGatewaySpare, curNodes);
            if (appGatewaySpareNode != null) {
                ServerConfig.appGatewaySpareHost = appGatewaySpareNode.getExternalUrl();
                ServerConfig.appGatewaySparePort = appGatewaySpareNode.getExternalPort();
            }
            MyApplication.getInstance().getParamTable().setString(769, ServerConfig.appGatewaySpareHost);
            MyApplication.getInstance().getParamTable().setShort(770, ((short) ServerConfig.appGatewaySparePort));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ServiceNode appCommMDSNode = findServiceNode(ServiceNodeType.APPCommMDS, curNodes);
            if (appCommMDSNode != null) {
                ServerConfig.appCommMdsHost = appCommMDSNode.getExternalUrl();
                ServerConfig.appCommMdsPort = appCommMDSNode.getExternalPort();

            }
            MyApplication.getInstance().getParamTable().setString(6145, ServerConfig.appCommMdsHost);
            MyApplication.getInstance().getParamTable().setShort(6146, ((short) ServerConfig.appCommMdsPort));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ServiceNode appGatewayMDSNode = findServiceNode(ServiceNodeType.APPGatewayMDS, curNodes);
            if (appGatewayMDSNode != null) {
                ServerConfig.appGatewayMdsHost = appGatewayMDSNode.getExternalUrl();
                ServerConfig.appGatewayMdsPort = appGatewayMDSNode.getExternalPort();
            }
            MyApplication.getInstance().getParamTable().setString(6401, ServerConfig.appGatewayMdsHost);
            MyApplication.getInstance().getParamTable().setShort(6402, ((short) ServerConfig.appGatewayMdsPort));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The device gateway entries update only the static fields. Nothing is written to the
        // param table for them, and no defaults are set for them below.
        try {
            ServiceNode devGatewayNode = findServiceNode(ServiceNodeType.DevGateway, curNodes);
            if (devGatewayNode != null) {
                ServerConfig.devGatewayHost = devGatewayNode.getExternalUrl();
                ServerConfig.devGatewayPort = devGatewayNode.getExternalPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ServiceNode devGatewaySpareNode = findServiceNode(ServiceNodeType.DevGatewaySpare, curNodes);
            if (devGatewaySpareNode != null) {
                ServerConfig.devGatewaySpareHost = devGatewaySpareNode.getExternalUrl();
                ServerConfig.devGatewaySparePort = devGatewaySpareNode.getExternalPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The URL lookups from here on run outside any try block, so an exception here propagates
        // to the caller.
        ServiceNode capi = findServiceNode(ServiceNodeType.CAPI, curNodes);
        if (capi != null) {
            ServerConfig.capiUrl = capi.getExternalUrl();
        }


        ServiceNode papi = findServiceNode(ServiceNodeType.PAPI, curNodes);
        if (papi != null) {
            ServerConfig.papiUrl = papi.getExternalUrl();
        }

        ServiceNode fishweb = findServiceNode(ServiceNodeType.FishWeb, curNodes);
        if (fishweb != null) {
            ServerConfig.fishWebUrl = fishweb.getExternalUrl();
        }

        ServiceNode irapi = findServiceNode(ServiceNodeType.IRAPI, curNodes);
        if (irapi != null) {
            ServerConfig.irapiUrl = irapi.getExternalUrl();
        }

        ServiceNode docapi = findServiceNode(ServiceNodeType.DOCAPI, curNodes);
        if (docapi != null) {
            ServerConfig.docApiUrl = docapi.getExternalUrl();
        }

        ServiceNode docweb = findServiceNode(ServiceNodeType.DOCWeb, curNodes);
        if (docweb != null) {
            ServerConfig.docWebUrl = docweb.getExternalUrl();
        }

        ServiceNode docweb2 = findServiceNode(ServiceNodeType.DOCWeb2, curNodes);
        if (docweb2 != null) {
            ServerConfig.docWeb2Url = docweb2.getExternalUrl();
        }

        ServiceNode communityWeb = findServiceNode(ServiceNodeType.CommunityWeb, curNodes);
        if (communityWeb != null) {
            ServerConfig.communityWebUrl = communityWeb.getExternalUrl();
        }

        ServiceNode feedbackWeb = findServiceNode(ServiceNodeType.FeedbackWeb, curNodes);
        if (feedbackWeb != null) {
            ServerConfig.feedbackWebUrl = feedbackWeb.getExternalUrl();
        }

        ServiceNode icoUr = findServiceNode(ServiceNodeType.IcoUrl, curNodes);
        if (icoUr != null) {
            ServerConfig.icoUrl = icoUr.getExternalUrl();
        }

        ServiceNode papiMds = findServiceNode(ServiceNodeType.PAPIMDS, curNodes);
        if (papiMds != null) {
            ServerConfig.papiMdsUrl = papiMds.getExternalUrl();
        }

        ServiceNode skillApi = findServiceNode(ServiceNodeType.SkillAPI, curNodes);
        if (skillApi != null) {
            ServerConfig.skillApiUrl = skillApi.getExternalUrl();
        }

        ServiceNode techSupportWeb = findServiceNode(ServiceNodeType.TechSupportWeb, curNodes);
        if (techSupportWeb != null) {
            ServerConfig.techSupportWebUrl = techSupportWeb.getExternalUrl();
        }


        // Defaults are applied only after the lookups and the param table writes, so for a missing
        // node the table keeps the pre-default value while the field gets the default.
        // communityWebUrl and icoUrl have no default and can stay empty.
        if (TextUtils.isEmpty(ServerConfig.appCommHost)) {
            ServerConfig.appCommHost = "203.0.113.10";
        }
        if (ServerConfig.appCommPort == 0) {
            ServerConfig.appCommPort = 19799;
        }
        if (TextUtils.isEmpty(ServerConfig.appCommSpareHost)) {
            ServerConfig.appCommSpareHost = "203.0.113.10";
        }
        if (ServerConfig.appCommSparePort == 0) {
            ServerConfig.appCommSparePort = 19899;
        }

        if (TextUtils.isEmpty(ServerConfig.appGatewayHost)) {
            ServerConfig.appGatewayHost = "in-acom.utility.example";
        }
        if (ServerConfig.appGatewayPort == 0) {
            ServerConfig.appGatewayPort = 19500;
        }
        if (TextUtils.isEmpty(ServerConfig.appGatewaySpareHost)) {
            ServerConfig.appGatewaySpareHost = "in-acom.utility.example";
        }
        if (ServerConfig.appGatewaySparePort == 0) {
            ServerConfig.appGatewaySparePort = 19600;
        }

        if (TextUtils.isEmpty(ServerConfig.appCommMdsHost)) {
            ServerConfig.appCommMdsHost = "192.168.2.158";
        }
        if (ServerConfig.appCommMdsPort == 0) {
            ServerConfig.appCommMdsPort = 9091;
        }
        if (TextUtils.isEmpty(ServerConfig.appGatewayMdsHost)) {
            ServerConfig.appGatewayMdsHost = "192.168.2.158";
        }
        if (ServerConfig.appGatewayMdsPort == 0) {
            ServerConfig.appGatewayMdsPort = 9091;
        }

        if (TextUtils.isEmpty(ServerConfig.capiUrl)) {
            ServerConfig.capiUrl = "https://";
        }
        if (TextUtils.isEmpty(ServerConfig.papiUrl)) {
            ServerConfig.papiUrl = "https://papi.vendor.example/";
        }
        if (TextUtils.isEmpty(ServerConfig.fishWebUrl)) {
            ServerConfig.fishWebUrl = "https://fish/";
        }
        if (TextUtils.isEmpty(ServerConfig.irapiUrl)) {
            ServerConfig.irapiUrl = "https://in-irapi.utility.example/";
        }
        if (TextUtils.isEmpty(ServerConfig.docApiUrl)) {
            ServerConfig.docApiUrl = "https://in-docapi.utility.example/";
        }
        if (TextUtils.isEmpty(ServerConfig.docWebUrl)) {
            ServerConfig.docWebUrl = "https://in-doc.utility.example/";
        }
        if (TextUtils.isEmpty(ServerConfig.docWeb2Url)) {
            ServerConfig.docWeb2Url = "https://in-doc.utility.example/";
        }
        if (TextUtils.isEmpty(ServerConfig.papiMdsUrl)) {
            ServerConfig.papiMdsUrl = "https://192.168.2.158/";
        }
        if (TextUtils.isEmpty(ServerConfig.feedbackWebUrl)) {
            ServerConfig.feedbackWebUrl = "https://in-feedback.utility.example/";
        }
        if (TextUtils.isEmpty(ServerConfig.skillApiUrl)) {
            ServerConfig.skillApiUrl = "http://203.0.113.10:9000/";
        }
        if (TextUtils.isEmpty(ServerConfig.techSupportWebUrl)) {
            ServerConfig.techSupportWebUrl = "http://203.0.113.10:8066/";
        }
    }

    /**
     * Compares the enum's service key against each node's key, ignoring case, and returns the
     * first match, or null when nothing matches. An empty list always gives null.
     */
    public static ServiceNode findServiceNode(ServiceNodeType type, List<ServiceNode> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            if (type.getServiceKey().equalsIgnoreCase(nodes.get(i).getServiceKey())) {
                return nodes.get(i);
            }
        }
        return null;
    }

    /**
     * Concatenates the base URL and the path with no separator. For example, PAPI with
     * "Account/GetInfo" gives papiUrl followed by "Account/GetInfo", so base URLs are expected to
     * end with a slash, as the defaults do. The socket and gateway types fall to the default case
     * and return "".
     */
    public static String getFullUrl(ServiceNodeType type, String methodName) {
        switch (type) {
            case CAPI:
                methodName = capiUrl + methodName;
                break;
            case PAPI:
                methodName = papiUrl + methodName;
                break;
            case IRAPI:
                methodName = irapiUrl + methodName;
                break;
            case FishWeb:
                methodName = fishWebUrl + methodName;
                break;
            case DOCAPI:
                methodName = docApiUrl + methodName;
                break;
            case DOCWeb:
                methodName = docWebUrl + methodName;
                break;
            case DOCWeb2:
                methodName = docWeb2Url + methodName;
                break;
            case FeedbackWeb:
                methodName = feedbackWebUrl + methodName;
                break;
            case CommunityWeb:
                methodName = communityWebUrl + methodName;
                break;
            case PAPIMDS:
                methodName = papiMdsUrl + methodName;
                break;
            case IcoUrl:
                methodName = icoUrl + methodName;
                break;
            case SkillAPI:
                methodName = skillApiUrl + methodName;
                break;
            case TechSupportWeb:
                methodName = techSupportWebUrl + methodName;
                break;
            default:
                methodName = "";
                break;
        }

        return methodName;
    }

    /**
     * 获取公共路径
     */
    public static String getFormatUrl(int urltype, String firmwareCode) {
        // urltype 1 to 5 selects a page, and any other value returns "". If anything throws, for
        // instance a null language area or a format argument that does not fit its placeholder,
        // the exception is printed and "" is returned, because urlPath is assigned only after the
        // format succeeds.
        String urlPath = "";
        try {
            LanguageArea area = MyApplication.getInstance().getLanguageArea();
            switch (urltype) {
                // The argument order must match the placeholders: language code, area code, token,
                // the user id for %d, then the app id.
                case 1:
                    urlPath = String.format(getFullUrl(ServiceNodeType.DOCWeb2, "#/home?LanguageCode=%s&LanguageAreaCode=%s&Token=%s&UID=%d&APPID=%s"),
                            area.getLanguageCode(), area.getLanguageAreaCode(), DeviceManager.getInstance().getToken(), DeviceManager.getInstance().getUserId(), AppConstant.APPID);
                    break;
                case 2:
                    // Same as case 1, but firmwareCode fills the NodeCode placeholder before the
                    // app id.
                    urlPath = String.format(getFullUrl(ServiceNodeType.DOCWeb2, "#/operation?LanguageCode=%s&LanguageAreaCode=%s&Token=%s&UID=%d&NodeCode=%s&APPID=%s"),
                            area.getLanguageCode(), area.getLanguageAreaCode(), DeviceManager.getInstance().getToken(), DeviceManager.getInstance().getUserId(), firmwareCode, AppConstant.APPID);
                    break;
                case 3:
                    urlPath = String.format(getFullUrl(ServiceNodeType.CommunityWeb, "#/community?LanguageCode=%s&LanguageAreaCode=%s&Token=%s&UID=%d&APPID=%s"),
                            area.getLanguageCode(), area.getLanguageAreaCode(), DeviceManager.getInstance().getToken(), DeviceManager.getInstance().getUserId(), AppConstant.APPID);
                    break;
                case 4:
                    // This template has no area code, and its placeholders run token, user id,
                    // language code, app id, so the arguments follow that order.
                    urlPath = String.format(getFullUrl(ServiceNodeType.FeedbackWeb, "index.html#/index?Token=%s&UID=%d&LanguageCode=%s&APPID=%s"),
                            DeviceManager.getInstance().getToken(),
                            DeviceManager.getInstance().getUserId(),
                            area.getLanguageCode(),
                            AppConstant.APPID);
                    break;
                case 5:
                    // Builds its URL directly and does not go through getFullUrl, so it ignores
                    // the server-supplied nodes.
                    urlPath = "https://in-da.utility.example/DailyConsumption_Chart.aspx?uid=" + DeviceManager.getInstance().getUserId();
                    break;
                default:
                    urlPath = "";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlPath;
    }

    //更新用户信息
    public static String updateAccountInfoPath = "Account/UpdateAccountInfo";

    //APP获取APP登录信息
    public static String getAccountInfoPath = "Account/GetInfo";

    //App反馈

    public static String submitFeedbackPath = "FeedBack/Submit";
    //更新用户邮箱

    public static String updateAccountEmailPath = "Account/UpdateAccountEmail";
    //更新用户手机号

    public static String updateAccountMobilePath = "Account/UpdateAccountMobile";

    //获取区域和语言信息
    public static String getAreaListPath = "LanguageAreaCode/GetAreaList";
    //获取工程地址参数
    public static String getConfigListPath = "ServiceNodeConfig/GetConfigList";

    /**
     * Relative path. It is meant to be passed to getFullUrl together with the matching service
     * type.
     */
    public static String getDeviceVirtualTypeListPath = "PlatApi/DeviceVirtualType/GetDeviceVirtualTypeList";

    //获取设备图标
    public static String getDeviceTypeIconListPath = "DeviceType/GetDeviceTypeIcoList";
    //食谱查询根据关键字
    public static String searchRecipePath = "CookerApi/CookerRecipe/Search";
    //食谱详情
    public static String recipeDetailPath = "CookerApi/CookerRecipe/Detail";
    //食谱明细图
    public static String recipeImgsPath = "CookerApi/CookerRecipe/RecipeImgs";
    //食谱首页
    public static String recipeHomePath = "CookerApi/CookerRecipe/Home";
    //食谱根据分类查询
    public static String recipeListByCategoryPath = "CookerApi/CookerRecipe/RecipeListByCategoryID";

    //厨师机使用记录
    public static String cookerRecordPath = "CookerApi/Cooker/CookerRecord";
    //喂鱼查询每次喂食结果
    public static String feedingRecordPath = "FeedingFish/FeedingRecord";

    //喂鱼详细页
    public static String feedingInfoPageFormat = "FeedingInfo.html?token=%s&uid=%d&relationID=%d";

    //查询插座能量统计数据By Date
    public static String plugPowerStatisPath = "PlugApi/Plug/PowerStatisByDate";

    //第一路 插座开关使用次数
    public static String plugSwitchRecordPath = "PlugApi/Plug/SwitchRecord";
    //多路 插座开关使用次数
    public static String plugMultiSwitchRecordPath = "PlugApi/Plug/MultiSwitchRecord";
    //风扇开关使用次数
    public static String fanSwitchRecordPath = "Fan/SwitchRecord";
    //风扇电能统计
    public static String fanPowerStatisPath = "Fan/PowerStatisByDate";

    //查询调光面板开关使用次数By Date
    public static String dimmingSwitchRecordPath = "DimmingPanel/SwitchRecord";
    //查询调光面板电能统计数据By Date
    public static String dimmingPowerStatisPath = "DimmingPanel/PowerStatisByDate";
    //查询混合开关使用次数ByDate
    public static String hybridSwitchRecordPath = "HybridSwitch/SwitchRecord";
    //查询混合开关电能统计数据By Date
    public static String hybridPowerStatisPath = "HybridSwitch/PowerStatisByDate";
    //查询紧急按钮使用次数统计数据By Date
    public static String panicRecordPath = "PanicBtn/PanicRecord";

    //获取某一品牌型号的编码和源
    public static String infraredCodeSetDetailPath =
            "api/InfraredBusinessService/GetInfraredCodeSetDetailInfo";
    //获取品牌列表
    public static String infraredBrandListPath =
            "api/InfraredBusinessService/GetBrandList";
    //根据品牌id获取品牌详情
    public static String infraredBrandInfoPath =
            "api/InfraredBusinessService/GetBrandInfoByBrandID";
    //获取设备类型列表
    public static String infraredApplianceTypeListPath =
            "api/InfraredBusinessService/GetApplianceTypeList";
    //根据设备类型id获取设备类型详情
    public static String infraredApplianceTypeInfoPath =
            "api/InfraredBusinessService/GetApplianceTypeInfoById";
    //红外编码一键匹配
    public static String infraredOneKeyMatchPath =
            "api/InfraredBusinessService/OneKeyMatchCode";
    //红外编码一键匹配结果
    public static String infraredOneKeyMatchResultPath =
            "api/InfraredBusinessService/GetOneKeyMatchCodeResult";
    //根据品牌Id和设备类型Id获取品牌型号编码源
    public static String infraredCodeSetByBrandPath =
            "api/InfraredBusinessService/GetCodeSetByBrand";
    //获取热门品牌列表
    public static String infraredHotBrandListPath =
            "api/InfraredBusinessService/GetHotBrandList";


    /**
     * Plain method-name strings, kept as bare names rather than slash-separated paths like the
     * fields above.
     */
    public static String firmwareVersionMethod = "getFirmwareVersion";
    public static String downloadFirmwareMethod = "downloadFirmware";
    public static String operatingRecordMethod = "getOperatingRecord";
    public static String powerStatisticsMethod = "getPowerStatistics";





}
