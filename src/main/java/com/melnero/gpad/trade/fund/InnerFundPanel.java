/*
 * Sets up the shared FundFormPanel form for one exchange-listed fund action chosen by menuId. It
 * relabels the title, amount and button, hides the info, target and option rows, and sends the
 * order through the parent's exchange-order path.
 */
package com.melnero.gpad.trade.fund;

import android.widget.LinearLayout;

import com.melnero.gpad.TradeBaseActivity;
import com.tianfengzq.gpad.R;

/**
 * 场内基金赎回(284)、认购(293)、申购(294): a listed fund (LOF) bought or redeemed on the exchange
 * with a holder account: code lookup (11102 -> 11103), available money (11104 -> 11105) and the
 * order (12424, kind 1906 "2"; 1026 "0" 申购, "1" 赎回, "2" 认购 -> 12425).
 */
public final class InnerFundPanel extends FundFormPanel {

	public InnerFundPanel(LinearLayout container, TradeBaseActivity activity, int menuId) {
		super(container, activity, menuId);
	}

	/** The action's name: 赎回, 认购 or 申购. */
	private String action() {
		// Any menuId other than 284 or 293 is treated as 申购, so an unexpected menu reads as a
		// purchase.
		return menuId == 284 ? "赎回" : menuId == 293 ? "认购" : "申购";
	}

	@Override
	void updateLabels() {
		subTitleView.setText("场内基金" + action());
		amountLabel.setText(action() + "份额");
		confirmButton.setText(action());
		showRow(R.id.row_info, false);
		showRow(R.id.row_target, false);
		showRow(R.id.row_option, false);
	}

	@Override
	public void sendOrder() {
		// The direction follows the same default as action(): 284 gives "1", 293 gives "2", and
		// every other menu gives "0".
		sendExchangeOrder("2", menuId == 284 ? "1" : menuId == 293 ? "2" : "0");
	}
}
