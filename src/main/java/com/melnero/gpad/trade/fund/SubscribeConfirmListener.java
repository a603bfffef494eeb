/*
 * Validates the subscription form on click and, if every check passes, opens an EntrustDialog with
 * the panel's market code, selected account, code, price and count.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.melnero.gpad.EntrustDialog;
import com.melnero.gpad.util.ToastUtil;

final class SubscribeConfirmListener implements View.OnClickListener {
	final SubscribePanel panel;

	SubscribeConfirmListener(SubscribePanel subscribePanel) {
		panel = subscribePanel;
	}

	@Override
	public final void onClick(View view) {
		boolean valid = true;
		String tip = null;
		if (panel.codeEdit.getText().toString().trim().length() != 6) {
			tip = "申购代码必须为完整的6位。";
			valid = false;
		} else {
			// A blank name means no code lookup has filled it, so a 6-character code alone is not
			// enough.
			if (panel.nameView.getText().toString().trim().equals("")) {
				tip = "请输入正确的申购代码。";
				valid = false;
			} else {
				if (panel.countEdit.getText().toString().trim().equals("")) {
					tip = "请输入申购数量。";
					valid = false;
				} else {
					if (panel.holderAccounts == null) {
						tip = "股东账号不可用，无法完成交易。";
						valid = false;
					} else {
						// The count is compared with the available quantity only once a 12125
						// reply has filled it; e.g. a count of 2000 against 1000 available is
						// refused, while a blank available field skips the check.
						if (!panel.availCountEdit.getText().toString().equals(
								"")) {
							if (Integer.parseInt(panel.countEdit.getText()
									.toString()) > Integer
									.parseInt(panel.availCountEdit.getText()
											.toString())) {
								tip = "申购数量大于可申购数量。";
								valid = false;
							}
						}
					}
				}
			}
		}
		if (!valid) {
				ToastUtil.showMessage(tip, panel.activity);
		} else {
			// 弹出委托确认
			if (panel.holderAccounts != null) {
				// The values are passed untrimmed, while the checks above trimmed them.
				new EntrustDialog(panel.activity, // 上下文
						panel.marketCode,
						panel.holderAccounts[panel.selectedIndex][1],
						// 委托代码
						panel.codeEdit.getText().toString(),
						// 委托价格
						panel.capitalEdit.getText().toString(),
						// 委托数量
						panel.countEdit.getText().toString());
			}
		}
	}
}
