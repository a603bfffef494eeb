/*
 * Records the chosen spinner position in the panel's statusFlag string, with the same mapping as
 * RedeemSpinnerListener.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/** 代码注释：
 *  产品状态控件
 *
 */
final class StatusSpinnerListener implements AdapterView.OnItemSelectedListener {
  StatusSpinnerListener(CashProductPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
		// Position 0 yields "0"; any other, for example 3, yields "1".
		if (0 == position) {
			panel.statusFlag = "0";
		} else {
			panel.statusFlag = "1";
		}
	}

	/**
	 * No selection leaves statusFlag unchanged.
	 */
	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}

  final CashProductPanel panel;
}
