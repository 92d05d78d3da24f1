package net;

/**
 * Receives what a ConnectionThread reads and how its reconnects end.
 */
public interface ConnectionCallback {
    /** One whole frame, header included. */
    public void dealServerMsg(byte[] packet);

    /** End of a reconnect: true when the socket is open again. */
    public void onConnectResult(boolean success);

    /** The link broke and reconnecting has begun. */
    public void onReconnecting();

    public void onApplyCostSet(byte cost);

    public void onApplyCostChange(byte cost);
}
