package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class PanelChangeWatcher implements TextWatcher {
	final BargainLayout panel;

	PanelChangeWatcher(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		// Runs on every keystroke; priceChanged asks the maximum quantity once typing pauses.
		panel.priceChanged();
	}
}
