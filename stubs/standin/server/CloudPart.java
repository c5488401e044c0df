/*
 * Stand-in cloud server (not part of the app), see CloudServer: the base of a part that keeps one group of the
 * app's requests on the server's state (scenes, automations, messages...). The server asks its parts first, in
 * turn, under its lock; a part answers null for what it does not take. It also keeps what the parts' HTTP answers
 * share: reading a number, refusing a device the asking account does not hold, and a page of rows.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ByteReader;
import standin.Frames;
import standin.Frames.Frame;

abstract class CloudPart {
    final CloudServer cloud;

    CloudPart(CloudServer cloud) {
        this.cloud = cloud;
    }

    /** A TCP request of a logged-in session (not a device command): the reply frame, or null when not taken. */
    byte[] request(CloudServer.Session session, Frame frame, ByteReader body) {
        return null;
    }

    /** An HTTP path with its JSON request: the envelope (CloudHttp.envelope), or null when not taken. */
    Map<String, Object> http(String path, JsonObject json) {
        return null;
    }

    /** An app command on its way to a device (a code below 0x1000), before the server relays it. */
    void toDevice(CloudServer.Session session, Frame frame) {
    }

    /** The add, modify and delete answer the parsers read (parseSimpleResult): status 0, then an empty text. */
    static byte[] simpleOk(CloudServer.Session session, Frame frame) {
        return session.reply(frame, 0, new Frames.Out().num(0, 1).num(0, 2).toBytes());
    }

    /** A report (request) or reply that a device sent, after the server has taken it. */
    void fromDevice(CloudServer.Device device, Frame frame) {
    }

    /** The error envelope when the asking account is not logged in or does not hold the device DID, else null. */
    Map<String, Object> refusal(JsonObject json) {
        CloudServer.Account account = cloud.http.accountOf(json);
        if (account == null) {
            return CloudHttp.envelope(CloudServer.ERROR_NOT_LOGGED_IN, null);
        }
        return account.devices.containsKey(number(json, "DID")) ? null : CloudHttp.envelope(CloudServer.ERROR_NO_DEVICE_ACCESS, null);
    }

    /** The asked page (PageNumber from 1, PageSize, else absentSize) of the rows: {TotalCount, CurrentCount, listKey}. */
    static Map<String, Object> page(List<Map<String, Object>> rows, JsonObject json, int absentSize, String listKey) {
        int size = Math.max(1, number(json, "PageSize", absentSize));
        int first = Math.max(0, number(json, "PageNumber") - 1) * size;
        List<Map<String, Object>> page = rows.subList(Math.min(first, rows.size()), Math.min(first + size, rows.size()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalCount", rows.size());
        data.put("CurrentCount", page.size());
        data.put(listKey, new ArrayList<>(page));
        return CloudHttp.envelope(0, data);
    }

    static int number(JsonObject json, String key) {
        return number(json, key, 0);
    }

    static int number(JsonObject json, String key, int otherwise) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : otherwise;
    }
}
