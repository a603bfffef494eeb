/*
 * Watches either the code field or the price field of an EntrustPanel, as set by codeField at
 * construction; only onTextChanged acts.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/** The code field (a full code is looked up) or the price field (the max quantity follows). */
final class EntrustCodeWatcher implements TextWatcher {
	final EntrustPanel panel;
	final boolean codeField;

	EntrustCodeWatcher(EntrustPanel entrustPanel, boolean codeField) {
		panel = entrustPanel;
		this.codeField = codeField;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence cs, int start, int before, int count) {
		// A price edit blanks the stale maximum and leaves the new request to scheduleMaxQuery.
		if (!codeField) {
			panel.maxView.setText("");
			panel.scheduleMaxQuery();
		} else if (cs.length() == 6) {
			panel.activity.getTradeRequests().requestCodeInfo(cs.toString());
		} else {
			panel.clearQuote();
		}
	}
}
