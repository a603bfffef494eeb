/*
 * One class serves two buttons, chosen by confirm at construction. The clear button empties the
 * form; the confirm button checks the code length, then passes the form to confirmOrder.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

/** The confirm button (checks the form, then the confirm dialog) or the clear button. */
final class EntrustClickListener implements View.OnClickListener {
	final EntrustPanel panel;
	final boolean confirm;

	EntrustClickListener(EntrustPanel entrustPanel, boolean confirm) {
		panel = entrustPanel;
		this.confirm = confirm;
	}

	@Override
	public final void onClick(View view) {
		if (!confirm) {
			panel.clearInputs();
			return;
		}
		// The trimmed code must have exactly 6 characters; for example "60051" stops here with a
		// toast.
		if (panel.codeEdit.getText().toString().trim().length() != 6) {
			ToastUtil.showMessage(panel.activity.getString(R.string.trading_code_incomplete),
					panel.activity);
			return;
		}
		// tradeType 0 labels the order as buying and any other value as selling. Price and amount
		// are trimmed, while code and name are passed as typed.
		panel.confirmOrder(
				panel.activity.getString(panel.tradeType == 0 ? R.string.buying : R.string.selling),
				panel.codeEdit.getText().toString(), panel.nameView.getText().toString(),
				panel.priceEdit.getText().toString().trim(),
				panel.amountEdit.getText().toString().trim(), panel.holderAccounts);
	}
}
