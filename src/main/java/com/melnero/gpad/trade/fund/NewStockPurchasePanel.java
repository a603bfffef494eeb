/*
 * Shows a new-share subscription form for one EntrustInfo, fills its code, name, price and limit
 * and locks them, and lists the session's holder accounts in a spinner. Each holder-account row
 * uses [0] as the holder code that server replies are matched against and [1] as the account shown
 * in the spinner and sent. When a QueryResult (11103) names a holder code, the matching row is
 * selected and the available quantity and money are queried, and a 12125 reply fills them. confirm
 * validates the form and opens an EntrustDialog, and sendOrder submits with the row at
 * selectedIndex and then clears only the count.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.EntrustDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.EntrustInfo;
import com.melnero.gpad.trade.data.model.MaxQuantityInfo;
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

// 新股申购界面
public final class NewStockPurchasePanel extends BaseLayout {
	private Spinner securityAccount;// 股东帐号列表
	private TextView tvTitle;
	private EditText etPurchaseStockCode;// 申购代码
	private EditText etPurchaseNname;// 申购名称
	private EditText etPurchasePrice;// 申购价格
	private EditText etPurchaseLimit;// 申购上限
	private EditText etPurchaseMaxNum;// 可申购数量
	private EditText etPurchaseAmount;// 可申购金额
	private EntrustInfo mInfo = null;// 委托信息
	private EditText etPurchaseCount;// 申购数量
	/**
	 * Same rows as TradeSession.getHolderAccounts at build time; null or empty means no account,
	 * which queryAvailable and confirm both check before indexing it.
	 */
	private String[][] holderAccounts;
	/**
	 * Row of holderAccounts used for queries and orders; starts at 0 and is changed by
	 * selectAccount or by a matching 11103 reply.
	 */
	private int selectedIndex = 0;

	/**
	 * 构造函数
	 * 
	 * @param container
	 * @param activity
	 */
	private NewStockPurchasePanel(LinearLayout container,
			TradeBaseActivity activity) {
		super(container, activity);
	}

	public NewStockPurchasePanel(LinearLayout container,
			TradeBaseActivity activity, EntrustInfo info) {
		// The private constructor only passes through to BaseLayout, so every panel is built
		// through this one with an EntrustInfo, which may still be null.
		this(container, activity);
		mInfo = info;
	}

	/** 构建界面元素 */
	@Override
	public final void buildViews() {
		container.removeAllViews();
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout mLayout = (LinearLayout) inflater.inflate(
				R.layout.transaction_newstock_purchase, null);
		container.addView(mLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		securityAccount = (Spinner) mLayout
				.findViewById(R.id.spinner_stockholder_accounts);
		tvTitle = (TextView) mLayout.findViewById(R.id.tv_sec_title);
		etPurchaseNname = (EditText) mLayout
				.findViewById(R.id.et_purchase_name);
		etPurchasePrice = (EditText) mLayout
				.findViewById(R.id.et_purchase_price);
		etPurchaseStockCode = (EditText) mLayout.findViewById(R.id.et_stockcode);
		etPurchaseLimit = (EditText) mLayout.findViewById(R.id.et_purchase_limit);
		etPurchaseMaxNum = (EditText) mLayout
				.findViewById(R.id.et_purchase_max_num);
		etPurchaseAmount = (EditText) mLayout
				.findViewById(R.id.et_purchase_amount);

		tvTitle.setTextSize(22);
		tvTitle.setText("新股申购");
		// 填充股东帐号
		String[] accounts = { "" };
		String[][] array = TradeSession.getHolderAccounts();
		// With no accounts the spinner gets a single empty entry instead of none, while
		// holderAccounts stays null or empty so the checks below still refuse to query or submit.
		if (array != null && array.length > 0) {
			accounts = new String[array.length];
			for (int index = 0; index < array.length; index++) {
				accounts[index] = array[index][1];
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, accounts);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		securityAccount.setAdapter(adapter);
		// Without an EntrustInfo the fields stay editable and no code lookup is made here.
		if (mInfo != null) {
			// 填写相应条目，且不允许修改
			etPurchaseNname.setText(mInfo.name);
			etPurchaseStockCode.setText(mInfo.code);
			etPurchasePrice.setText(mInfo.price);
			etPurchaseLimit.setText(mInfo.limit);
			etPurchaseNname.setFocusable(false);
			etPurchaseStockCode.setFocusable(false);
			etPurchasePrice.setFocusable(false);
			etPurchaseLimit.setFocusable(false);
		}
		etPurchaseCount = (EditText) mLayout.findViewById(R.id.et_purchase_count);
		holderAccounts = array;
		// The spinner and the purchase button each get their own PurchaseListener instance bound
		// to this panel.
		securityAccount.setOnItemSelectedListener(new PurchaseListener(this));
		mLayout.findViewById(R.id.btn_purchase).setOnClickListener(new PurchaseListener(this));
		// The code's lookup picks the holder account of its market; the available quantity
		// follows.
		if (mInfo != null && mInfo.code != null && mInfo.code.length() == 6) {
			activity.getTradeRequests().requestCodeInfo(mInfo.code);
		}
	}

	/** The holder account chosen in the spinner: the available quantity is asked again. */
	final void selectAccount(int index) {
		// Re-selecting the current row does nothing, so the first selection of row 0 starts no
		// query; picking row 2 from row 0 sets selectedIndex to 2 and asks again.
		if (index != selectedIndex) {
			selectedIndex = index;
			queryAvailable();
		}
	}

	/** What the account may subscribe of the code at the price (12124, entrust type 43). */
	private void queryAvailable() {
		String code = etPurchaseStockCode.getText().toString();
		String price = etPurchasePrice.getText().toString().trim();
		// The code is checked untrimmed and must be exactly 6 characters, and the trimmed price
		// must be non-empty; otherwise no task is submitted and the shown quantity is left as it
		// was. The query passes the row's [1] value before its [0] value, the reverse order of
		// submitSubscription.
		if (holderAccounts == null || holderAccounts.length == 0 || code.length() != 6
				|| price.length() == 0) {
			return;
		}
		activity.getExecutor().submit(activity.getTradeRequests().createQueryTask("43",
				holderAccounts[selectedIndex][1], holderAccounts[selectedIndex][0], code, price));
	}

	/** The 申购 button: the form is checked, then confirmed in the dialog. */
	final void confirm() {
		String tip = null;
		// Checks run in order and only the first failing one is shown, e.g. a 5-character code
		// reports the code rule even if price and count are empty too.
		if (etPurchaseStockCode.getText().toString().trim().length() != 6) {
			tip = "申购代码必须为完整的6位。";
		} else if (etPurchasePrice.getText().toString().trim().length() == 0) {
			tip = "请输入申购价格。";
		} else if (etPurchaseCount.getText().toString().trim().length() == 0) {
			tip = "请输入申购数量。";
		} else if (holderAccounts == null || holderAccounts.length == 0) {
			tip = "股东账号不可用，无法完成交易。";
		}
		if (tip != null) {
			ToastUtil.showMessage(tip, activity);
			return;
		}
		// The dialog gets the untrimmed code but the trimmed price and count, the same values
		// sendOrder later reads from the fields.
		new EntrustDialog(activity, 354, holderAccounts[selectedIndex][1],
				etPurchaseStockCode.getText().toString(),
				etPurchasePrice.getText().toString().trim(),
				etPurchaseCount.getText().toString().trim());
	}

	/** 提交申购委托 */
	@Override
	public final void sendOrder() {
		// Relies on holderAccounts being non-empty and selectedIndex lying within it, which
		// confirm checks before showing the dialog.
		activity.getTradeRequests().submitSubscription(holderAccounts[selectedIndex][0],
				holderAccounts[selectedIndex][1], etPurchaseStockCode.getText().toString(),
				etPurchasePrice.getText().toString().trim(),
				etPurchaseCount.getText().toString().trim());
		// Only the count is cleared, so code, price and account stay set for another order on the
		// same share.
		etPurchaseCount.setText("");
	}

	/** 处理消息 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 11103) {
			QueryResult result = (QueryResult) msg.obj;
			if (holderAccounts != null) {
				for (int index = 0; index < holderAccounts.length; index++) {
					// A reply whose holder code matches no row leaves the spinner and
					// selectedIndex unchanged; the query below still runs with the current row.
					if (holderAccounts[index][0].equals(result.getHolderCode())) {
						securityAccount.setSelection(index);
						// selectedIndex is set here directly so the query below uses the matched
						// row at once rather than waiting for a spinner callback.
						selectedIndex = index;
						break;
					}
				}
			}
			queryAvailable();
		} else if (msg.what == 12125) {
			MaxQuantityInfo info = (MaxQuantityInfo) msg.obj;
			etPurchaseMaxNum.setText(info.availableQuantity);
			// The server may send the literal text "null" for the money; it is shown as an empty
			// field.
			etPurchaseAmount.setText(info.availableMoney.equals("null") ? "" : info.availableMoney);
		} else if (msg.what == 12509 || msg.what == 12513) {
			// After these replies the available quantity is asked again, since the account, code
			// and price are still filled.
			ToastUtil.showMessage((String) msg.obj, activity);
			queryAvailable();
		} else if (msg.what == 11102 || msg.what == 12124) {
			// These only show the message; the fields are left as they are.
			ToastUtil.showMessage((String) msg.obj, activity);
		}
	}

	@Override
	public final void refreshView() {
	}
}
