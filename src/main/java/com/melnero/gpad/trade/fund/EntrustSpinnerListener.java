/*
 * Keeps EntrustPanel.selectedIndex equal to the account spinner's position and, only on a real
 * change, schedules the delayed max-quantity query; selections that already match selectedIndex
 * trigger nothing.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class EntrustSpinnerListener implements AdapterView.OnItemSelectedListener {
	final EntrustPanel panel;

	EntrustSpinnerListener(EntrustPanel entrustPanel) {
		panel = entrustPanel;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View selected, int position, long id) {
		// The spinner's rows are holderAccounts' rows; another account has its own max quantity.
		if (panel.selectedIndex != position) {
			panel.selectedIndex = position;
			panel.scheduleMaxQuery();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
