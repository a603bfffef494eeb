/*
 * Price step buttons for a BargainLayout: priceAddButton adds one tick and any other view
 * subtracts one.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import java.math.BigDecimal;

final class PriceClickListener implements android.view.View.OnClickListener {
	final BargainLayout panel;

	PriceClickListener(BargainLayout layout) {
		panel = layout;
	}

	@Override
	public final void onClick(View view) {
		// One tick of the code's decimals (precisionType: 2 gives 0.01) up or down, not below 0.
		BigDecimal price;
		try {
			// Text that does not parse as a number counts as zero before the step is applied.
			price = new BigDecimal(panel.priceInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			price = BigDecimal.ZERO;
		}
		BigDecimal tick = BigDecimal.ONE.movePointLeft(panel.precisionType);
		price = view == panel.priceAddButton ? price.add(tick) : price.subtract(tick);
		if (price.signum() < 0) {
			price = BigDecimal.ZERO;
		}
		// setScale fixes the number of decimals shown; for example, with precisionType 3 the value
		// 1.5 is shown as 1.500.
		panel.priceInput.setText(price.setScale(panel.precisionType, BigDecimal.ROUND_HALF_UP)
				.toPlainString());
	}
}
