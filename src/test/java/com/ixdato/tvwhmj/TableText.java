/*
 * Writes a table view's visible state as one line of text. The line holds the stage name, the own
 * hand with the focused tile in brackets, the enabled option buttons, any open chi or gang
 * choices, and the three other seats with name, gold and an autoplay mark. tile turns a tile value
 * into its short Chinese label.
 */
package com.ixdato.tvwhmj;

import com.game.Tile;
import com.widget.Button;

/** What a table shows, as one line of text: stage, own hand with the focus, offers, seats. */
final class TableText {
	private static final String[] HONOURS = { "东", "南", "西", "北", "中", "发", "白" };
	private static final String[] OPTIONS = { "吃", "碰", "杠", "胡", "过" };

	static String tile(int v) {
		// Values 0x31–0x37 are honours. Otherwise the low hex digit is the rank and the range
		// picks the suit, so 0x15 gives 5条 and 0x24 gives 4筒.
		if (v >= 0x31 && v <= 0x37) {
			return HONOURS[v - 0x31];
		}
		return (v & 0xF) + (v < 0x10 ? "万" : v < 0x20 ? "条" : "筒");
	}

	static String of(MahjongTableView view) {
		GameState game = view.game;
		if (game == null) {
			// A view whose game state was released has nothing more to show.
			return "released";
		}
		StringBuilder sb = new StringBuilder();
		// stage indexes this array directly, so it has to lie in 0..3.
		sb.append(new String[] { "开始/退出?", "waiting", "playing", "settled" }[view.stage]);
		if (view.stage == MahjongTableView.STAGE_OPTIONS) {
			sb.append(game.optionLeft.focused ? " [开始] 退出" : " 开始 [退出]");
		}
		sb.append(" | hand:");
		GameState.Hand hand = game.hands[0];
		for (int i = 0; i < hand.count; i++) {
			Tile t = hand.tiles.get(i);
			sb.append(t.focused ? " [" + tile(t.getValue()) + "]" : " " + tile(t.getValue()));
		}
		StringBuilder offers = new StringBuilder();
		for (int i = 0; i < game.buttons.size(); i++) {
			Button b = game.buttons.get(i);
			// Only enabled buttons of type 0 count as offers; the button's list index picks its
			// label.
			if (b.isEnabled() && b.getType() == 0) {
				offers.append(b.focused ? " [" + OPTIONS[i] + "]" : " " + OPTIONS[i]);
			}
		}
		// Offers show only while the button row as a whole is enabled.
		if (game.buttonEnabled && offers.length() > 0) {
			sb.append(" | options:").append(offers);
		}
		if (game.eatEnabled) {
			sb.append(" | chi choices: ").append(game.chis.size());
		}
		if (game.gangEnabled) {
			sb.append(" | gang choices");
		}
		for (int s = 1; s < 4; s++) {
			sb.append(" | seat").append(s).append(": ").append(view.players[s].name).append(' ')
					.append(view.players[s].gold).append(view.players[s].autoPlay == 1 ? " 托管中" : "");
		}
		if (view.players[0].autoPlay == 1) {
			sb.append(" | 托管中...");
		}
		return sb.toString();
	}
}
