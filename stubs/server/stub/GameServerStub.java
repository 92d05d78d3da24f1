// Stand-in for the game server ("game.server.example", GameSocket.PORT): an in-memory server on
// 127.0.0.1 that speaks the client's 272-byte frames (com.protocol.MessageBuilder,
// PhoneMajiongActivity.dealMsg). It keeps real accounts
// (a new name registers, a wrong password is refused), coins and a safe box, the room lists of the
// four game types, tables (TableStub: the human and three bots), heartbeats, notices, the config
// check that points at HttpStub, purchases credited by tests, and reconnects. Tests and the runner
// start it; it is not part of the app.
package stub;

import static com.ixdato.tvwhmj.MahjongTableView.C_SELECT;
import static com.ixdato.tvwhmj.MahjongTableView.S_COIN_SHORT;

import app.mahjong.ByteUtil;
import com.priledor.GameMessage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServerStub extends StubServer<GameServerStub.Conn> {

	public static final long START_COINS = 20000;

	static final class Room {
		final int gameId, id, base, min;
		final String name;

		Room(int gameId, int id, String name, int base, int min) {
			this.gameId = gameId;
			this.id = id;
			this.name = name;
			this.base = base;
			this.min = min;
		}
	}

	static final class Account {
		final String name, password;
		final int uid;
		volatile int token;
		long coins = START_COINS, safe, purchase;
		volatile Conn conn;
		volatile Seat seat;
		volatile short lastIndex;

		Account(String name, String password, int uid) {
			this.name = name;
			this.password = password;
			this.uid = uid;
		}
	}

	private static final List<Room> ROOMS = new ArrayList<>();
	static {
		// 开口番 (2) has exactly one room, so the client sits at once; the others have three.
		ROOMS.add(new Room(2, 201, "开口番场", 100, 1000));
		for (int gameId : new int[] {1, 3, 30}) {
			ROOMS.add(new Room(gameId, gameId * 100 + 1, "初级场", 100, 1000));
			ROOMS.add(new Room(gameId, gameId * 100 + 2, "中级场", 500, 5000));
			ROOMS.add(new Room(gameId, gameId * 100 + 3, "高级场", 2000, 20000));
		}
	}

	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final AtomicInteger nextUid = new AtomicInteger(10001);
	private final Random random = new Random();
	private volatile String configUrl = "http://127.0.0.1:8180/datax_whmj.xml";

	/** port 0 = any free port. */
	public GameServerStub(int port) throws IOException {
		super(port, "game");
		// the client's watchdog reconnects after 20 s of silence
		timer.scheduleAtFixedRate(() -> {
			for (Conn c : conns) {
				if (c.account != null) {
					c.send(839, 0, 0, null);
				}
			}
		}, 10, 10, TimeUnit.SECONDS);
		TableStub.log("game server on 127.0.0.1:" + getPort());
	}

	public void setConfigUrl(String url) {
		configUrl = url;
	}

	/** 840 to every logged-in client. */
	public void sendNotice(String text) {
		byte[] d = ByteUtil.writeString(new byte[240], 0, text, 100);
		for (Conn c : conns) {
			if (c.account != null) {
				c.send(840, 0, 0, d);
			}
		}
	}

	/** A purchase arrived for user: the coins are credited and the next 854 query reports them. */
	public boolean creditPurchase(String user, long amount) {
		Account a = accounts.get(user);
		if (a == null) {
			return false;
		}
		synchronized (a) {
			a.coins += amount;
			a.purchase += amount;
		}
		TableStub.log(user + " credited " + amount + " coins");
		return true;
	}

	/** Relief (低保) for user: the coins are credited and 849 valueA=1 valueB=1 tells the client. */
	public boolean grantRelief(String user, long amount) {
		Account a = accounts.get(user);
		if (a == null) {
			return false;
		}
		synchronized (a) {
			a.coins += amount;
		}
		TableStub.log(user + " granted relief " + amount);
		Conn c = a.conn;
		if (c != null) {
			c.send(849, 1, 1, ByteUtil.writeLongLittleEndian(new byte[240], 0, a.coins));
		}
		return true;
	}

	/**
	 * Moves a registered user's coins by delta (the match stand-in's fees, refunds, revives and
	 * prizes); false, and nothing moved, when there is no such user or he holds less than a charge.
	 */
	public boolean moveCoins(String user, long delta) {
		Account a = accounts.get(user);
		if (a == null) {
			return false;
		}
		synchronized (a) {
			if (a.coins + delta < 0) {
				return false;
			}
			a.coins += delta;
		}
		TableStub.log(user + " coins " + (delta > 0 ? "+" : "") + delta + " at the arena");
		return true;
	}

	/** Coins of a registered user, or -1. */
	public long coins(String user) {
		Account a = accounts.get(user);
		return a == null ? -1 : a.coins;
	}

	@Override
	public void stop() {
		super.stop();
		for (Account a : accounts.values()) {
			standUp(a);
		}
	}

	@Override
	Conn connected(Socket socket) {
		return new Conn(socket);
	}

	/** One client connection. */
	final class Conn extends StubServer.Client {
		volatile Account account;
		private int index;

		Conn(Socket socket) {
			super(socket, "game");
		}

		void readLoop() {
			byte[] f = new byte[272];
			try (InputStream raw = socket.getInputStream()) {
				DataInputStream in = new DataInputStream(new BufferedInputStream(raw));
				while (true) {
					in.readFully(f);
					handle(this, f);
				}
			} catch (IOException e) {
				TableStub.log("game client gone: " + e.getMessage());
			} finally {
				conns.remove(this);
				Account a = account;
				if (a != null && a.conn == this) {
					a.conn = null; // the seat stays for a reconnect
				}
			}
		}

		/** One 272-byte frame; index counts 1..32767 per connection. */
		synchronized void send(int cmd, int valueA, int valueB, byte[] data) {
			GameMessage m = new GameMessage();
			m.padding = -1;
			m.cmd = (short) cmd;
			m.valueA = valueA;
			m.valueB = valueB;
			if (data != null) {
				System.arraycopy(data, 0, m.data, 0, Math.min(data.length, m.data.length));
			}
			index = index % 32767 + 1;
			m.index = (short) index;
			if (account != null) {
				account.lastIndex = m.index;
			}
			write(ByteUtil.encodePacket(m), "game send " + cmd);
		}

		void sendText(int cmd, int valueA, int valueB, String text) {
			send(cmd, valueA, valueB, ByteUtil.writeString(new byte[240], 0, text, 64));
		}
	}

	private void handle(Conn c, byte[] f) {
		int cmd = ByteUtil.readShort(f, 2) & 0xFFFF;
		int valueA = ByteUtil.readInt(f, 8), valueB = ByteUtil.readInt(f, 12);
		byte[] d = Arrays.copyOfRange(f, 16, 256);
		if (cmd != 839) {
			TableStub.log("game <- " + cmd + " A=" + valueA + " B=" + valueB);
		}
		if (cmd == 833) {
			login(c, d);
		} else if (cmd == 864) {
			reconnect(c, valueA, ByteUtil.bytesToInt(d, 0));
		} else if (cmd == 839) {
			c.send(839, 0, 0, null);
		} else if (c.account == null) {
			TableStub.log("not logged in, ignored " + cmd);
		} else if (cmd == 836 || cmd == 856) {
			rooms(c, valueB);
		} else if (cmd == 838 || cmd == 857) {
			sitDown(c, valueA, valueB);
		} else if (cmd == 842) {
			if (c.account.seat != null) {
				standUp(c.account);
			} else {
				TableStub.log(c.account.name + " logged out");
				c.account.conn = null;
				c.account = null;
			}
		} else if (cmd == 845) {
			sendCoins(c, c.account);
		} else if (cmd == 850) {
			safeBox(c, valueA, ByteUtil.bytesToLong(d, (short) 0));
		} else if (cmd == 854) {
			recharge(c);
		} else if (cmd == 869) {
			configCheck(c, valueB, ByteUtil.readString(d, 0, 64));
		} else if (cmd == 843) {
			TableStub.log("leave room " + valueA);
		} else if (c.account.seat != null) {
			c.account.seat.instruction(cmd, d);
		} else {
			TableStub.log("not seated, ignored " + cmd);
		}
	}

	private void login(Conn c, byte[] d) {
		String user = ByteUtil.readString(d, 0, 32), pwd = ByteUtil.readString(d, 32, 32);
		if (user == null || user.isEmpty()) {
			c.sendText(833, 0, 0, "用户名不能为空");
			return;
		}
		Account a = accounts.computeIfAbsent(user, u -> {
			TableStub.log("registered " + u);
			return new Account(u, pwd, nextUid.getAndIncrement());
		});
		if (!a.password.equals(pwd)) {
			TableStub.log(user + ": wrong password");
			c.sendText(833, 0, 0, "密码错误");
			return;
		}
		a.token = random.nextInt(Integer.MAX_VALUE) + 1;
		bind(c, a);
		byte[] r = new byte[240];
		ByteUtil.writeInt(r, 0, a.token);
		ByteUtil.writeString(r, 32, a.name, 32);
		ByteUtil.writeLongLittleEndian(r, 64, a.coins);
		r[85] = 1;
		TableStub.log(user + " logged in, uid " + a.uid + ", coins " + a.coins);
		c.send(833, 1, a.uid, r);
	}

	private void bind(Conn c, Account a) {
		Conn old = a.conn;
		if (old != null && old != c) {
			old.account = null;
		}
		a.conn = c;
		c.account = a;
	}

	private void reconnect(Conn c, int uid, int token) {
		for (Account a : accounts.values()) {
			if (a.uid == uid && a.token == token) {
				short last = a.lastIndex;
				bind(c, a);
				byte[] r = ByteUtil.writeInt(new byte[240], 0, token);
				r[4] = (byte) last;
				r[5] = (byte) (last >> 8);
				TableStub.log(a.name + " reconnected");
				c.send(837, 1, uid, r);
				return;
			}
		}
		c.sendText(837, 2, 0, "登录信息已失效,请重新登录");
	}

	private void rooms(Conn c, int gameId) {
		byte[] r = new byte[240];
		int n = 0;
		for (Room room : ROOMS) {
			if (room.gameId == gameId) {
				int o = n++ * 28;
				ByteUtil.writeString(r, o, room.name, 16);
				ByteUtil.writeInt(r, o + 16, room.id);
				ByteUtil.writeInt(r, o + 20, room.base);
				ByteUtil.writeInt(r, o + 24, room.min);
			}
		}
		c.send(836, n, gameId, r); // valueC = 0: the only frame
	}

	private void sitDown(Conn c, int roomId, int gameId) {
		Account a = c.account;
		Room room = null;
		for (Room r : ROOMS) {
			if (r.id == roomId && r.gameId == gameId) {
				room = r;
			}
		}
		if (room == null) {
			c.sendText(838, 0, gameId, "房间不存在");
			return;
		}
		if (a.coins < room.min) {
			c.sendText(838, 0, gameId, "您的金币不够房间下限");
			return;
		}
		standUp(a);
		Seat seat = new Seat(a, room);
		a.seat = seat;
		TableStub.log(a.name + " sits in " + room.name + " (" + roomId + ")");
		c.send(838, 1, gameId, null);
		seat.table.post(seat.table::sendSeats);
	}

	private void standUp(Account a) {
		Seat s = a.seat;
		if (s != null) {
			a.seat = null;
			s.table.close();
			TableStub.log(a.name + " left the table");
		}
	}

	private void sendCoins(Conn c, Account a) {
		// valueB 2: coins changed (the hall's label follows); 1 would announce relief (低保)
		c.send(849, 1, 2, ByteUtil.writeLongLittleEndian(new byte[240], 0, a.coins));
	}

	private void safeBox(Conn c, int op, long amount) {
		Account a = c.account;
		if (op != 0) {
			boolean ok;
			synchronized (a) {
				ok = amount > 0 && amount <= (op == 1 ? a.coins : a.safe) && (op == 1 || op == 2);
				if (ok) {
					a.coins += op == 1 ? -amount : amount;
					a.safe += op == 1 ? amount : -amount;
				}
			}
			TableStub.log("safe box op " + op + " " + amount + (ok ? " done" : " refused"));
			if (!ok) {
				c.sendText(850, op, 2, "余额不足");
				return;
			}
		}
		byte[] r = ByteUtil.writeLongLittleEndian(new byte[240], 0, a.safe);
		r[8] = 1;
		c.send(849, 5, 0, r);
		if (op != 0) {
			// the coins first, so the client shows both amounts when the result comes
			sendCoins(c, a);
			c.send(850, op, 1, null);
		}
	}

	private void recharge(Conn c) {
		Account a = c.account;
		long amount;
		synchronized (a) {
			amount = a.purchase;
			a.purchase = 0;
		}
		if (amount > 0) {
			c.send(854, 1, 0, ByteUtil.writeLongLittleEndian(new byte[240], 0, amount));
		}
	}

	/** type 1: no file -> valueB=1 + url; type 2: valueA=1 when the md5 matches the served file. */
	private void configCheck(Conn c, int type, String md5) {
		String url = configUrl;
		if (type != 2) {
			c.sendText(869, 0, 1, url);
			return;
		}
		boolean same = false;
		try (InputStream in = new URL(url).openStream()) {
			StringBuilder hex = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(in.readAllBytes())) {
				hex.append(String.format("%02x", x));
			}
			same = hex.toString().equalsIgnoreCase(md5.trim());
		} catch (Exception e) {
			TableStub.log("config check could not read " + url + ": " + e);
		}
		c.sendText(869, same ? 1 : 0, 2, url);
	}

	/** The human's seat at a table in a room. */
	final class Seat implements TableStub.Host {
		final Account account;
		final Room room;
		final TableStub table;

		Seat(Account account, Room room) {
			this.account = account;
			this.room = room;
			table = new TableStub(new String[] {account.name, "电脑甲", "电脑乙", "电脑丙"},
					new int[] {account.uid, 1, 2, 3},
					new long[] {account.coins, 50000, 50000, 50000}, room.base, true, this,
					GameServerStub.this);
		}

		void instruction(int instruction, byte[] d) {
			if (instruction != C_SELECT) {
				table.onClient(instruction, d);
				return;
			}
			int value = ByteUtil.bytesToInt(d, 0);
			if (value == 32) {
				standUp(account);
			} else if (value == 7) {
				table.post(() -> {
					if (!table.playing) {
						table.gold[0] = account.coins;
						table.deal();
					}
				});
			}
		}

		@Override
		public void send(int instruction, byte[] params) {
			Conn c = account.conn;
			if (c != null) {
				c.send(instruction, 0, 0, params);
			}
		}

		@Override
		public void handEnded(TableStub t, long[] delta) {
			synchronized (account) {
				account.coins = Math.max(0, account.coins + delta[0]);
			}
			for (int s = 1; s < 4; s++) {
				if (t.gold[s] < room.min) {
					t.gold[s] = 50000; // a fresh bot takes the seat
				}
			}
			Conn c = account.conn;
			if (c != null) {
				sendCoins(c, account);
			}
			if (account.coins < room.min) {
				TableStub.log(account.name + " is short of coins for " + room.name);
				send(S_COIN_SHORT, new byte[0]);
				standUp(account);
			}
		}
	}
}
