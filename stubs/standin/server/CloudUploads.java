/*
 * Stand-in cloud server (not part of the app), see CloudHttp: the file store the app uploads avatars and feedback
 * photos to, as a browser form upload to an object store. A request that announces files by their MD5 gets a
 * grant: a file id (the object's key) per file, the store's URL, a policy (Base64 JSON: expiry and the keys it
 * allows) signed with HMAC-SHA1 under the store's secret, and the store's public key id. A multipart POST to the
 * URL carries key, policy, OSSAccessKeyId, signature, success_action_status and the file; the store keeps the
 * file when the key id and signature match, the policy has not expired and allows the key, and the file's MD5 is
 * the one announced for that key (each granted key takes one file), then tells the grant's owner (the account's
 * avatar, the feedback entry) and answers success_action_status (204 without one); anything else gets 403.
 * GET URL+key serves a stored file as it was uploaded (so an avatar's thumbnail is the image itself); GET URL
 * lists the stored objects (Key, ETag = upper-case hex MD5, Size) as JSON.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.util.Md5Utils;

final class CloudUploads {
    static final String PATH = "Upload/";
    private static final long GRANT_SECONDS = 600;
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^Content-Type:\\s*(.+)$");

    private final Object lock;
    private final String publicKey;
    private final byte[] secret = new byte[20];
    private final Gson gson = new Gson();
    private int nextFid = 1;
    /** Keys granted and not yet uploaded: the MD5 announced for each and whom to tell when it lands. */
    private final Map<String, String> announced = new LinkedHashMap<>();
    private final Map<String, Consumer<String>> owners = new LinkedHashMap<>();
    private final Map<String, Stored> stored = new LinkedHashMap<>();

    private static final class Stored {
        final String contentType;
        final byte[] bytes;

        Stored(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    CloudUploads(Object lock) {
        this.lock = lock;
        SecureRandom random = new SecureRandom();
        random.nextBytes(secret);
        publicKey = "STANDIN" + Long.toHexString(random.nextLong()).toUpperCase();
    }

    /**
     * The reply fields of a request that announces these files (MD5s): FID and FileMD5Contet line up by index;
     * URL, PolicyBase64, PublicKey, SignatureContent for the form upload. The owner hears each key that lands.
     */
    Map<String, Object> grant(String baseUrl, List<String> md5s, Consumer<String> owner) {
        List<Integer> fids = new ArrayList<>();
        for (String md5 : md5s) {
            int fid = nextFid++;
            fids.add(fid);
            announced.put(String.valueOf(fid), md5);
            owners.put(String.valueOf(fid), owner);
        }
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("expiration", Instant.now().plusSeconds(GRANT_SECONDS).toString());
        policy.put("keys", fids);
        String policyBase64 = Base64.getEncoder().encodeToString(gson.toJson(policy).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("FID", fids);
        data.put("FileMD5Contet", md5s);
        data.put("URL", baseUrl + PATH);
        data.put("PolicyBase64", policyBase64);
        data.put("PublicKey", publicKey);
        data.put("SignatureContent", sign(policyBase64));
        return data;
    }

    /** The URL a stored file is served at. */
    static String url(String baseUrl, String key) {
        return baseUrl + PATH + key;
    }

    /** An exchange on PATH; rest is the path after it (empty for the store itself, else a key). */
    void exchange(HttpExchange exchange, String rest) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status;
        String contentType = null;
        byte[] answer = null;
        synchronized (lock) {
            if (exchange.getRequestMethod().equals("POST") && rest.isEmpty()) {
                status = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (exchange.getRequestMethod().equals("GET") && rest.isEmpty()) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, Stored> entry : stored.entrySet()) {
                    Map<String, Object> object = new LinkedHashMap<>();
                    object.put("Key", entry.getKey());
                    object.put("ETag", Md5Utils.md5Bytes(entry.getValue().bytes));
                    object.put("Size", entry.getValue().bytes.length);
                    list.add(object);
                }
                status = 200;
                contentType = "application/json; charset=utf-8";
                answer = gson.toJson(Map.of("Contents", list)).getBytes(StandardCharsets.UTF_8);
            } else if (exchange.getRequestMethod().equals("GET") && stored.containsKey(rest)) {
                status = 200;
                contentType = stored.get(rest).contentType;
                answer = stored.get(rest).bytes;
            } else {
                status = 404;
            }
        }
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    /** Takes a form upload; the HTTP status to answer. */
    private int upload(String contentType, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, String> types = new LinkedHashMap<>();
        parseForm(contentType, body, fields, types);
        String key = fields.getOrDefault("key", "");
        String policyBase64 = fields.getOrDefault("policy", "");
        if (!fields.containsKey("file") || !publicKey.equals(fields.get("OSSAccessKeyId"))
                || !sign(policyBase64).equals(fields.get("signature")) || !allows(policyBase64, key)) {
            return 403;
        }
        byte[] file = fields.get("file").getBytes(StandardCharsets.ISO_8859_1);
        if (!Md5Utils.md5Bytes(file).equalsIgnoreCase(announced.getOrDefault(key, ""))) {
            return 403;
        }
        announced.remove(key);
        stored.put(key, new Stored(types.getOrDefault("file", "application/octet-stream"), file));
        owners.remove(key).accept(key);
        String wanted = fields.getOrDefault("success_action_status", "");
        return wanted.equals("200") || wanted.equals("201") ? Integer.parseInt(wanted) : 204;
    }

    private boolean allows(String policyBase64, String key) {
        try {
            JsonObject policy = JsonParser.parseString(new String(Base64.getDecoder().decode(policyBase64),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (Instant.parse(policy.get("expiration").getAsString()).isBefore(Instant.now())) {
                return false;
            }
            for (JsonElement allowed : policy.getAsJsonArray("keys")) {
                if (allowed.getAsString().equals(key)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // Not a policy of this store.
        }
        return false;
    }

    private String sign(String policyBase64) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(policyBase64.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body: each part's content (as ISO-8859-1 text, byte for byte) and type. */
    private static void parseForm(String contentType, byte[] body, Map<String, String> fields, Map<String, String> types) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (name.find() && part.endsWith("\r\n")) {
                fields.put(name.group(1), part.substring(headEnd + 4, part.length() - 2));
                Matcher type = TYPE.matcher(part.substring(0, headEnd));
                if (type.find()) {
                    types.put(name.group(1), type.group(1).trim());
                }
            }
        }
    }
}
