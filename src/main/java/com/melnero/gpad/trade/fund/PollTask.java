/*
 * Runnable that asks for a BargainLayout's maximum order quantity, using the chosen account row,
 * the typed code and the typed price.
 */
package com.melnero.gpad.trade.fund;

final class PollTask implements Runnable {
	final BargainLayout panel;

	PollTask(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void run() {
		// The maximum quantity is asked again for the price now typed.
		String code = panel.codeInput.getText().toString();
		// Only a six-character code with at least one account is queried; the account row's index
		// 1 is passed before its index 0.
		if (panel.accounts != null && panel.accounts.length > 0 && code.length() == 6) {
			panel.activity.getTradeRequests().queryMaxQuantity(panel.orderSubCode,
					panel.accounts[panel.accountIndex][1],
					panel.accounts[panel.accountIndex][0],
					code, panel.priceInput.getText().toString());
		}
	}
}
