/*
 * After each edit of the code field, a 6-character code is stored as the panel's titleText and
 * looked up. Any other length clears the name and the inputs, and also resets the query unless the
 * panel's fromList flag is set.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class PanelCodeWatcher implements TextWatcher {
	final BargainLayout panel;

	PanelCodeWatcher(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (editable.length() == 6) {
			panel.titleText = editable.toString();
			panel.activity.getTradeRequests().requestCodeInfo(panel.titleText);
		} else {
			// 清空name
			panel.clearCodeName();
			if (!panel.fromList) {
				panel.resetQuery();
			}
			panel.clearInputs();
		}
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
