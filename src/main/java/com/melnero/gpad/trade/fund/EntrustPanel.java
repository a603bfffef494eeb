/*
 * Keeps the order form and the holdings table in step through the activity's handler. A complete
 * code leads to a lookup reply that fills the name, the account and the price; the price edit then
 * schedules a delayed max-quantity request; an accepted order clears the quantity and asks again
 * for both the max quantity and the holdings. selectedIndex is the row of holderAccounts that
 * every request uses, and both the spinner listener and the lookup reply keep it current.
 * buildViews must run before any other method, because all the views and the delayed task are
 * created there.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.trade.data.model.PageData;
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

/**
 * 买入/卖出: the order form (holder account, code, name, price, max quantity, quantity) with the
 * account's holdings on its right. A full 6-digit code is looked up (11102 -> 11103: name,
 * price, holder account); the max quantity follows each lookup and price (11110 -> 1111100);
 * the confirm dialog (EntrustDialog) has sendOrder place the order (11116 -> 11117 with the
 * contract number; a refusal comes back as the server's message). A holdings row fills the
 * code. tradeType 0 buys, anything else sells.
 */
public final class EntrustPanel extends BaseLayout {
	/** Rows of the session's holder accounts: [0] account type (1021), [1] holder code. */
	String[][] holderAccounts;
	/**
	 * Row of holderAccounts that queries and orders use; it starts at the first row and changes
	 * with the spinner or a lookup reply.
	 */
	int selectedIndex = 0;
	/**
	 * Only the value 0 means buy; every other value sells, and requests send it as 0 or 1.
	 */
	int tradeType;
	EditText codeEdit;// 证券代码
	TextView nameView;// 证券名称
	EditText priceEdit;// 委托价格
	TextView maxView;// 最大可买/可卖
	EditText amountEdit;// 委托数量
	private TextView titleView;
	private TextView maxLabel;
	private Button confirmButton;
	private Spinner accountSpinner;
	private LinearLayout tableContainer;
	private ResultTable holdingsTable;
	/**
	 * Created in buildViews; while it is null, scheduleMaxQuery does nothing.
	 */
	private Runnable delayedTask;

	public EntrustPanel(LinearLayout container, TradeBaseActivity activity, int tradeType) {
		super(container, activity);
		// Only stored here; the labels follow in buildViews, which must come first because
		// showTradeType writes to views.
		this.tradeType = tradeType;
	}

	@Override
	public final void buildViews() {
		// Rebuilding drops any form that an earlier call put into the container.
		container.removeAllViews();
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.trade_entrust_layout, null);
		container.addView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		titleView = (TextView) layout.findViewById(R.id.entrust_tv_title);
		accountSpinner = (Spinner) layout.findViewById(R.id.entrust_spinner_account);
		codeEdit = (EditText) layout.findViewById(R.id.entrust_et_code);
		nameView = (TextView) layout.findViewById(R.id.entrust_tv_name);
		priceEdit = (EditText) layout.findViewById(R.id.entrust_et_price);
		maxLabel = (TextView) layout.findViewById(R.id.entrust_tv_max_label);
		maxView = (TextView) layout.findViewById(R.id.entrust_tv_max);
		amountEdit = (EditText) layout.findViewById(R.id.entrust_et_amount);
		confirmButton = (Button) layout.findViewById(R.id.entrust_btn_confirm);
		Button clearButton = (Button) layout.findViewById(R.id.entrust_btn_clear);
		tableContainer = (LinearLayout) layout.findViewById(R.id.entrust_table_container);

		holderAccounts = listHolderAccounts(accountSpinner, true);
		// With at most six characters allowed, the checks for length six elsewhere mean a complete
		// code.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		holdingsTable = new ResultTable(activity);
		tableContainer.addView(holdingsTable);
		// onResize ignores its bounds, so null here only gives the newly attached table its first
		// layout.
		onResize(null, false);

		accountSpinner.setOnItemSelectedListener(new EntrustSpinnerListener(this));
		codeEdit.addTextChangedListener(new EntrustCodeWatcher(this, true));
		priceEdit.addTextChangedListener(new EntrustCodeWatcher(this, false));
		confirmButton.setOnClickListener(new EntrustClickListener(this, true));
		clearButton.setOnClickListener(new EntrustClickListener(this, false));
		// Created after the watchers are attached; a text change before this line would schedule
		// nothing.
		delayedTask = new EntrustDelayedTask(this);
		// Labels are set last, once the title, label and button exist.
		showTradeType();
	}

	/** The holdings, for the table. */
	@Override
	public final void refresh() {
		// The reply arrives as 11147 and refills the table; an accepted order (11117) runs this
		// again.
		activity.getTradeRequests().queryPosition(0, 50, 0);
	}

	/** 0 = 买入, else 卖出: the labels change and the max quantity is asked again. */
	public final void setTradeType(int tradeType) {
		this.tradeType = tradeType;
		showTradeType();
		// The old max belonged to the other side, so it stays blank until the new reply.
		maxView.setText("");
		scheduleMaxQuery();
	}

	/** Fills the code (its lookup follows); null clears the form. */
	public final void setStockCode(String stockCode) {
		if (stockCode == null) {
			clearInputs();
		} else {
			codeEdit.setText(stockCode);
		}
	}

	/** A holdings row: its code goes into the form. */
	@Override
	public final void onRowClick(int row) {
		// Both bounds are checked because the table's rows and extra-data column 0, which holds
		// the code, come from separate lists of one reply.
		if (row >= 0 && row < holdingsTable.getRowCount()
				&& row < holdingsTable.getExtraData(0).size()) {
			setStockCode(holdingsTable.getExtraData(0).get(row));
		}
	}

	private void showTradeType() {
		// Any tradeType other than 0, e.g. 2, shows the sell texts.
		boolean buy = tradeType == 0;
		titleView.setText(buy ? R.string.trading_buy_title : R.string.trading_sell_title);
		maxLabel.setText(buy ? R.string.trading_max_buy : R.string.trading_max_sell);
		confirmButton.setText(buy ? R.string.buying : R.string.selling);
	}

	final void clearInputs() {
		codeEdit.setText("");
		// The holder account choice is kept; only the code and what its lookup filled are blanked.
		clearQuote();
	}

	/** Everything the lookup of the code filled. */
	final void clearQuote() {
		nameView.setText("");
		priceEdit.setText("");
		maxView.setText("");
		amountEdit.setText("");
	}

	@Override
	public final void clearQuantity() {
		// Only the quantity is cleared; code, name and price stay, so another order for the same
		// code can follow.
		amountEdit.setText("");
	}

	/** Asks the max quantity 500 ms after the last price edit. */
	final void scheduleMaxQuery() {
		if (delayedTask != null) {
			// Removing first means repeated calls within 500 ms restart the wait: edits at 0, 200
			// and 400 ms send one query at 900 ms.
			activity.getHandler().removeCallbacks(delayedTask);
			activity.getHandler().postDelayed(delayedTask, 500);
		}
	}

	/** The max quantity of the code at the price, for the chosen account (11110). */
	final void queryMaxQuantity() {
		String code = codeEdit.getText().toString();
		String price = priceEdit.getText().toString().trim();
		// A filled name shows that the lookup reply has come; nothing is sent for an incomplete
		// code, an empty price, a missing name or no accounts.
		if (code.length() != 6 || price.length() == 0 || nameView.getText().length() == 0
				|| holderAccounts == null || holderAccounts.length == 0) {
			return;
		}
		// Passes columns 0 and 1 of the chosen account row, null in fourth place, the trimmed
		// price and 0 for buy or 1 for sell; the reply comes as 1111100 or, as a message, 11110.
		activity.getTradeRequests().submitCancel(holderAccounts[selectedIndex][0],
				holderAccounts[selectedIndex][1], code, null, price, tradeType == 0 ? 0 : 1);
	}

	/** The order the user has confirmed (11116). */
	@Override
	public final void sendOrder() {
		// Sends "0" for buy or "1" for sell, the chosen account row, the code as typed and the
		// trimmed price and quantity; it reads holderAccounts[selectedIndex], so the accounts must
		// have loaded.
		activity.getTradeRequests().submitBatchOrder(tradeType == 0 ? "0" : "1",
				holderAccounts[selectedIndex][0], holderAccounts[selectedIndex][1], null,
				codeEdit.getText().toString(), priceEdit.getText().toString().trim(),
				amountEdit.getText().toString().trim());
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 11103: {
			QueryResult result = (QueryResult) msg.obj;
			nameView.setText(result.getStockName());
			// The reply's holder code is matched against column 0 of the account rows; the first
			// match wins, and no match keeps the current account.
			String holderType = result.getHolderCode();
			if (holderAccounts != null && holderType != null) {
				for (int index = 0; index < holderAccounts.length; index++) {
					if (holderType.equals(holderAccounts[index][0])) {
						// selectedIndex is set before the spinner, so the spinner listener sees no
						// change and schedules no second query; the price edit below schedules
						// one.
						selectedIndex = index;
						accountSpinner.setSelection(index);
						break;
					}
				}
			}
			PageData pageData = result.getPageData();
			String price = pageData.getLatestPrice();
			// "--" stands for no latest price; e.g. a latest price of "--" and a previous close of
			// "10.50" fill in 10.50.
			if (price == null || price.equals("--")) {
				price = pageData.getPreClose();
			}
			// The price edit asks the max quantity.
			priceEdit.setText(price);
			break;
		}
		case 1111100:
			// Only the first string of the reply array is shown.
			maxView.setText(((String[]) msg.obj)[0]);
			break;
		case 11147: {
			ListResult result = (ListResult) msg.obj;
			holdingsTable.setHeaders(result.getHeaders());
			holdingsTable.setTotalCount(result.getTotalCount());
			holdingsTable.setData(1, result.getRows(), result.getColors());
			// Extra-data column 0 holds the code that onRowClick reads.
			holdingsTable.setExtraData(1, ResultTable.EXTRA_COLUMNS, result.getExtraData());
			holdingsTable.notifyDataChanged();
			break;
		}
		case 11117:
			ToastUtil.showMessage((String) msg.obj, activity);
			// arg1 1 marks an accepted order; any other value only shows the server's message.
			if (msg.arg1 == 1) {
				clearQuantity();
				// The holding has just changed, so the max quantity and the holdings table are
				// asked for again.
				queryMaxQuantity();
				refresh();
			}
			break;
		case 11102:
		case 11110:
			// A failed lookup or max query leaves the form as it is.
			ToastUtil.showMessage((String) msg.obj, activity);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onTouch(MotionEvent event) {
		// The holdings table takes every touch the panel receives.
		holdingsTable.handleTouch(event);
	}

	@Override
	public final void onResize(Bounds bounds, boolean doInit) {
		int formWidth = AlertDialogUtils.getDimenPixels(activity, R.dimen.trading_form_width);
		int left = AppConfig.screenWidth - getContentWidth();
		int height = AppConfig.screenHeight - AppConfig.header.getHeight()
				- activity.getHeaderBar().getTitleHeight() - activity.getHeaderBar().getBottomHeight();
		// E.g. a content width of 1000 and a form width of 400 give a 600-pixel table; a form
		// wider than the content gives 0, not a negative width.
		holdingsTable.setBounds(new Bounds(0, 0, Math.max(0, getContentWidth() - formWidth),
				Math.max(0, height)), LinearLayout.class);
		// Offset from the screen's left edge: with a screen width of 1280 and that content, the
		// content starts at 280, so the table starts at 680, right of the form.
		holdingsTable.setLeftOffset(left + formWidth);
		holdingsTable.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight());
		holdingsTable.updateLayout();
	}

	@Override
	public final void onHide() {
		// Otherwise a pending max query would still run after the panel is hidden.
		activity.getHandler().removeCallbacks(delayedTask);
	}
}
