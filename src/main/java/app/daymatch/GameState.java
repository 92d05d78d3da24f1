package app.daymatch;

import android.view.View;

/**
 * Close button of the rules popup.
 */
final class GameState implements View.OnClickListener {
    final DayMatchHall dmh;

    GameState(DayMatchHall dmharg) {
        super();
        dmh = dmharg;
    }

    public final void onClick(View v) {
        dmh.getRulePopup().dismiss();
    }
}
