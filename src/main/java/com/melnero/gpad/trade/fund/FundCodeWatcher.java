/*
 * Watches the fund-code field on every edit. At exactly six characters it requests fund info for
 * that code; at any other length it restores the name placeholder and empties the capital, amount
 * and price fields.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 根据用户输入的基金代码查询基金名称
 */
final class FundCodeWatcher implements TextWatcher 
{
	final FundTradeView tradeView;

	FundCodeWatcher(FundTradeView tradeView) 
	{
		this.tradeView = tradeView;
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// Each edit is checked, so deleting one character from a complete code also discards an
		// amount the user has already typed.
		if(s.length() == 6)
		{
			tradeView.activity.getTradeRequests().requestCodeInfo(s.toString());
		}
		else 
		{
			tradeView.fundNameView.setText("基金名称");
			tradeView.tradeCapitalEdit.setText("");
			tradeView.availableCapitalEdit.setText("");
			tradeView.tradeCapital2Edit.setText("");
		}
	}
}
