/*
 * Builds the shared form once and then acts as the code watcher, the button listener and the
 * confirm dialog's listener. A confirm click runs check(), then either shows its message or opens
 * a dialog with confirmText(); the dialog's button calls sendOrder(). Subclasses change each step
 * by overriding updateLabels, load, lookUp, check, confirmText and handleMessage. A six-character
 * code triggers lookUp and any other length clears the lookup fields, so lookups and clears follow
 * the text alone. holderAccounts and the account spinner keep the same row order.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.CapitalInfoRow;
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.util.Vector;

/**
 * The order form the fund panels share (layout fund_form_layout): holder account, fund code
 * (six digits start the panel's lookup), name, one line of fund information, available money,
 * target code, an option spinner and the amount, with a confirm and a clear button. A panel
 * shows the rows it uses, checks its input in confirm() and sends in sendOrder() once the
 * confirm dialog is accepted.
 */
abstract class FundFormPanel extends BaseLayout implements TextWatcher, View.OnClickListener,
		DialogInterface.OnClickListener {
	/**
	 * The current menu entry; switchMenu changes it and subclasses pick their labels from it.
	 */
	int menuId;
	TextView subTitleView;
	Spinner accountSpinner;
	EditText codeEdit;
	TextView nameView;
	TextView infoLabel;
	TextView infoView;
	TextView moneyView;
	TextView targetLabel;
	EditText targetEdit;
	TextView optionLabel;
	Spinner optionSpinner;
	TextView amountLabel;
	EditText amountEdit;
	Button confirmButton;
	Button clearButton;
	LinearLayout form;
	/** Holder accounts of the session: [market (1021), holder code (1019)]. */
	String[][] holderAccounts;

	FundFormPanel(LinearLayout container, TradeBaseActivity activity, int menuId) {
		super(container, activity);
		this.menuId = menuId;
	}

	@Override
	public void buildViews() {
		container.removeAllViews();
		// Vertical, so that a view a subclass adds comes below the form.
		container.setOrientation(LinearLayout.VERTICAL);
		form = (LinearLayout) inflater.inflate(R.layout.fund_form_layout, null);
		container.addView(form);
		subTitleView = (TextView) form.findViewById(R.id.tv_sub_title);
		accountSpinner = (Spinner) form.findViewById(R.id.spinner_fund_account);
		codeEdit = (EditText) form.findViewById(R.id.et_fund_code);
		nameView = (TextView) form.findViewById(R.id.tv_fund_name);
		infoLabel = (TextView) form.findViewById(R.id.tv_info_label);
		infoView = (TextView) form.findViewById(R.id.tv_fund_info);
		moneyView = (TextView) form.findViewById(R.id.tv_available_money);
		targetLabel = (TextView) form.findViewById(R.id.tv_target_label);
		targetEdit = (EditText) form.findViewById(R.id.et_target_code);
		optionLabel = (TextView) form.findViewById(R.id.tv_option_label);
		optionSpinner = (Spinner) form.findViewById(R.id.spinner_fund_option);
		amountLabel = (TextView) form.findViewById(R.id.tv_amount_label);
		amountEdit = (EditText) form.findViewById(R.id.et_fund_amount);
		confirmButton = (Button) form.findViewById(R.id.btn_confirm);
		clearButton = (Button) form.findViewById(R.id.btn_clear);

		holderAccounts = TradeSession.getHolderAccounts();
		// Spinner items are the holder codes (column 1) in holderAccounts order, so a position
		// indexes the same row; with no accounts, one empty item keeps the spinner from being
		// empty.
		String[] names = {""};
		if (holderAccounts != null) {
			names = new String[holderAccounts.length];
			for (int i = 0; i < holderAccounts.length; i++) {
				names[i] = holderAccounts[i][1];
			}
		}
		accountSpinner.setAdapter(newAdapter(names));
		// The panel is its own watcher; see afterTextChanged below.
		codeEdit.addTextChangedListener(this);
		confirmButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// Called last, because subclasses set labels on the views found above.
		updateLabels();
	}

	final ArrayAdapter<String> newAdapter(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_layout, items);
		// Items use spinner_item_layout, while the dropdown uses the platform's simple item.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/** Shows the form's row with this id or hides it. */
	final void showRow(int rowId, boolean shown) {
		// The id must name a view inside form, since the lookup searches only there.
		form.findViewById(rowId).setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	/** Sets the title and labels of the current menu entry. */
	abstract void updateLabels();

	/** The panel's first data: the available money. */
	@Override
	public void load() {
		activity.getTradeRequests().queryFundStatus();
	}

	/** Six digits were entered: look the code up. */
	void lookUp(String code) {
		activity.getTradeRequests().requestCodeInfo(code);
	}

	/** Checks the input; null when it may be sent, else what is wrong. */
	String check() {
		// Default rule: a six-character code, then a non-empty amount; the code's message comes
		// first.
		return codeEdit.getText().toString().length() != 6 ? "请输入完整6位基金代码。" : amountMissing();
	}

	/** What is wrong when the amount is empty, else null. */
	final String amountMissing() {
		// The label text goes into the message, e.g. the label 赎回份额 gives 请输入赎回份额。
		return amountEdit.getText().toString().trim().length() == 0 ? "请输入" + amountLabel.getText() + "。" : null;
	}

	/** The confirm dialog's text. */
	String confirmText() {
		// Shows the holder code the spinner displays and the trimmed amount.
		return "股东账号:" + accountSpinner.getSelectedItem() + "\n基金代码:" + codeEdit.getText() + "\n基金名称:"
				+ nameView.getText() + "\n" + amountLabel.getText() + ":" + amountEdit.getText().toString().trim();
	}

	/** Replies of an on-exchange order: code lookup, capital and the order's contract. */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 11103) {
			showSecurity(msg);
		} else if (msg.what == 11105) {
			showCapital(msg);
		} else if (msg.what == 12425) {
			showResult((String) msg.obj);
			// After an order's reply, the first data is asked for again so the available money is
			// current.
			load();
		}
	}

	@Override
	public final void switchMenu(int menuId) {
		this.menuId = menuId;
		// Labels first, then the inputs are cleared, so the new entry starts empty.
		updateLabels();
		clearInputs();
	}

	/** Clears the inputs; clearing the code clears what its lookup filled. */
	void clearInputs() {
		// An empty code triggers afterTextChanged, which clears the name and info; the available
		// money stays.
		codeEdit.setText("");
		targetEdit.setText("");
		amountEdit.setText("");
	}

	/** Clears what the last lookup filled in. */
	void clearLookup() {
		nameView.setText("");
		infoView.setText("");
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Any other length clears, e.g. deleting one digit of a full code blanks the name and
		// info.
		if (s.length() == 6) {
			lookUp(s.toString());
		} else {
			clearLookup();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void onClick(View v) {
		// The clear button only clears; the confirm button checks first.
		if (v == clearButton) {
			clearInputs();
			return;
		}
		String problem = check();
		if (problem != null) {
			ToastUtil.showMessage(problem, activity);
		} else {
			confirm(confirmText());
		}
	}

	/** Asks the user to confirm the text; sendOrder() runs when confirmed. */
	final void confirm(String message) {
		AlertDialogUtils.createAlertDialog(activity, activity.getString(R.string.system_information), message,
				activity.getString(R.string.confirm), activity.getString(R.string.cancel), this, null).show();
	}

	/** The confirm dialog's confirm button. */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is not read, so any button routed to this listener sends the order.
		sendOrder();
	}

	/** Shows a reply's text in a dialog. */
	final void showResult(String text) {
		AlertDialogUtils.createAlertDialog(activity, activity.getString(R.string.system_information), text,
				activity.getString(R.string.confirm), null, null, null).show();
	}

	/** Capital (11105): the available money of the RMB row. */
	final void showCapital(Message msg) {
		Vector rows = (Vector) msg.obj;
		// Null rows show nothing; the loop stops at the first row with currency "0" and leaves the
		// money unchanged when no row matches.
		for (int i = 0; rows != null && i < rows.size(); i++) {
			CapitalInfoRow row = (CapitalInfoRow) rows.get(i);
			if (row.getCurrency().equals("0")) {
				moneyView.setText(row.getAvailable());
				return;
			}
		}
	}

	/** Code lookup (11103): the name, and the holder account of the code's market. */
	final void showSecurity(Message msg) {
		QueryResult result = (QueryResult) msg.obj;
		nameView.setText(result.getStockName());
		for (int i = 0; holderAccounts != null && i < holderAccounts.length; i++) {
			// Column 0 of the account rows is compared with the reply's market code; the first
			// match is selected, and no match keeps the current choice.
			if (holderAccounts[i][0].equals(result.getMarketCode())) {
				accountSpinner.setSelection(i);
				break;
			}
		}
	}

	/** Sends an on-exchange fund order (12424) of a kind (1906) and action (1026). */
	final void sendExchangeOrder(String kind, String action) {
		int index = accountSpinner.getSelectedItemPosition();
		// Position -1 or no account rows stop here with a message; with no accounts the spinner
		// still holds its empty item at 0, so the null check is what catches that case.
		if (holderAccounts == null || index < 0 || index >= holderAccounts.length) {
			ToastUtil.showMessage("没有可用的股东账号。", activity);
			return;
		}
		activity.getTradeRequests().placeEtfOrder(kind, codeEdit.getText().toString(), action,
				holderAccounts[index][0], holderAccounts[index][1], amountEdit.getText().toString().trim());
		// The amount is cleared as soon as the order is sent, before any reply arrives.
		amountEdit.setText("");
	}
}
