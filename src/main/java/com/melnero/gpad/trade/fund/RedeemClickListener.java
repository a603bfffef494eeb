/*
 * Relays a click to submit on the panel it was built with; the clicked view is unused.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/** 代码注释：
 *  确认按钮
 *
 */
final class RedeemClickListener implements View.OnClickListener {

	final CashProductPanel panel;
	
	RedeemClickListener(CashProductPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		this.panel.submit();
	}
}
