/*
 * Runs the bank transfer form for three services, chosen by service. updateLabels shows only the
 * rows each service needs, confirm checks those fields, and handleMessage fills in the bank list
 * and shows the results. A balance query is sent straight from confirm; a transfer first opens an
 * EntrustDialog and goes out through sendOrder. banks, filled by the 11131 reply, is shared by
 * confirm, sendOrder and handleMessage, and every index into it goes through selectedBank.
 * buildViews must run first, because the other methods use its views.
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
import com.melnero.gpad.trade.data.model.TableResult;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

/**
 * 银证转账: 263 银行转证券 (bank password), 264 证券转银行 (capital password), 265 银行余额查询
 * (both passwords). The banks come from 11130 (11131); a transfer is 11122 (11123 text, or 11122
 * with the server's refusal); a balance is 11126 (11127).
 */
public final class EntrustListPanel extends BaseLayout {
	/**
	 * serviceName treats any value other than 263 or 264 as the balance query.
	 */
	int service;
	private TextView subTitleView;
	Spinner bankSpinner;
	EditText amountEdit;
	EditText bankPasswordEdit;
	EditText fundPasswordEdit;
	private TextView balanceView;
	private View amountRow;
	private View bankPasswordRow;
	private View fundPasswordRow;
	private View balanceRow;
	private Button confirmButton;
	/** The banks of the account: rows of TableResult.codes (bank code, name, currency). */
	TableResult banks;

	public EntrustListPanel(LinearLayout container, TradeBaseActivity activity, int service) {
		super(container, activity);
		this.service = service;
	}

	@Override
	public void buildViews() {
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bank_transfer_layout, null);
		container.addView(layout);
		subTitleView = (TextView) layout.findViewById(R.id.bank_sub_title);
		bankSpinner = (Spinner) layout.findViewById(R.id.bank_spinner);
		amountEdit = (EditText) layout.findViewById(R.id.bank_amount);
		bankPasswordEdit = (EditText) layout.findViewById(R.id.bank_password);
		fundPasswordEdit = (EditText) layout.findViewById(R.id.fund_password);
		balanceView = (TextView) layout.findViewById(R.id.bank_balance);
		amountRow = layout.findViewById(R.id.bank_amount_row);
		bankPasswordRow = layout.findViewById(R.id.bank_password_row);
		fundPasswordRow = layout.findViewById(R.id.fund_password_row);
		balanceRow = layout.findViewById(R.id.bank_balance_row);
		confirmButton = (Button) layout.findViewById(R.id.bank_confirm);
		confirmButton.setOnClickListener(new BankConfirmListener(this));
		updateLabels();
	}

	private String serviceName() {
		if (service == 263)
			return activity.getString(R.string.bank_to_securities);
		if (service == 264)
			return activity.getString(R.string.securities_to_bank);
		return activity.getString(R.string.bank_balance_query);
	}

	private void updateLabels() {
		activity.setTitleText(activity.getString(R.string.bank_transfer_title) + "-" + serviceName());
		subTitleView.setText(serviceName());
		confirmButton.setText(service == 265 ? activity.getString(R.string.search) : activity.getString(R.string.confirm));
		// Rows follow what each service needs: 263 hides the fund password, 264 hides the bank
		// password, and 265 hides the amount but shows the balance.
		amountRow.setVisibility(service == 265 ? View.GONE : View.VISIBLE);
		bankPasswordRow.setVisibility(service == 264 ? View.GONE : View.VISIBLE);
		fundPasswordRow.setVisibility(service == 263 ? View.GONE : View.VISIBLE);
		balanceRow.setVisibility(service == 265 ? View.VISIBLE : View.GONE);
		// Typed amount and passwords are dropped on every relabel, so none of them carries over to
		// another service.
		clearInput();
	}

	private void clearInput() {
		amountEdit.setText("");
		bankPasswordEdit.setText("");
		fundPasswordEdit.setText("");
	}

	/** The account's banks. */
	@Override
	public void refresh() {
		activity.getTradeRequests().queryDeposit();
	}

	@Override
	public void switchMenu(int service) {
		this.service = service;
		// The previous query's balance is cleared because it belongs to the old service.
		balanceView.setText("");
		updateLabels();
	}

	/** The bank chosen (a row of banks), or -1 when there is none. */
	private int selectedBank() {
		// banks is null until the 11131 reply arrives, so any action that needs a bank stops on
		// -1.
		if (banks == null || banks.rows == null || banks.rows.length == 0) {
			return -1;
		}
		int i = bankSpinner.getSelectedItemPosition();
		// An out-of-range position, such as -1 with nothing selected or an old index after a
		// shorter list, falls back to bank 0.
		return i < 0 || i >= banks.rows.length ? 0 : i;
	}

	/** Checks what the service needs; a transfer is confirmed first, a balance asked at once. */
	void confirm() {
		int bank = selectedBank();
		String amount = amountEdit.getText().toString().trim();
		// Checks run in field order and stop at the first failure, each applying only where its
		// field is shown. For example, 264 with an empty amount shows the amount message before
		// any password is looked at.
		if (bank < 0) {
			ToastUtil.showMessage(activity.getString(R.string.bank_none), activity);
		} else if (service != 265 && amount.length() == 0) {
			ToastUtil.showMessage(activity.getString(R.string.bank_amount_empty), activity);
		} else if (service != 264 && bankPasswordEdit.getText().length() == 0) {
			ToastUtil.showMessage(activity.getString(R.string.bank_password_empty), activity);
		} else if (service != 263 && fundPasswordEdit.getText().length() == 0) {
			ToastUtil.showMessage(activity.getString(R.string.fund_password_empty), activity);
		} else if (service == 265) {
			// The balance query sends the bank code from column 0, both passwords, and the bank's
			// entry in values.
			activity.getTradeRequests().queryStockBind(banks.rows[bank][0],
					bankPasswordEdit.getText().toString(), fundPasswordEdit.getText().toString(),
					banks.values[bank]);
		} else {
			// Nothing is sent here; the dialog, of kind 1, shows the service name, bank label and
			// amount.
			new EntrustDialog(activity, 1, activity.getString(R.string.bank_transfer_confirm,
					serviceName(), banks.labels[bank], amount));
		}
	}

	/** The confirmed transfer: 1 bank to securities, 2 securities to bank. */
	@Override
	public void sendOrder() {
		// The bank is looked up again at send time, and the method returns silently if the list is
		// empty.
		int bank = selectedBank();
		if (bank < 0) {
			return;
		}
		// 263 maps to direction 1, and every other service maps to 2.
		activity.getTradeRequests().queryHistory(service == 263 ? 1 : 2, banks.rows[bank][0],
				bankPasswordEdit.getText().toString(), fundPasswordEdit.getText().toString(),
				amountEdit.getText().toString().trim(), banks.values[bank]);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 11131) {
			// banks is replaced before the spinner gets its labels, so later indexes refer to the
			// new list.
			banks = (TableResult) msg.obj;
			setItems(bankSpinner, banks.labels);
		} else if (msg.what == 11123 || msg.what == 11122) {
			// 11123: the transfer is done; 11122: the server refused it.
			if (msg.what == 11123) {
				// Only a completed transfer clears amount and passwords; after a refusal they stay
				// for correction.
				clearInput();
			}
			showInfo((String) msg.obj);
		} else if (msg.what == 11127) {
			// Both passwords are cleared after each balance reply, while the amount is kept.
			bankPasswordEdit.setText("");
			fundPasswordEdit.setText("");
			String balance = (String) msg.obj;
			balanceView.setText(balance);
			// The bank is read when the reply arrives; with no banks, the label part of the
			// message is empty.
			int bank = selectedBank();
			showInfo(activity.getString(R.string.bank_balance_result,
					bank < 0 ? "" : banks.labels[bank], balance));
		}
	}

	private void showInfo(String text) {
		// An information dialog titled with the system information string, showing text under a
		// single confirm label and passing null for the remaining arguments.
		AlertDialogUtils.createAlertDialog(activity, activity.getString(R.string.system_information),
				text, activity.getString(R.string.confirm), null, null, null).show();
	}
}
