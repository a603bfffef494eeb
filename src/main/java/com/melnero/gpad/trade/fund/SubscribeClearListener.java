/*
 * The clear button empties every field of the subscription panel, code included, which in turn
 * fires the code and price watchers.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class SubscribeClearListener implements View.OnClickListener {
	final SubscribePanel panel;

	SubscribeClearListener(SubscribePanel subscribePanel) {
		panel = subscribePanel;
	}

	@Override
	public final void onClick(View view) {
		panel.clearInputs();
	}
}
