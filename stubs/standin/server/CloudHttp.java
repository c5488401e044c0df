/*
 * Stand-in cloud server (not part of the app), see CloudServer: the HTTP JSON side on 127.0.0.1, envelope
 * {errorCode, msg, encryptWay "None", data}; a request is JSON or a form. GET ServiceNodeConfig/GetConfigList and LanguageAreaCode/
 * GetAreaList (data as a JSON string; CheckCode is not checked) point the app at this server; the Account/*
 * and FeedBack/Submit paths work on the accounts CloudServer holds, checked by the token of their login;
 * Account/UpdateAccountEmail and UpdateAccountMobile take only the verification code CloudServer last sent there.
 * Account/UpdateAccountInfo with FileMD5Contents and FeedBack/Submit with photos answer an upload grant of
 * CloudUploads (Upload/ on this server); the avatar that lands there is the account's HeadImgThumbnailURL, the
 * photos join their feedback entry. WWA/SkillStatus ({LinkStatus, msg}, no envelope) and WWA/SkillOperater
 * (Type 1 links with the authorization Code, 2 unlinks; data {LinkStatus, msg}) keep the account's skill link.
 * PlatApi/DeviceVirtualType/GetDeviceVirtualTypeList (data a JSON string {DataVersion, ProductTypeList}) and
 * DeviceType/GetDeviceTypeIcoList (data a JSON string [{TypeValue, ICO}]) answer from the product types it holds:
 * the kinds the stand-in devices can be, each with its config ways (WIFI, AP, BLE) and its English descriptions.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class CloudHttp {

    static final int ERROR_USER_INFO = 35;
    static final int ERROR_VERIFY_CODE = 12;
    static final int ERROR_MOBILE_BOUND = 30;
    static final int ERROR_EMAIL_BOUND = 31;
    static final String SERVICE_VERSION = "1";

    private static final String[] TCP_KEYS = {"APPComm", "APPCommSpare", "APPGateway", "APPGatewaySpare"};
    private static final String[] HTTP_KEYS = {"PAPI", "CAPI", "IRAPI", "DOCAPI", "DOCWeb", "DOCWeb2", "FishWeb",
            "CommunityWeb", "FeedbackWeb", "IcoUrl", "SkillAPI", "TechSupportWeb"};

    private final CloudServer cloud;
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, Integer> served = new ConcurrentHashMap<>();
    private final CloudUploads uploads;
    /** Each account's avatar: the key of its stored image. */
    private final Map<Integer, String> avatars = new HashMap<>();
    /** The accounts whose skill is linked. */
    private final Set<Integer> skillLinked = new HashSet<>();
    /**
     * The product types a device can be added as, as the app's VirtualDeviceType reads them: main type 1 sub type 1
     * (the stand-in plug, LanDevice) by Wi-Fi or its hotspot, and main type 5 (the kind the app links to over
     * Bluetooth, OgeCookerModel) by Wi-Fi or Bluetooth.
     */
    private final List<Map<String, Object>> productTypes = List.of(
            productType(0x01, 0x01, "Smart plug", "WIFI,AP", "icon_plug_on", "TAPlug",
                    "Plug in the device, then hold its button for 5 seconds until its light flashes quickly.",
                    "The light does not flash quickly?", "The light flashes quickly",
                    "Hold the device's button for 5 seconds until its light flashes slowly.",
                    "Join the device's hotspot in the phone's Wi-Fi settings."),
            productType(0x05, 0x01, "Smart cooker", "WIFI,BLE", "default_appliance_icon", "STCooker",
                    "Plug in the cooker, then hold its power key for 5 seconds until it beeps.",
                    "The cooker does not beep?", "The cooker beeps",
                    "Hold the cooker's power key for 10 seconds until it beeps twice.",
                    "Join the cooker's hotspot in the phone's Wi-Fi settings."));

    /** A feedback entry: the account, the request as sent (Content, DID, TypeId, MobilePhone...), its photos. */
    static final class Feedback {
        final int uid;
        final JsonObject request;
        final List<String> photos = new ArrayList<>();

        Feedback(int uid, JsonObject request) {
            this.uid = uid;
            this.request = request;
        }
    }

    CloudHttp(CloudServer cloud, int port) throws IOException {
        this.cloud = cloud;
        uploads = new CloudUploads(cloud);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    int getPort() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    /** This server's HTTP base, as the server list gives it. */
    private String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + "/";
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith(CloudUploads.PATH)) {
            uploads.exchange(exchange, path.substring(CloudUploads.PATH.length()));
            served.merge(path, 1, Integer::sum);
            return;
        }
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = request.isBlank() ? new JsonObject() : request.trim().startsWith("{")
                ? JsonParser.parseString(request).getAsJsonObject() : form(request);
        Map<String, Object> envelope;
        synchronized (cloud) {
            envelope = answer(path, json);
        }
        served.merge(path, 1, Integer::sum);
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A form body (a=1&b=2), as the app's form posts send it, as a JSON object of texts. */
    private static JsonObject form(String body) {
        JsonObject json = new JsonObject();
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            json.addProperty(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                    field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
        }
        return json;
    }

    private Map<String, Object> answer(String path, JsonObject json) {
        for (CloudPart part : cloud.parts) {
            Map<String, Object> envelope = part.http(path, json);
            if (envelope != null) {
                return envelope;
            }
        }
        switch (path) {
            case CloudServer.SERVER_LIST_PATH:
                return envelope(0, gson.toJson(serviceNodes()));
            case "LanguageAreaCode/GetAreaList": {
                Map<String, Object> areas = new LinkedHashMap<>();
                areas.put("DataVersion", SERVICE_VERSION);
                areas.put("LanguageAreaList", List.of(area("91", "en-IN", "EN", "English-India"),
                        area("86", "zh-CN", "CN", "Chinese-China")));
                return envelope(0, gson.toJson(areas));
            }
            default:
        }
        CloudServer.Account account = accountOf(json);
        if (account == null) {
            return envelope(path.equals("Account/GetInfo") ? ERROR_USER_INFO : CloudServer.ERROR_NOT_LOGGED_IN, null);
        }
        switch (path) {
            case "Account/GetInfo": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("UID", account.uid);
                info.put("UserName", account.name);
                info.put("NickName", account.nickName);
                info.put("Email", account.email);
                info.put("Mobile", account.mobile);
                info.put("HeadImgThumbnailURL", avatars.containsKey(account.uid)
                        ? CloudUploads.url(baseUrl(), avatars.get(account.uid)) : "");
                return envelope(0, info);
            }
            case "Account/UpdateAccountInfo":
                if (json.has("NickName")) {
                    account.nickName = json.get("NickName").getAsString();
                }
                if (!md5s(json).isEmpty()) {
                    return envelope(0, uploads.grant(baseUrl(), md5s(json), key -> avatars.put(account.uid, key)));
                }
                return envelope(0, new LinkedHashMap<>());
            case "Account/UpdateAccountEmail":
            case "Account/UpdateAccountMobile": {
                boolean email = path.endsWith("Email");
                String value = text(json, email ? "Email" : "Mobile");
                if (!text(json, "VCode").equals(cloud.lastVerifyCode(value)) || value.isEmpty()) {
                    return envelope(ERROR_VERIFY_CODE, null);
                }
                for (CloudServer.Account other : cloud.accounts.values()) {
                    if (other != account && value.equalsIgnoreCase(email ? other.email : other.mobile)) {
                        return envelope(email ? ERROR_EMAIL_BOUND : ERROR_MOBILE_BOUND, null);
                    }
                }
                if (email) {
                    account.email = value;
                } else {
                    account.mobile = value;
                }
                return envelope(0, "");
            }
            case "FeedBack/Submit": {
                Feedback entry = new Feedback(account.uid, json);
                feedback.add(entry);
                return envelope(0, md5s(json).isEmpty() ? new LinkedHashMap<>()
                        : uploads.grant(baseUrl(), md5s(json), entry.photos::add));
            }
            case "PlatApi/DeviceVirtualType/GetDeviceVirtualTypeList": {
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("DataVersion", SERVICE_VERSION);
                list.put("ProductTypeList", productTypes);
                return envelope(0, gson.toJson(list));
            }
            case "DeviceType/GetDeviceTypeIcoList": {
                List<Map<String, Object>> icons = new ArrayList<>();
                for (Map<String, Object> type : productTypes) {
                    Map<String, Object> icon = new LinkedHashMap<>();
                    icon.put("TypeValue", type.get("TypeValue"));
                    icon.put("ICO", type.get("ICO"));
                    icons.add(icon);
                }
                return envelope(0, gson.toJson(icons));
            }
            case "WWA/SkillStatus": {
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("LinkStatus", skillLinked.contains(account.uid) ? 1 : 0);
                status.put("msg", "");
                return status;
            }
            case "WWA/SkillOperater": {
                int type = json.has("Type") ? json.get("Type").getAsInt() : 0;
                if (type == 1 && !text(json, "Code").isEmpty()) {
                    skillLinked.add(account.uid);
                } else if (type == 2) {
                    skillLinked.remove(account.uid);
                } else {
                    return envelope(CloudServer.ERROR_PARAMETER, null);
                }
                Map<String, Object> link = new LinkedHashMap<>();
                link.put("LinkStatus", skillLinked.contains(account.uid) ? 1 : 0);
                link.put("msg", "");
                return envelope(0, link);
            }
            default:
                return envelope(CloudServer.ERROR_UNSUPPORTED, null);
        }
    }

    /** The account whose uid/UID and token the request carries. */
    CloudServer.Account accountOf(JsonObject json) {
        String uid = json.has("uid") ? text(json, "uid") : text(json, "UID");
        String token = text(json, "Token");
        for (CloudServer.Account account : cloud.accounts.values()) {
            if (String.valueOf(account.uid).equals(uid) && account.token != null && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    /** The MD5s of the files a request announces (FileMD5Contents, comma-separated). */
    private static List<String> md5s(JsonObject json) {
        List<String> md5s = new ArrayList<>(Arrays.asList(text(json, "FileMD5Contents").split(",")));
        md5s.removeIf(String::isEmpty);
        return md5s;
    }

    static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    static Map<String, Object> envelope(int errorCode, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("errorCode", errorCode);
        envelope.put("msg", errorCode == 0 ? "OK" : "error " + errorCode);
        envelope.put("encryptWay", "None");
        envelope.put("data", data);
        return envelope;
    }

    /** Every TCP service at this server's TCP port and every HTTP base at this server, for both regions. */
    private Map<String, Object> serviceNodes() {
        List<Map<String, Object>> nodes = new ArrayList<>();
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        for (String key : TCP_KEYS) {
            nodes.add(node(key, host, cloud.getTcpPort(), 1));
        }
        for (String key : HTTP_KEYS) {
            nodes.add(node(key, baseUrl(), getPort(), 2));
        }
        List<Map<String, Object>> regions = new ArrayList<>();
        for (String region : new String[]{"CNRegion", "TaTaRegion"}) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("ServiceNodeCode", region);
            entry.put("ServiceNodeConfigList", nodes);
            regions.add(entry);
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("ServiceVersion", SERVICE_VERSION);
        list.put("ServiceNodeConfigList", regions);
        return list;
    }

    private static Map<String, Object> node(String key, String url, int port, int commType) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("ServiceKey", key);
        node.put("ExternalUrl", url);
        node.put("ExternalPort", port);
        node.put("ExternalCommType", commType);
        node.put("ServiceName", key);
        node.put("TerminalType", 1);
        return node;
    }

    /**
     * A product type as VirtualDeviceType reads it: DevTypeValue the main type, TypeValue "%02x%02x" of main and sub
     * type, the icon one of the app's drawables, and the English texts of its pairing screens (the Wi-Fi reset
     * steps, the link to the reset help, the next button; the hotspot steps and the hotspot's name prefix).
     */
    private static Map<String, Object> productType(int mainType, int subType, String name, String configWays,
                                                   String drawable, String apPrefix, String staDesp, String staDesp2,
                                                   String staDesp3, String apDesp, String apDesp2) {
        Map<String, Object> texts = new LinkedHashMap<>();
        texts.put("DevName", name);
        texts.put("STAConfigDesp", staDesp);
        texts.put("STAConfigDesp2", staDesp2);
        texts.put("STAConfigDesp3", staDesp3);
        texts.put("APConfigDesp", apDesp);
        texts.put("APConfigDesp2", apDesp2);
        texts.put("APPrefix", apPrefix);
        texts.put("ConfigRedirect", "");
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("DevTypeValue", mainType);
        type.put("TypeName", name);
        type.put("TypeValue", String.format("%02x%02x", mainType, subType));
        type.put("DevConfigWay", configWays);
        type.put("TypeEnglishName", name);
        type.put("ICO", "android.resource://cc.skyduino.volvotech/drawable/" + drawable);
        type.put("SubList", new ArrayList<>());
        type.put("MultilingualDescribes", Map.of("EN", texts));
        type.put("ExtResources", new LinkedHashMap<>());
        return type;
    }

    /** An area as LocaleSelectActivity lists it: a numeric dialling code, a "language-country" name. */
    private static Map<String, Object> area(String areaCode, String languageArea, String language, String name) {
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("AreaCode", areaCode);
        area.put("LanguageAreaCode", languageArea);
        area.put("LanguageCode", language);
        area.put("LanguageName", name);
        area.put("ServiceNodeCode", "CNRegion");
        return area;
    }
}
