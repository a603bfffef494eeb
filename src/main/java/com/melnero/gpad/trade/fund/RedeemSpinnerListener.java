/*
 * Writes a spinner selection into the panel's shared statusFlag string, as StatusSpinnerListener
 * does.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/** 代码注释：
 *  赎回确认时，状态下拉框类
 *
 */
final class RedeemSpinnerListener implements AdapterView.OnItemSelectedListener {
	 final CashProductPanel panel;
	
	RedeemSpinnerListener(CashProductPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView, View view,
			int position, long id) {
		// Only the first entry gives "0"; any other position, for example 2, gives "1".
		if (0 == position) {
			panel.statusFlag = "0";
		} else {
			panel.statusFlag = "1";
		}
	}

	/**
	 * Clearing the selection leaves statusFlag at its last value.
	 */
	@Override
	public final void onNothingSelected(AdapterView adapterview) {
	}
}
