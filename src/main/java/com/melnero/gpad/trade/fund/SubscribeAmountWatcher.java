/*
 * Reschedules the panel's delayed max-quantity query on every change to the price field.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class SubscribeAmountWatcher implements TextWatcher {
	final SubscribePanel panel;

	SubscribeAmountWatcher(SubscribePanel subscribePanel) {
		panel = subscribePanel;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start,
			int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start,
			int before, int count) {
		// Runs for each edit, including text set from code; because the panel reposts with a 500
		// ms delay, only the last change in a burst queries.
		panel.scheduleQuery();
	}
}
