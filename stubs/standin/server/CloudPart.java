/*
 * Stand-in cloud server (not part of the app), see CloudServer: the base of a part that keeps one group of the
 * app's requests on the server's state (scenes, automations, messages...). The server asks its parts first, in
 * turn, under its lock; a part answers null for what it does not take.
 */
package standin.server;

import com.google.gson.JsonObject;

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
}
