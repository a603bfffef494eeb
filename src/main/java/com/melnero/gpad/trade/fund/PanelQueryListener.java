/*
 * On click, resets the panel's query and then requests a new one for the search field's text, with
 * an empty second argument.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class PanelQueryListener implements android.view.View.OnClickListener {
	final BargainLayout panel;

	PanelQueryListener(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void onClick(View view) {
		panel.resetQuery();
		panel.requestQuery(panel.searchInput.getText().toString(), "");
	}
}
