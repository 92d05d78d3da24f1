package com.ixdato.tvwhmj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

import app.mahjong.ByteUtil;
import app.mahjong.ConstVar;
import com.game.PlayerState;
import com.game.Tile;
import com.l.Logger;
import com.priledor.Gang;
import com.priledor.GameMessage;
import com.priledor.MahjongTableLayout;
import com.priledor.PlayerScore;
import com.priledor.Ripple;
import com.priledor.Sprite;
import com.quarolio.KeyHandler;
import com.quarolio.QuaroLioCallback;
import com.quarolio.QuaroLioPrinter;
import com.widget.Button;

import game.GameListener;

/**
 * The table of one hand of mahjong, played with the remote's D-pad; the rooms use it as it is, the
 * arena as game.GameView.
 *
 * In-game instructions (one set for both tables; the stand-in servers use these constants).
 * Rooms: a 272-byte GameMessage with cmd = instruction, data = params (padding -1, index counts up).
 * Arena: a match frame with cmd 1, value = instruction, data = params, length = 12 + params.
 * Seats are bit flags 1,2,4,8 (absolute seat s -> 1 << s); the client turns a flag into its screen
 * seat (0 self, 1 left, 2 opposite, 3 right) with ByteUtil.rotationDistance(ownFlag, flag).
 * Tiles are bytes: 0x01-0x09 万, 0x11-0x19 条, 0x21-0x29 筒, 0x31-0x37 东南西北中发白; 0 = hidden.
 * Ints and shorts little-endian, strings GBK NUL-terminated in fixed fields.
 *
 * Server -> client
 * | n  | const             | params                                                              |
 * |  2 | S_SEATS           | [0] own flag; 4 records of 28 from 1: flag(1) userId(4) gold(4)      |
 * |    |                   | name[16] colorIndex(1) pad(2)                                       |
 * |  3 | S_DEAL            | [0] dealer flag; [1] n (13/14); [2..2+n) own tiles; [16] wall count  |
 * |  4 | S_DRAW            | [0] seat flag; [1] tile (0 for others); [2] wall count               |
 * |  5 | S_DISCARD         | [0] seat flag; [1] tile                                              |
 * |  6 | S_OPTIONS         | [0] mask bit0 吃 bit1 碰 bit2 杠 bit3 胡 bit4 过; [1] c chi choices  |
 * |    |                   | (<=3); [2..2+3c) chi triples; [11] g gang choices (<=7); [12..12+g)  |
 * |    |                   | gang tiles                                                           |
 * |  7 | S_MELD            | [0] seat flag; [1] kind 1 chi 2 peng 3 gang 4 concealed gang; [2] n  |
 * |    |                   | (3/4); [3..3+n) tiles; [7] tiles taken from the hand (加杠: n 4,     |
 * |    |                   | taken 1, joins the peng of that tile)                                |
 * |  8 | S_TURN            | [0] seat flag; [1] seconds                                           |
 * |  9 | S_AUTOPLAY        | [0] seat flag; [1] 1 on / 0 off (托管)                               |
 * | 10 | S_SETTLE          | [0] winner flag (0 = 黄庄); [1..4] rate; [5..8] base score; 4 records |
 * |    |                   | of 36 from 9 in absolute seat order: name[16] score(4) baseGold(4)   |
 * |    |                   | fan[12]; [153] stateFlag; [154] capType (winner); [155..] title      |
 * | 11 | S_COIN_SHORT      | -                                                                    |
 * | 12 | S_RESET           | - (倒扑: selections cleared, option panels closed)                   |
 * | 15 | S_CLEAR_FOCUS     | - (hand focus cleared)                                               |
 * | 20 | S_MATCH_STATUS    | [0..3] base score                                                    |
 * | 21 | S_MATCH_ROUND     | [0..3] entrants                                                      |
 * | 22 | S_MATCH_RANKING   | [0] n; n x {name[16], score(4)}                                      |
 * | 23 | S_MATCH_LEFT_TIME | [0..3] seconds (-1 stops)                                            |
 * | 24 | S_MATCH_PRIZES    | [0] n; n x {level(2) start(2) end(2) detail[42]} (48 each)           |
 * | 25 | S_MATCH_REVIVE    | [0..3] countdown seconds; [4..] message                              |
 * | 26 | S_MATCH_EXIT      | [0] code (0/1 prize, 2 notice); [1..] text                           |
 * | 27 | S_MATCH_START     | -                                                                    |
 * Client -> server
 * | 40 | C_SELECT          | [0..3] 7 开始/continue, 32 退出, 35 match 继续                       |
 * | 41 | C_DISCARD         | [0] tile                                                             |
 * | 42 | C_CLAIM           | [0] kind 1 chi 2 peng 3 gang 4 hu 5 pass; [1] choice index           |
 * | 43 | C_AUTOPLAY_OFF    | -                                                                    |
 * | 44 | C_REVIVE          | [0] 1 revive / 0 give up                                             |
 */
public class MahjongTableView extends View implements QuaroLioCallback {
	public static final int S_SEATS = 2;
	public static final int S_DEAL = 3;
	public static final int S_DRAW = 4;
	public static final int S_DISCARD = 5;
	public static final int S_OPTIONS = 6;
	public static final int S_MELD = 7;
	public static final int S_TURN = 8;
	public static final int S_AUTOPLAY = 9;
	public static final int S_SETTLE = 10;
	public static final int S_COIN_SHORT = 11;
	public static final int S_RESET = 12;
	public static final int S_CLEAR_FOCUS = 15;
	public static final int S_MATCH_STATUS = 20;
	public static final int S_MATCH_ROUND = 21;
	public static final int S_MATCH_RANKING = 22;
	public static final int S_MATCH_LEFT_TIME = 23;
	public static final int S_MATCH_PRIZES = 24;
	public static final int S_MATCH_REVIVE = 25;
	public static final int S_MATCH_EXIT = 26;
	public static final int S_MATCH_START = 27;
	public static final int C_SELECT = 40;
	public static final int C_DISCARD = 41;
	public static final int C_CLAIM = 42;
	public static final int C_AUTOPLAY_OFF = 43;
	public static final int C_REVIVE = 44;

	/** 开始/退出 shown before the first hand; waiting for a deal; a hand is played; settled. */
	protected static final byte STAGE_OPTIONS = 0, STAGE_WAIT = 1, STAGE_PLAY = 2, STAGE_SETTLED = 3;
	/** hand tile, discard and meld tile sizes of the seats 0..3 */
	private static final short[][] HAND_SIZE = { { 86, 128 }, { 60, 41 }, { 56, 83 }, { 60, 41 } };
	private static final short[][] DISCARD_SIZE = { { 54, 80 }, { 60, 41 }, { 54, 80 }, { 60, 41 } };
	private static final short[][] MELD_SIZE = { { 60, 88 }, { 60, 41 }, { 50, 74 }, { 60, 41 } };

	public final RoomState table = new RoomState();
	protected MahjongTableLayout layout;
	protected GameState game;
	protected PlayerState[] players = table.players;
	protected KeyHandler keyHandler;
	protected QuaroLioPrinter printer;
	protected GameListener listener;
	protected final Handler handler = new Handler(Looper.getMainLooper());
	protected byte stage = STAGE_OPTIONS;
	protected byte ownFlag = 1;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Ripple ripple = new Ripple();
	private int turnSeat = -1, turnSeconds, wallCount, gangCount;
	private int lastDiscardSeat = -1;

	private final Runnable turnTick = new Runnable() {
		public void run() {
			if (turnSeconds > 0) {
				turnSeconds--;
				invalidate();
				handler.postDelayed(this, 1000L);
			}
		}
	};

	public MahjongTableView(Context context) {
		super(context);
		layout = new MahjongTableLayout(context);
		game = new GameState(layout);
		for (int s = 0; s < 4; s++) {
			setupSeat(s);
		}
		keyHandler = new KeyHandler(context, layout, game);
		keyHandler.listener = this;
		printer = new QuaroLioPrinter(layout, (short) 0);
		setFocusable(true);
		keyHandler.setNotStartedState();
		game.optionLeft.focused = true;
		table.keyEnabled = true;
	}

	public void setListener(GameListener listener) {
		this.listener = listener;
	}

	/** Called on the socket reader thread: the instruction is applied on the main thread. */
	public void dealMessage(GameMessage m) {
		final int instruction = m.cmd;
		final byte[] data = m.data.clone();
		handler.post(new Runnable() {
			public void run() {
				decode(instruction, data);
			}
		});
	}

	protected final byte seatOf(byte flag) {
		return ByteUtil.rotationDistance(ownFlag, flag);
	}

	protected final void sound(int id) {
		if (listener != null) {
			listener.playGameSound((short) id);
		}
	}

	/** Applies one instruction of the table above to the table. */
	protected void decode(int instruction, byte[] d) {
		if (game == null) {
			return;
		}
		Logger.log("游戏指令: " + instruction);
		switch (instruction) {
		case S_SEATS:
			ownFlag = d[0];
			for (int r = 0; r < 4; r++) {
				int off = 1 + r * 28;
				if (d[off] == 0) {
					continue;
				}
				PlayerState p = players[seatOf(d[off])];
				p.userId = ByteUtil.bytesToInt(d, off + 1);
				p.gold = ByteUtil.bytesToInt(d, off + 5);
				p.name = ByteUtil.readString(d, off + 9, 16);
				p.colorIndex = d[off + 25];
			}
			break;
		case S_DEAL: {
			byte dealer = seatOf(d[0]);
			int n = Math.min(d[1], 14);
			resetRound();
			int[] own = new int[n];
			for (int i = 0; i < n; i++) {
				own[i] = d[2 + i] & 0xFF;
			}
			setHand(game.hands[0], own, n);
			for (int s = 1; s < 4; s++) {
				game.hands[s].count = s == dealer ? 14 : 13;
			}
			wallCount = d[16] & 0xFF;
			turnSeat = dealer;
			for (int s = 0; s < 4; s++) {
				layoutSeat(s);
			}
			// focus starts when PlayerRenderer shows tile 12 (dealing)
			keyHandler.resetSelection();
			keyHandler.clearMjFocus();
			keyHandler.setPlayingState();
			keyHandler.dealing = true;
			layoutSeat(0);
			table.playing = true;
			table.keyEnabled = true;
			stage = STAGE_PLAY;
			break;
		}
		case S_DRAW: {
			byte s = seatOf(d[0]);
			GameState.Hand h = game.hands[s];
			if (h.count < h.tiles.size()) {
				h.tiles.get(h.count).setValue(getContext(), s == 0 ? d[1] & 0xFF : 0);
				h.count++;
			}
			wallCount = d[2] & 0xFF;
			turnSeat = s;
			layoutSeat(s);
			break;
		}
		case S_DISCARD: {
			byte s = seatOf(d[0]);
			int tile = d[1] & 0xFF;
			GameState.Hand h = game.hands[s];
			if (s == 0) {
				keyHandler.resetMjIndexAfterDiscard();
				int i = game.lastTouchMjIndex;
				if (i < 0 || i >= h.count || h.tiles.get(i).getValue() != tile) {
					i = indexOf(h, tile);
				}
				removeAt(h, i);
				sortHand(h);
				layoutSeat(0);
				keyHandler.focusLastMj();
			} else if (h.count > 0) {
				h.count--;
				layoutSeat(s);
			}
			PlayerState p = players[s];
			if (p.discardCount < p.discards.size()) {
				p.discards.get(p.discardCount++).resId = Tile.faceRes(getContext(), tile);
			}
			game.lastTile.setValue(getContext(), tile);
			lastDiscardSeat = s;
			sound(1);
			break;
		}
		case S_OPTIONS: {
			int offered = 0;
			for (int i = 0; i < 5; i++) {
				Button b = game.buttons.get(i);
				if ((d[0] >> i & 1) != 0) {
					b.activate();
					offered++;
				} else {
					b.deactivate();
				}
			}
			keyHandler.offeredButtonCount = (byte) offered;
			game.buttonEnabled = offered > 0;
			int c = Math.min(d[1], 3);
			for (int k = 0; k < game.chis.size(); k++) {
				ChiOption chi = game.chis.get(k);
				chi.selectable = k < c;
				chi.visible = false;
				chi.focused = false;
				if (k < c) {
					chi.firstTile.resId = Tile.faceRes(getContext(), d[2 + 3 * k] & 0xFF);
					chi.secondTile.resId = Tile.faceRes(getContext(), d[3 + 3 * k] & 0xFF);
					chi.thirdTile.resId = Tile.faceRes(getContext(), d[4 + 3 * k] & 0xFF);
				}
			}
			gangCount = Math.min(d[11], 7);
			for (int k = 0; k < game.gangs.items.size(); k++) {
				Gang gang = game.gangs.items.get(k);
				gang.selectable = k < gangCount;
				gang.visible = false;
				gang.focused = false;
				if (k < gangCount) {
					gang.resId = Tile.faceRes(getContext(), d[12 + k] & 0xFF);
				}
			}
			if ((d[0] & 8) != 0) {
				keyHandler.focusHuOption();
			} else {
				keyHandler.focusOptionButton();
			}
			break;
		}
		case S_MELD:
			meld(seatOf(d[0]), d);
			break;
		case S_TURN:
			turnSeat = seatOf(d[0]);
			turnSeconds = d[1] & 0xFF;
			handler.removeCallbacks(turnTick);
			handler.postDelayed(turnTick, 1000L);
			break;
		case S_AUTOPLAY: {
			byte s = seatOf(d[0]);
			players[s].autoPlay = d[1] != 0 ? 1 : 0;
			if (s == 0) {
				game.autoPlayCount = d[1] != 0 ? 2 : 0;
			}
			break;
		}
		case S_SETTLE: {
			closeOptions();
			keyHandler.resetSelection();
			handler.removeCallbacks(turnTick);
			turnSeat = -1;
			table.playing = false;
			table.keyEnabled = true;
			stage = STAGE_SETTLED;
			int winSeat = d[0] == 0 ? -1 : seatOf(d[0]);
			sound(winSeat >= 0 ? 3 : 2);
			showSettlement(d, winSeat);
			break;
		}
		case S_COIN_SHORT:
			if (listener instanceof PhoneMajiongActivity) {
				((PhoneMajiongActivity) listener).showCoinShortDialog();
			}
			break;
		case S_RESET:
			closeOptions();
			keyHandler.resetSelection();
			break;
		case S_CLEAR_FOCUS:
			keyHandler.clearMjFocus();
			layoutSeat(0);
			break;
		default:
			Logger.log("未知的游戏指令: " + instruction);
			break;
		}
		invalidate();
	}

	/** S_MELD: the meld shows, its tiles leave the hand and the claimed discard leaves the table. */
	private void meld(byte s, byte[] d) {
		int n = Math.min(d[2], 4), taken = d[7];
		int claimed = game.lastTile.getValue();
		closeOptions();
		PlayerState p = players[s];
		int first = Tile.faceRes(getContext(), d[3] & 0xFF);
		MeldGroup group = null;
		boolean upgrade = false;
		if (n == 4 && taken == 1) {
			for (int k = 0; k < p.meldCount; k++) {
				if (p.melds.get(k).first.resId == first && !p.melds.get(k).fourth.visible) {
					group = p.melds.get(k);
					upgrade = true;
				}
			}
		}
		if (group == null && p.meldCount < p.melds.size()) {
			group = p.melds.get(p.meldCount++);
			group.visible = true;
			group.first.resId = first;
			group.second.resId = Tile.faceRes(getContext(), d[4] & 0xFF);
			group.third.resId = Tile.faceRes(getContext(), d[5] & 0xFF);
			group.fourth.visible = n == 4;
		}
		if (group != null && n == 4) {
			group.fourth.resId = Tile.faceRes(getContext(), d[6] & 0xFF);
			group.fourth.visible = true;
		}
		GameState.Hand h = game.hands[s];
		if (s == 0) {
			// tiles that did not come from the hand: the claimed discard, or the peng of a 加杠
			int skip = n - taken;
			for (int i = 0; i < n; i++) {
				int tile = d[3 + i] & 0xFF;
				if (skip > 0 && (upgrade || tile == claimed)) {
					skip--;
					continue;
				}
				removeAt(h, indexOf(h, tile));
			}
			sortHand(h);
			keyHandler.clearMjFocus();
		} else {
			h.count = Math.max(0, h.count - taken);
		}
		if (!upgrade && taken < n && lastDiscardSeat >= 0 && players[lastDiscardSeat].discardCount > 0) {
			players[lastDiscardSeat].discardCount--;
		}
		game.lastTile.setValue(getContext(), 0);
		turnSeat = s;
		keyHandler.resetSelection();
		layoutSeat(s);
		sound(2);
	}

	/** The settlement of a room: QuaroLioPrinter with 开始 (7) and 退出 (32). */
	protected void showSettlement(byte[] d, int winSeat) {
		printer.finalMode = winSeat < 0;
		printer.fanRate = ByteUtil.bytesToInt(d, 1);
		for (int r = 0; r < 4; r++) {
			int off = 9 + r * 36;
			int seat = seatOf((byte) (1 << r));
			PlayerScore score = printer.scores[seat];
			score.name = ByteUtil.readString(d, off, 16);
			score.score = ByteUtil.bytesToInt(d, off + 16);
			score.baseGold = ByteUtil.bytesToInt(d, off + 20);
			System.arraycopy(d, off + 24, score.fanInfo, 0, 12);
			score.isWinner = seat == winSeat;
			score.stateFlag = d[153];
			score.capType = seat == winSeat ? d[154] : 0;
		}
		printer.visible = true;
		keyHandler.setGameOverButtons(printer);
		keyHandler.setGameOverState();
		keyHandler.enterGameOverFocus();
	}

	/** Withdraws the option buttons and closes the chi row and the gang panel. */
	protected final void closeOptions() {
		for (Button b : game.buttons) {
			b.deactivate();
		}
		keyHandler.offeredButtonCount = 0;
		game.buttonEnabled = false;
		game.eatEnabled = false;
		game.gangEnabled = false;
		game.gangs.visible = false;
		for (ChiOption chi : game.chis) {
			chi.visible = false;
			chi.selectable = false;
		}
		for (Gang gang : game.gangs.items) {
			gang.visible = false;
			gang.selectable = false;
		}
	}

	private void resetRound() {
		for (int s = 0; s < 4; s++) {
			game.hands[s].count = 0;
			for (Tile t : game.hands[s].tiles) {
				t.setValue(getContext(), 0);
				t.focused = false;
			}
			players[s].discardCount = 0;
			players[s].meldCount = 0;
			players[s].autoPlay = 0;
			for (MeldGroup m : players[s].melds) {
				m.visible = false;
				m.fourth.visible = false;
			}
		}
		closeOptions();
		game.lastTile.setValue(getContext(), 0);
		game.autoPlayCount = 0;
		lastDiscardSeat = -1;
		printer.visible = false;
	}

	private void setHand(GameState.Hand h, int[] values, int n) {
		Arrays.sort(values, 0, n);
		for (int i = 0; i < n; i++) {
			h.tiles.get(i).setValue(getContext(), values[i]);
		}
		h.count = n;
	}

	private void sortHand(GameState.Hand h) {
		int[] values = new int[h.count];
		for (int i = 0; i < h.count; i++) {
			values[i] = h.tiles.get(i).getValue();
		}
		setHand(h, values, h.count);
	}

	private static int indexOf(GameState.Hand h, int value) {
		for (int i = 0; i < h.count; i++) {
			if (h.tiles.get(i).getValue() == value) {
				return i;
			}
		}
		return -1;
	}

	/** Removes tile i of the own hand: the later tiles move down one place. */
	private void removeAt(GameState.Hand h, int i) {
		if (i < 0 || i >= h.count) {
			return;
		}
		for (int k = i; k < h.count - 1; k++) {
			h.tiles.get(k).setValue(getContext(), h.tiles.get(k + 1).getValue());
		}
		h.count--;
	}

	/** Sizes of a seat's tiles and the places that do not move: name and discards. */
	private void setupSeat(int s) {
		MahjongTableLayout l = layout;
		PlayerState p = players[s];
		p.handTiles = game.hands[s].tiles;
		for (Tile t : p.handTiles) {
			t.width = HAND_SIZE[s][0];
			t.height = HAND_SIZE[s][1];
			t.backRes = s == 1 || s == 3 ? R.drawable.tile_side : R.drawable.tile_back;
		}
		short[] info = { l.player0InfoLeft, l.player0InfoTop, l.player1InfoLeft, l.player1InfoTop,
				l.player2InfoLeft, l.player2InfoTop, l.player3InfoLeft, l.player3InfoTop };
		p.nameX = info[2 * s];
		p.nameY = info[2 * s + 1];
		for (int i = 0; i < p.discards.size(); i++) {
			Sprite d = p.discards.get(i);
			d.width = DISCARD_SIZE[s][0];
			d.height = DISCARD_SIZE[s][1];
			if (s == 0) {
				d.x = l.player0MjOuthandLeft + i % 10 * l.player0MjOuthandWidth;
				d.y = l.player0MjOuthandTop + i / 10 * l.player0MjOuthandHeight;
			} else if (s == 1) {
				d.x = l.player1MjOuthandLeft + i / 9 * l.player1MjOuthandXwidth;
				d.y = l.player1MjOuthandTop + i % 9 * l.player1MjOuthandYheight;
			} else if (s == 2) {
				d.x = l.player2MjOuthandLeft + (9 - i % 10) * l.player2MjOuthandWidth;
				d.y = l.player2MjOuthandTop + i / 10 * l.player2MjOuthandHeight;
			} else {
				d.x = l.player3MjOuthandLeft - i / 9 * l.player3MjOuthandXwidth;
				d.y = l.player3MjOuthandTop + (8 - i % 9) * l.player3MjOuthandYheight;
			}
		}
		for (MeldGroup m : p.melds) {
			for (Sprite t : new Sprite[] { m.first, m.second, m.third, m.fourth }) {
				t.width = MELD_SIZE[s][0];
				t.height = MELD_SIZE[s][1];
			}
		}
	}

	/** Places a seat's hand tiles and melds; the hand makes room for the melds. */
	private void layoutSeat(int s) {
		MahjongTableLayout l = layout;
		PlayerState p = players[s];
		GameState.Hand h = game.hands[s];
		int full = 14 - 3 * p.meldCount;
		int left = Math.max(l.player0MjInhandLeft, l.player0MjGangLeft + p.meldCount * l.player0MjGangWidth + 20);
		for (int i = 0; i < h.tiles.size(); i++) {
			Tile t = h.tiles.get(i);
			t.visible = i < h.count;
			if (!t.visible) {
				t.focused = false;
			}
			if (s == 0) {
				t.x = left + i * l.player0MjInhandWidth;
				t.top = (short) (l.player0MjInhandTop + 6 - (t.focused ? ConstVar.focusOffset : 0));
			} else if (s == 1) {
				t.x = l.player1MjInhandLeft;
				t.top = (short) (l.player1MjInhandTop + i * l.player1MjInhandYheight);
			} else if (s == 2) {
				t.x = l.player2MjInhandLeft + i * l.player2MjInhandWidth;
				t.top = l.player2MjInhandTop;
			} else {
				t.x = l.player3MjInhandLeft;
				t.top = (short) (l.player3MjInhandTop - i * l.player3MjInhandYheight);
			}
		}
		p.handCount = h.count;
		for (int k = 0; k < p.melds.size(); k++) {
			MeldGroup m = p.melds.get(k);
			if (s == 0) {
				m.x = (short) (l.player0MjGangLeft + k * l.player0MjGangWidth);
				m.y = l.player0MjGangTop;
			} else if (s == 1) {
				m.x = l.player1MjGangLeft;
				m.y = (short) (l.player1MjInhandTop + full * l.player1MjInhandYheight + 10 + k * l.player1MjGangHeight);
			} else if (s == 2) {
				m.x = (short) (l.player2MjInhandLeft + full * l.player2MjInhandWidth + 20 + 2 * (MELD_SIZE[2][0] - 1)
						+ k * l.player2MjGangWidth);
				m.y = l.player2MjGangTop;
			} else {
				m.x = l.player3MjGangLeft;
				m.y = (short) (l.player3MjInhandTop - (full - 1) * l.player3MjInhandYheight - 51 - k * l.player3MjGangHeight);
			}
		}
	}

	protected void send(int instruction, byte[] params) {
		if (listener == null) {
			return;
		}
		GameMessage m = new GameMessage();
		m.padding = -1;
		m.cmd = (short) instruction;
		m.index = (short) (ConstVar.msgIndex++ % 65535);
		ByteUtil.copyBytes(params, 0, m.data, 0, params.length);
		listener.sendGameMessage(ByteUtil.encodePacket(m));
	}

	private void claim(int kind, int choice) {
		send(C_CLAIM, new byte[] { (byte) kind, (byte) choice });
		closeOptions();
		keyHandler.resetSelection();
	}

	public void handleKey(int keyCode) {
		if (keyHandler == null) {
			return;
		}
		int autoPlay = game.autoPlayCount;
		keyHandler.onKeyDown(keyCode);
		if (game == null) {
			return;
		}
		if (autoPlay > 1 && game.autoPlayCount == 0) {
			send(C_AUTOPLAY_OFF, new byte[0]);
		}
		invalidate();
	}

	/** OK on a hand tile: discards it when the hand holds a tile to discard. */
	public void onHandTileChosen() {
		GameState.Hand h = game.hands[0];
		int i = game.lastTouchMjIndex;
		if (h.count % 3 == 2 && i >= 0 && i < h.count) {
			send(C_DISCARD, new byte[] { (byte) h.tiles.get(i).getValue() });
		}
	}

	/** OK on a chi choice. */
	public void onChiChosen() {
		claim(1, game.selectedEatIndex);
	}

	/** OK on a gang choice. */
	public void onGangChosen() {
		claim(3, game.selectedGangIndex);
	}

	public void onSelect(short value) {
		switch (value) {
		case 1:
			game.eatEnabled = true;
			for (ChiOption chi : game.chis) {
				chi.visible = chi.selectable;
			}
			keyHandler.focusEat();
			break;
		case 3:
			game.gangEnabled = true;
			game.gangs.visible = true;
			for (Gang gang : game.gangs.items) {
				gang.visible = gang.selectable;
			}
			keyHandler.focusGang((byte) gangCount);
			break;
		case 2:
		case 4:
		case 5:
			claim(value, 0);
			break;
		case 7:
			send(C_SELECT, ByteUtil.writeInt(new byte[4], 0, 7));
			keyHandler.closeBattle(printer);
			stage = STAGE_WAIT;
			break;
		case 32:
			if (listener != null) {
				listener.backToHallFromResult();
			}
			return;
		case 35:
			send(C_SELECT, ByteUtil.writeInt(new byte[4], 0, 35));
			stage = STAGE_WAIT;
			break;
		}
		invalidate();
	}

	public void onResume() {
		if (turnSeconds > 0) {
			handler.removeCallbacks(turnTick);
			handler.postDelayed(turnTick, 1000L);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (game == null) {
			return;
		}
		canvas.save();
		// everything is placed in the 1920x1080 design space
		canvas.scale(getWidth() / 1920f, getHeight() / 1080f);
		canvas.drawColor(0xFF0B5A37);
		for (byte s = 0; s < 4; s++) {
			PlayerRenderer.drawPlayerByMode(canvas, players[s], s, game, ripple, keyHandler);
		}
		paint.setColor(Color.YELLOW);
		paint.setTextSize(30.0f);
		if (game.autoPlayCount > 1) {
			canvas.drawText("托管中...", layout.ownTuoguanLeft, layout.ownTuoguanTop, paint);
		}
		PlayerRenderer.drawChiPieces(canvas, game, keyHandler);
		PlayerRenderer.drawGang(canvas, game, keyHandler);
		PlayerRenderer.drawOptButtons(canvas, game.buttons, keyHandler);
		if (stage == STAGE_OPTIONS) {
			Button.draw(canvas, game.optionLeft.getImage(), game.optionLeft.getX(), game.optionLeft.getY());
			Button.draw(canvas, game.optionRight.getImage(), game.optionRight.getX(), game.optionRight.getY());
			keyHandler.drawFrames(canvas);
		} else if (stage == STAGE_WAIT) {
			drawWaiting(canvas);
		} else if (stage == STAGE_PLAY && turnSeat >= 0) {
			short[] direct = { layout.player0DirectLeft, layout.player0DirectTop, layout.player1DirectLeft,
					layout.player1DirectTop, layout.player2DirectLeft, layout.player2DirectTop,
					layout.player3DirectLeft, layout.player3DirectTop };
			canvas.drawCircle(direct[2 * turnSeat], direct[2 * turnSeat + 1], 14.0f, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(String.valueOf(turnSeconds), layout.showTimeLeft, layout.showTimeTop, paint);
			canvas.drawText("余" + wallCount + "张", layout.showNumLeft, layout.showNumTop, paint);
		}
		drawSettlement(canvas);
		canvas.restore();
	}

	protected void drawWaiting(Canvas canvas) {
		PlayerRenderer.drawWaitTip(canvas, false, "等待开局...");
	}

	protected void drawSettlement(Canvas canvas) {
		if (printer.visible) {
			printer.drawScore(canvas);
			Button.draw(canvas, printer.beginButton.getImage(), printer.beginButton.getX(), printer.beginButton.getY());
			Button.draw(canvas, printer.outButton.getImage(), printer.outButton.getX(), printer.outButton.getY());
			keyHandler.drawGameOverFrames(canvas);
		}
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		if (keyHandler != null) {
			keyHandler.release();
			keyHandler = null;
		}
		if (printer != null) {
			printer.release();
			printer = null;
		}
		if (layout != null) {
			layout.clear();
			layout = null;
		}
		game = null;
		listener = null;
	}
}
