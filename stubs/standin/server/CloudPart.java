/*
 * Stand-in cloud server (not part of the app), see CloudServer: the base of a part that keeps one group of the
 * app's requests on the server's state (scenes, automations, messages...). The server asks its parts first, in
 * turn, under its lock; a part answers null for what it does not take.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;

import app.util.ByteReader;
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

    /** A report (request) or reply that a device sent, after the server has taken it. */
    void fromDevice(CloudServer.Device device, Frame frame) {
    }
}
