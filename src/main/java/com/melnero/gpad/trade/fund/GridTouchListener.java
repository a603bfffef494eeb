/*
 * Touch handler for the quote grid's scroll view: when the finger lifts, it passes the touch's
 * position within the scrolled content to the depth grid.
 */
package com.melnero.gpad.trade.fund;

import android.view.MotionEvent;
import android.view.View;

final class GridTouchListener implements android.view.View.OnTouchListener {
	final BargainLayout panel;

	GridTouchListener(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// A tap on a quote row takes its price; the scroll view still scrolls (false).
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Adding the scroll offset turns the on-screen y into a position within the whole
			// content, so a row that has been scrolled up is still picked correctly.
			panel.depthGrid.pickPrice(event.getY() + view.getScrollY());
		}
		return false;
	}
}
