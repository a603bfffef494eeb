/*
 * Holds no state; every click goes straight to the panel's confirm(), which does the checking and
 * the asking.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/**
 * 资金归集/资金调拨的确定按钮: checks the input, then asks for confirmation.
 */
final class FundAllotListener implements View.OnClickListener {
	final OptionPanel panel;

	FundAllotListener(OptionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.confirm();
	}
}
