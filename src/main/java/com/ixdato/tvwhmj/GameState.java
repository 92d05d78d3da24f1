package com.ixdato.tvwhmj;

import java.util.ArrayList;
import java.util.List;

import com.game.Tile;
import com.priledor.Gang;
import com.priledor.MahjongTableLayout;
import com.priledor.Sprite;
import com.widget.Button;

/**
 * The hand being played as KeyHandler (its `game`) and PlayerRenderer see it: the four hands, the
 * option buttons 吃碰杠胡过, the gang panel, the chi choices, the pre-game options 开始/退出 and what
 * is focused or chosen.
 */
public final class GameState {
	/** One seat's hand: the first count tiles are in it (15 tiles, so 14 can always be touched). */
	public static final class Hand {
		public int count;
		public final List<Tile> tiles = new ArrayList<Tile>();

		Hand() {
			for (int i = 0; i < 15; i++) {
				tiles.add(new Tile());
			}
		}
	}

	/** The gang choices (up to 7) over their background. */
	public static final class GangPanel {
		public final List<Gang> items = new ArrayList<Gang>();
		public Sprite background;
		public boolean visible;
	}

	public final Hand[] hands = new Hand[4];
	/** 吃 碰 杠 胡 过: values 1..5 are the claim kinds, index 3 is 胡. */
	public final List<Button> buttons = new ArrayList<Button>();
	public final GangPanel gangs = new GangPanel();
	public final List<ChiOption> chis = new ArrayList<ChiOption>();
	public final Button optionLeft, optionRight;
	/** The last discard; hand tiles of the same value get the ripple. */
	public final Tile lastTile = new Tile();
	public boolean hideRipple;
	/** 2 while the server plays for this seat (托管), 0 otherwise. */
	public int autoPlayCount;
	public boolean eatEnabled, gangEnabled, buttonEnabled;
	public byte lastTouchMjIndex = -1, selectedEatIndex, selectedGangIndex;

	public GameState(MahjongTableLayout layout) {
		for (int i = 0; i < 4; i++) {
			hands[i] = new Hand();
		}
		int[] images = { R.drawable.opt_chi, R.drawable.opt_peng, R.drawable.opt_gang, R.drawable.opt_hu, R.drawable.opt_guo };
		for (int i = 0; i < 5; i++) {
			buttons.add(new Button(layout.player0Opt1Left + i * layout.player0OptWidth, layout.player0OptTop,
					(short) (i + 1), images[i], images[i], images[i]));
		}
		gangs.background = new Sprite(layout.showGangFrameLeft, layout.showGangFrameTop, R.drawable.gang_panel_bg);
		gangs.background.width = layout.showGangFrameWidth;
		gangs.background.height = layout.showGangFrameHeight;
		for (int i = 0; i < 7; i++) {
			Gang gang = new Gang((short) (layout.showGangLeft + i * layout.showGangDistance), layout.showGangTop, 0);
			gang.width = layout.showGangWidth;
			gang.height = 128;
			gang.visible = false;
			gangs.items.add(gang);
		}
		short[][] chiPos = { { layout.showChi1FrameLeft, layout.showChi1FrameTop, layout.showChi1Left, layout.showChi1Top },
				{ layout.showChi2FrameLeft, layout.showChi2FrameTop, layout.showChi2Left, layout.showChi2Top },
				{ layout.showChi3FrameLeft, layout.showChi3FrameTop, layout.showChi3Left, layout.showChi3Top } };
		for (short[] p : chiPos) {
			ChiOption chi = new ChiOption();
			chi.x = p[0];
			chi.y = p[1];
			chi.image = new Sprite(p[0], p[1], R.drawable.chi_option_bg);
			chi.image.width = layout.showChiFrameWidth;
			chi.image.height = layout.showChiFrameHeight;
			chi.firstTile = chiTile(p[2], p[3], layout.showChiWidth);
			chi.secondTile = chiTile((short) (p[2] + layout.showChiWidth), p[3], layout.showChiWidth);
			chi.thirdTile = chiTile((short) (p[2] + 2 * layout.showChiWidth), p[3], layout.showChiWidth);
			chis.add(chi);
		}
		optionLeft = new Button(735, 540, (short) 7, R.drawable.quarolio_begin_normal, R.drawable.quarolio_begin_normal,
				R.drawable.quarolio_begin_disable);
		optionRight = new Button(995, 540, (short) 32, R.drawable.quarolio_out_normal, R.drawable.quarolio_out_normal,
				R.drawable.quarolio_out_disable);
	}

	private static Sprite chiTile(short x, short y, short width) {
		Sprite tile = new Sprite(x, y, 0);
		tile.width = width;
		tile.height = 128;
		return tile;
	}
}
