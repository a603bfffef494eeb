/*
 * Passes a click on its view to the panel's submit method, with the view itself ignored.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/** 代码注释：
 *  动作--“开通”控件
 *
 */
final class OpenClickListener implements View.OnClickListener {
  OpenClickListener(CashProductPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.submit();
	}

  final CashProductPanel panel;
}
