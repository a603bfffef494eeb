/*
 * Form for merging or splitting a graded fund, built on FundFormPanel: menuId 321 selects 合并 and
 * any other menu selects 分拆. The code label is renamed to the parent fund's, and the order goes
 * through the parent's exchange-order path.
 */
package com.melnero.gpad.trade.fund;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.tianfengzq.gpad.R;

/**
 * 分级基金合并(321)、分拆(322): the parent fund's code, and the parent shares to make from its two
 * classes or to split into them, on the exchange with a holder account (12424, kind 1906 "3";
 * 1026 "3" 合并, "4" 分拆 -> 12425).
 */
public final class OpenFundPanel extends FundFormPanel {

	public OpenFundPanel(LinearLayout container, TradeBaseActivity activity, int menuId) {
		super(container, activity, menuId);
	}

	@Override
	void updateLabels() {
		String action = menuId == 321 ? "合并" : "分拆";
		subTitleView.setText("基金" + action);
		amountLabel.setText(action + "份额");
		confirmButton.setText(action);
		((TextView) form.findViewById(R.id.tv_code_label)).setText("母基金代码");
		// The info, money, target and option rows are hidden, which leaves only the parent code
		// and the share amount as input.
		showRow(R.id.row_info, false);
		showRow(R.id.row_money, false);
		showRow(R.id.row_target, false);
		showRow(R.id.row_option, false);
	}

	@Override
	public void sendOrder() {
		// Both actions use order kind "3"; direction "3" merges and "4" splits.
		sendExchangeOrder("3", menuId == 321 ? "3" : "4");
	}
}
