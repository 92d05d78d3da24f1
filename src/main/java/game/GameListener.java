package game;

/**
 * What a table view reports to the activity.
 */
public interface GameListener {
	public void playGameSound(short id);

	public void onGameEvent(byte event);

	public void setMusicPaused(boolean paused);

	public void sendGameMessage(byte[] data);

	public void stopMusic();

	public void showExitGameDialog();

	public void backToHallFromResult();
}
