/*
 * Closes the dialog whose button was pressed; the click handler never reads the stored panel.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/** 代码注释：
 *  取消按钮
 *
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	DismissDialogListener(CashProductPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
	 final CashProductPanel panel;
}
