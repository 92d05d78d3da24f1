package model;

import java.util.List;

import award.PrizeInfo;

/**
 * One entry of the arena's match list (10-3). state/lastState: 1 can apply, 2 applied, state 0
 * while a request is pending. lastTime is when the award lines were last fetched.
 */
public class MatchInfo {
    public int gameId, matchId, matchIndex, peopleNum;
    public int state = 1, lastState = 1;
    public long lastTime = 0;
    public byte matchType;
    public List<PrizeInfo> awards;
}
