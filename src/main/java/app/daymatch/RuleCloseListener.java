/*
 * Holds the hall given at construction; a click dismisses whatever popup its getRulePopup()
 * returns at that moment.
 */
package app.daymatch;

import android.view.View;

/**
 * Close button of the rules popup.
 */
final class RuleCloseListener implements View.OnClickListener {
    final DayMatchHall dmh;

    RuleCloseListener(DayMatchHall dmharg) {
        super();
        dmh = dmharg;
    }

    public final void onClick(View v) {
        dmh.getRulePopup().dismiss();
    }
}
