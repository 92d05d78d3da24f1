package manager;

import android.content.Context;

import app.mahjong.GameMap;

/**
 * Keeps the layout of the match table (GameMap registers itself when it is built).
 */
public final class GameManager {
	private static GameManager instance;
	private GameMap gameMap;

	public static synchronized GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	public final void initGameMap(GameMap map, Context context) {
		gameMap = map;
	}

	public final GameMap getGameMap() {
		return gameMap;
	}
}
