/*
 * Runs a mahjong match on top of the room table. Match-server frames arrive on the connection
 * thread in dispatch, are copied and posted to the UI handler, and decode handles the match
 * instructions while passing all others to the room table's decoder. Replies leave through send as
 * cmd 1 packets via the ArenaListener that setListener stores, so setListener must run before
 * anything can be sent. A one-second countdown keeps table.matchStarted false until it reaches
 * zero or S_MATCH_START arrives. The revive offer, the result painter and the map are freed in
 * release.
 */
package game;

import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import app.mahjong.ByteUtil;
import com.l.Logger;
import app.mahjong.GameMap;
import arena.ArenaListener;
import award.PrizeInfo;
import award.RankInfo;
import com.data.Player;
import com.ixdato.tvwhmj.MahjongTableView;
import com.ixdato.tvwhmj.PhoneMajiongActivity;
import com.ixdato.tvwhmj.PlayerRenderer;
import graphics.Piece;
import manager.GameManager;
import net.MessagePacket;
import r.relive.ReliveBlock;
import r.relive.ReliveListener;
import table.PlayerSeat;
import ui.scoring.ResultPainter;

/**
 * The match table: the room table plus what a match needs. The match result (ResultPainter, 继续 =
 * 35), the countdown to the start, the arena callbacks (base score, round, ranking, left time,
 * prizes, exit), the revive offer and sending through the match server (cmd 1, value =
 * instruction).
 */
public class GameView extends MahjongTableView {
	/**
	 * Opens the match rules popup. KEYCODE_MENU is the activity's settings popup and the D-pad keys
	 * move the table focus, so the rules are on the remote's red key.
	 */
	private static final int RULE_KEY = KeyEvent.KEYCODE_PROG_RED;

	private final PhoneMajiongActivity activity;
	private ArenaListener arena;
	private GameMap gameMap;
	private ResultPainter result;
	private ReliveBlock revive;
	/**
	 * True while no revive offer is open. startRevive clears it, and the first of a choice or the
	 * timeout sets it again, so only that one sends C_REVIVE.
	 */
	private boolean reviveAnswered = true;
	private int countdown;

	/**
	 * Stops quietly once the match has started; otherwise counts down, sets matchStarted at zero
	 * and reposts itself while above zero. A start of 3 gives 2, 1, then 0 and matchStarted.
	 */
	private final Runnable countdownTick = new Runnable() {
		public void run() {
			if (table.matchStarted) {
				return;
			}
			countdown--;
			if (countdown <= 0) {
				table.matchStarted = true;
			} else {
				handler.postDelayed(this, 1000L);
			}
			invalidate();
		}
	};

	/** The revive countdown ran out without a choice: the player gives up. */
	private final Runnable reviveTimeout = new Runnable() {
		public void run() {
			if (!reviveAnswered) {
				reviveAnswered = true;
				// Type 0 is the refusal sent when time runs out.
				send(C_REVIVE, new byte[] { 0 });
			}
		}
	};

	public GameView(PhoneMajiongActivity activity, int countdownStart, boolean entered) {
		super(activity);
		this.activity = activity;
		gameMap = new GameMap(activity);
		Player[] names = new Player[4];
		for (int i = 0; i < 4; i++) {
			names[i] = new Player();
			names[i].nickname = "";
		}
		// Four placeholder players with empty nicknames; showSettlement fills in the real names
		// later.
		result = new ResultPainter((byte) 0, names, GameManager.getInstance().getGameMap());
		table.matchEntered = entered;
		// no 开始/退出 in a match: the server deals when the match starts
		stage = STAGE_WAIT;
		game.optionLeft.focused = false;
		keyHandler.closeBattle(null);
		countdown = countdownStart;
		// A start of zero or less means the match is already running, so no tick is posted.
		if (countdown > 0) {
			handler.postDelayed(countdownTick, 1000L);
		} else {
			table.matchStarted = true;
		}
	}

	@Override
	public void setListener(GameListener listener) {
		super.setListener(listener);
		// The listener must also implement ArenaListener, or this cast throws ClassCastException.
		arena = (ArenaListener) listener;
	}

	/** Called on the match connection's thread; cmd 1 carries the in-game instructions. */
	public void dispatch(short cmd, final short value, byte[] data) {
		if (cmd != 1) {
			Logger.log("比赛游戏消息未处理 cmd=" + cmd + " value=" + value);
			return;
		}
		// decode runs later on the UI thread, so it is given its own copy of this frame,
		// unaffected by later changes to data.
		final byte[] copy = data.clone();
		handler.post(new Runnable() {
			public void run() {
				decode(value, copy);
			}
		});
	}

	@Override
	protected void decode(int instruction, byte[] d) {
		if (game == null) {
			return;
		}
		switch (instruction) {
		case S_MATCH_STATUS:
			arena.onMatchStatus(ByteUtil.bytesToInt(d, 0));
			break;
		case S_MATCH_ROUND:
			arena.onMatchRound(ByteUtil.bytesToInt(d, 0));
			break;
		case S_MATCH_RANKING: {
			// Entries are 20 bytes after a count byte: a 16-byte name and an int score at +16. The
			// count is capped by the body size, e.g. count 5 in a 61-byte body gives min(5, 3) = 3
			// ranks.
			RankInfo[] ranks = new RankInfo[Math.min(d[0] & 0xFF, (d.length - 1) / 20)];
			for (int k = 0; k < ranks.length; k++) {
				int off = 1 + k * 20;
				ranks[k] = new RankInfo();
				ranks[k].name = ByteUtil.readString(d, off, 16);
				ranks[k].score = ByteUtil.bytesToInt(d, off + 16);
			}
			arena.updateDMSort(ranks);
			break;
		}
		case S_MATCH_LEFT_TIME:
			arena.updateLeftTime(ByteUtil.bytesToInt(d, 0));
			break;
		case S_MATCH_PRIZES: {
			List<PrizeInfo> prizes = new ArrayList<PrizeInfo>();
			// Each prize takes 48 bytes: index fields at +0, +2 and +4 and a 42-byte detail at +6.
			// A 97-byte body with count 4 yields min(4, 2) = 2 prizes.
			int n = Math.min(d[0] & 0xFF, (d.length - 1) / 48);
			for (int k = 0; k < n; k++) {
				int off = 1 + k * 48;
				PrizeInfo prize = new PrizeInfo();
				prize.level = ByteUtil.readIndex(d, off);
				prize.startNum = ByteUtil.readIndex(d, off + 2);
				prize.endNum = ByteUtil.readIndex(d, off + 4);
				prize.detail = ByteUtil.readString(d, off + 6, 42);
				prizes.add(prize);
			}
			arena.onMatchResults(prizes);
			break;
		}
		case S_MATCH_REVIVE:
			// An int of seconds comes first; the rest of the body is the offer text.
			startRevive(ByteUtil.bytesToInt(d, 0), ByteUtil.readString(d, 4, d.length - 4));
			break;
		case S_MATCH_EXIT:
			arena.onMatchExit(d[0], ByteUtil.readString(d, 1, d.length - 1));
			break;
		case S_MATCH_START:
			// The server's start overrides the local countdown and cancels its pending tick.
			table.matchStarted = true;
			handler.removeCallbacks(countdownTick);
			invalidate();
			break;
		default:
			super.decode(instruction, d);
			break;
		}
	}

	private void startRevive(int seconds, String text) {
		// A new offer replaces any open one: the old timeout is cancelled and the old dialog
		// dismissed first.
		handler.removeCallbacks(reviveTimeout);
		if (revive != null) {
			revive.dismissDialog();
		}
		revive = new ReliveBlock(activity);
		revive.countdown = seconds;
		reviveAnswered = false;
		revive.listener = new ReliveListener() {
			public void onChoice(byte type) {
				if (!reviveAnswered) {
					reviveAnswered = true;
					handler.removeCallbacks(reviveTimeout);
					send(C_REVIVE, new byte[] { type });
				}
			}
		};
		revive.startWithMessage(text);
		// The timeout fires half a second after the dialog's own countdown, e.g. 10 seconds gives
		// 10500 ms.
		handler.postDelayed(reviveTimeout, seconds * 1000L + 500L);
	}

	/** The match result: ResultPainter with 继续 (35) instead of the room settlement. */
	@Override
	protected void showSettlement(byte[] d, int winSeat) {
		// A negative winSeat shows every hand. Per-seat records start at 9 and are 36 bytes each
		// (name +0, score +16, twelve fan bytes +24), so record 2 starts at 81; seatOf is passed
		// the bit 1 << r.
		result.showAll = winSeat < 0;
		result.baseScore = ByteUtil.bytesToInt(d, 5);
		result.title = ByteUtil.readString(d, 155, 85);
		for (int r = 0; r < 4; r++) {
			int off = 9 + r * 36;
			int seatIndex = seatOf((byte) (1 << r));
			PlayerSeat seat = result.seats[seatIndex];
			seat.name = ByteUtil.readString(d, off, 16);
			seat.score = ByteUtil.bytesToInt(d, off + 16);
			for (int i = 0; i < 12; i++) {
				seat.scoreItems[i] = d[off + 24 + i];
			}
			seat.isWinner = seatIndex == winSeat;
			// Only the winner gets the cap type from byte 154; every other seat gets 0.
			seat.capType = seatIndex == winSeat ? d[154] : 0;
		}
		result.ready = true;
		keyHandler.closeBattle(null);
	}

	@Override
	protected void drawSettlement(Canvas canvas) {
		if (result.ready) {
			result.draw(canvas);
			Piece button = result.beginButton;
			Piece.drawEffect(canvas, button.getCurrentValue(), button.getX(), button.getY());
			keyHandler.drawSprite(canvas, button.getX() - 11.0f, button.getY() - 4.0f, (short) 212, (short) 102);
		}
	}

	@Override
	protected void drawWaiting(Canvas canvas) {
		if (!table.matchStarted) {
			PlayerRenderer.drawWaitTip(canvas, false, "距离比赛开始还有" + countdown + "秒");
		} else {
			super.drawWaiting(canvas);
		}
	}

	@Override
	public void handleKey(int keyCode) {
		// The rules key works even while the result is shown.
		if (keyCode == RULE_KEY) {
			arena.showMatchRule();
			return;
		}
		// While the result is shown, only center or enter acts, as choosing 35; every other key is
		// swallowed.
		if (result != null && result.ready) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				onSelect((short) 35);
			}
			return;
		}
		super.handleKey(keyCode);
	}

	@Override
	public void onSelect(short value) {
		// Choosing 35 hides the result before the room table handles the value.
		if (value == 35) {
			result.ready = false;
		}
		super.onSelect(value);
	}

	@Override
	protected void send(int instruction, byte[] params) {
		// Nothing can be sent until setListener has stored the arena.
		if (arena == null) {
			return;
		}
		MessagePacket packet = new MessagePacket();
		packet.target = -1;
		packet.cmd = 1;
		packet.value = (short) instruction;
		ByteUtil.copyBytes(params, 0, packet.data, 0, params.length);
		// The length counts the 12-byte header plus the body, e.g. a one-byte C_REVIVE gives 13.
		packet.length = (short) (12 + params.length);
		arena.sendMatchMessage(ByteUtil.toBytes(packet));
	}

	public void close() {
		release();
	}

	@Override
	public void release() {
		// The table is released first, then the revive dialog, the result and the map; each is
		// nulled so a second call skips it.
		super.release();
		if (revive != null) {
			revive.dismissDialog();
			revive = null;
		}
		if (result != null) {
			result.release();
			result = null;
		}
		if (gameMap != null) {
			gameMap.releaseContext();
			gameMap = null;
		}
	}
}
