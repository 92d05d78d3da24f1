package app.daymatch;

import com.l.Logger;

import net.ConnectionThread;

/**
 * Watchdog of the arena link: every 5 s, while the hall runs, a logged-in connection that is not
 * already reconnecting and has received nothing for 30 s is made to reconnect.
 */
final class CheckThread extends Thread {
    final DayMatchHall dmh;

    CheckThread(DayMatchHall dmharg) {
        super();
        setDaemon(true);
        dmh = dmharg;
    }

    public final void run() {
        while (dmh.running) {
            ConnectionThread connection = dmh.connection;
            if (connection != null && connection.isConnected() && dmh.loggedIn
                    && !connection.reconnecting
                    && System.currentTimeMillis() - dmh.lastMsgTime > 30000L) {
                Logger.log("竞技场30秒未收到消息,重新连接");
                // A new 30 s window starts, so the reconnect gets time to bring traffic back.
                dmh.lastMsgTime = System.currentTimeMillis();
                connection.reconnect();
            }
            try {
                sleep(5000L);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
