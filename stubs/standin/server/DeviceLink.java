/*
 * Stand-in cloud server (not part of the app), see CloudServer: its TCP link to one device's LAN address
 * (127.0.0.1 in every run). App commands go out unchanged; what the device sends comes back through
 * CloudServer.fromDevice with the session that asked, matched by serial. It asks the device's state when it
 * connects and after each report, so the server keeps the name the device has however it was renamed.
 */
package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Frames;
import standin.Frames.Frame;

final class DeviceLink {

    private final CloudServer server;
    private final CloudServer.Device device;
    private final Socket socket = new Socket();
    private final OutputStream out;
    private final Map<Short, CloudServer.Session> askers = new ConcurrentHashMap<>();

    /** Connects and asks the device for its state (0x0301) so the server knows it. */
    DeviceLink(CloudServer server, CloudServer.Device device) throws IOException {
        this.server = server;
        this.device = device;
        socket.connect(device.lan, 500);
        out = socket.getOutputStream();
        Thread reader = new Thread(this::readLoop, "standin-cloud-device-" + device.id);
        reader.setDaemon(true);
        reader.start();
        askState();
    }

    /** Asks the device for its state (0x0301): the answer, which carries its name, comes to CloudServer.fromDevice. */
    private void askState() throws IOException {
        write(Frames.build(0x0301, true, (short) 0, 0, Frames.idBytes(0), 0,
                new Frames.Out().num(device.id, 4).toBytes(), false, null));
    }

    boolean isClosed() {
        return socket.isClosed();
    }

    /** Sends the app's frame as it came; false when the link broke. */
    boolean send(Frame frame, CloudServer.Session asker) {
        askers.put(frame.serial(), asker);
        try {
            write(frame.raw);
            return true;
        } catch (IOException e) {
            askers.remove(frame.serial());
            close();
            return false;
        }
    }

    private synchronized void write(byte[] frame) throws IOException {
        out.write(frame);
        out.flush();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void readLoop() {
        try (InputStream in = socket.getInputStream()) {
            byte[] raw;
            while ((raw = Frames.read(in)) != null) {
                Frame frame = Frames.parse(raw);
                if (frame != null) {
                    server.fromDevice(device, frame, frame.header.isRequest() ? null : askers.remove(frame.serial()));
                    if (frame.header.isRequest() && frame.code() == 0x0402) {
                        askState(); // a report tells of a change (a new name too) but carries no name
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            close();
        }
    }
}
