package app.daymatch;

import android.os.Message;

import com.l.Logger;

import net.ConnectionThread;
import protocol.PacketBuilder;

/**
 * Connects to the match server and sends the arena login. A failed connect clears loginPending
 * and posts 410 arg1=5, so the activity closes its wait dialog and shows the reason.
 */
final class ApplyThread extends Thread {
    final DayMatchHall dmh;

    ApplyThread(DayMatchHall dmharg) {
        super();
        dmh = dmharg;
    }

    public final void run() {
        dmh.loginPending = true;
        dmh.connection = new ConnectionThread(dmh, dmh.serverHost, dmh.serverPort);
        if (!dmh.connection.isConnected()) {
            Logger.log("连接竞技场失败");
            dmh.loginPending = false;
            Message msg = new Message();
            msg.what = dmh.matchNoticeMsg;
            msg.arg1 = 5;
            msg.obj = "连接竞技场失败";
            if (dmh.handler != null) {
                dmh.handler.sendMessage(msg);
            }
            return;
        }
        dmh.connection.start();
        dmh.sendWithRetry(PacketBuilder.build(dmh.userId, dmh.userName, dmh.userPwd, dmh.imei, dmh.loginType));
    }
}
