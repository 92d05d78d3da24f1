package app.mahjong;

import mahjong.LeftTimerListener;

/**
 * Time left in a running match: the StartTimer countdown run on `remaining`, reported each second
 * through onLeftTimerEnd(remaining). start() restarts from the current remaining.
 */
public class LeftTimer {
    public int remaining;
    private LeftTimerListener listener;
    private final StartTimer timer = new StartTimer() {
        protected void tick(int left) {
            remaining = left;
            listener.onLeftTimerEnd(left);
        }
    };

    public void setListener(LeftTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        timer.count = remaining;
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
