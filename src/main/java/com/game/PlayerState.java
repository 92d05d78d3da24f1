package com.game;

import java.util.ArrayList;
import java.util.List;

import com.ixdato.tvwhmj.MeldGroup;
import com.priledor.Sprite;

/**
 * What the table shows of one seat. handTiles is the seat's hand of GameState.hands; the other
 * lists are pools whose first *Count entries are drawn.
 */
public final class PlayerState {
	public int userId;
	public String name;
	public int gold;
	public int colorIndex;
	public int autoPlay;
	public float nameX, nameY;

	public List<Tile> handTiles;
	public int handCount;
	public final List<Sprite> discards = new ArrayList<Sprite>();
	public int discardCount;
	public final List<MeldGroup> melds = new ArrayList<MeldGroup>();
	public int meldCount;
	public final List<Sprite> overlaySprites = new ArrayList<Sprite>();
	public int overlayCount;
	public final List<Sprite> markerSprites = new ArrayList<Sprite>();
	public int markerCount;
	public final List<Sprite> iconSprites = new ArrayList<Sprite>();
	public int iconCount;
	public final List<Sprite> effectSprites = new ArrayList<Sprite>();
	public int effectCount;

	public PlayerState() {
		for (int i = 0; i < 40; i++) {
			discards.add(new Sprite((short) 0, (short) 0, 0));
		}
		for (int i = 0; i < 4; i++) {
			melds.add(new MeldGroup());
		}
	}
}
