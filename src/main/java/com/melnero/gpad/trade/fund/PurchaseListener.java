/*
 * Forwards button clicks to NewStockPurchasePanel.confirm and spinner choices to selectAccount
 * with the chosen position; a cleared selection is ignored, so the last chosen account stays in
 * effect.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/** NewStockPurchasePanel's holder account spinner and its 申购 button. */
final class PurchaseListener implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	final NewStockPurchasePanel panel;

	PurchaseListener(NewStockPurchasePanel newStockPurchasePanel) {
		panel = newStockPurchasePanel;
	}

	@Override
	public final void onClick(View view) {
		panel.confirm();
	}

	@Override
	public final void onItemSelected(AdapterView parent, View selected, int position, long id) {
		panel.selectAccount(position);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
