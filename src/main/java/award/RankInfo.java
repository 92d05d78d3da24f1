package award;

/**
 * One row of the match ranking.
 */
public class RankInfo {
    public String name;
    public int score;
}
