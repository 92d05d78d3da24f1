// Stand-ins: starts the three stand-in servers (GameServerStub, MatchServerStub, HttpStub) on
// 127.0.0.1, wires the game server's config check to the HTTP stand-in and the match server's
// coins to the game server's accounts, and sets the system properties that point the app at them.
// Used by the runner and the tests; main() runs them on fixed ports for a manual start.
package stub;

import java.io.IOException;

public final class StandIns {

	public static final int GAME_PORT = 8100, MATCH_PORT = 9696, HTTP_PORT = 8180;

	public final GameServerStub game;
	public final MatchServerStub match;
	public final HttpStub http;
	private static volatile StandIns last;

	private StandIns(GameServerStub game, MatchServerStub match, HttpStub http) {
		this.game = game;
		this.match = match;
		this.http = http;
	}

	/** Starts all three (0 = any free port); ports() tells where they listen. */
	public static StandIns start(int gamePort, int matchPort, int httpPort) throws IOException {
		HttpStub http = new HttpStub(httpPort);
		GameServerStub game = new GameServerStub(gamePort);
		game.setConfigUrl(http.configUrl());
		StandIns s = new StandIns(game, new MatchServerStub(matchPort, game), http);
		last = s;
		return s;
	}

	/** {game, match, http} ports. */
	public int[] ports() {
		return new int[] {game.getPort(), match.getPort(), http.getPort()};
	}

	public void stop() {
		game.stop();
		match.stop();
		http.stop();
	}

	/** Points the app at the stand-ins last started (or at the default ports) in this JVM. */
	public static void systemProperties() {
		StandIns s = last;
		int[] p = s == null ? new int[] {GAME_PORT, MATCH_PORT, HTTP_PORT} : s.ports();
		systemProperties(p[0], p[1], p[2]);
	}

	public static void systemProperties(int gamePort, int matchPort, int httpPort) {
		for (String[] kv : settings(gamePort, matchPort, httpPort)) {
			System.setProperty(kv[0], kv[1]);
		}
	}

	private static String[][] settings(int gamePort, int matchPort, int httpPort) {
		return new String[][] {
			{"server.game.server.example", "127.0.0.1:" + gamePort},
			{"server.match.host.example", "127.0.0.1:" + matchPort},
			{"version.check.url", "http://127.0.0.1:" + httpPort + "/version"},
		};
	}

	public static void main(String[] args) throws Exception {
		StandIns s = start(GAME_PORT, MATCH_PORT, HTTP_PORT);
		StringBuilder line = new StringBuilder("[stub] run the app with:");
		for (String[] kv : settings(GAME_PORT, MATCH_PORT, HTTP_PORT)) {
			line.append(" -D").append(kv[0]).append('=').append(kv[1]);
		}
		System.out.println(line);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}
}
