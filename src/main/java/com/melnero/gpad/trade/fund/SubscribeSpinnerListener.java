/*
 * Keeps the panel's selectedIndex in step with the holder-account spinner.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class SubscribeSpinnerListener implements AdapterView.OnItemSelectedListener {
	final SubscribePanel panel;

	SubscribeSpinnerListener(SubscribePanel subscribePanel) {
		panel = subscribePanel;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View selected,
			int position, long id) {
		// Only the index is stored; unlike a price change, switching account starts no new
		// quantity query.
		panel.selectedIndex = position;
	}

	/**
	 * When nothing is selected, the previous index is kept.
	 */
	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
