package com.ixdato.tvwhmj;

import android.view.View;
import android.widget.AdapterView;

/**
 * A match in the arena grid was picked: its detail popup opens.
 */
final class MatchItemClickListener implements AdapterView.OnItemClickListener {
  final PhoneMajiongActivity activity;

  MatchItemClickListener(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    activity.dayMatchClient.showMatchDetail(position);
  }
}
