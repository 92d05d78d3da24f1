package app.mahjong;

import mahjong.LeftTimerListener;

/**
 * Time left in a running match: once a second remaining-- and onLeftTimerEnd(remaining), until
 * it reaches 0 or cancel(). start() restarts from the current remaining.
 */
public class LeftTimer {
    public int remaining;
    private LeftTimerListener listener;
    private volatile Thread worker;

    public void setListener(LeftTimerListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        cancel();
        worker = new Thread("LeftTimer") {
            public void run() {
                while (worker == this && remaining > 0) {
                    try {
                        sleep(1000L);
                    } catch (InterruptedException e) {
                        break;
                    }
                    if (worker != this) {
                        break;
                    }
                    remaining--;
                    listener.onLeftTimerEnd(remaining);
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void cancel() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
}
