/*
 * Runs on the confirm dialog's positive button and sends the operation for the panel's
 * businessType, reading the fields the panel exposes at package level. Types other than the four
 * handled here send nothing.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/** 代码注释：
 *  确定按钮控制
 *
 */
final class CashProductConfirmListener implements DialogInterface.OnClickListener {
	final CashProductPanel panel;

	CashProductConfirmListener(CashProductPanel panel) {
		this.panel = panel;
	}

	/**
	 * Sends the request for the current businessType using the row last loaded by showRecord, so
	 * fundRecord must be set. The flag comes from the spinner position, not from statusFlag.
	 * Amount fields are cleared after sending, so repeating the request needs new input.
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		if (panel.businessType == 12305) {
			String statusFlagBook = "0";
			if (panel.statusSpinner.getSelectedItemPosition() == 1) {
				statusFlagBook = "1";
			}
			// Passes record field 10, then the flag, then fields 9 and 4, then the typed amount.
			panel.activity.getTradeRequests().modifyContract(
					(panel.fundRecord)[10],
					statusFlagBook,
					(panel.fundRecord)[9], (panel.fundRecord)[4], panel.amountEdit.getText()
							.toString());
			panel.amountEdit.setText("");
		} else if (panel.businessType == 12297) {
			panel.activity.getTradeRequests().openContract(panel.fundRecord, panel.openAmountEdit.getText().toString());
			panel.openAmountEdit.setText("");
		} else if (panel.businessType == 12307) {
			// Cancel passes the whole parsed row and reads no input from the form.
			panel.activity.getTradeRequests().cancelContract(panel.fundRecord);
		} else if (panel.businessType == 12493) {
			String statusFlagRedeem = "0";
			if (panel.statusSpinner.getSelectedItemPosition() == 1) {
				statusFlagRedeem = "1";
			}
			// Redeem reads the form rather than fundRecord: codeEdit holds record field 4 and
			// companyEdit holds field 3, as showRecord filled them.
			panel.activity.getTradeRequests().redeem(panel.codeEdit.getText().toString(),
					panel.companyEdit.getText().toString(),
					panel.amountEdit.getText().toString(), statusFlagRedeem);
			panel.amountEdit.setText("");
		}
	}
}
