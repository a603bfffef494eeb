/*
 * Handles the confirm and clear buttons of an EtfSubscribePage, matching the clicked view by
 * identity. Confirm reads the page's package-private fields; if every check passes, it builds an
 * EntrustDialog from the business type, code, name and amount. Clear calls clearInputs. Clicks on
 * any other view do nothing.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.melnero.gpad.EntrustDialog;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

final class PageClickListener implements View.OnClickListener {

	final EtfSubscribePage page;

	PageClickListener(EtfSubscribePage page) {
		this.page = page;
	}

	@Override
	public final void onClick(final View v) {
		// Checks run in order: 6-character code, available funds loaded, amount entered, a holder
		// account; the first failure shows a toast and stops.
		if (v == page.confirmButton) {
			String stockCode = page.stockCodeInput.getText().toString();
			if (stockCode.length() != 6) {
				ToastUtil.showMessage("请输入完整6位ETF代码。", page.activity);
				return;
			}

			if (page.canCapitalInput.getText().toString().equals("")) {
				ToastUtil.showMessage("未获得可用资金,请重试。", page.activity);
				return;
			}

			if (page.amountInput.getText().toString().equals("")) {
				// actionLabel comes from refreshLabels, e.g. "申购" gives "请输入申购份额。".
				ToastUtil.showMessage("请输入" + page.actionLabel + "份额。", page.activity);
				return;
			}

			if (page.holderAccounts == null) {
				ToastUtil.showMessage(page.activity.getString(R.string.trading_no_holder), page.activity);
				return;
			}

			// The dialog is created and not kept; the order details are passed by value as text.
			new EntrustDialog(page.activity, page.businessType, page.stockCodeInput.getText().toString(), page.stockNameView.getText().toString(), page.amountInput.getText().toString());
		} else if (v == page.clearButton) {
			page.clearInputs();
		}
	}
}
