package mahjong;

/**
 * Told the remaining seconds of a running match once a second.
 */
public interface LeftTimerListener {
    public void onLeftTimerEnd(int remaining);
}
