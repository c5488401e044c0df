/*
 * Stand-in cloud server (not part of the app), see CloudServer: the HTTP JSON side on 127.0.0.1, envelope
 * {errorCode, msg, encryptWay "None", data}. GET ServiceNodeConfig/GetConfigList and LanguageAreaCode/
 * GetAreaList (data as a JSON string; CheckCode is not checked) point the app at this server; the Account/*
 * and FeedBack/Submit paths work on the accounts CloudServer holds, checked by the token of their login.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, Integer> served = new ConcurrentHashMap<>();

    CloudHttp(CloudServer cloud, int port) throws IOException {
        this.cloud = cloud;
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

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = request.isBlank() ? new JsonObject() : JsonParser.parseString(request).getAsJsonObject();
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
                info.put("HeadImgThumbnailURL", "");
                return envelope(0, info);
            }
            case "Account/UpdateAccountInfo":
                if (json.has("NickName")) {
                    account.nickName = json.get("NickName").getAsString();
                }
                return envelope(0, new LinkedHashMap<>());
            case "Account/UpdateAccountEmail":
            case "Account/UpdateAccountMobile": {
                boolean email = path.endsWith("Email");
                String value = text(json, email ? "Email" : "Mobile");
                if (text(json, "VCode").isEmpty() || value.isEmpty()) {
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
            case "FeedBack/Submit":
                feedback.add(json);
                return envelope(0, new LinkedHashMap<>());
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
            nodes.add(node(key, "http://" + host + ":" + getPort() + "/", getPort(), 2));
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
