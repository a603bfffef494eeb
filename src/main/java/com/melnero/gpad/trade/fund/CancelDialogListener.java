/*
 * Dismisses the dialog when its cancel button is pressed and leaves every input field as it was,
 * so the user can edit and try again.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/**
 * 取消按钮，关闭对话框.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener 
{
	final FundTradeView tradeView;

	CancelDialogListener(FundTradeView tradeView) 
	{
		this.tradeView = tradeView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
	}
}
