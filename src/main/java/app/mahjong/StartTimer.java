package app.mahjong;

import mahjong.StartTimerListener;

/**
 * Match-start countdown: once a second count-- and onCountdownTick(count), until count reaches 0
 * or cancel(). Each start() runs a fresh worker, so the timer can be started again later.
 */
public class StartTimer {
    public int count;
    private StartTimerListener listener;
    private volatile Thread worker;

    public void setListener(StartTimerListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        cancel();
        worker = new Thread("StartTimer") {
            public void run() {
                while (worker == this && count > 0) {
                    try {
                        sleep(1000L);
                    } catch (InterruptedException e) {
                        break;
                    }
                    if (worker != this) {
                        break;
                    }
                    count--;
                    tick(count);
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
    }

    /** One second passed; left is what remains. */
    protected void tick(int left) {
        listener.onCountdownTick(left);
    }

    public synchronized void cancel() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
}
