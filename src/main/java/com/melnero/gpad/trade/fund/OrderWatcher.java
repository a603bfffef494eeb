/*
 * Text watcher on a BargainLayout field: after each edit it calls BargainLayout.scheduleRefresh,
 * which reruns the list query; the other two callbacks do nothing.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class OrderWatcher implements TextWatcher {
	final BargainLayout panel;

	OrderWatcher(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// The list is asked again for the new 约定序号 once typing pauses (RefreshTask).
		BargainLayout.scheduleRefresh(panel);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
