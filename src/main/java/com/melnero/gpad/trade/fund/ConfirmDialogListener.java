/*
 * Runs on the confirmation dialog's positive button and places a fund order from the trade view's
 * current inputs, using the account row at selectedIndex. The first argument to entrustFund is the
 * mode as text and the last is its opposite. Any mode other than 0 takes the redeem branch.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/**
 * Sends the order after the user confirms. This mirrors FundTradeView.sendOrder(), including the
 * argument order.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener 
{
	final FundTradeView tradeView;

	ConfirmDialogListener(FundTradeView tradeView) 
	{
		this.tradeView = tradeView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if(tradeView.mode == 0)// 0：申购
    	{
    		//委托添加
	        tradeView.activity.getTradeRequests().entrustFund("0", tradeView.fundList[tradeView.selectedIndex][0],
	        		tradeView.fundList[tradeView.selectedIndex][1], tradeView.fundCodeEdit.getText().toString(),
	        		tradeView.availableCapitalEdit.getText().toString().trim(), "1");
    	}
    	else 
    	{
    		//委托添加
	        tradeView.activity.getTradeRequests().entrustFund("1", tradeView.fundList[tradeView.selectedIndex][0],
	        		tradeView.fundList[tradeView.selectedIndex][1], tradeView.fundCodeEdit.getText().toString(),
	        		tradeView.availableCapitalEdit.getText().toString().trim(), "0");
    	}
	    // The fields are cleared only after entrustFund has read them. Clearing the code also runs
	    // FundCodeWatcher, which resets the name label and the price field.
	    tradeView.fundCodeEdit.setText("");
	    tradeView.tradeCapitalEdit.setText("");
	    tradeView.availableCapitalEdit.setText("");
	}
}
