/*
 * Cancelling the signing dialog, for example with the back key, only dismisses it, so nothing is
 * signed and the panel stays as it was.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/**
 * 签署对话框被取消（返回键）：不签署.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

	final TradeQueryPanel panel;

	DialogCancelListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
