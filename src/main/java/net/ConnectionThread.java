package net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import com.l.Logger;
import com.net.GameSocket;

import app.mahjong.ByteUtil;

/**
 * The match-server link. The constructor connects; run() reads frames by the length field of
 * their 12-byte header (big-endian short at offset 2, total length) and hands each whole frame to
 * the callback. When a read fails without close(), it reconnects by itself: reconnecting is set,
 * onReconnecting() is called, up to RETRIES connects are tried RETRY_DELAY apart, and
 * onConnectResult tells the outcome (the callback clears reconnecting). After a success reading
 * goes on, after a failure the thread ends.
 */
public class ConnectionThread extends Thread {
    private static final int RETRIES = 5;
    private static final long RETRY_DELAY = 2000L;
    private static final int CONNECT_TIMEOUT = 5000;

    /** True from a broken read until the callback has re-attached. send() refuses meanwhile. */
    public volatile boolean reconnecting = false;
    private final ConnectionCallback callback;
    private final String host;
    private final short port;
    private volatile Socket socket;
    private volatile DataInputStream in;
    private volatile OutputStream out;
    private volatile boolean closed = false;

    public ConnectionThread(ConnectionCallback cb, String host, short port) {
        super("ConnectionThread " + host);
        setDaemon(true);
        this.callback = cb;
        this.host = host;
        this.port = port;
        connect();
    }

    private boolean connect() {
        try {
            Socket s = new Socket();
            s.connect(GameSocket.resolve(host, port & 0xFFFF), CONNECT_TIMEOUT);
            in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            socket = s;
            Logger.log("竞技场连接成功 " + host + ":" + (port & 0xFFFF));
            return true;
        } catch (IOException e) {
            Logger.log("竞技场连接失败 " + host + ":" + (port & 0xFFFF) + " " + e);
            return false;
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    @Override
    public void run() {
        byte[] header = new byte[12];
        while (!closed && isConnected()) {
            try {
                in.readFully(header);
                int length = ByteUtil.readShort(header, 2) & 0xFFFF;
                if (length < 12) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] packet = new byte[length];
                System.arraycopy(header, 0, packet, 0, 12);
                in.readFully(packet, 12, length - 12);
                callback.dealServerMsg(packet);
            } catch (IOException e) {
                if (closed) {
                    break;
                }
                Logger.log("竞技场连接断开 " + e);
                if (!reconnectNow()) {
                    break;
                }
            }
        }
    }

    /** Closes the broken socket and tries to connect again; reports through the callback. */
    private boolean reconnectNow() {
        reconnecting = true;
        closeSocket();
        callback.onReconnecting();
        boolean ok = false;
        for (int i = 0; i < RETRIES && !closed && !ok; i++) {
            try {
                sleep(RETRY_DELAY);
            } catch (InterruptedException e) {
                break;
            }
            ok = !closed && connect();
        }
        if (closed) {
            return false;
        }
        callback.onConnectResult(ok);
        return ok;
    }

    /** Forces the reconnect path: the reader's blocked read fails and it reconnects. */
    public void reconnect() {
        reconnecting = true;
        closeSocket();
    }

    /** false while reconnecting or not connected, or when the write fails. */
    public boolean send(byte[] data) {
        return !reconnecting && sendRaw(data);
    }

    /** Writes even while reconnecting (the re-attach packet). */
    public boolean sendRaw(byte[] data) {
        OutputStream o = out;
        if (o == null || !isConnected()) {
            return false;
        }
        try {
            synchronized (o) {
                o.write(data);
                o.flush();
            }
            return true;
        } catch (IOException e) {
            Logger.log("竞技场发送失败 " + e);
            return false;
        }
    }

    public void close() {
        closed = true;
        interrupt();
        closeSocket();
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Logger.log(e.toString());
            }
        }
    }
}
