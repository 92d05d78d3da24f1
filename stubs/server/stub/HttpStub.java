// Stand-in for the HTTP side of the game's servers, on 127.0.0.1: serves the match-config XML
// (GET /datax_whmj.xml, the schema update.ConfigLoader documents), answers the version check (POST /version, form
// field "version") and serves the update file (GET /update.apk, with Range support). Tests and the
// runner start it; it is not part of the app.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpStub {

	public static final String CONFIG_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<config>\n"
			+ "  <game id=\"1042\"/>\n"
			+ "  <match gameId=\"1042\" matchId=\"2\" title=\"每日红中赛\" maxPeople=\"64\">\n"
			+ "    <condition>金币不少于1000</condition>\n"
			+ "    <item content=\"报名费 1000金币\" state=\"1\"/>\n"
			+ "    <item content=\"报名费 免费(VIP)\" state=\"0\"/>\n"
			+ "    <explain>每局底分100,积分低于0可花1000金币复活一次。</explain>\n"
			+ "    <flow>报名,开赛前确认,打完两局按积分排名发奖。</flow>\n"
			+ "  </match>\n"
			+ "  <match gameId=\"1042\" matchId=\"3\" title=\"每周发财赛\" maxPeople=\"256\">\n"
			+ "    <item content=\"报名费 1000金币\" state=\"1\"/>\n"
			+ "    <explain>每周一场,规则同每日红中赛。</explain>\n"
			+ "    <flow>报名,开赛前确认,按积分排名发奖。</flow>\n"
			+ "  </match>\n"
			+ "</config>\n";

	private final HttpServer server;
	private volatile byte[] config = CONFIG_XML.getBytes(StandardCharsets.UTF_8);
	private volatile String latestVersion = "1";
	private volatile byte[] updateFile = "stand-in update file".getBytes(StandardCharsets.UTF_8);
	private volatile boolean ranges = true;

	/** port 0 = any free port. */
	public HttpStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/datax_whmj.xml", x -> reply(x, 200, "text/xml; charset=UTF-8", config));
		server.createContext("/version", this::version);
		server.createContext("/update.apk", this::update);
		server.start();
		TableStub.log("http on " + baseUrl());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public String configUrl() {
		return baseUrl() + "/datax_whmj.xml";
	}

	/** true: serve a cut-off XML file (to try the client's parse failure); false: the good one. */
	public void setBrokenConfig(boolean broken) {
		byte[] good = CONFIG_XML.getBytes(StandardCharsets.UTF_8);
		config = broken ? Arrays.copyOf(good, good.length / 2) : good;
	}

	/** The version POST /version calls newer than the client's (compared number by number). */
	public void setLatestVersion(String version) {
		latestVersion = version;
	}

	public void setUpdateFile(byte[] bytes) {
		updateFile = bytes.clone();
	}

	/** false: the update file is sent whole whatever Range asks, as by a server without range support. */
	public void setRanges(boolean honoured) {
		ranges = honoured;
	}

	public void stop() {
		server.stop(0);
	}

	private void version(HttpExchange x) throws IOException {
		String form = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String client = "";
		for (String pair : form.split("&")) {
			if (pair.startsWith("version=")) {
				client = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
			}
		}
		String latest = latestVersion;
		String text = "version=" + latest;
		if (compare(latest, client) > 0) {
			text += "\nurl=" + baseUrl() + "/update.apk";
		}
		TableStub.log("version check: client " + client + ", latest " + latest);
		reply(x, 200, "text/plain; charset=GB2312", text.getBytes("GB2312"));
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (u != v) {
				return Long.compare(u, v);
			}
		}
		return 0;
	}

	private void update(HttpExchange x) throws IOException {
		byte[] file = updateFile;
		String range = ranges ? x.getRequestHeaders().getFirst("Range") : null;
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m == null || !m.matches()) {
			reply(x, 200, "application/vnd.android.package-archive", file);
			return;
		}
		int from = Integer.parseInt(m.group(1));
		int to = m.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(m.group(2)), file.length - 1);
		if (from >= file.length || from > to) {
			x.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			x.sendResponseHeaders(416, -1);
			x.close();
			return;
		}
		x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		reply(x, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(file, from, to + 1));
	}

	/** Sends body with its Content-Length (HttpServer sets it from the length given here). */
	private static void reply(HttpExchange x, int status, String type, byte[] body) throws IOException {
		TableStub.log("http " + x.getRequestMethod() + " " + x.getRequestURI() + " -> " + status);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}
}
