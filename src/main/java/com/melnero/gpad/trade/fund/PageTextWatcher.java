/*
 * Watches the stock code field. At exactly six characters it requests code info for the text. Any
 * other length puts a placeholder in the name view, hides it and clears the amount.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PageTextWatcher implements TextWatcher {

	final EtfSubscribePage page;

	PageTextWatcher(EtfSubscribePage page) {
		this.page = page;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// E.g. typing the sixth digit sends a request, and deleting one digit hides the name
		// again; clearing the field from code also takes the reset branch.
		if (s.length() == 6) {
			String szStkcode = s.toString();
			page.activity.getTradeRequests().requestCodeInfo(szStkcode);
		} else {
			page.stockNameView.setText("ETF代码");
			page.stockNameView.setVisibility(View.INVISIBLE);
			page.amountInput.setText("");
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
