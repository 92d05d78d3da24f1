/*
 * Stops the activity's sound player on its own thread, so the caller does not wait for the stop.
 */
package com.ixdato.tvwhmj;

final class SoundStopThread extends Thread {
  final PhoneMajiongActivity activity;

  SoundStopThread(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  public final void run() {
    activity.soundPlayer.stop();
  }
}
