/*
 * Wraps one java.net.Socket with data streams and hands received bytes either to a
 * ConnectionListener or to a frame parser. connect() opens the socket with a timeout and reports
 * onConnected. readLoop() then blocks reading into a 6144-byte buffer: mode 1 passes each chunk to
 * onData, and mode 2 joins chunks and splits them into frames for RequestRegistry. close() reports
 * onDisconnected, while disconnect() drops the listener first so it reports nothing; both null the
 * streams, which also ends readLoop's loop.
 */
package app.broadcast;

import app.server.dispatch.RequestRegistry;

import com.dalvevio.common.constant.ProtocolConstants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 本地TCP Socket对象
 */
public class TcpSocket {
    /**
     * Static, so it is shared by every socket; setTimeout raises any value under 4000 ms to 4000.
     */
    private static int DEFAULT_TIMEOUT = 4000;
    private Socket socket;
    private DataOutputStream output;
    private DataInputStream input;
    private byte[] frame;
    private int timeout;
    private ConnectionListener listener;
    /**
     * Bytes carried between reads in mode 2: an incomplete frame waiting for more data, or empty.
     */
    private byte[] pending = new byte[0];

    private byte[] receiveBuffer = new byte[6144];
    /**
     * 1 passes raw chunks to onData and 2 reassembles frames; with any other value the bytes read
     * are discarded.
     */
    private int mode;

    public
    TcpSocket(ConnectionListener listener, int protocol) {
        this.listener = listener;
        this.mode = protocol;
    }

    /**
     * A new Socket is made on each call; a timeout or refused connect throws IOException to the
     * caller without any listener callback.
     */
    public synchronized void connect(String host, int port) throws IOException {
            this.socket = new Socket();
            InetSocketAddress address = new InetSocketAddress(host, port);
            int t = this.timeout == 0 ? DEFAULT_TIMEOUT : this.timeout;
            new StringBuilder().append("超时时间 t=").append(t);
            this.socket.connect(address, t);
            // Stream setup errors are only printed and leave that stream null; onConnected still
            // fires if the socket is open.
            if (this.isOpen()) {
                try {
                    this.output = new DataOutputStream(this.socket.getOutputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    this.input = new DataInputStream(this.socket.getInputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (this.isOpen() && this.listener != null) {
                    this.listener.onConnected();
                }

            }
    }

    /**
     * onDisconnected fires in the finally, so it is reported even when a close step throws, and
     * the fields are nulled either way.
     */
    public void close() {
        try {
            if (this.socket != null && this.socket.isConnected()) {
                if (this.socket != null && !this.socket.isInputShutdown()) {
                    this.socket.shutdownInput();
                }

                if (this.socket != null && !this.socket.isOutputShutdown()) {
                    this.socket.shutdownOutput();
                }
            }

            if (this.output != null) {
                this.output.close();
            }

            if (this.input != null) {
                this.input.close();
            }

            if (this.socket != null && !this.socket.isClosed()) {
                this.socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.listener != null) {
                this.listener.onDisconnected();
            }

            this.output = null;
            this.input = null;
            this.socket = null;
        }

    }

    /**
     * Clears the listener first, so neither this method nor a later close() makes a callback;
     * errors while closing are swallowed.
     */
    public void disconnect() {
        this.listener = null;

        try {
            if (this.socket != null) {
                if (this.socket != null && !this.socket.isInputShutdown()) {
                    this.socket.shutdownInput();
                }

                if (this.socket != null && !this.socket.isOutputShutdown()) {
                    this.socket.shutdownOutput();
                }
            }

            if (this.output != null) {
                this.output.close();
            }

            if (this.input != null) {
                this.input.close();
            }

            if (this.socket != null && !this.socket.isClosed()) {
                this.socket.close();
            }
        } catch (Exception e) {
        } finally {
            this.output = null;
            this.input = null;
            this.socket = null;
        }

    }

    /**
     * Frames are parsed from the start of the buffer: the length field declares the whole frame
     * size, and one complete frame is queued per step.
     */
    public void appendAndParse(byte[] bytes) {
        // Leftover bytes from earlier reads go in front of the new ones, so a frame split across
        // reads is rebuilt.
        if(pending!=null&&pending.length>0){
            byte[] clone = new byte[pending.length + bytes.length];
            for(int i=0;i<pending.length;i++)
            {
                clone[i]=pending[i];
            }

            for(int i=0;i<bytes.length;i++){
                clone[i+pending.length]=bytes[i];
            }
            bytes=clone;
        }

        // Shorter than the minimum frame: keep everything and wait for more.
        if(bytes.length>=ProtocolConstants.bufferMinLength){ //第一步： 如果数据长度不小于最小的数据包长度
            // If the marker bytes at their fixed offsets do not match, every buffered byte is
            // discarded; there is no scan for a later start.
            if (bytes[ProtocolConstants.firstStartFlag] == -2
                    && bytes[ProtocolConstants.secondStartFlag] == -16
                    && bytes[ProtocolConstants.firstEndFlag] == -16
                    && bytes[ProtocolConstants.secondEndFlag] == -2
                    ) {   //第二步： 判断头尾标志
                // Little-endian over two bytes: 0x10 at firstLength and 0x01 at secondLength give
                // 16 + 1*256 = 272.
                int packetLength=(bytes[ProtocolConstants.firstLength]&0xff)+(bytes[ProtocolConstants.secondLength]&0xff)*256;

                // A declared length below the minimum drops the whole buffer.
                if(packetLength<ProtocolConstants.bufferMinLength){
                    pending=new byte[0];
                    return;
                }else if(bytes.length<ProtocolConstants.bufferMinLength){
                    pending=bytes;
                    return;
                }else if(packetLength>bytes.length ){  //第三步： 如果数据包长度大于可用数据长度
                    pending=bytes;
                    return;
                }else {
                    //第四步： 处理数据包
                    byte[] sub = new byte[packetLength];
                    // Copies the first packetLength bytes as one frame and keeps the rest as
                    // pending; 30 bytes with a declared length of 20 queue 20 and keep 10.
                    for (int i = 0; i < packetLength; i++) sub[i] = bytes[i];
                    RequestRegistry.enqueueData(sub);
                    pending=new byte[bytes.length-sub.length];
                    if(pending.length>0) {
                        for (int i = 0; i < pending.length; i++) pending[i] = bytes[sub.length + i];
                        // Calling again with an empty array re-parses the leftover, so several
                        // frames in one read are each queued, one call deeper per frame.
                        appendAndParse(new byte[]{});
                    }
                }
            }else {
                pending=new byte[0];
            }
        }else {
            pending=bytes;
        }

    }

    /**
     * 查看Socket状态
     *
     * @return true表示Socket已经打开
     */
    public boolean isOpen() {
        return this.socket != null && !this.socket.isClosed() ? this.socket.isConnected() : false;
    }

    /**
     * Returns normally when read gives -1 after the peer closes; an IOException from read goes to
     * the caller.
     */
    public void readLoop() throws IOException {
        if (this.input != null) {
            while (this.input != null) {
                int readLength = this.input.read(this.receiveBuffer);
                if (readLength == -1) {
                    break;
                }

                this.frame = new byte[readLength];
                System.arraycopy(this.receiveBuffer, 0, this.frame, 0, readLength);
                // Mode 1 delivers each chunk exactly as read, so one chunk may hold part of a
                // message or several messages.
                if (this.mode == 1) {  //不处理粘包数据
                    this.listener.onData(this.frame);
                } else if (this.mode == 2) {  //处理粘包数据
                    this.appendAndParse(this.frame);
                }
                this.frame = null;
            }
        }

    }

    /**
     * Does nothing when output is null; errors are printed and not rethrown, so callers cannot see
     * a failed write.
     */
    public void write(byte[] bytes) {
        try {
            if (this.output != null) {
                this.output.write(bytes);
                this.output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append("发送异常 e=").append(e.getMessage());
        }
    }

    /**
     * Affects connects made after the call on every TcpSocket: 2500 becomes 4000, and 6000 stays
     * 6000.
     */
    public static void setTimeout(int timeout) {
        if (timeout < 4000) {
            timeout = 4000;
        }

        DEFAULT_TIMEOUT = timeout;
    }


}
