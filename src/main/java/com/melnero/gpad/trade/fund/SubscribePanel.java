/*
 * Runs a subscription form with a debounced max-quantity query. Typing a full 6-character code
 * asks for its information, and the 11103 reply fills the name, picks the matching holder-account
 * row and writes the previous close into the price field. Every price change, typed or set that
 * way, reposts SubscribeDelayedTask 500 ms later; the task cancels the last pending query and
 * submits a new one, whose 12125 reply fills the available quantity, money and upper limit. The
 * listener classes read and write the package-private fields directly, and sendOrder submits with
 * the row at selectedIndex and then clears the form.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.text.InputFilter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeMode;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.MaxQuantityInfo;
import com.melnero.gpad.trade.data.model.PageData;
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.util.concurrent.Future;

public final class SubscribePanel extends BaseLayout {
	/**
	 * Rows from TradeSession.getHolderAccounts: [0] is matched against reply holder codes and [1]
	 * is the account shown in the spinner. Null when the session has none.
	 */
	String[][] holderAccounts;// 股东账号
	EditText codeEdit;// 申购代码
	TextView nameView;// 申购名称
	EditText capitalEdit;// 委托价格
	EditText countEdit;// 申购数量
	EditText availCountEdit;// 可申购数量
	EditText availMoneyEdit;// 可申购数量的金额
	EditText limitEdit;// 申购上限

	/**
	 * Future of the last submitted quantity query, cancelled by the next delayed run before a new
	 * one is submitted; it may hold a finished or cancelled task.
	 */
	Future pendingTask;

	private QueryResult queryResult;

	private MaxQuantityInfo subscribeInfo;

	/**
	 * Passed as the second EntrustDialog argument by SubscribeConfirmListener; nothing in this
	 * panel changes it after the constructor.
	 */
	int marketCode = 0;

	private Spinner accountSpinner;

	private Button confirmButton;

	private Button clearButton;

	/**
	 * Null until buildViews ends, so scheduleQuery does nothing before the views exist.
	 */
	private Runnable delayedTask;

	/**
	 * Row of holderAccounts used by the query task, the dialog and sendOrder; set by the spinner
	 * listener and by a matching 11103 reply.
	 */
	int selectedIndex = 0;

	private LinearLayout rootLayout;

	/**
	 * 构造函数
	 * 
	 * @param container
	 * @param activity
	 */
	public SubscribePanel(LinearLayout container, TradeBaseActivity activity) {
		super(container, activity);
		// 默认市场代码
		marketCode = 354;
	}

	/**
	 * 清空各项输入
	 */
	final void clearInputs() {
		codeEdit.setText("");
		nameView.setText("");
		capitalEdit.setText("");
		countEdit.setText("");
		availCountEdit.setText("");
		availMoneyEdit.setText("");
		limitEdit.setText("");
	}

	/**
	 * 延迟发起委托查询
	 */
	protected final void scheduleQuery() {
		if (delayedTask != null) {
			// 清空可能存在的重复任务
			activity.getHandler().removeCallbacks(delayedTask);
			// Removing and reposting makes this a 500 ms debounce: typing "12.5" in quick
			// keystrokes queues four posts, but only the one after the last key runs.
			activity.getHandler().postDelayed(delayedTask, 500);
		}
	}

	/**
	 * 构建界面元素
	 */
	@Override
	public final void buildViews() {
		// 清空重复布局
		container.removeAllViews();
		rootLayout = (LinearLayout) inflater.inflate(
				R.layout.transaction_newstocks_subscribe_, null);
		container.addView(rootLayout);

		accountSpinner = (Spinner) rootLayout
				.findViewById(R.id.spinner_holder_account);
		codeEdit = (EditText) rootLayout.findViewById(R.id.et_code);
		nameView = (TextView) rootLayout.findViewById(R.id.tv_subscribename);
		capitalEdit = (EditText) rootLayout.findViewById(R.id.et_trade_capital);
		countEdit = (EditText) rootLayout.findViewById(R.id.et_subscrube_count);
		availCountEdit = (EditText) rootLayout
				.findViewById(R.id.et_avaliable_subscrube_count);
		availMoneyEdit = (EditText) rootLayout
				.findViewById(R.id.et_avaliable_subscrube_money);
		limitEdit = (EditText) rootLayout.findViewById(R.id.et_subscribe_limit);
		confirmButton = (Button) rootLayout.findViewById(R.id.btn_confirm);
		clearButton = (Button) rootLayout.findViewById(R.id.btn_clear);

		// Done before the watchers are attached, so clearing the fields here triggers no lookup or
		// query.
		clearInputs();
		// 装载股东数据
		String[] items = { "" };
		holderAccounts = TradeSession.getHolderAccounts();
		// A null array gives the spinner one empty item, and an empty array gives it none.
		if (holderAccounts != null) {
			items = new String[holderAccounts.length];
			for (int index = 0; index < holderAccounts.length; index++) {
				items[index] = holderAccounts[index][1];
			}
		}
		accountSpinner.setPrompt("请选择股东帐号");
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				activity, android.R.layout.simple_spinner_item, items);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(spinnerAdapter);
		// The code field is capped at 6 characters, so the watcher's 6-length case is also the
		// longest possible input.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		// 添加事件处理
		accountSpinner
				.setOnItemSelectedListener(new SubscribeSpinnerListener(this));
		codeEdit.addTextChangedListener(new SubscribeCodeWatcher(this));
		confirmButton.setOnClickListener(new SubscribeConfirmListener(this));
		clearButton.setOnClickListener(new SubscribeClearListener(this));
		capitalEdit.addTextChangedListener(new SubscribeAmountWatcher(this));
		// 确保线程池可用
		activity.getExecutor();
		delayedTask = new SubscribeDelayedTask(this);// 委托延迟更新任务
	}

	/**
	 * 处理消息
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 11103) {
			queryResult = (QueryResult) msg.obj;// 基本信息
			PageData pageData = queryResult.getPageData();
			nameView.setText(queryResult.getStockName());
			String holderAcc = queryResult.getHolderCode();
			// The spinner is searched only when the reply's holder code differs from the selected
			// row; with no match the selection stays.
			if (holderAccounts != null
					&& !holderAcc.equals(holderAccounts[selectedIndex][0])) {
				for (int index = 0; index < holderAccounts.length; index++) {
					if (holderAcc.equals(holderAccounts[index][0])) {
						accountSpinner.setSelection(index);
						selectedIndex = index;
						break;
					}
				}
			}
			String capitalPrice = pageData.getPreClose();
			// Setting the price fires SubscribeAmountWatcher, so a max-quantity query with this
			// price follows 500 ms later.
			capitalEdit.setText(capitalPrice);// 设置默认委托价格
			// After each code lookup, margin accounts refresh their balance and the others their
			// fund status.
			if (TradeSession.getTradeType().equals(
					TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) { // 融资融券
				activity.getTradeRequests().queryBalance();
			} else {
				activity.getTradeRequests().queryFundStatus();
			}
		} else if (msg.what == 12125) {
			// 显示可申购信息
			subscribeInfo = (MaxQuantityInfo) msg.obj;
			availCountEdit.setText(subscribeInfo.availableQuantity);
			limitEdit.setText(subscribeInfo.upperLimit);
			// A literal "null" from the server is shown as an empty field.
			if(subscribeInfo.availableMoney.equals("null")){
				availMoneyEdit.setText("");
			}else{
			availMoneyEdit.setText(subscribeInfo.availableMoney);
			}
		} else if (msg.what == 12124) {
			String err = (String) msg.obj;
			ToastUtil.showMessage(err, activity);
		} else if (msg.what == 12509
				|| msg.what == 12513) {
			String errorMessage = (String) msg.obj;// 错误信息
			ToastUtil.showMessage(errorMessage, activity);
		} else if (msg.what == 11102) {
			String errorMessage = (String) msg.obj;
			ToastUtil.showMessage(errorMessage, activity);
		}
	}

	@Override
	public final void refreshView() {
	}

	/**
	 * 提交申购委托
	 */
	@Override
	public final void sendOrder() {
		// 申购委托
		activity.getTradeRequests().submitSubscription(
						holderAccounts[selectedIndex][0],
						holderAccounts[selectedIndex][1],
						codeEdit.getText().toString(), // 委托代码
						capitalEdit.getText().toString(), // 委托价格
						countEdit.getText().toString()); // 委托数量
		// Clearing the code also fires SubscribeCodeWatcher. Clearing the price schedules a
		// delayed run that finds no price and only cancels the pending query.
		clearInputs();
	}

}
