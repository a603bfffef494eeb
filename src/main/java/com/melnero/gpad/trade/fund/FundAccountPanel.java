/*
 * Fills its form from two replies and sends one request. The customer details are kept for the
 * order, the fund company rows become the account spinner's items, and sendOrder passes the chosen
 * company code, the option position and the typed account. Until both replies have come, check
 * refuses the order; the reply to the order is shown in a dialog and the account field is cleared.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.CustomerInfo;
import com.melnero.gpad.trade.data.model.ListResult;
import com.tianfengzq.gpad.R;

import java.util.Arrays;

/**
 * 基金开户: the customer's details (12052 -> 12053) and the fund companies (11924 -> 11925 list);
 * opens an account at the chosen company, or registers one the customer already has there
 * (11918 with the details sent back -> 11919).
 */
public final class FundAccountPanel extends FundFormPanel {
	private CustomerInfo customer;
	/** Fund companies: [code (1115), name (1089)]. */
	private String[][] companies;

	public FundAccountPanel(LinearLayout container, TradeBaseActivity activity) {
		// Menu id 0; this panel never reads menuId.
		super(container, activity, 0);
	}

	@Override
	void updateLabels() {
		subTitleView.setText("基金开户");
		((TextView) form.findViewById(R.id.tv_account_label)).setText("基金公司");
		infoLabel.setText("客户信息");
		optionLabel.setText("开户方式");
		targetLabel.setText("基金账号");
		confirmButton.setText("开户");
		// A single empty item holds the spinner's place until the company list replaces it.
		accountSpinner.setAdapter(newAdapter(new String[]{""}));
		optionSpinner.setAdapter(newAdapter(new String[]{"新开基金账户", "登记已有账户"}));
		// Only the account, info, option and target rows stay shown.
		showRow(R.id.row_code, false);
		showRow(R.id.row_name, false);
		showRow(R.id.row_money, false);
		showRow(R.id.row_amount, false);
	}

	@Override
	public void load() {
		activity.getTradeRequests().queryAccountInfo();
		activity.getTradeRequests().queryCapital();
	}

	@Override
	String check() {
		if (customer == null || companies == null || companies.length == 0) {
			return "未取得客户信息或基金公司，请稍后重试。";
		}
		// Position 1 registers an existing account and needs its number; position 0 opens a new
		// one and needs none.
		boolean register = optionSpinner.getSelectedItemPosition() == 1;
		return register && targetEdit.getText().toString().trim().length() == 0 ? "请输入已有的基金账号。" : null;
	}

	@Override
	String confirmText() {
		return "基金公司:" + accountSpinner.getSelectedItem() + "\n开户方式:" + optionSpinner.getSelectedItem()
				+ (optionSpinner.getSelectedItemPosition() == 1 ? "\n基金账号:" + targetEdit.getText() : "");
	}

	@Override
	public void sendOrder() {
		int flag = optionSpinner.getSelectedItemPosition();
		// flag is the option position (0 new, 1 register); the company row is picked by spinner
		// position, which matches because the adapter is built from companies in the same order.
		activity.getTradeRequests().submitOrderDetail(flag, companies[accountSpinner.getSelectedItemPosition()][0],
				targetEdit.getText().toString().trim(), customer);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 12053) {
			customer = (CustomerInfo) msg.obj;
			infoView.setText(customer.field1182 + "  客户号" + customer.field2002);
		} else if (msg.what == 11137 && Arrays.asList(((ListResult) msg.obj).getFieldCodes()).contains("1115")) {
			ListResult list = (ListResult) msg.obj;
			String[] codes = list.getFieldCodes();
			// Null rows give an empty company list and an empty spinner, and check then refuses to
			// send.
			String[][] rows = list.getRows() == null ? new String[0][] : list.getRows();
			companies = new String[rows.length][2];
			String[] names = new String[rows.length];
			for (int i = 0; i < rows.length; i++) {
				// Columns are found by field code, so their order in the reply does not matter; a
				// missing column leaves that value null.
				for (int k = 0; k < codes.length; k++) {
					if (codes[k].equals("1115")) {
						companies[i][0] = rows[i][k];
					} else if (codes[k].equals("1089")) {
						companies[i][1] = rows[i][k];
					}
				}
				// E.g. code "001" and name "X" show as "X (001)".
				names[i] = companies[i][1] + " (" + companies[i][0] + ")";
			}
			accountSpinner.setAdapter(newAdapter(names));
		} else if (msg.what == 11919) {
			showResult((String) msg.obj);
			// The typed account is cleared after every reply to the order.
			targetEdit.setText("");
		}
	}
}
