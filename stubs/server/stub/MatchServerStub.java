// Stand-in for the match (arena) server ("match.host.example:9696"): an in-memory server on
// 127.0.0.1 that speaks the client's 12-byte-header frames (protocol.PacketBuilder,
// DayMatchHall.dealServerMsg). It runs one daily match (game 1042, match 2) in rounds: login, match
// list and head counts, award lines, apply and withdraw, the start notice and its countdown, the
// start (or a cancel), and the match itself on a TableStub (the human and three bots) with base
// score, round, ranking, left time, prizes, revive offer and exit. Fees, refunds, revives and prizes
// move the coins of the player's account at the game stand-in (the same backend), so the hall shows
// them. Tests and the runner start it; it is not part of the app.
package stub;

import static com.ixdato.tvwhmj.MahjongTableView.*;

import app.mahjong.ByteUtil;
import net.MessagePacket;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MatchServerStub extends StubServer<MatchServerStub.MConn> {

	public static final int GAME_ID = 1042, MATCH_ID = 2, FEE = 1000, REVIVE_COST = 1000;
	/** A second match, listed to apply to and withdraw from only (it never starts here). */
	public static final int WEEKLY_ID = 3;
	private static final int OTHER_ENTRANTS = 12, REVIVE_SECONDS = 10, MATCH_SECONDS = 600;
	private static final Charset GBK = Charset.forName("GBK");
	/** Award lines: level, first place, last place, prize coins. */
	private static final int[][] AWARDS = {{1, 1, 1, 10000}, {2, 2, 3, 5000}, {3, 4, 10, 2000}};

	final class MPlayer {
		final String name;
		final int userId, token;
		String nick;
		volatile MConn conn;
		boolean applied, noticed, mayEnter, weekly;
		int entrants;
		volatile Session session;

		MPlayer(String name, int userId, int token) {
			this.name = name;
			this.userId = userId;
			this.token = token;
		}
	}

	private final Map<String, MPlayer> players = new ConcurrentHashMap<>();
	private final Random random = new Random();
	private final AtomicInteger nextUserId = new AtomicInteger(20001);
	// the current round (guarded by this)
	private int matchIndex, people = OTHER_ENTRANTS, weeklyIndex, weeklyPeople = OTHER_ENTRANTS;
	private boolean noticePending;
	// settings
	private volatile int startDelaySeconds = 5, countdownSeconds = 10, handsPerMatch = 2;
	private volatile int startScore = 1000, baseScore = 100;
	private volatile boolean cancelNextMatch;
	private volatile String applyRefusal;
	/** Holds the coins: the arena login name is the game account's name. */
	private final GameServerStub game;

	/** port 0 = any free port. */
	public MatchServerStub(int port, GameServerStub game) throws IOException {
		super(port, "match");
		this.game = game;
		matchIndex = (int) (System.currentTimeMillis() / 1000 / 60 * 60) + 600;
		weeklyIndex = matchIndex + 7 * 24 * 3600;
		// server time and the match list every five seconds: the traffic that keeps the client's
		// watchdog quiet, and the list for a client that read its match config after the login
		timer.scheduleAtFixedRate(() -> {
			byte[] now = ByteBuffer.allocate(4).putInt((int) (System.currentTimeMillis() / 1000)).array();
			byte[] list;
			synchronized (this) {
				list = listBody();
			}
			for (MConn c : conns) {
				if (c.player != null) {
					c.send(10, 2, now);
					c.send(10, 3, list);
				}
			}
		}, 5, 5, TimeUnit.SECONDS);
		TableStub.log("match server on 127.0.0.1:" + getPort());
	}

	/** Seconds from a successful apply to the automatic start notice (negative = no automatic start). */
	public void setStartDelaySeconds(int seconds) {
		startDelaySeconds = seconds;
	}

	/** Countdown of the automatic start notice. */
	public void setCountdownSeconds(int seconds) {
		countdownSeconds = seconds;
	}

	public void setHandsPerMatch(int hands) {
		handsPerMatch = hands;
	}

	/** Match score every seat starts with (and a revive restores) and the base score per hand. */
	public void setScores(int start, int base) {
		startScore = start;
		baseScore = base;
	}

	/** The next start sends 10-10 "人数不足" instead of 10-6. */
	public void setCancelNextMatch(boolean cancel) {
		cancelNextMatch = cancel;
	}

	/** Refuse every apply with this reason (null = accept when the coins cover the fee). */
	public void setApplyRefusal(String reason) {
		applyRefusal = reason;
	}

	@Override
	public void stop() {
		super.stop();
		for (MPlayer p : players.values()) {
			Session s = p.session;
			if (s != null) {
				s.table.close();
			}
		}
	}

	@Override
	MConn connected(Socket socket) {
		return new MConn(socket);
	}

	final class MConn extends StubServer.Client {
		volatile MPlayer player;
		private short index;

		MConn(Socket socket) {
			super(socket, "match");
		}

		void readLoop() {
			try (Socket s = socket) {
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				byte[] head = new byte[12];
				while (true) {
					in.readFully(head);
					int length = ByteUtil.readShort(head, 2) & 0xFFFF;
					byte[] body = new byte[Math.max(0, length - 12)];
					in.readFully(body);
					handle(this, ByteUtil.readShort(head, 6), head[11] & 0xFF, body);
				}
			} catch (IOException e) {
				TableStub.log("match client gone: " + e.getMessage());
			} finally {
				conns.remove(this);
				MPlayer p = player;
				if (p != null && p.conn == this) {
					p.conn = null;
				}
			}
		}

		synchronized void send(int cmd, int value, byte[] body) {
			MessagePacket m = new MessagePacket();
			m.length = (short) (12 + body.length);
			m.index = index = (short) (index % 32767 + 1);
			m.cmd = (short) cmd;
			m.value = (short) value;
			System.arraycopy(body, 0, m.data, 0, body.length);
			write(ByteUtil.toBytes(m), "match send " + cmd + "-" + value);
		}
	}

	/** Big-endian body builder: ints, then optional GBK text with its NUL. */
	private static byte[] body(String text, int... ints) {
		byte[] t = text == null ? new byte[0] : (text + "\0").getBytes(GBK);
		ByteBuffer b = ByteBuffer.allocate(ints.length * 4 + t.length);
		for (int i : ints) {
			b.putInt(i);
		}
		return b.put(t).array();
	}

	private void handle(MConn c, int cmd, int value, byte[] d) {
		if (!(cmd == 18 && value == 30)) {
			TableStub.log("match <- " + cmd + "-" + value + " (" + d.length + " bytes)");
		}
		MPlayer p = c.player;
		if (cmd == 10 && value == 1) {
			login(c, d);
		} else if (cmd == 10 && value == 29) {
			int userId = ByteUtil.bytesToInt(d, 0), token = ByteUtil.bytesToInt(d, 4);
			MPlayer found = null;
			for (MPlayer q : players.values()) {
				if (q.userId == userId && q.token == token) {
					found = q;
				}
			}
			if (found != null) {
				c.player = found;
				found.conn = c;
			}
			c.send(10, 29, new byte[] {(byte) (found != null ? 1 : 0)});
		} else if (p == null || cmd == 18 || cmd == 3) {
			// keep-alive 18-30 and 3-1 need no reply; nothing else before a login
		} else if (cmd == 10 && value == 13) {
			for (int[] a : AWARDS) {
				ByteBuffer b = ByteBuffer.allocate(64);
				b.putInt(GAME_ID).putInt(MATCH_ID).putInt(ByteUtil.bytesToInt(d, 12));
				b.putShort((short) a[0]).putShort((short) a[1]).putShort((short) a[2]);
				b.put((a[3] + "金币").getBytes(GBK)).put((byte) 0);
				c.send(10, 13, Arrays.copyOf(b.array(), b.position()));
			}
		} else if (cmd == 10 && value == 4) {
			if (ByteUtil.bytesToInt(d, 4) == GAME_ID && ByteUtil.bytesToInt(d, 8) == WEEKLY_ID) {
				applyWeekly(p);
			} else {
				apply(p, ByteUtil.bytesToInt(d, 4) == GAME_ID && ByteUtil.bytesToInt(d, 8) == MATCH_ID);
			}
		} else if (cmd == 10 && value == 5) {
			if (ByteUtil.bytesToInt(d, 8) == WEEKLY_ID) {
				withdrawWeekly(p);
			} else {
				withdraw(p);
			}
		} else if (cmd == 10 && value == 9) {
			TableStub.log(p.name + " left the arena");
			Session s = p.session;
			if (s != null) {
				s.table.post(s::end);
			}
			p.conn = null;
			c.player = null;
		} else if (cmd == 1 && value == 1) {
			enter(c, p);
		} else if (cmd == 1 && p.session != null) {
			p.session.instruction(value, Arrays.copyOf(d, 240));
		} else {
			TableStub.log("ignored " + cmd + "-" + value);
		}
	}

	private void login(MConn c, byte[] d) {
		String name = ByteUtil.readString(d, 0, 32), nick = ByteUtil.readString(d, 32, 32);
		MPlayer p = players.computeIfAbsent(name,
				n -> new MPlayer(n, nextUserId.getAndIncrement(), random.nextInt(Integer.MAX_VALUE) + 1));
		p.nick = nick == null || nick.isEmpty() ? name : nick;
		MConn old = p.conn;
		if (old != null && old != c) {
			old.player = null;
		}
		p.conn = c;
		c.player = p;
		TableStub.log(name + " logged in to the arena, userId " + p.userId);
		c.send(10, 1, ByteBuffer.allocate(9).put((byte) 1).putInt(p.userId).putInt(p.token).array());
		synchronized (this) {
			c.send(10, 3, listBody());
		}
		c.send(10, 2, body(null, (int) (System.currentTimeMillis() / 1000)));
	}

	private byte[] listBody() {
		return ByteBuffer.allocate(33).putInt(GAME_ID).put((byte) 2).putInt(MATCH_ID).put((byte) 0)
				.put((byte) 1).putInt(matchIndex).putInt(people).putInt(WEEKLY_ID).put((byte) 0)
				.put((byte) 1).putInt(weeklyIndex).putInt(weeklyPeople).array();
	}

	private void broadcast(int cmd, int value, byte[] body) {
		for (MConn c : conns) {
			if (c.player != null) {
				c.send(cmd, value, body);
			}
		}
	}

	private void broadcastCount() {
		broadcast(10, 8, ByteBuffer.allocate(29).putInt(GAME_ID).put((byte) 2).putInt(MATCH_ID)
				.putInt(matchIndex).putInt(people).putInt(WEEKLY_ID).putInt(weeklyIndex).putInt(weeklyPeople)
				.array());
	}

	/** 10-4 / 10-5 reply: ids, head count, result byte, text. */
	private void reply(MPlayer p, int value, int result, String text) {
		reply(p, value, result, text, false);
	}

	private void reply(MPlayer p, int value, int result, String text, boolean weekly) {
		MConn c = p.conn;
		if (c != null) {
			byte[] ids = weekly ? body(null, GAME_ID, WEEKLY_ID, weeklyIndex, weeklyPeople)
					: body(null, GAME_ID, MATCH_ID, matchIndex, people);
			byte[] t = text.getBytes(GBK);
			byte[] b = Arrays.copyOf(ids, ids.length + 2 + t.length);
			b[16] = (byte) result;
			System.arraycopy(t, 0, b, 17, t.length);
			c.send(10, value, b);
		}
	}

	private synchronized void apply(MPlayer p, boolean known) {
		String refusal = !known ? "比赛不存在" : applyRefusal != null ? applyRefusal
				: p.session != null || p.mayEnter ? "您正在比赛中"
				: !p.applied && game.coins(p.name) < FEE ? "金币不足,报名需要" + FEE + "金币" : null;
		if (refusal != null) {
			TableStub.log(p.name + " apply refused: " + refusal);
			reply(p, 4, 1, refusal);
			return;
		}
		if (!p.applied) {
			p.applied = true;
			game.moveCoins(p.name, -FEE);
			people++;
			broadcastCount();
		}
		TableStub.log(p.name + " applied, " + people + " entrants");
		reply(p, 4, 0, "报名成功");
		if (startDelaySeconds >= 0 && !noticePending) {
			noticePending = true;
			int round = matchIndex;
			timer.schedule(() -> {
				synchronized (this) {
					if (round == matchIndex && noticePending) {
						startNotice(countdownSeconds);
					}
				}
			}, startDelaySeconds, TimeUnit.SECONDS);
		}
	}

	/** Withdraw before the start, or give up during the countdown (the fee is refunded), or forfeit a match. */
	private synchronized void withdraw(MPlayer p) {
		Session playing = p.session;
		if (playing != null) {
			TableStub.log(p.name + " forfeits the match");
			playing.table.post(playing::end);
			reply(p, 5, 1, "已退出比赛");
			return;
		}
		if (!p.applied) {
			reply(p, 5, 0, "您没有报名该比赛");
			return;
		}
		p.applied = false;
		game.moveCoins(p.name, FEE);
		people--;
		TableStub.log(p.name + (p.noticed ? " gave up the match" : " withdrew"));
		reply(p, 5, 1, "退赛成功");
		broadcastCount();
	}

	private synchronized void applyWeekly(MPlayer p) {
		String refusal = applyRefusal != null ? applyRefusal
				: !p.weekly && game.coins(p.name) < FEE ? "金币不足,报名需要" + FEE + "金币" : null;
		if (refusal == null && !p.weekly) {
			p.weekly = true;
			game.moveCoins(p.name, -FEE);
			weeklyPeople++;
			broadcastCount();
		}
		reply(p, 4, refusal == null ? 0 : 1, refusal == null ? "报名成功" : refusal, true);
	}

	private synchronized void withdrawWeekly(MPlayer p) {
		if (!p.weekly) {
			reply(p, 5, 0, "您没有报名该比赛", true);
			return;
		}
		p.weekly = false;
		game.moveCoins(p.name, FEE);
		weeklyPeople--;
		reply(p, 5, 1, "退赛成功", true);
		broadcastCount();
	}

	private List<MPlayer> applied() {
		List<MPlayer> list = new ArrayList<>();
		for (MPlayer p : players.values()) {
			if (p.applied) {
				list.add(p);
			}
		}
		return list;
	}

	/** Sends the start notice (10-6, countdown in seconds) to every entrant, or 10-10 when set to cancel. */
	public synchronized void startNotice(int seconds) {
		noticePending = false;
		List<MPlayer> entrants = applied();
		if (entrants.isEmpty()) {
			TableStub.log("start notice: nobody applied");
			return;
		}
		if (cancelNextMatch) {
			cancelNextMatch = false;
			for (MPlayer p : entrants) {
				p.applied = false;
				game.moveCoins(p.name, FEE);
				if (p.conn != null) {
					p.conn.send(10, 10, body("人数不足", GAME_ID, MATCH_ID, matchIndex));
				}
			}
			TableStub.log("match cancelled");
			newRound();
			return;
		}
		for (MPlayer p : entrants) {
			p.noticed = true;
			if (p.conn != null) {
				p.conn.send(10, 6, body(null, GAME_ID, MATCH_ID, matchIndex, people, seconds));
			}
		}
		int round = matchIndex;
		timer.schedule(() -> begin(round), seconds, TimeUnit.SECONDS);
	}

	private synchronized void begin(int round) {
		if (round != matchIndex) {
			return;
		}
		for (MPlayer p : applied()) {
			if (p.noticed && p.conn != null) {
				p.mayEnter = true;
				p.entrants = people;
				ByteBuffer b = ByteBuffer.allocate(64).putInt(GAME_ID).putInt(MATCH_ID).putInt(matchIndex)
						.putShort((short) getPort()).put("127.0.0.1".getBytes(GBK)).put((byte) 0);
				p.conn.send(10, 7, Arrays.copyOf(b.array(), b.position()));
			}
		}
		TableStub.log("match " + matchIndex + " started");
		newRound();
	}

	/** The next round: new start time, head count back, every apply cleared. */
	private void newRound() {
		for (MPlayer p : players.values()) {
			p.applied = p.noticed = false;
		}
		matchIndex = Math.max(matchIndex + 60, (int) (System.currentTimeMillis() / 1000) + 600);
		people = OTHER_ENTRANTS;
		noticePending = false;
		broadcast(10, 3, listBody());
	}

	private void enter(MConn c, MPlayer p) {
		Session s;
		boolean fresh;
		synchronized (this) {
			s = p.session;
			fresh = s == null && p.mayEnter;
			if (fresh) {
				p.mayEnter = false;
				s = p.session = new Session(p);
			}
		}
		if (s == null) {
			c.send(1, 1, body("没有可进入的比赛", 0));
			return;
		}
		c.send(1, 1, new byte[] {1}); // before the session's first frames
		if (fresh) {
			s.table.post(s::begin);
		}
	}

	/** One player's match: his table with three bots, hands until the end, revive or elimination. */
	final class Session implements TableStub.Host {
		final MPlayer player;
		final TableStub table;
		final int entrants;
		private int hands;
		private boolean reviving, over;
		private ScheduledFuture<?> reviveTimer;

		Session(MPlayer player) {
			this.player = player;
			entrants = player.entrants;
			long s = startScore;
			table = new TableStub(new String[] {player.nick, "选手A", "选手B", "选手C"},
					new int[] {player.userId, 1, 2, 3}, new long[] {s, s, s, s}, baseScore, false, this,
					MatchServerStub.this);
		}

		void begin() {
			TableStub.log(player.name + " enters the match, " + entrants + " entrants");
			send(S_MATCH_STATUS, ByteUtil.writeInt(new byte[4], 0, table.base));
			send(S_MATCH_ROUND, ByteUtil.writeInt(new byte[4], 0, entrants));
			ranking();
			send(S_MATCH_LEFT_TIME, ByteUtil.writeInt(new byte[4], 0, MATCH_SECONDS));
			byte[] prizes = new byte[1 + AWARDS.length * 48];
			prizes[0] = (byte) AWARDS.length;
			for (int i = 0; i < AWARDS.length; i++) {
				int o = 1 + i * 48;
				for (int k = 0; k < 3; k++) {
					prizes[o + 2 * k] = (byte) AWARDS[i][k];
					prizes[o + 2 * k + 1] = (byte) (AWARDS[i][k] >> 8);
				}
				ByteUtil.writeString(prizes, o + 6, AWARDS[i][3] + "金币", 42);
			}
			send(S_MATCH_PRIZES, prizes);
			send(S_MATCH_START, new byte[0]);
			table.deal();
		}

		void instruction(int instruction, byte[] d) {
			table.post(() -> {
				if (over) {
					return;
				}
				if (instruction == C_SELECT) {
					int v = ByteUtil.bytesToInt(d, 0);
					if ((v == 35 || v == 7) && !table.playing && !reviving) {
						table.deal();
					}
				} else if (instruction == C_REVIVE) {
					if (reviving) {
						revive(d[0] == 1);
					}
				} else {
					table.onClient(instruction, d);
				}
			});
		}

		private void ranking() {
			Integer[] order = {0, 1, 2, 3};
			Arrays.sort(order, (a, b) -> Long.compare(table.gold[b], table.gold[a]));
			byte[] r = new byte[1 + 4 * 20];
			r[0] = 4;
			for (int i = 0; i < 4; i++) {
				ByteUtil.writeString(r, 1 + i * 20, table.names[order[i]], 16);
				ByteUtil.writeInt(r, 17 + i * 20, (int) table.gold[order[i]]);
			}
			send(S_MATCH_RANKING, r);
		}

		@Override
		public void handEnded(TableStub t, long[] delta) {
			hands++;
			ranking();
			if (t.gold[0] < 0) {
				reviving = true;
				byte[] r = ByteUtil.writeInt(new byte[64], 0, REVIVE_SECONDS);
				send(S_MATCH_REVIVE, ByteUtil.writeString(r, 4, "复活需要" + REVIVE_COST + "金币", 60));
				reviveTimer = t.schedule(() -> revive(false), (REVIVE_SECONDS + 1) * 1000L);
			} else if (hands >= handsPerMatch) {
				finish();
			}
		}

		private void revive(boolean yes) {
			if (!reviving || over) {
				return;
			}
			reviving = false;
			if (reviveTimer != null) {
				reviveTimer.cancel(false);
			}
			if (yes && game.moveCoins(player.name, -REVIVE_COST)) {
				table.gold[0] = startScore;
				TableStub.log(player.name + " revived");
				ranking();
				if (hands >= handsPerMatch) {
					finish();
				}
			} else {
				exit(2, "很遗憾您被淘汰了");
			}
		}

		private void finish() {
			int place = 1;
			for (int s = 1; s < 4; s++) {
				place += table.gold[s] > table.gold[0] ? 1 : 0;
			}
			int prize = 0;
			for (int[] a : AWARDS) {
				prize = place >= a[1] && place <= a[2] ? a[3] : prize;
			}
			game.moveCoins(player.name, prize);
			exit(0, place + "名,奖励" + prize + "金币");
		}

		private void exit(int code, String text) {
			TableStub.log(player.name + " match over: " + text);
			send(S_MATCH_LEFT_TIME, ByteUtil.writeInt(new byte[4], 0, -1));
			byte[] r = new byte[100];
			r[0] = (byte) code;
			send(S_MATCH_EXIT, ByteUtil.writeString(r, 1, text, 99));
			end();
		}

		/** Ends the session (after the exit, or when the player leaves the arena). */
		void end() {
			over = true;
			player.session = null;
			table.close();
		}

		/** In-match frames: cmd 1, value = instruction, the params padded to the 240-byte data area. */
		@Override
		public void send(int instruction, byte[] params) {
			MConn c = player.conn;
			if (c != null) {
				c.send(1, instruction, Arrays.copyOf(params, Math.max(params.length, 240)));
			}
		}
	}
}
