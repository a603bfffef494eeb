package com.melnero.gpad.trade.fund;

import android.view.View;

import com.melnero.gpad.EntrustDialog;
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
		// The first failing check gives the tip; what the account can cover is the server's
		// to judge.
		int tip = 0;
		if (panel.codeEdit.getText().toString().trim().length() != 6) {
			tip = R.string.trading_code_incomplete;
		} else if (panel.nameView.getText().toString().trim().length() == 0) {
			tip = R.string.trading_code_unknown;
		} else if (panel.priceEdit.getText().toString().trim().length() == 0) {
			tip = R.string.trading_price_empty;
		} else if (panel.amountEdit.getText().toString().trim().length() == 0) {
			tip = R.string.trading_amount_empty;
		} else if (panel.holderAccounts == null || panel.holderAccounts.length == 0) {
			tip = R.string.trading_no_holder;
		}
		if (tip != 0) {
			ToastUtil.showMessage(panel.activity.getString(tip), panel.activity);
			return;
		}
		new EntrustDialog(panel.activity, 3,
				panel.activity.getString(panel.tradeType == 0 ? R.string.buying : R.string.selling),
				panel.codeEdit.getText().toString(), panel.nameView.getText().toString(),
				panel.priceEdit.getText().toString().trim(),
				panel.amountEdit.getText().toString().trim());
	}
}
