package com.ixdato.tvwhmj;

/**
 * Started in onCreate: waits until the arena hall has logged in, then starts its watchdog and
 * ends. It also ends when the activity stops running.
 */
final class MatchHallLoginThread extends Thread {
  final PhoneMajiongActivity activity;

  MatchHallLoginThread(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  public final void run() {
    while (activity.running) {
      if (activity.dayMatchClient != null && activity.dayMatchClient.loggedIn) {
        activity.dayMatchClient.startCheckThread();
        return;
      }
      try {
        sleep(500L);
      } catch (InterruptedException e) {
        return;
      }
    }
  }
}
