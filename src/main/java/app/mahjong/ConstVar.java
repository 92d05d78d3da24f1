package app.mahjong;

import java.util.ArrayList;
import java.util.List;

import config.MatchConfig;

/**
 * Values shared by the whole client: screen scale against the 1920x1080 design, the game type being
 * played, the outgoing message index, and the match configuration read by update.ConfigLoader.
 */
public final class ConstVar {
	/** long side / 1920 and short side / 1080, set in PhoneMajiongActivity.onCreate */
	public static float scaleX, scaleY;
	/** the same scales as read by the match grid and detail adapters */
	public static float widthScale, heightScale;
	public static int gameType;
	public static int msgIndex;
	/** 0: room lists 836 and sit-down 838; 1: the room-matching commands 856/857 */
	public static int roomMatchMode = 0;
	public static int currentGameId;
	public static int token;
	/** how far a focused hand tile rises, in design pixels */
	public static int focusOffset = 20;
	/** games of the match configuration; 10-3 and 10-6 of other games are ignored */
	public static int[] gameIds = {};
	public static List<MatchConfig> matchConfigs = new ArrayList<>();
}
