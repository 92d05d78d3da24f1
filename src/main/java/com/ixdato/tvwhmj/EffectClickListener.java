/*
 * On click, flips the global sound-effect flag and applies it to the activity's sound player. It
 * then gives the effect checkbox the pressed drawable when effects are on and the normal one when
 * they are off.
 */
package com.ixdato.tvwhmj;

import android.view.View;

import com.priledor.SoundConfig;

final class EffectClickListener implements View.OnClickListener {
  final PhoneMajiongActivity activity;

  EffectClickListener(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  public final void onClick(View view) {
    SoundConfig.effectOn = (!SoundConfig.effectOn);
    activity.soundPlayer.setEffectEnabled(SoundConfig.effectOn);

    if (SoundConfig.effectOn) {
      activity.effectCheckBox.setBackgroundResource(R.drawable.setting_gmusic_press);
    } else {
      activity.effectCheckBox.setBackgroundResource(R.drawable.setting_gmusic_normal);
    }
  }
}
