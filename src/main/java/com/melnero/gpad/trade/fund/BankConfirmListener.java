/*
 * Passes the click straight to the panel's confirm, so all checking and sending happen there.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/**
 * 银证转账的确定/查询按钮: checks the input, then confirms the transfer or asks the balance.
 */
final class BankConfirmListener implements View.OnClickListener {
	final EntrustListPanel panel;

	BankConfirmListener(EntrustListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.confirm();
	}
}
