/*
 * An ETF order form whose mode comes from a business type code: 0x180, 0x181 and 0x186 set
 * actionType to "0", "1" or "2", which choose the labels. Typing a six-character code leads to
 * message 11103, which shows the stock name, stores the quote, picks the holder account for the
 * market and requests fund status or balance. Message 11105 fills in available funds and, once a
 * quote is stored, sends placeOrder with a code for the business type and a price. Message 12125
 * fills the upper limit, and 12124 or 12425 show a toast. PageClickListener validates the form
 * before an EntrustDialog opens; sendOrder places the ETF order and clears the form.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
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
import com.melnero.gpad.trade.data.model.MaxQuantityInfo;
import com.melnero.gpad.trade.data.model.PageData;
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.util.Iterator;
import java.util.Vector;

/**
 * ETF申购、赎回、认购
 */
public final class EtfSubscribePage extends BaseLayout {

	/**
	 * 股东账号选择
	 */
	private Spinner accountSpinner;
	/**
	 * 股票代码
	 */
	EditText stockCodeInput;
	/**
	 * 股票名称
	 */
	TextView stockNameView;
	/**
	 * 可用资金
	 */
	EditText canCapitalInput;
	/**
	 * 申购上限
	 */
	private EditText upperLimitInput;
	/**
	 * 委托份额
	 */
	EditText amountInput;
	/**
	 * 确认按钮
	 */
	Button confirmButton;
	/**
	 * 清空按钮
	 */
	Button clearButton;
	/**
	 * 子标题
	 */
	private TextView subTitleView;
	/**
	 * 限额标签(根据情况 改变显示名称)
	 */
	private TextView upperLimitLabel;
	/**
	 * 委托数量标签(根据情况 改变显示名称)
	 */
	private TextView shareLabel;

	/**
	 * Rows from TradeSession; entry 0 is compared with market codes and "3"/"5", entry 1 is the
	 * text shown in the spinner. Null when the session has none.
	 */
	String[][] holderAccounts;
	/**
	 * Set by message 11103; until then message 11105 fills funds but skips placeOrder.
	 */
	private PageData quoteInfo;
	private String availableFunds;

	/**
	 * 业务类型
	 */
	int businessType = 0;
	/**
	 * 委托操作名称 申购、赎回或认购
	 */
	String actionLabel;
	/**
	 * 委托操作号
	 */
	private String actionType = "0";
	private boolean loaded = false;

	/**
	 * Index of the first account whose entry 0 is "3" or "5", else 0; clearInputs returns the
	 * spinner to it.
	 */
	private int defaultIndex = 0;

	public EtfSubscribePage(LinearLayout container, TradeBaseActivity baseActivity, int type) {
		super(container, baseActivity);
		// Only the codes are set here; labels are applied in buildViews, once the views exist.
		setActionType(type);
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void buildViews() {
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.transaction_etf_entrust_layout, null);
		container.addView(contentView);
		subTitleView = (TextView) contentView.findViewById(R.id.tv_sub_title);
		accountSpinner = (Spinner) contentView.findViewById(R.id.spinner_stockholder_accounts);
		stockCodeInput = (EditText) contentView.findViewById(R.id.et_stock_code);
		stockNameView = (TextView) contentView.findViewById(R.id.tv_stock_name);
		canCapitalInput = (EditText) contentView.findViewById(R.id.et_can_capital);
		upperLimitLabel = (TextView) contentView.findViewById(R.id.tv_upper_limit);
		upperLimitInput = (EditText) contentView.findViewById(R.id.et_upper_limit);
		shareLabel = (TextView) contentView.findViewById(R.id.tv_share);
		amountInput = (EditText) contentView.findViewById(R.id.et_entrust_amount);
		confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
		clearButton = (Button) contentView.findViewById(R.id.btn_clear);

		// 初始化股东账号下拉框，统一Spinner控件高度
		TextView textView = (TextView) contentView.findViewById(R.id.tv_shareholderscode);
		// Measuring with unspecified specs gives the label's natural height, which becomes the
		// spinner's minimum height.
		textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		accountSpinner.setMinimumHeight(textView.getMeasuredHeight());
		// With no accounts the spinner still gets one empty item.
		String[] tempItems = new String[1];
		tempItems[0] = "";
		holderAccounts = TradeSession.getHolderAccounts();
		if (holderAccounts != null) {
			tempItems = new String[holderAccounts.length];
			boolean matched = false;
			for (int i = 0; i < holderAccounts.length; i++) {
				tempItems[i] = holderAccounts[i][1];
				// Only the first "3" or "5" account becomes the default.
				if (!matched) {
					if (holderAccounts[i][0].equals("3") || holderAccounts[i][0].equals("5")) {
						defaultIndex = i;
						matched = true;
					}
				}
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_layout, tempItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		accountSpinner.setSelection(defaultIndex);

		// Must follow the findViewById calls, as it writes to those views.
		refreshLabels();
		stockCodeInput.addTextChangedListener(new PageTextWatcher(this));
		confirmButton.setOnClickListener(new PageClickListener(this));
		clearButton.setOnClickListener(new PageClickListener(this));
	}

	/**
	 * 刷新标签(申购，赎回，认购)
	 */
	private void refreshLabels() {
		if (actionType.equals("0")) {
			actionLabel = "申购";
			subTitleView.setText("ETF基金申购");
			upperLimitLabel.setText("申购上限");
			shareLabel.setText("申购份额");
			confirmButton.setText("申购");
		} else if (actionType.equals("1")) {
			actionLabel = "赎回";
			subTitleView.setText("ETF基金赎回");
			upperLimitLabel.setText("赎回上限");
			shareLabel.setText("赎回份额");
			confirmButton.setText("赎回");
		} else if (actionType.equals("2")) {
			actionLabel = "认购";
			subTitleView.setText("ETF网上认购");
			upperLimitLabel.setText("认购上限");
			shareLabel.setText("认购份额");
			confirmButton.setText("认购");
		}
	}

	/**
	 * 设置操作类型
	 * 
	 * @param activityType
	 */
	private void setActionType(int activityType) {
		businessType = activityType;
		// Any other code updates businessType but leaves actionType, and so the labels, as they
		// were.
		if (businessType == 0x180) {
			actionType = "0";
		} else if (businessType == 0x181) {
			actionType = "1";
		} else if (businessType == 0x186) {
			actionType = "2";
		}
	}

	/**
	 * 清空所有输入数据
	 */
	final void clearInputs() {
		this.stockCodeInput.setText("");
		this.canCapitalInput.setText("");
		this.upperLimitInput.setText("");
		this.amountInput.setText("");
		this.accountSpinner.setSelection(defaultIndex);
	}

	/**
	 * 重新切换操作类型
	 * 
	 * @param activityType
	 */
	public final void switchMenu(int activityType) {
		// Labels are redrawn before the inputs are cleared.
		setActionType(activityType);
		refreshLabels();
		clearInputs();
	}

	@Override
	public void handleMessage(Message msg) {
		int messageType = msg.what;
		if (messageType == 11105) {
			Vector<CapitalInfoRow> cacheData = (Vector<CapitalInfoRow>) msg.obj;
			// An empty vector leaves availableFunds at its earlier value, which is null before any
			// data.
			if (cacheData.size() > 0) {
				Iterator<CapitalInfoRow> iterator = cacheData.iterator();
				boolean limit = false;
				while (iterator.hasNext()) {
					CapitalInfoRow capitalRow = iterator.next();
					String status = capitalRow.getStatus();
					String type = capitalRow.getType();

					// The first row with status "0" and type "1" wins; if none matches, the first
					// row's amount is used.
					if (status.equals("0") && type.equals("1")) {
						availableFunds = capitalRow.getAvailable();
						limit = true;
						break;
					}
				}
				if (!limit) {
					availableFunds = cacheData.get(0).getAvailable();
				}
			}

			canCapitalInput.setText(availableFunds);

			// Indexes holderAccounts below, so the spinner items must line up with its rows.
			int index = accountSpinner.getSelectedItemPosition();
			String bsIndex = null;
			// E.g. 0x181 gives "33"; any other type leaves null and no order is sent.
			switch (businessType) {
			case 0x180:// 申购
				bsIndex = "32";
				break;
			case 0x181:// 赎回
				bsIndex = "33";
				break;
			case 0x186:// 网上认购
				bsIndex = "42";
				break;

			default:
				break;
			}
			// Skipped until a quote has arrived, for an unknown business type or with no holder account.
			if (bsIndex != null && quoteInfo != null && holderAccounts != null) {
				String price = "";
				// A missing or non-positive price falls back to the last price, e.g. "0" uses
				// getLatestPrice(); a non-numeric price makes parseFloat throw.
				if (quoteInfo.getPreClose() == null || Float.parseFloat(quoteInfo.getPreClose()) <= 0) {
					price = quoteInfo.getLatestPrice();
				} else {
					price = quoteInfo.getPreClose();
				}
				// Account text (entry 1) comes before market code (entry 0), the reverse of
				// placeEtfOrder in sendOrder.
				activity.getTradeRequests().placeOrder(bsIndex, holderAccounts[index][1], holderAccounts[index][0], stockCodeInput.getText().toString(), price, "1");
			}
		} else if (msg.what == 11103) {
			QueryResult result = (QueryResult) msg.obj;
			quoteInfo = result.getPageData();
			String stockName = result.getStockName().trim();
			// Names longer than four characters after trimming use the medium font, e.g. a
			// five-character name; shorter ones use the larger font.
			if (stockName != null && stockName.length() > 4) {
				stockNameView.setTextSize(activity.getResources().getDimension(R.dimen.font_medium));
			} else {
				stockNameView.setTextSize(activity.getResources().getDimension(R.dimen.font_larger));
			}
			stockNameView.setText(stockName);
			stockNameView.setVisibility(View.VISIBLE);
			String marketCode = result.getMarketCode();
			if (holderAccounts != null) {
				for (int i = 0; i < holderAccounts.length; i++) {
					// The first account whose market matches the quoted stock is selected; with no
					// match the selection stays.
					if (marketCode.equals(holderAccounts[i][0])) {
						accountSpinner.setSelection(i);
						break;
					}
				}
			}
			// The query sent depends on TradeSession.isCommonTrade().
			if (TradeSession.isCommonTrade()) {
				activity.getTradeRequests().queryFundStatus();
			} else {
				activity.getTradeRequests().queryBalance();
			}
		} else if (msg.what == 12125) {
			MaxQuantityInfo fundInfo = (MaxQuantityInfo) msg.obj;
			// A null limit keeps whatever the field already shows.
			if (fundInfo.upperLimit != null) {
				upperLimitInput.setText(fundInfo.upperLimit);
			}
		} else if (msg.what == 12124 || msg.what == 12425) {
			ToastUtil.showMessage((String) msg.obj, activity);
		}
	}

	@Override
	public void sendOrder() {
		// Uses the current spinner position as the row of holderAccounts; the account arguments
		// come in the order market code, then account text.
		int index = accountSpinner.getSelectedItemPosition();
		activity.getTradeRequests().placeEtfOrder("1", stockCodeInput.getText().toString(), actionType, holderAccounts[index][0], holderAccounts[index][1], amountInput.getText().toString());
		// Resetting the code to empty also makes PageTextWatcher hide the name and clear the
		// amount.
		clearInputs();
	}

}
