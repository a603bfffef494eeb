/*
 * Switches a BargainLayout between its 行情 and 持仓 lists. It highlights the pressed button, records
 * the mode in fromList, resets the query and then sends the request that matches the mode.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.tianfengzq.gpad.R;

final class MenuClickListener implements android.view.View.OnClickListener {
	final BargainLayout panel;

	MenuClickListener(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void onClick(View view) {
		// 行情 lists the quotes of the code (rows open the confirm form); 持仓 lists the holdings,
		// whose rows fill the code (fromList).
		boolean market = view == panel.marketButton;
		panel.marketButton.setBackgroundResource(market ? R.drawable.button_middle_pressed
				: R.drawable.button_middle_normal);
		panel.capitalButton.setBackgroundResource(market ? R.drawable.button_middle_normal
				: R.drawable.button_middle_pressed);
		// fromList also gates RefreshTask, which requeries by code only while the quote list is
		// showing.
		panel.fromList = !market;
		// resetQuery runs before either request, the same order RefreshTask uses before
		// queryByCode.
		panel.resetQuery();
		if (market) {
			panel.queryByCode();
		} else {
			panel.requestPageData();
		}
	}
}
