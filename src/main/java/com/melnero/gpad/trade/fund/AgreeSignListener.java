/*
 * Handles the sign dialog's agree button. When the agreement box is unticked it only shows a
 * toast. Otherwise it sends a request with the flag "1", choosing which request by the panel's
 * type.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

/**
 * 同意签署按钮：勾选了同意协议时签署所选的约定书（12378）或电子合同（12384）.
 */
final class AgreeSignListener implements DialogInterface.OnClickListener {

	final TradeQueryPanel panel;

	AgreeSignListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!panel.signCb.isChecked()) {
			ToastUtil.showMessage(panel.activity.getString(R.string.query_sign_unchecked), panel.activity);
			return;
		}
		// Type 12377 sends signDetail; every other type sends productDetail.
		if (panel.m_iType == 12377) {
			panel.activity.getTradeRequests().submitRepay(panel.signDetail, "1");
		} else {
			panel.activity.getTradeRequests().submitRepurchase(panel.productDetail, "1");
		}
	}
}
