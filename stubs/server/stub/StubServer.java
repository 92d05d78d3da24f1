// Stand-in plumbing shared by GameServerStub and MatchServerStub: a listening socket on 127.0.0.1,
// a thread per client, one timer, and the test hook that cuts every client. Not part of the app.
package stub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

abstract class StubServer<C extends StubServer.Client> {

	interface Client {
		/** Reads the client's frames until the socket closes. */
		void readLoop();

		void close();
	}

	private final ServerSocket server;
	final Set<C> conns = ConcurrentHashMap.newKeySet();
	final ScheduledExecutorService timer;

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
