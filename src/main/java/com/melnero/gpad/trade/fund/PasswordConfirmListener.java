/*
 * Forwards each click of the confirm button to PasswordUpdatePanel.submit, which validates the
 * three password fields and sends the change.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class PasswordConfirmListener implements View.OnClickListener {
	final PasswordUpdatePanel panel;

	// 构造函数
	PasswordConfirmListener(PasswordUpdatePanel passwordupdatepanel) {
		panel = passwordupdatepanel;
	}

	@Override
	public final void onClick(View view) {
		panel.submit();
	}
}
