/*
 * Toggles the tree menu, then updates the switch icon, so the icon matches the new state.
 */
package com.melnero.gpad.trade;

import android.view.View;

/** The switch beside the tree menu hides or shows it; the panel takes the width left. */
final class TreeSwitchListener implements View.OnClickListener {
    private final TradeMainMenuFrame frame;

    TreeSwitchListener(TradeMainMenuFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        frame.toggleTreeMenu(true);
        frame.updateTreeSwitchIcon();
    }
}
