/*
 * Only a touch release acts: it records on the shared panel whether the start date field was
 * touched, hides the soft keyboard, then rebuilds and shows activity dialog 9.
 */
package com.melnero.gpad.trade.fund;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 日期输入框：抬起时记下是起始还是结束日期，隐藏软键盘并显示日期对话框 9.
 */
final class DateTouchListener implements View.OnTouchListener {

	final TradeQueryPanel panel;

	DateTouchListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Down and move events return false, so the field still receives them.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		panel.m_bStartDate = view == panel.etStartDate;
		Activity activity = panel.activity;
		((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Removing the dialog first makes the activity build dialog 9 anew instead of reusing its
		// cached copy.
		activity.removeDialog(9);
		activity.showDialog(9);
		return true;
	}
}
