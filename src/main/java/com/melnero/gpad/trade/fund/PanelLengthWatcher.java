/*
 * Resets the panel's query whenever the watched text is not exactly 6 characters, unless the
 * panel's fromList flag is set; a 6-character text leaves the query untouched.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class PanelLengthWatcher implements TextWatcher {
	final BargainLayout panel;

	PanelLengthWatcher(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (editable.length() != 6 && !panel.fromList) {
			panel.resetQuery();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
