/*
 * A screen implements these callbacks to receive the tree menu panel's table taps, vertical drags
 * and page gestures.
 */
package com.melnero.gpad.ui.component.listener;

import com.melnero.gpad.ui.component.ResultTable;

/**
 * What a screen with the tree menu takes from the panel's table: a tapped row (row < 0: none),
 * a vertical drag, and the page gestures (2 = previous page, 3 = next page).
 */
public interface TreeMenuListener {
    void onTableClick(ResultTable table, int row, int y);

    void onVerticalMove(int y);

    void onGesture(int gesture);
}
