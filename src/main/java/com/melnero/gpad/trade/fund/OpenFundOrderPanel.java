/*
 * Open-fund subscription or purchase form built on FundFormPanel: the labels follow menuId, a
 * typed code is looked up, and the order is checked, confirmed and sent. handleMessage fills in
 * the name and info, shows the money, and handles the order reply. If the first order reply has
 * arg1 -1, riskConfirmed is set and confirmation reopens with the server's text, so the next
 * sendOrder uses submitSwap instead of submitEntrust. confirmText clears the flag, so each fresh
 * order starts unconfirmed.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.FundDetail;
import com.tianfengzq.gpad.R;

/**
 * 开放基金认购(279)/申购(280): the fund's details (11916 -> 11917), the available money
 * (11104 -> 11105) and the order (11900 -> 11901). A fund above the customer's risk level is
 * answered with a warning; confirming it sends the order again as risk-confirmed.
 */
public final class OpenFundOrderPanel extends FundFormPanel {
	/** The warning of a fund above the customer's risk level was confirmed. */
	private boolean riskConfirmed;

	public OpenFundOrderPanel(LinearLayout container, TradeBaseActivity activity, int menuId) {
		super(container, activity, menuId);
	}

	@Override
	void updateLabels() {
		String action = menuId == 279 ? "认购" : "申购";
		subTitleView.setText("开放基金" + action);
		infoLabel.setText("基金净值");
		amountLabel.setText(action + "金额");
		confirmButton.setText(action);
		showRow(R.id.row_account, false);
		showRow(R.id.row_target, false);
		showRow(R.id.row_option, false);
	}

	/** Fills the fund code (a row of 基金信息), or clears it for null. */
	public final void setFundCode(String fundCode) {
		codeEdit.setText(fundCode == null ? "" : fundCode);
	}

	@Override
	void lookUp(String code) {
		// The reply to this lookup is handled as 11917 carrying a FundDetail, which fills the name
		// and info views.
		activity.getTradeRequests().queryStock(code);
	}

	@Override
	String check() {
		// An empty name means no detail reply has filled it for the current code, so the order is
		// refused before the amount is checked.
		if (nameView.getText().length() == 0) {
			return "未查到该基金，请检查基金代码。";
		}
		return amountMissing();
	}

	@Override
	String confirmText() {
		// Resetting here makes every new confirmation an ordinary order; only the risk-warning
		// branch of handleMessage sets the flag again.
		riskConfirmed = false;
		return "基金代码:" + codeEdit.getText() + "\n基金名称:" + nameView.getText() + "\n"
				+ amountLabel.getText() + ":" + amountEdit.getText().toString().trim();
	}

	@Override
	public void sendOrder() {
		// 279 (认购) sends kind 0, and every other menu sends kind 1.
		int kind = menuId == 279 ? 0 : 1;
		String code = codeEdit.getText().toString();
		String amount = amountEdit.getText().toString().trim();
		if (riskConfirmed) {
			activity.getTradeRequests().submitSwap(kind, code, amount);
		} else {
			activity.getTradeRequests().submitEntrust(kind, code, amount);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 11917 && msg.obj instanceof FundDetail) {
			FundDetail detail = (FundDetail) msg.obj;
			nameView.setText(detail.field1091);
			infoView.setText(detail.field1094 + "  " + detail.field1089 + "  风险等级" + detail.field1323);
		} else if (msg.what == 11105) {
			showCapital(msg);
		} else if (msg.what == 11901) {
			// The guard means a second -1 reply, after the risk order, goes to showResult instead
			// of asking for confirmation again.
			if (msg.arg1 == -1 && !riskConfirmed) {
				riskConfirmed = true;
				confirm((String) msg.obj);
			} else {
				showResult((String) msg.obj);
				amountEdit.setText("");
				activity.getTradeRequests().queryFundStatus();
			}
		}
	}
}
