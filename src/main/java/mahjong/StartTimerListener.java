package mahjong;

/**
 * Told the remaining seconds of the match-start countdown once a second.
 */
public interface StartTimerListener {
    public void onCountdownTick(int count);
}
