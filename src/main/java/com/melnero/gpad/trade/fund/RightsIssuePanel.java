/*
 * Warrant exercise screen. buildViews fills the holder account spinner and wires the code watcher
 * and both buttons. A six-character code requests the warrant's details; the 11103 reply sets the
 * name and price, selects the matching holder account, and then asks for the exercisable quantity
 * on the activity's executor. Confirmation goes through confirmOrder, and sendOrder uses
 * selectedIndex, which both the spinner and the lookup reply update.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.MaxQuantityInfo;
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

/**
 * 权证行权: a warrant code is looked up (11102 -> 11103: name, price, holder account), the
 * quantity that may be exercised asked (12124 with entrust type EXERCISE -> 12125), and the
 * confirmed exercise sent (12020; its reply, the contract number or the server's refusal, is
 * shown by the screen).
 */
public final class RightsIssuePanel extends BaseLayout
		implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/** Entrust type (1026) of an exercise in the max-quantity query. */
	static final String EXERCISE = "9";

	/**
	 * Rows from listHolderAccounts, in spinner order: index 0 is compared with the lookup's holder
	 * code, and index 1 is sent alongside it.
	 */
	private String[][] holderAccounts;
	/**
	 * Index into holderAccounts used by the quantity query and the order, kept in step with the
	 * spinner.
	 */
	private int selectedIndex = 0;
	private Spinner accountSpinner;
	private EditText codeEdit;
	private TextView nameView;
	private EditText priceEdit;
	private TextView availableView;
	private EditText amountEdit;
	private Button confirmButton;

	public RightsIssuePanel(LinearLayout container, TradeBaseActivity activity) {
		super(container, activity);
	}

	@Override
	public final void buildViews() {
		container.removeAllViews();
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.trade_rights_issue, null);
		container.addView(layout);
		accountSpinner = (Spinner) layout.findViewById(R.id.rights_spinner_account);
		codeEdit = (EditText) layout.findViewById(R.id.rights_et_code);
		nameView = (TextView) layout.findViewById(R.id.rights_tv_name);
		priceEdit = (EditText) layout.findViewById(R.id.rights_et_price);
		availableView = (TextView) layout.findViewById(R.id.rights_tv_available);
		amountEdit = (EditText) layout.findViewById(R.id.rights_et_amount);
		confirmButton = (Button) layout.findViewById(R.id.rights_btn_confirm);
		Button clearButton = (Button) layout.findViewById(R.id.rights_btn_clear);
		// The same rows fill the spinner, so a spinner position is also an index into
		// holderAccounts.
		holderAccounts = listHolderAccounts(accountSpinner, false);
		accountSpinner.setOnItemSelectedListener(this);
		// Capping input at six characters means the lookup in onCodeChanged fires exactly when the
		// field is full.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		codeEdit.addTextChangedListener(new RightsCodeWatcher(this));
		confirmButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	/** The code field changed: a full code is looked up, anything else clears the form. */
	final void onCodeChanged(String code) {
		// Clearing first ensures that a name, price or quantity from an earlier code never stays
		// next to an edited one.
		nameView.setText("");
		priceEdit.setText("");
		availableView.setText("");
		if (code.length() == 6) {
			activity.getTradeRequests().requestCodeInfo(code);
		}
	}

	@Override
	public final void onClick(View view) {
		// Any other click is the clear button; clearing the code also clears the name, price and
		// quantity through the watcher.
		if (view != confirmButton) {
			codeEdit.setText("");
			amountEdit.setText("");
			return;
		}
		// Only the confirmation is started here; the exercise itself is sent by sendOrder.
		confirmOrder(activity.getString(R.string.trading_exercise), codeEdit.getText().toString(),
				nameView.getText().toString(), priceEdit.getText().toString().trim(),
				amountEdit.getText().toString().trim(), holderAccounts);
	}

	@Override
	public final void onItemSelected(AdapterView parent, View selected, int position, long id) {
		// A manual choice replaces the account that a lookup reply selected.
		selectedIndex = position;
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}

	@Override
	public final void sendOrder() {
		// The amount is cleared after sending, so repeating the exercise needs a new quantity.
		activity.getTradeRequests().exerciseWarrant(holderAccounts[selectedIndex][0],
				holderAccounts[selectedIndex][1], null, codeEdit.getText().toString(),
				priceEdit.getText().toString().trim(), amountEdit.getText().toString().trim());
		amountEdit.setText("");
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 11103) {
			QueryResult result = (QueryResult) msg.obj;
			nameView.setText(result.getStockName());
			if (holderAccounts != null) {
				for (int index = 0; index < holderAccounts.length; index++) {
					// If no holder row matches the warrant's holder code, the previous selection
					// stays.
					if (holderAccounts[index][0].equals(result.getHolderCode())) {
						selectedIndex = index;
						accountSpinner.setSelection(index);
						break;
					}
				}
			}
			// The latest price becomes both the exercise price shown and the price used in the
			// quantity query.
			String price = result.getPageData().getLatestPrice();
			priceEdit.setText(price);
			if (holderAccounts != null && holderAccounts.length > 0) {
				// The quantity query runs on the executor; its answer arrives as 12125 with a
				// MaxQuantityInfo.
				activity.getExecutor().submit(activity.getTradeRequests().createQueryTask(EXERCISE,
						holderAccounts[selectedIndex][1], holderAccounts[selectedIndex][0],
						codeEdit.getText().toString(), price));
			}
		} else if (msg.what == 12125) {
			availableView.setText(((MaxQuantityInfo) msg.obj).availableQuantity);
		} else if (msg.what == 11102 || msg.what == 12124) {
			ToastUtil.showMessage((String) msg.obj, activity);
		}
	}
}
