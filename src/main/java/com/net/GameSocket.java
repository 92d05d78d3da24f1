package com.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.l.Logger;

/**
 * The game-server link. The constructor connects; start() runs the reader, which buffers what
 * arrives until readMessage() takes one 272-byte frame. A dropped connection is reconnected (the
 * listener is told before and after).
 */
public final class GameSocket extends Thread {
	/** the game server's port */
	public static final int PORT = 8100;
	private static final int FRAME = 272;

	public boolean reconnecting = false;
	public boolean stopped = false;
	private final String host;
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private SocketListener listener;
	private byte[] buffer = new byte[FRAME * 64];
	private int buffered;

	public GameSocket(String host) {
		this.host = host;
		connect();
	}

	/**
	 * Address of a server name from the code. The system property "server.NAME" (ip or ip:port)
	 * points it elsewhere, e.g. -Dserver.game.server.example=127.0.0.1:8100.
	 */
	public static InetSocketAddress resolve(String host, int port) {
		String setting = System.getProperty("server." + host);
		if (setting == null || setting.length() == 0) {
			return new InetSocketAddress(host, port);
		}
		int colon = setting.lastIndexOf(':');
		if (colon < 0) {
			return new InetSocketAddress(setting, port);
		}
		return new InetSocketAddress(setting.substring(0, colon), Integer.parseInt(setting.substring(colon + 1)));
	}

	private synchronized boolean connect() {
		try {
			Socket s = new Socket();
			s.connect(resolve(host, PORT), 5000);
			socket = s;
			in = s.getInputStream();
			out = s.getOutputStream();
			buffered = 0;
			return true;
		} catch (IOException e) {
			Logger.log("GameSocket connect err:" + e.toString());
			return false;
		}
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	public void setListener(SocketListener listener) {
		this.listener = listener;
	}

	public void run() {
		byte[] chunk = new byte[FRAME * 4];
		while (!stopped) {
			Socket current = socket;
			InputStream stream = in;
			int n;
			try {
				n = stream == null ? -1 : stream.read(chunk);
			} catch (IOException e) {
				n = -1;
			}
			if (stopped) {
				break;
			}
			if (n < 0) {
				if (current == socket) {
					reconnect();
				}
				continue;
			}
			synchronized (this) {
				if (buffered + n > buffer.length) {
					byte[] bigger = new byte[Math.max(buffer.length * 2, buffered + n)];
					System.arraycopy(buffer, 0, bigger, 0, buffered);
					buffer = bigger;
				}
				System.arraycopy(chunk, 0, buffer, buffered, n);
				buffered += n;
			}
		}
	}

	public synchronized boolean hasData() {
		return buffered > 0;
	}

	public synchronized int available() {
		return buffered;
	}

	/** Takes the oldest whole frame out of the buffer. */
	public synchronized byte[] readMessage() {
		byte[] frame = new byte[FRAME];
		System.arraycopy(buffer, 0, frame, 0, FRAME);
		System.arraycopy(buffer, FRAME, buffer, 0, buffered - FRAME);
		buffered -= FRAME;
		return frame;
	}

	/** Sends a frame unless a reconnect is going on. */
	public boolean send(byte[] data) {
		if (reconnecting) {
			return false;
		}
		return sendNow(data);
	}

	/** Sends a frame right away, also while reconnecting (the reconnect request itself). */
	public boolean sendNow(byte[] data) {
		OutputStream stream = out;
		if (stream == null || !isConnected()) {
			return false;
		}
		try {
			synchronized (stream) {
				stream.write(data);
				stream.flush();
			}
			return true;
		} catch (IOException e) {
			Logger.log("GameSocket send err:" + e.toString());
			return false;
		}
	}

	/** Drops the connection and connects again, a few tries two seconds apart. */
	public void reconnect() {
		synchronized (this) {
			if (reconnecting || stopped) {
				return;
			}
			reconnecting = true;
		}
		closeSocket();
		if (listener != null) {
			listener.onDisconnected();
		}
		boolean ok = false;
		for (int i = 0; i < 5 && !stopped && !ok; i++) {
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				break;
			}
			ok = connect();
		}
		if (!ok) {
			reconnecting = false;
		}
		if (listener != null && !stopped) {
			listener.onReconnect(ok);
		}
	}

	private void closeSocket() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				Logger.log("GameSocket close err:" + e.toString());
			}
		}
	}

	public void close() {
		stopped = true;
		closeSocket();
	}
}
