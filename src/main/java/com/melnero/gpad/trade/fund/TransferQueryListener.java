/*
 * Passes the transfer query header's date touches and search click to its panel, recording which
 * date field was touched before the dialog opens.
 */
package com.melnero.gpad.trade.fund;

import android.view.MotionEvent;
import android.view.View;

/**
 * 转账查询: a touch of a date opens the screen's date dialog (9) for it; 查询 searches again.
 */
final class TransferQueryListener implements View.OnTouchListener, View.OnClickListener {
	final TransferQueryPanel panel;

	TransferQueryListener(TransferQueryPanel panel) {
		this.panel = panel;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			panel.m_bStartDate = v == panel.etStartDate;
			panel.activity.showDialog(9);
		}
		// Consuming the touch keeps the edit text's own touch handling from running; only the
		// release opens the dialog, so a tap opens it once.
		return true;
	}

	@Override
	public void onClick(View v) {
		panel.clearAndQuery();
	}
}
