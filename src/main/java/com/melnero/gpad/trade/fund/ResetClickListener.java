/*
 * Clears every input and display field and restores the name placeholder when the clear button is
 * pressed, while the account selection and the mode stay as they are.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/**
 * 清空按钮.
 */
final class ResetClickListener implements View.OnClickListener 
{
	final FundTradeView tradeView;

	ResetClickListener(FundTradeView tradeView) 
	{
		this.tradeView = tradeView;
	}

	@Override
	public void onClick(View view) 
	{
		tradeView.fundNameView.setText("基金名称");
		tradeView.tradeCapital2Edit.setText("");
		tradeView.fundCodeEdit.setText("");
		tradeView.tradeCapitalEdit.setText("");
		tradeView.availableCapitalEdit.setText("");
	}
}
