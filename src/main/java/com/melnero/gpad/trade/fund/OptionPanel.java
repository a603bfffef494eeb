/*
 * Money transfer screen built on TablePanel, with a form above a table of capital accounts.
 * refresh requests the account list, and handleMessage fills both the table and the two spinners
 * from its rows, keeping accounts and currencies index-aligned with spinner positions. The confirm
 * button leads to confirm, which validates the input and opens an EntrustDialog; sendOrder later
 * reads the same spinner positions to send a collection (274) or a transfer. A result reply clears
 * the inputs, shows the server's text and refreshes the list, and switchMenu changes the service
 * and relabels without rebuilding views.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.EntrustDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

/**
 * 资金调拨: 274 资金归集 (the other capital accounts' money of a currency into one account, 12100)
 * and 275 资金调拨/资金内转 (an amount from one capital account to another, 12094). The capital
 * accounts and their money (12092, rows in 12093) are listed under the form.
 */
public final class OptionPanel extends TablePanel {
	/**
	 * Menu id: 274 is 资金归集, and any other value is handled as a transfer between accounts.
	 */
	int service;
	private LinearLayout formLayout;
	private TextView subTitleView;
	private TextView toLabel;
	private View fromRow;
	private View amountRow;
	Spinner fromSpinner;
	Spinner toSpinner;
	EditText amountEdit;
	EditText passwordEdit;
	/** Per listed row: its capital account (1017) and currency name (1028). */
	private String[] accounts = new String[0];
	private String[] currencies = new String[0];
	/**
	 * Rows and row colours of the last list reply, handed to the table's setData.
	 */
	private String[][] rows;
	private int[][] m_rowFlag;

	public OptionPanel(LinearLayout container, TradeBaseActivity activity, int service) {
		super(container, activity);
		this.service = service;
	}

	@Override
	View[] viewsAbove() {
		return new View[] { formLayout };
	}

	@Override
	public void buildViews() {
		// Views are rebuilt from scratch inside container, and the table is added after the form
		// so it sits below it.
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		formLayout = (LinearLayout) inflater.inflate(R.layout.fund_allot_layout, null);
		container.addView(formLayout);
		subTitleView = (TextView) formLayout.findViewById(R.id.option_sub_title);
		toLabel = (TextView) formLayout.findViewById(R.id.option_to_label);
		fromRow = formLayout.findViewById(R.id.option_from_row);
		amountRow = formLayout.findViewById(R.id.option_amount_row);
		fromSpinner = (Spinner) formLayout.findViewById(R.id.option_from_account);
		toSpinner = (Spinner) formLayout.findViewById(R.id.option_to_account);
		amountEdit = (EditText) formLayout.findViewById(R.id.option_amount);
		passwordEdit = (EditText) formLayout.findViewById(R.id.option_password);
		Button confirmButton = (Button) formLayout.findViewById(R.id.option_confirm);
		confirmButton.setOnClickListener(new FundAllotListener(this));
		addTable();
		// updateLabels must come last because it uses the views found above and fits the table
		// that addTable created.
		updateLabels();
	}

	private String serviceName() {
		// Any service other than 274 is named as 资金调拨.
		return activity.getString(service == 274 ? R.string.fund_collect : R.string.fund_allot);
	}

	private void updateLabels() {
		activity.setTitleText(activity.getString(R.string.fund_allot) + "-" + serviceName());
		subTitleView.setText(serviceName());
		toLabel.setText(service == 274 ? R.string.fund_collect_to_label : R.string.fund_to_label);
		// Collection pulls the other accounts' money into the chosen one, so for 274 the
		// from-account and amount rows are hidden.
		fromRow.setVisibility(service == 274 ? View.GONE : View.VISIBLE);
		amountRow.setVisibility(service == 274 ? View.GONE : View.VISIBLE);
		// Switching menus clears the amount and password so no input carries over to the other
		// action.
		amountEdit.setText("");
		passwordEdit.setText("");
		fitTable(getContentWidth());
	}

	@Override
	public void switchMenu(int service) {
		this.service = service;
		updateLabels();
	}

	/** The capital accounts and their money. */
	@Override
	public void refresh() {
		activity.getTradeRequests().queryPlacementList();
	}

	/** Checks the input, then asks for confirmation (sendOrder sends it). */
	void confirm() {
		int to = toSpinner.getSelectedItemPosition();
		int from = fromSpinner.getSelectedItemPosition();
		String amount = amountEdit.getText().toString().trim();
		// A position of -1 means the spinner has nothing selected, as happens before any account
		// list has arrived.
		if (accounts.length == 0 || to < 0) {
			ToastUtil.showMessage(activity.getString(R.string.fund_accounts_none), activity);
		} else if (service != 274 && amount.length() == 0) {
			ToastUtil.showMessage(activity.getString(R.string.fund_amount_empty), activity);
		} else if (service != 274 && from == to) {
			ToastUtil.showMessage(activity.getString(R.string.fund_same_account), activity);
		} else if (passwordEdit.getText().length() == 0) {
			ToastUtil.showMessage(activity.getString(R.string.fund_password_empty), activity);
		} else if (service == 274) {
			// For collection, the prompt names the target row's currency and account, which is the
			// account the money is collected into.
			new EntrustDialog(activity, 1, activity.getString(R.string.fund_collect_confirm,
					currencies[to], accounts[to]));
		} else {
			new EntrustDialog(activity, 1, activity.getString(R.string.fund_allot_confirm,
					accounts[from], accounts[to], currencies[from], amount));
		}
	}

	@Override
	public void sendOrder() {
		int to = toSpinner.getSelectedItemPosition();
		String password = passwordEdit.getText().toString();
		// The index is checked again here because a list reply can replace accounts after the
		// dialog has opened.
		if (to < 0 || to >= accounts.length) {
			return;
		}
		if (service == 274) {
			// The currency sent is TradeSession.currencyCode of the row's currency name: the
			// target row for collection, the source row for a transfer.
			activity.getTradeRequests().collectFunds(accounts[to],
					String.valueOf(TradeSession.currencyCode(currencies[to])), password);
		} else {
			int from = fromSpinner.getSelectedItemPosition();
			activity.getTradeRequests().allotFunds(accounts[from], accounts[to],
					String.valueOf(TradeSession.currencyCode(currencies[from])),
					amountEdit.getText().toString().trim(), password);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// 11137 carries a ListResult whose rows are the capital accounts.
		if (msg.what == 11137) {
			showAccounts((ListResult) msg.obj);
		} else if (msg.what == 12101 || msg.what == 12095) {
			amountEdit.setText("");
			passwordEdit.setText("");
			AlertDialogUtils.createAlertDialog(activity, activity.getString(R.string.system_information),
					(String) msg.obj, activity.getString(R.string.confirm), null, null, null).show();
			refresh();
		}
	}

	/** The table of accounts, and the spinners' choices: "account (currency)" per row. */
	private void showAccounts(ListResult result) {
		rows = result.getRows();
		m_rowFlag = result.getColors();
		String[] codes = result.getFieldCodes();
		// A reply without rows yields empty arrays, so confirm then reports that there are no
		// accounts.
		int n = rows == null ? 0 : rows.length;
		accounts = new String[n];
		currencies = new String[n];
		String[] labels = new String[n];
		for (int i = 0; i < n; i++) {
			// Columns are found by field code rather than position: 1017 gives the account and
			// 1028 gives the currency name.
			for (int k = 0; codes != null && k < codes.length; k++) {
				if (codes[k].equals("1017"))
					accounts[i] = rows[i][k];
				else if (codes[k].equals("1028"))
					currencies[i] = rows[i][k];
			}
			// For example, account 123 with currency 人民币 is labelled "123 (人民币)".
			labels[i] = accounts[i] + " (" + currencies[i] + ")";
		}
		// Positions are read before setItems replaces the choices, so a selection survives a
		// refresh when the new list still has that index.
		int from = fromSpinner.getSelectedItemPosition();
		int to = toSpinner.getSelectedItemPosition();
		setChoices(fromSpinner, labels, from);
		setChoices(toSpinner, labels, to);
		result_table.setHeaders(result.getHeaders());
		result_table.setTotalCount(result.getTotalCount());
		result_table.setStartIndex(0);
		result_table.setData(1, rows, m_rowFlag);
		fitTable(getContentWidth());
		result_table.notifyDataChanged();
	}

	private void setChoices(Spinner spinner, String[] labels, int selected) {
		setItems(spinner, labels);
		// A position past the end of the new list is not restored.
		if (selected >= 0 && selected < labels.length) {
			spinner.setSelection(selected);
		}
	}

}
