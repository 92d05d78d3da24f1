package app.mahjong;

import com.l.Logger;

import mahjong.KeepAliveListener;

/**
 * Asks the listener for a keep-alive every 20 s while running is true.
 */
public class PollTask {
    private static final long INTERVAL = 20000L;
    public volatile boolean running;
    private KeepAliveListener listener;

    public void setListener(KeepAliveListener listener) {
        this.listener = listener;
    }

    public void start() {
        Thread worker = new Thread("PollTask") {
            public void run() {
                while (running) {
                    try {
                        sleep(INTERVAL);
                    } catch (InterruptedException e) {
                        break;
                    }
                    if (!running) {
                        break;
                    }
                    try {
                        listener.sendKeepAlive();
                    } catch (Exception e) {
                        // e.g. the connection is being replaced; the next round tries again.
                        Logger.log("Exception err in PollTask " + e);
                    }
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
    }
}
