// Stand-in plumbing shared by GameServerStub and MatchServerStub: a listening socket on 127.0.0.1,
// a thread per client, one timer, and the test hook that cuts every client. Not part of the app.
package stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

abstract class StubServer<C extends StubServer.Client> {

	/** One client connection. */
	abstract static class Client {
		final Socket socket;

		Client(Socket socket, String name) {
			this.socket = socket;
			TableStub.log(name + " client connected " + socket.getRemoteSocketAddress());
		}

		/** Reads the client's frames until the socket closes. */
		abstract void readLoop();

		/** Writes one encoded frame; a failure is logged as failed. */
		void write(byte[] frame, String failed) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				TableStub.log(failed + " failed: " + e.getMessage());
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private final ServerSocket server;
	final Set<C> conns = ConcurrentHashMap.newKeySet();
	final ScheduledExecutorService timer;
	// the tables' settings
	volatile long botDelayMs = 300;
	volatile int turnSeconds = 15;
	private volatile List<Integer> nextDeck;

	/** port 0 = any free port. */
	StubServer(int port, String name) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "stub-" + name + "-timer");
			t.setDaemon(true);
			return t;
		});
		Thread accept = new Thread(() -> acceptLoop(name), "stub-" + name + "-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** The connection of a client that has just come. */
	abstract C connected(Socket socket);

	public void setBotDelayMs(long ms) {
		botDelayMs = ms;
	}

	/** Seconds the human has for a turn or a claim before the server plays for him. */
	public void setTurnSeconds(int seconds) {
		turnSeconds = seconds;
	}

	/**
	 * Stacks the wall of the next hand dealt: tiles 0-12 go to seat 0 (the human), 13-25 to seat 1,
	 * 26-38 to seat 2, 39-51 to seat 3, 52 is the dealer's 14th, the rest is drawn in order (gang
	 * replacements from the end). At least 53 tiles; fewer than 136 ends the hand sooner (黄庄).
	 */
	public void setNextDeck(List<Integer> tiles) {
		nextDeck = new ArrayList<>(tiles);
	}

	/** The stacked wall, once, or null for a shuffled one. */
	List<Integer> takeDeck() {
		List<Integer> d = nextDeck;
		nextDeck = null;
		return d;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Closes every client socket (the server keeps listening), to try the client's reconnect. */
	public void dropConnections() {
		for (C c : conns) {
			c.close();
		}
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		dropConnections();
		timer.shutdownNow();
	}

	private void acceptLoop(String name) {
		while (!server.isClosed()) {
			try {
				C c = connected(server.accept());
				conns.add(c);
				Thread t = new Thread(c::readLoop, "stub-" + name + "-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}
}
