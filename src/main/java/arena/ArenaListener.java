package arena;

import java.util.List;

import award.RankInfo;

/**
 * What the match table (game.GameView) reports to the activity.
 */
public interface ArenaListener {
    /** Base score of the match. */
    public void onMatchStatus(int baseScore);

    /** 0/1 prize text, 2 notice text. */
    public void onMatchExit(int code, String message);

    /** Number of entrants. */
    public void onMatchRound(int entrants);

    /** List of award.PrizeInfo. */
    public void onMatchResults(List prizes);

    /** Seconds left in the match, -1 stops the clock. */
    public void updateLeftTime(int seconds);

    /** A frame for the match server. */
    public void sendMatchMessage(byte[] data);

    public void updateDMSort(RankInfo[] ranks);

    public void showMatchRule();
}
