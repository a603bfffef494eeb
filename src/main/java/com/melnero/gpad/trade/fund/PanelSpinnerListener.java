/*
 * Copies the spinner position into the panel's accountIndex, and falls back to row 0 when the
 * spinner reports that nothing is selected.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class PanelSpinnerListener implements AdapterView.OnItemSelectedListener {
	final BargainLayout panel;

	PanelSpinnerListener(BargainLayout bargainlayout) {
		panel = bargainlayout;
	}

	@Override
	public final void onItemSelected(AdapterView adapterview, View view,
			int i, long l) {
		panel.accountIndex = i;
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
		panel.accountIndex = 0;
	}
}
