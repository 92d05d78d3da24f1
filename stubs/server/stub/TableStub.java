// Stand-in: one plain mahjong table for the stand-in servers (GameServerStub's rooms and
// MatchServerStub's matches). The human sits in seat 0 and deals; seats 1-3 are bots that discard
// what they draw, never claim, and win only by self-draw. The human is offered chi (from seat 3),
// peng, gang and hu by a plain four-sets-and-a-pair check. The instruction set is the one at the top
// of com.ixdato.tvwhmj.MahjongTableView (the table at its top); how frames travel is up to the Host.
package stub;

import static com.ixdato.tvwhmj.MahjongTableView.*;

import app.mahjong.ByteUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TableStub {

	/** What a table needs from its server. Every call comes on the table's own thread. */
	public interface Host {
		void send(int instruction, byte[] params);
		/** After S_SETTLE; gold[] already holds the new values, delta[] is what the hand moved. */
		void handEnded(TableStub table, long[] delta);
	}

	private static final int IDLE = 0, HUMAN = 1, CLAIM = 2, BOTS = 3;
	private static final int CHI = 1, PENG = 2, GANG = 4, HU = 8, PASS = 16;

	final String[] names;
	final int[] userIds;
	/** Coins in a room, match score in the arena. */
	final long[] gold;
	final int base;
	private final boolean forCoins;
	private final Host host;
	/** Holds the bot delay, the turn seconds and the stacked wall. */
	private final StubServer<?> server;
	private final ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "stub-table");
		t.setDaemon(true);
		return t;
	});

	private final List<Integer> wall = new ArrayList<>();
	private final List<List<Integer>> hands = new ArrayList<>();
	/** Per seat: {kind, tile, tile, tile[, tile]} with kind 1 chi 2 peng 3 gang 4 concealed gang. */
	private final List<List<int[]>> melds = new ArrayList<>();
	volatile boolean playing;
	private boolean autoplay;
	private int state = IDLE, drawn, mask, offerTile, offerFrom;
	private final List<int[]> chis = new ArrayList<>();
	private final List<Integer> gangs = new ArrayList<>();
	private ScheduledFuture<?> timer;

	/** forCoins = true: a seat never loses more than it holds (rooms); false: scores may go below zero. */
	public TableStub(String[] names, int[] userIds, long[] gold, int base, boolean forCoins, Host host,
			StubServer<?> server) {
		this.names = names;
		this.userIds = userIds;
		this.gold = gold;
		this.base = base;
		this.forCoins = forCoins;
		this.host = host;
		this.server = server;
		for (int s = 0; s < 4; s++) {
			hands.add(new ArrayList<>());
			melds.add(new ArrayList<>());
		}
	}

	static void log(String text) {
		System.out.println("[stub] " + text);
	}

	/** Runs r on the table's thread (the only thread that touches the hand). */
	public void post(Runnable r) {
		schedule(r, 0);
	}

	public ScheduledFuture<?> schedule(Runnable r, long ms) {
		try {
			return exec.schedule(() -> {
				try {
					r.run();
				} catch (RuntimeException e) {
					log("table error: " + e);
					e.printStackTrace(System.out);
				}
			}, ms, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			return null; // closed
		}
	}

	public void close() {
		exec.shutdownNow();
	}

	/** A client instruction for the hand (C_DISCARD, C_CLAIM, C_AUTOPLAY_OFF). */
	public void onClient(int instruction, byte[] data) {
		post(() -> handle(instruction, data));
	}

	public void sendSeats() {
		byte[] p = new byte[1 + 4 * 28];
		p[0] = 1;
		for (int s = 0; s < 4; s++) {
			int o = 1 + s * 28;
			p[o] = (byte) (1 << s);
			ByteUtil.writeInt(p, o + 1, userIds[s]);
			ByteUtil.writeInt(p, o + 5, (int) gold[s]);
			ByteUtil.writeString(p, o + 9, names[s], 16);
			p[o + 25] = (byte) (s + 1);
		}
		host.send(S_SEATS, p);
	}

	/** Deals a new hand after the seats with their current gold; call on the table's thread (post). */
	void deal() {
		if (playing) {
			return;
		}
		sendSeats();
		List<Integer> deck = server.takeDeck();
		if (deck == null) {
			deck = new ArrayList<>();
			for (int suit = 0; suit < 4; suit++) {
				for (int rank = 1; rank <= (suit == 3 ? 7 : 9); rank++) {
					for (int k = 0; k < 4; k++) {
						deck.add(suit * 16 + rank);
					}
				}
			}
			Collections.shuffle(deck);
		}
		wall.clear();
		wall.addAll(deck);
		for (int s = 0; s < 4; s++) {
			hands.get(s).clear();
			melds.get(s).clear();
			for (int k = 0; k < 13; k++) {
				hands.get(s).add(wall.remove(0));
			}
		}
		drawn = wall.remove(0);
		hands.get(0).add(drawn);
		playing = true;
		if (autoplay) {
			setAutoplay(false);
		}
		List<Integer> own = new ArrayList<>(hands.get(0));
		Collections.sort(own);
		byte[] p = new byte[17];
		p[0] = 1;
		p[1] = 14;
		for (int k = 0; k < 14; k++) {
			p[2 + k] = (byte) (int) own.get(k);
		}
		p[16] = (byte) wall.size();
		log("deal, wall " + wall.size() + ", hand " + own);
		host.send(S_DEAL, p);
		humanTurn(true);
	}

	private void handle(int instruction, byte[] d) {
		if (instruction == C_AUTOPLAY_OFF) {
			if (autoplay) {
				setAutoplay(false);
				if (state == HUMAN) {
					armTurnTimeout();
				}
			}
		} else if (!playing) {
			log("no hand running, ignored " + instruction);
		} else if (instruction == C_DISCARD && state == HUMAN) {
			int tile = d[0];
			if (hands.get(0).contains(tile)) {
				if (mask != 0) {
					host.send(S_RESET, new byte[0]);
				}
				discard(0, tile);
			} else {
				log("discard of a tile not in hand: " + tile);
			}
		} else if (instruction == C_CLAIM && state == HUMAN && mask != 0) {
			ownClaim(d[0], d[1]);
		} else if (instruction == C_CLAIM && state == CLAIM) {
			claim(d[0], d[1]);
		}
	}

	private void setAutoplay(boolean on) {
		autoplay = on;
		host.send(S_AUTOPLAY, new byte[] {1, (byte) (on ? 1 : 0)});
	}

	private void arm(long ms, Runnable r) {
		cancel();
		timer = schedule(r, ms);
	}

	private void cancel() {
		if (timer != null) {
			timer.cancel(false);
			timer = null;
		}
	}

	private void armTurnTimeout() {
		arm(server.turnSeconds * 1000L, () -> {
			log("turn time over, the server plays for the human");
			setAutoplay(true);
			autoDiscard();
		});
	}

	/** The human's turn; drew = he has just drawn (or was dealt 14), so concealed gang / hu may be on. */
	private void humanTurn(boolean drew) {
		state = HUMAN;
		mask = 0;
		chis.clear();
		gangs.clear();
		host.send(S_TURN, new byte[] {1, (byte) server.turnSeconds});
		if (drew && !autoplay) {
			List<Integer> h = hands.get(0);
			for (int t : new ArrayList<>(h)) {
				if (count(h, t) == 4 && !gangs.contains(t) && !wall.isEmpty()) {
					gangs.add(t);
				}
			}
			if (!gangs.isEmpty()) {
				mask |= GANG;
			}
			if (isWin(h, 0)) {
				mask |= HU;
			}
			if (mask != 0) {
				sendOptions();
			}
		}
		if (autoplay) {
			arm(server.botDelayMs, this::autoDiscard);
		} else {
			armTurnTimeout();
		}
	}

	private void autoDiscard() {
		List<Integer> h = hands.get(0);
		discard(0, drawn != 0 && h.contains(drawn) ? drawn : Collections.max(h));
	}

	private void discard(int seat, int tile) {
		cancel();
		hands.get(seat).remove((Integer) tile);
		drawn = 0;
		mask = 0;
		host.send(S_DISCARD, new byte[] {(byte) (1 << seat), (byte) tile});
		if (seat == 0) {
			next(0);
		} else {
			offer(seat, tile);
		}
	}

	/** After a bot's discard: what may the human claim? */
	private void offer(int from, int tile) {
		chis.clear();
		gangs.clear();
		mask = 0;
		if (!autoplay) {
			List<Integer> h = hands.get(0);
			if (from == 3) {
				chiChoices(h, tile);
			}
			if (!chis.isEmpty()) {
				mask |= CHI;
			}
			int n = count(h, tile);
			if (n >= 2) {
				mask |= PENG;
			}
			if (n >= 3 && !wall.isEmpty()) {
				mask |= GANG;
				gangs.add(tile);
			}
			if (isWin(h, tile)) {
				mask |= HU;
			}
		}
		if (mask == 0) {
			next(from);
			return;
		}
		state = CLAIM;
		offerTile = tile;
		offerFrom = from;
		sendOptions();
		arm(server.turnSeconds * 1000L, () -> claim(5, 0));
	}

	/** Chi triples with t (a suited tile) whose other two tiles are in h. */
	private void chiChoices(List<Integer> h, int t) {
		for (int first = t - 2; first <= t; first++) {
			int r = first & 0x0F;
			if (t >= 0x30 || first >> 4 != t >> 4 || r < 1 || r > 7) {
				continue;
			}
			boolean ok = true;
			for (int k = first; k < first + 3; k++) {
				ok &= k == t || h.contains(k);
			}
			if (ok) {
				chis.add(new int[] {first, first + 1, first + 2});
			}
		}
	}

	private void sendOptions() {
		byte[] p = new byte[12 + 7];
		p[0] = (byte) (mask | PASS);
		p[1] = (byte) chis.size();
		for (int i = 0; i < chis.size(); i++) {
			for (int k = 0; k < 3; k++) {
				p[2 + 3 * i + k] = (byte) chis.get(i)[k];
			}
		}
		p[11] = (byte) gangs.size();
		for (int i = 0; i < gangs.size() && i < 7; i++) {
			p[12 + i] = (byte) (int) gangs.get(i);
		}
		log("options to the human: mask " + (mask | PASS));
		host.send(S_OPTIONS, p);
	}

	/** A claim on a bot's discard: kind 1 chi 2 peng 3 gang 4 hu 5 pass. */
	private void claim(int kind, int choice) {
		cancel();
		int tile = offerTile, from = offerFrom, offered = mask;
		mask = 0;
		List<Integer> h = hands.get(0);
		if (kind == 1 && (offered & CHI) != 0 && choice >= 0 && choice < chis.size()) {
			int[] c = chis.get(choice);
			boolean claimed = false;
			for (int t : c) {
				if (t == tile && !claimed) {
					claimed = true;
				} else {
					h.remove((Integer) t);
				}
			}
			meld(1, c, 2);
			humanTurn(false);
		} else if (kind == 2 && (offered & PENG) != 0) {
			take(h, tile, 2);
			meld(2, new int[] {tile, tile, tile}, 2);
			humanTurn(false);
		} else if (kind == 3 && (offered & GANG) != 0) {
			take(h, tile, 3);
			meld(3, new int[] {tile, tile, tile, tile}, 3);
			humanDraw(true);
		} else if (kind == 4 && (offered & HU) != 0) {
			h.add(tile);
			settle(0, false, from);
		} else {
			host.send(S_RESET, new byte[0]);
			next(from);
		}
	}

	/** A choice on the human's own draw: kind 3 concealed gang, 4 self-draw hu, else pass. */
	private void ownClaim(int kind, int choice) {
		int offered = mask;
		mask = 0;
		if (kind == 3 && (offered & GANG) != 0 && choice >= 0 && choice < gangs.size()) {
			int g = gangs.get(choice);
			take(hands.get(0), g, 4);
			meld(4, new int[] {g, g, g, g}, 4);
			humanDraw(true);
		} else if (kind == 4 && (offered & HU) != 0) {
			settle(0, true, -1);
		} else {
			host.send(S_RESET, new byte[0]); // pass: the turn timer keeps running
		}
	}

	private static void take(List<Integer> h, int tile, int n) {
		for (int k = 0; k < n; k++) {
			h.remove((Integer) tile);
		}
	}

	private void meld(int kind, int[] tiles, int taken) {
		int[] m = new int[tiles.length + 1];
		m[0] = kind;
		System.arraycopy(tiles, 0, m, 1, tiles.length);
		melds.get(0).add(m);
		byte[] p = new byte[8];
		p[0] = 1;
		p[1] = (byte) kind;
		p[2] = (byte) tiles.length;
		for (int k = 0; k < tiles.length; k++) {
			p[3 + k] = (byte) tiles[k];
		}
		p[7] = (byte) taken;
		host.send(S_MELD, p);
		host.send(S_RESET, new byte[0]);
	}

	private void next(int from) {
		int n = (from + 1) % 4;
		if (n == 0) {
			humanDraw(false);
		} else {
			botTurn(n);
		}
	}

	/** replacement = the draw after a gang, taken from the end of the wall. */
	private void humanDraw(boolean replacement) {
		if (wall.isEmpty()) {
			settle(-1, false, -1);
			return;
		}
		drawn = replacement ? wall.remove(wall.size() - 1) : wall.remove(0);
		hands.get(0).add(drawn);
		host.send(S_DRAW, new byte[] {1, (byte) drawn, (byte) wall.size()});
		humanTurn(true);
	}

	private void botTurn(int seat) {
		if (wall.isEmpty()) {
			settle(-1, false, -1);
			return;
		}
		state = BOTS;
		int tile = wall.remove(0);
		hands.get(seat).add(tile);
		host.send(S_TURN, new byte[] {(byte) (1 << seat), (byte) server.turnSeconds});
		host.send(S_DRAW, new byte[] {(byte) (1 << seat), 0, (byte) wall.size()});
		arm(server.botDelayMs, () -> {
			if (isWin(hands.get(seat), 0)) {
				settle(seat, true, -1);
			} else {
				discard(seat, tile);
			}
		});
	}

	/** winner -1 = 黄庄; loser = the seat whose discard was claimed (-1 on self-draw). */
	private void settle(int winner, boolean selfDraw, int loser) {
		cancel();
		state = IDLE;
		playing = false;
		long[] delta = new long[4];
		byte[][] fan = new byte[4][12];
		int rate = 1;
		String title = "黄庄";
		for (int s = 0; s < 4; s++) {
			for (int[] m : melds.get(s)) {
				fan[s][3] += m[0] == 3 ? 1 : 0;
				fan[s][4] += m[0] == 4 ? 1 : 0;
				fan[s][7] += m[0] != 4 ? 1 : 0;
			}
		}
		if (winner >= 0) {
			int code = huType(winner);
			rate = (code == 6 ? 8 : code == 3 ? 4 : code == 2 ? 2 : 1) * (selfDraw ? 2 : 1);
			fan[winner][0] = (byte) code;
			fan[winner][6] = (byte) (selfDraw ? 2 : 0);
			if (loser >= 0) {
				fan[loser][6] = 1;
			}
			long pay = (long) base * rate;
			for (int s = 0; s < 4; s++) {
				if (s != winner) {
					long d = forCoins ? Math.min(pay, Math.max(gold[s], 0)) : pay;
					delta[s] = -d;
					delta[winner] += d;
				}
			}
			title = names[winner] + (selfDraw ? " 自摸" : " 胡牌");
		}
		byte[] p = new byte[240];
		p[0] = (byte) (winner >= 0 ? 1 << winner : 0);
		ByteUtil.writeInt(p, 1, rate);
		ByteUtil.writeInt(p, 5, base);
		for (int s = 0; s < 4; s++) {
			int o = 9 + s * 36;
			ByteUtil.writeString(p, o, names[s], 16);
			ByteUtil.writeInt(p, o + 16, (int) delta[s]);
			ByteUtil.writeInt(p, o + 20, base);
			System.arraycopy(fan[s], 0, p, o + 24, 12);
			gold[s] += delta[s];
		}
		ByteUtil.writeString(p, 155, title, 240 - 155);
		log("settle: " + title + ", rate " + rate + ", scores " + java.util.Arrays.toString(delta));
		host.send(S_SETTLE, p);
		host.handEnded(this, delta);
	}

	/** fan[0] code: 1 屁胡, 2 碰碰胡, 3 清一色, 6 清一色碰碰胡. */
	private int huType(int seat) {
		List<Integer> all = new ArrayList<>(hands.get(seat));
		boolean pengs = true;
		for (int[] m : melds.get(seat)) {
			pengs &= m[0] != 1;
			for (int k = 1; k < m.length; k++) {
				all.add(m[k]);
			}
		}
		int suit = all.get(0) >> 4;
		boolean one = suit < 3;
		for (int t : all) {
			one &= t >> 4 == suit;
		}
		int pairs = 0;
		for (int c : counts(hands.get(seat), 0)) {
			pengs &= c == 0 || c == 2 || c == 3;
			pairs += c == 2 ? 1 : 0;
		}
		pengs &= pairs == 1;
		return one && pengs ? 6 : one ? 3 : pengs ? 2 : 1;
	}

	private static int count(List<Integer> h, int tile) {
		return Collections.frequency(h, tile);
	}

	private static int[] counts(List<Integer> h, int extra) {
		int[] c = new int[0x38];
		for (int t : h) {
			c[t]++;
		}
		if (extra != 0) {
			c[extra]++;
		}
		return c;
	}

	/** Four sets and a pair (melds aside) in hand + extra (0 = none). */
	static boolean isWin(List<Integer> hand, int extra) {
		int n = hand.size() + (extra != 0 ? 1 : 0);
		if (n % 3 != 2) {
			return false;
		}
		int[] c = counts(hand, extra);
		for (int t = 0; t < c.length; t++) {
			if (c[t] >= 2) {
				c[t] -= 2;
				boolean ok = sets(c);
				c[t] += 2;
				if (ok) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean sets(int[] c) {
		int t = 0;
		while (t < c.length && c[t] == 0) {
			t++;
		}
		if (t == c.length) {
			return true;
		}
		if (c[t] >= 3) {
			c[t] -= 3;
			boolean ok = sets(c);
			c[t] += 3;
			if (ok) {
				return true;
			}
		}
		if (t < 0x30 && (t & 0x0F) <= 7 && c[t + 1] > 0 && c[t + 2] > 0) {
			c[t]--;
			c[t + 1]--;
			c[t + 2]--;
			boolean ok = sets(c);
			c[t]++;
			c[t + 1]++;
			c[t + 2]++;
			return ok;
		}
		return false;
	}
}
