/*
 * Passes a click on the deal button to the BargainLayout given at construction, which does all the
 * work in submitOrder.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class DealClickListener implements android.view.View.OnClickListener {
	final BargainLayout panel;

	DealClickListener(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void onClick(View view) {
		// The form is checked and the confirm dialog shown; its confirm sends the order.
		panel.submitOrder();
	}
}
