/*
 * Drives a money-fund purchase and redeem form. buildViews inflates the layout, fills the account
 * spinner from the session's holder accounts and wires the listener classes in this package, which
 * read and write this view's package-private fields directly. A six-character code makes
 * FundCodeWatcher request fund info. handleMessage handles the replies: it fills the name, price,
 * limit and capital fields, selects the account that matches the returned holder code and issues
 * follow-up queries. The action button checks the inputs in showConfirmDialog, and confirming runs
 * ConfirmDialogListener, which places the order. mode picks the labels and the order arguments,
 * and switchMenu can change it later.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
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
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.util.Iterator;
import java.util.Vector;

/**
 * 货币基金申购/赎回
 */
public final class FundTradeView extends BaseLayout 
{
    TextView fundNameView;//基金名称
    private TextView subTitleView;//页面标题
    private Button confirmButton;
    private Button confirmButton2;//清空
    /**
     * Every order requires exactly six characters here; each edit goes through FundCodeWatcher.
     */
    EditText fundCodeEdit;
    private Spinner accountSpinner;
    /**
     * Read-only; filled from the "1078" column of a capital reply and cleared whenever the code is
     * not six characters long.
     */
    EditText tradeCapitalEdit;//可用资金
    /**
     * This is the only amount the user types, and its trimmed text becomes the amount passed to
     * entrustFund.
     */
    EditText availableCapitalEdit;//申购份额
    /**
     * Read-only; shows the latest price in mode 0, and otherwise the values delivered by the
     * 1111100 or 12125 replies.
     */
    EditText tradeCapital2Edit;//每份净值
    private TextView tradeCapitalLabel;
    private TextView availableCapitalLabel;
    private TextView tradeCapital2Label;

    private String[] emptyPair = {"", ""};
    /**
     * Holds the last fund-info reply and is replaced on every 11103 message, even when the reply
     * is null.
     */
    private QueryResult fundInfo;

    /**
     * Indexes a row of fundList for orders. SpinnerSelectListener sets it, and so does
     * handleMessage when a reply matches an account, so it has to stay below fundList.length.
     */
    int selectedIndex;//下拉框选择序号
    /**
     * Rows come from TradeSession.getHolderAccounts. Column 0 is compared with the returned holder
     * code, column 1 is the spinner text, and both are passed to entrustFund. The value is null
     * when there are no accounts.
     */
    String[][] fundList;

    private int limitValue;

    private Vector records;

    /**
     * The labels and orders treat any value other than 0 as redeem, but the share query in
     * handleMessage runs only when the value is exactly 1.
     */
    int mode = 0;// 0：申购，1:赎回

    /**
     * Views exist only after buildViews(), so switchMenu() and updateLabels() must not run before it.
     */
    public FundTradeView(LinearLayout container, TradeBaseActivity activity, int mode) {
        super(container, activity);
        this.mode = mode;
    }

    /**
     * The two caption labels also appear in the confirmation message built by showConfirmDialog,
     * so changing them changes the wording of that dialog too.
     */
    private void updateLabels() {
        if (mode == 0) {
            subTitleView.setText("货币基金申购");
            tradeCapitalLabel.setText("可用资金");
            availableCapitalLabel.setText("申购份额");
            tradeCapital2Label.setText("每份净值");
            confirmButton.setText("申购");
        }
        else {
            subTitleView.setText("货币基金赎回");
            tradeCapitalLabel.setText("可用资金");
            availableCapitalLabel.setText("赎回份额");
            tradeCapital2Label.setText("赎回上限");
            confirmButton.setText("赎回");
        }
    }

    @Override
    public void buildViews() {
        // Clearing the container first means a repeated call replaces the form instead of stacking
        // a second copy.
        container.removeAllViews();
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.transaction_money_fund_entrust, null);
        container.addView(layout);

        subTitleView = (TextView) layout.findViewById(R.id.tv_sub_title);

        accountSpinner = (Spinner) layout.findViewById(R.id.et_account);
        fundCodeEdit = (EditText) layout.findViewById(R.id.et_fundcode);
        fundNameView = (TextView) layout.findViewById(R.id.tv_fundcode2);
        tradeCapitalEdit = (EditText) layout.findViewById(R.id.et_trade_capital);
        // The disabled fields are written only by code, namely handleMessage and the watcher and
        // reset listeners.
        tradeCapitalEdit.setEnabled(false);
        availableCapitalEdit = (EditText) layout.findViewById(R.id.et_available_capital);
        tradeCapital2Edit = (EditText) layout.findViewById(R.id.et_trade_capital2);
        tradeCapital2Edit.setEnabled(false);

        tradeCapitalLabel = (TextView) layout.findViewById(R.id.tv_trade_capital);
        availableCapitalLabel = (TextView) layout.findViewById(R.id.tv_available_capital);
        tradeCapital2Label = (TextView) layout.findViewById(R.id.tv_trade_capital2);
        confirmButton = (Button) layout.findViewById(R.id.btn_confirm);
        confirmButton2 = (Button) layout.findViewById(R.id.btn_confirm2);

        String[] empty = {""};
        fundList = TradeSession.getHolderAccounts();
        String[] fundNames = empty;
        // Spinner positions match fundList rows, so position i selects fundList[i]. For example,
        // rows {"h0","n0"},{"h1","n1"} show n0 and n1. With no accounts the spinner shows a single
        // blank item.
        if (null != fundList) {
            fundNames = new String[fundList.length];
            for (int i = 0; i < fundList.length; i++) {
                fundNames[i] = fundList[i][1];
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_layout, fundNames);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(adapter);//加上账户名的数组

        // 账户选择
        accountSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        confirmButton2.setOnClickListener(new ResetClickListener(this));

        // 根据用户输入的基金代码查询基金名称
        fundCodeEdit.addTextChangedListener(new FundCodeWatcher(this));

        // This runs last because it writes to the labels and the button found above.
        updateLabels();
    }

    // 切换申购/赎回模式并清空输入
    public void switchMenu(int mode) 
    {
        this.mode = mode;
        updateLabels();
        // Clearing the code also runs FundCodeWatcher, which resets the name label and the price
        // and capital fields.
        fundCodeEdit.setText("");
        availableCapitalEdit.setText("");
    }

    @Override
    public void onHide() {
    }

    /**
     * 处理返回的消息
     */
    @Override
    public void handleMessage(Message msg)
    {
        // Replies are told apart by msg.what, and any code not listed here is ignored.
        if (msg.what == 11103) {// 查询基金
            fundInfo = (QueryResult) msg.obj;
            if (fundInfo == null) {
                ToastUtil.showMessage(activity.getString(R.string.empty_data), activity);
            } else {
                if (fundInfo.getStockName() == null) {
                	fundNameView.setText("基金名称");
                } else {
                    fundNameView.setText(fundInfo.getStockName());
                }
                if (mode == 0) {
                	tradeCapital2Edit.setText(fundInfo.getPageData().getLatestPrice());
                }
                // Integer.parseInt throws NumberFormatException on text that is not a whole
                // number, and the exception leaves handleMessage before the account search and the
                // status query run.
                limitValue = Integer.parseInt(fundInfo.getLimitValue());
                String fundCode = fundInfo.getHolderCode();
                if (fundList != null) {
                    int i;
                    String[] stockTypes = TradeSession.getStockTypes();
                    // Every matching row is selected in turn, and a row whose stock type is "1"
                    // stops the search. With codes h,h,h and types "0","1","0", the index ends at
                    // 1; with types "0","0","2", it ends at 2.
                    for (i = 0; i < fundList.length; i++) {
                        if (fundCode.equals(fundList[i][0])) {
                            if (stockTypes[i].equals("1")) {
                            	accountSpinner.setSelection(i);
                                selectedIndex = i;
                                break;
                            } else {
                            	accountSpinner.setSelection(i);
                                selectedIndex = i;
                            }
                        }
                    }
                }
                activity.getTradeRequests().queryFundStatus();
            }
        } 
        else if (msg.what == 1111100) {
            if (msg.obj != null) {
                // Only the first element of the reply array is shown.
                String[] temp = (String[])msg.obj;
                tradeCapital2Edit.setText(temp[0]);
            } else {
                tradeCapital2Edit.setText("0");
            }
        }
        else if (msg.what == 12125) {
            MaxQuantityInfo item = (MaxQuantityInfo) msg.obj;
            tradeCapital2Edit.setText(item.upperLimit);
        }
        else if (msg.what == 12343) {
            // Shows the reply text with a single confirm button.
            AlertDialogUtils.createAlertDialog(activity,
            		activity.getString(R.string.system_information), (String) msg.obj,
                    activity.getString(R.string.confirm), null, new EmptyDialogListener(this), null).show();
        }
        else if (msg.what == 11105) {// 资金查询
            boolean isOK = false;
            records = (Vector) msg.obj;
            String[] record = null;
            // The first row whose currency is "0" is used. If no row matches, the capital field
            // keeps its old text.
            if (records.size() > 0) {
                for (Iterator it = records.iterator(); it.hasNext();) {
                    CapitalInfoRow row = (CapitalInfoRow) it.next();
                    if (row.getCurrency().equals("0")) {
                        record = row.getValues();
                        isOK = true;
                        break;
                    }
                }
            }
            if (isOK && record != null) {
                // 1078 可用资金
                for (int i = 0; i < CapitalInfoRow.codes.length; i++) {
                    // record is indexed in parallel with CapitalInfoRow.codes, so the position of
                    // "1078" in codes picks the value, and a null value shows as "--".
                    if (CapitalInfoRow.codes[i].equals("1078")) {
                        String s = record[i];
                        if (s == null) {
                            s = "--";
                        }
                        this.tradeCapitalEdit.setText(s);
                    }
                }
            }
            // The spinner's visible text, an account name from fundList column 1, is sent with the
            // code. This happens even when no capital row matched.
            if (mode == 1) {
                // 账户 基金代码
                activity.getTradeRequests().queryFundShare(accountSpinner.getSelectedItem().toString(), fundCodeEdit.getText().toString(), "");
            }
        }
    }
    
    /** 弹出提示确认对话框 */
    protected void showConfirmDialog() {
        // Only exactly six characters pass. The amount check rejects just the empty string; the
        // amount is trimmed when sent. With no holder account there is none to order with.
        if (fundCodeEdit.getText().toString().length() != 6) {
            ToastUtil.showMessage("请输入完整6位基金代码。", activity);
        } else if (availableCapitalEdit.getText().toString().equals("")) {
            ToastUtil.showMessage("请输入交易金额。", activity);
        } else if (fundList == null) {
            ToastUtil.showMessage(activity.getString(R.string.trading_no_holder), activity);
        } else {
            // Builds one line per field. For example, name n, amount 100 and price 1.000 in mode 0
            // give "基金名称:n\n申购份额:100\n每份净值:1.000\n".
            String message = "";
            message += "基金名称:" + fundNameView.getText().toString() + "\n";
            message += availableCapitalLabel.getText().toString() + ":"
                    + availableCapitalEdit.getText().toString() + "\n";
            message += tradeCapital2Label.getText().toString() + ":"
                    + tradeCapital2Edit.getText().toString() + "\n";
            // Confirming sends the order through ConfirmDialogListener, which repeats the logic of
            // sendOrder().
            AlertDialogUtils.createAlertDialog(activity,
            		activity.getString(R.string.system_information), message, activity
                            .getString(R.string.confirm), activity.getString(R.string.cancel),
                            new ConfirmDialogListener(this), new CancelDialogListener(this)).show();
        }
    }

    // 申购/赎回
    @Override
    public void sendOrder() 
    {
    	// No checks run here, so fundList must be non-null and selectedIndex must lie inside it.
    	// The first argument is the mode as text and the last is its opposite.
    	if(this.mode == 0)// 0：申购
    	{
    		//委托添加
	        activity.getTradeRequests().entrustFund("0", fundList[selectedIndex][0],
	        		fundList[selectedIndex][1], fundCodeEdit.getText().toString(), availableCapitalEdit.getText()
	                        .toString().trim(), "1");
    	}
    	else 
    	{
    		//委托添加
	        activity.getTradeRequests().entrustFund("1", fundList[selectedIndex][0],
	        		fundList[selectedIndex][1], fundCodeEdit.getText().toString(), availableCapitalEdit.getText()
	                        .toString().trim(), "0");
    	}
        // Clearing the code after the call runs FundCodeWatcher, which also empties the amount,
        // capital and price fields.
        fundCodeEdit.setText("");
    }

}
