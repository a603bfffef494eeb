/*
 * Plus and minus buttons for a BargainLayout's quantity field; any view other than numAddButton
 * counts as minus.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.melnero.gpad.util.AlertDialogUtils;

final class NumClickListener implements android.view.View.OnClickListener {
	final BargainLayout panel;

	NumClickListener(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void onClick(View view) {
		// One trading unit (volumeUnit, set from the code) up or down, not below 0.
		int quantity = AlertDialogUtils.toInt(panel.quantityInput.getText().toString());
		quantity += view == panel.numAddButton ? panel.volumeUnit : -panel.volumeUnit;
		panel.quantityInput.setText(String.valueOf(Math.max(quantity, 0)));
	}
}
