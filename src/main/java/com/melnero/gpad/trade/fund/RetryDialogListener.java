/*
 * On a dialog button press, re-requests the contract list through the panel's activity, using the
 * panel's current page index and size.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/** 代码注释：
 *  重新请求列表
 *
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {

  RetryDialogListener(CashProductPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		panel.activity.getTradeRequests().requestContractList(panel.pageIndex, panel.pageSize);
	}
	 final CashProductPanel panel;
}
