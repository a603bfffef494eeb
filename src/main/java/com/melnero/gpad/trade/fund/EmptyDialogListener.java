/*
 * A button handler with an empty body; the information dialog uses it so that its confirm button
 * adds no action of its own.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/**
 * 空
 */
final class EmptyDialogListener implements DialogInterface.OnClickListener 
{
	final FundTradeView tradeView;

	EmptyDialogListener(FundTradeView tradeView) 
	{
		this.tradeView = tradeView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	}
}
