/*
 * On touch release, hides the soft keyboard and shows dialog 9 on the panel's activity.
 */
package com.melnero.gpad.trade.fund;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 代码注释：
 *  抬起时隐藏软键盘并显示对话框
 *
 */
final class ShowDialogTouchListener implements View.OnTouchListener {
	
	final CashProductPanel panel;
	
	ShowDialogTouchListener(CashProductPanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		boolean flag = true;
		int action = motionevent.getAction();
		// Action 1 is ACTION_UP; other actions return false, leaving the touch unconsumed.
		if (action == 1) {
			Activity activity = panel.activity;
			((InputMethodManager) activity
					.getSystemService("input_method"))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// Removing first makes showDialog rebuild the dialog rather than reuse its cached
			// instance.
			activity.removeDialog(9);
			activity.showDialog(9);
		} else {
			flag = false;
		}
		return flag;
	}
}
