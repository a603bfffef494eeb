/*
 * Lets the user open one of two boards for a holder account. buildViews inflates the form and
 * loads the accounts, refresh asks for the selected account's board state, and handleMessage fills
 * in the status and disclosure, locking the form once the board is open. type, holderAccounts and
 * selectedIndex are shared by these methods. buildViews must run before switchMenu or
 * handleMessage, because both use the views it finds.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.TradeAccountInfo;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

/**
 * 0 退市整理板开通, 1 风险警示板开通: the board's state and risk disclosure for the chosen holder
 * account (12332 with the board in 1820 -> 12333: 1819 "1" opened, 1208 the disclosure), an agree
 * box, and 开通 (12334 -> 12335, the server's word on it).
 */
public final class DelistBoardPanel extends BaseLayout
		implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Either 0 or 1; it is sent as its decimal string in both requests.
	 */
	private int type;
	/**
	 * Rows indexed by spinner position: column 0 goes out as the account in both requests, and
	 * column 1 is added to the open request. May be null or empty.
	 */
	private String[][] holderAccounts;
	/**
	 * Starts at 0, so refresh can ask for the first account before any selection event.
	 */
	private int selectedIndex = 0;
	private TextView titleView;
	private TextView statusView;
	private TextView disclosureView;
	private CheckBox agreeBox;
	private Button openButton;

	public DelistBoardPanel(LinearLayout container, TradeBaseActivity activity, int type) {
		super(container, activity);
		this.type = type;
	}

	@Override
	public final void switchMenu(int menuId) {
		// The menu id becomes the type as it stands; any id other than 0 gets the risk board
		// title.
		type = menuId;
		showType();
		refresh();
	}

	@Override
	public final void buildViews() {
		container.removeAllViews();
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.trade_delist_board, null);
		container.addView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		titleView = (TextView) layout.findViewById(R.id.board_tv_title);
		statusView = (TextView) layout.findViewById(R.id.board_tv_status);
		disclosureView = (TextView) layout.findViewById(R.id.board_tv_disclosure);
		agreeBox = (CheckBox) layout.findViewById(R.id.board_cb_agree);
		openButton = (Button) layout.findViewById(R.id.board_btn_open);
		Spinner accountSpinner = (Spinner) layout.findViewById(R.id.board_spinner_account);
		holderAccounts = listHolderAccounts(accountSpinner, false);
		accountSpinner.setOnItemSelectedListener(this);
		openButton.setOnClickListener(this);
		showType();
	}

	private void showType() {
		String title = activity.getString(type == 0 ? R.string.trading_delist_board
				: R.string.trading_risk_board);
		activity.setTitleText(title);
		titleView.setText(title);
		// Clears the previous account's state and unticks the box, so consent is not carried over
		// to another board.
		statusView.setText("");
		disclosureView.setText("");
		agreeBox.setChecked(false);
	}

	/** The board's state for the chosen account. */
	@Override
	public final void refresh() {
		// With no accounts nothing is asked and the fields stay blank.
		if (holderAccounts != null && holderAccounts.length > 0) {
			activity.getTradeRequests().queryCustomerDetail(String.valueOf(type),
					holderAccounts[selectedIndex][0]);
		}
	}

	@Override
	public final void onClick(View view) {
		// The checks stop at the first failure: first that an account exists, then that the box is
		// ticked.
		if (holderAccounts == null || holderAccounts.length == 0) {
			ToastUtil.showMessage(activity.getString(R.string.trading_no_holder), activity);
		} else if (!agreeBox.isChecked()) {
			ToastUtil.showMessage(activity.getString(R.string.trading_board_not_agreed), activity);
		} else {
			activity.getTradeRequests().queryDeliveryDetail(holderAccounts[selectedIndex][0],
					holderAccounts[selectedIndex][1], String.valueOf(type));
		}
	}

	@Override
	public final void onItemSelected(AdapterView parent, View selected, int position, long id) {
		// The position check skips a repeat request for the account already shown, for example
		// when the spinner reports its initial position 0.
		if (position != selectedIndex) {
			selectedIndex = position;
			refresh();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 12333) {
			TradeAccountInfo info = (TradeAccountInfo) msg.obj;
			// Only the exact string "1" counts as opened; null or any other value leaves the
			// button and box enabled.
			boolean opened = "1".equals(info.field1819);
			statusView.setText(opened ? activity.getString(R.string.trading_board_opened) : "");
			disclosureView.setText(info.field1208);
			// Once the board is opened, disabling both controls stops a second open request.
			openButton.setEnabled(!opened);
			agreeBox.setEnabled(!opened);
		} else if (msg.what == 12335) {
			ToastUtil.showMessage((String) msg.obj, activity);
			// Whatever the server said, the state is read again, so a successful open then
			// disables the form.
			refresh();
		}
	}
}
