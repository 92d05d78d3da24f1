package config;

import java.util.ArrayList;
import java.util.List;

/**
 * One match as described by the match-config XML (update.ConfigLoader).
 */
public class MatchConfig {
    public int gameId, matchId;
    public String title, maxPeople, explainText, flowText;
    public List<String> conditions = new ArrayList<>();
    public List<ConditionItem> conditionItems = new ArrayList<>();
}
