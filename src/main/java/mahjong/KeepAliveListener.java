package mahjong;

/**
 * Sends the keep-alive when a PollTask asks for it.
 */
public interface KeepAliveListener {
    public void sendKeepAlive();
}
