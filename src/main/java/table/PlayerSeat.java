package table;

/**
 * One seat of the match result (ResultPainter).
 */
public final class PlayerSeat {
	public String name = "";
	public float nameX, nameY;
	public short typeY;
	public boolean isWinner;
	public int[] scoreItems = new int[12];
	public short capType;
	public int score;
}
