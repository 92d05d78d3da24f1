/*
 * On click, flips the global music flag and applies it to the sound player. It then updates the
 * settings checkbox drawable and, when the hall's music button exists, swaps that button's icon as
 * well.
 */
package com.ixdato.tvwhmj;

import android.view.View;

import com.priledor.SoundConfig;
import com.l.Logger;

final class MusicClickListener implements View.OnClickListener {
  final PhoneMajiongActivity activity;

  MusicClickListener(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  public final void onClick(View view) {
    SoundConfig.musicOn = (!SoundConfig.musicOn);
    activity.soundPlayer.setMusicEnabled(SoundConfig.musicOn);
    Logger.log((new StringBuilder("musicFlag = ")).append(SoundConfig.musicOn).toString());
    if (SoundConfig.musicOn)
      activity.musicCheckBox.setBackgroundResource(R.drawable.setting_bgmusic_press);
    else
      activity.musicCheckBox.setBackgroundResource(R.drawable.setting_bgmusic_normal);
    if (activity.musicButton != null) {
      // The hall button shows the close-music icon while music is on and the open-music icon while
      // it is off. This is the reverse of the checkbox, which shows pressed while music is on.
      if (SoundConfig.musicOn)
        activity.musicButton.setBackgroundResource(R.drawable.hall_closemusic);
      else
        activity.musicButton.setBackgroundResource(R.drawable.hall_openmusic);
    }
  }
}
