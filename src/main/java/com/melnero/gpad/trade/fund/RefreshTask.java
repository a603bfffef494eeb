/*
 * Runnable that requeries a BargainLayout's quote list from the first page, and does nothing while
 * the holdings list (fromList) is shown.
 */
package com.melnero.gpad.trade.fund;

final class RefreshTask implements Runnable {
	final BargainLayout panel;

	RefreshTask(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void run() {
		// The code's list from its first page, filtered by the 约定序号 now typed.
		if (!panel.fromList) {
			panel.resetQuery();
			panel.queryByCode();
		}
	}
}
