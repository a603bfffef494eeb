/*
 * Passes every change of the warrant code field to RightsIssuePanel.onCodeChanged with the whole
 * current text; because it acts in onTextChanged, each keystroke or deletion triggers a clear or a
 * lookup.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class RightsCodeWatcher implements TextWatcher {
	final RightsIssuePanel panel;

	RightsCodeWatcher(RightsIssuePanel rightsIssuePanel) {
		panel = rightsIssuePanel;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence cs, int start, int before, int count) {
		panel.onCodeChanged(cs.toString());
	}
}
