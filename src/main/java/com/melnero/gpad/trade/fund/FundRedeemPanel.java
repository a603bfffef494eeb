/*
 * Puts a share table below the shared form, fills it from the share-list reply and keeps that
 * reply for row clicks. Every user confirmation clears riskConfirmed. A warning reply to a redeem
 * or conversion sets it and reopens the confirm dialog with the server's text, so the second
 * confirmation sends the risk-confirmed request, and a further warning is shown as a result. After
 * a result, the amount is cleared and both the list and the available shares are asked for again.
 * The table gets the height the form leaves, all of it for 285.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.FundDetail;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.util.Arrays;
import java.util.List;

/**
 * 开放基金赎回(281)、分红方式(282)、基金转换(283)、份额明细(285): the fund shares (11906 -> 11907
 * list) under a form for the chosen fund (its name 11917, its available shares 11907). Redeem
 * sends 11900, a bonus mode 11914 (its reply comes as a message of the screen), a conversion
 * 11904; a warning reply is confirmed and sent again as risk-confirmed. 份额明细 is the list
 * alone. A row of the list fills the form's fund code.
 */
public final class FundRedeemPanel extends FundFormPanel {
	private ResultTable table;
	/**
	 * The last share list, read by onRowClick; null until the first one arrives.
	 */
	private ListResult shares;
	/**
	 * Set only by a warning reply; cleared each time confirmText builds a new confirmation.
	 */
	private boolean riskConfirmed;

	public FundRedeemPanel(LinearLayout container, TradeBaseActivity activity, int menuId) {
		super(container, activity, menuId);
	}

	@Override
	public void buildViews() {
		super.buildViews();
		// Created after super.buildViews, so the updateLabels call made there finds table null and
		// skips layoutTable.
		table = new ResultTable(activity);
		container.addView(table);
		layoutTable();
	}

	private void layoutTable() {
		// form.getHeight() is 0 until the form has been laid out; layoutTable runs again on resize
		// and on every list.
		int formHeight = menuId == 285 ? 0 : form.getHeight();
		// E.g. a screen height of 800 minus header 60, title 40, bottom 50 and form 300 leaves
		// 350.
		table.setBounds(new Bounds(0, 0, getContentWidth(), AppConfig.screenHeight - AppConfig.header.getHeight()
				- activity.getHeaderBar().getTitleHeight() - activity.getHeaderBar().getBottomHeight() - formHeight),
				LinearLayout.class);
		table.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight() + formHeight);
		table.setLeftOffset(AppConfig.screenWidth - getContentWidth());
	}

	@Override
	void updateLabels() {
		String[] titles = {"基金赎回", "分红方式", "基金转换"};
		form.setVisibility(menuId == 285 ? View.GONE : View.VISIBLE);
		// switchMenu also runs this after the table exists, so the table is laid out again for the
		// new form height.
		if (table != null) {
			layoutTable();
		}
		if (menuId == 285) {
			return;
		}
		// menuId 281, 282 and 283 pick titles 0, 1 and 2.
		subTitleView.setText(titles[menuId - 281]);
		infoLabel.setText("可用份额");
		showRow(R.id.row_account, false);
		showRow(R.id.row_money, false);
		// The target row is only for conversion, the option row is for all but conversion, and the
		// amount row is for all but the bonus mode.
		showRow(R.id.row_target, menuId == 283);
		showRow(R.id.row_option, menuId != 283);
		showRow(R.id.row_amount, menuId != 282);
		amountLabel.setText(menuId == 281 ? "赎回份额" : "转换份额");
		optionLabel.setText(menuId == 281 ? "巨额赎回" : "分红方式");
		optionSpinner.setAdapter(newAdapter(menuId == 281 ? new String[]{"取消", "顺延"}
				: new String[]{"红利再投资", "现金分红"}));
		confirmButton.setText(menuId == 281 ? "赎回" : menuId == 282 ? "修改" : "转换");
	}

	@Override
	public void load() {
		activity.getTradeRequests().queryTradeHistory(0, 50);
	}

	@Override
	public void refresh() {
		load();
	}

	@Override
	void lookUp(String code) {
		// Both requests go out for every complete code, including one set by a row click.
		activity.getTradeRequests().queryStock(code);
		activity.getTradeRequests().queryTradeByCode(code);
	}

	@Override
	String check() {
		if (codeEdit.getText().toString().length() != 6) {
			return "请输入完整6位基金代码。";
		}
		if (menuId == 283 && targetEdit.getText().toString().length() != 6) {
			return "请输入完整6位转入基金代码。";
		}
		// The bonus mode sends no amount, so only the code is checked.
		return menuId == 282 ? null : amountMissing();
	}

	@Override
	String confirmText() {
		// A new user confirmation starts without the risk flag, so the first send after it is
		// always the plain request.
		riskConfirmed = false;
		String text = "基金代码:" + codeEdit.getText() + "\n基金名称:" + nameView.getText() + "\n";
		if (menuId == 283) {
			text += "转入基金代码:" + targetEdit.getText() + "\n";
		}
		if (menuId != 283) {
			text += optionLabel.getText() + ":" + optionSpinner.getSelectedItem() + "\n";
		}
		if (menuId != 282) {
			text += amountLabel.getText() + ":" + amountEdit.getText().toString().trim();
		}
		return text;
	}

	@Override
	public void sendOrder() {
		String code = codeEdit.getText().toString();
		String amount = amountEdit.getText().toString().trim();
		// The option position as text, e.g. 顺延 at position 1 sends "1", and for 282, 现金分红 also
		// sends "1".
		String option = String.valueOf(optionSpinner.getSelectedItemPosition());
		if (menuId == 281 && riskConfirmed) {
			activity.getTradeRequests().redeemFundRiskConfirmed(code, amount, option);
		} else if (menuId == 281) {
			activity.getTradeRequests().redeemFund(code, amount, option);
		} else if (menuId == 282) {
			activity.getTradeRequests().setFundBonusMode(code, option);
			// The list is asked for again at once, without waiting for a reply.
			load();
		} else if (riskConfirmed) {
			activity.getTradeRequests().convertFundRiskConfirmed(code, targetEdit.getText().toString(), amount);
		} else {
			activity.getTradeRequests().convertFund(code, targetEdit.getText().toString(), amount);
		}
	}

	@Override
	public void onRowClick(int row) {
		String[] codes = shares == null ? null : shares.getFieldCodes();
		// Only rows inside the list are used, and the column with field code 1090 gives the code;
		// setting it starts the lookup just as typing does.
		for (int i = 0; codes != null && row >= 0 && row < shares.getRows().length && i < codes.length; i++) {
			if (codes[i].equals("1090")) {
				codeEdit.setText(shares.getRows()[row][i]);
			}
		}
	}

	@Override
	public void onTouch(MotionEvent event) {
		table.handleTouch(event);
	}

	@Override
	public void onResize(Bounds bounds, boolean doInit) {
		layoutTable();
		table.updateLayout();
	}

	@Override
	public void refreshView() {
		table.postInvalidate();
	}

	/** The shares list (11907: its fund codes and available shares), not another panel's list. */
	private static boolean isShareList(ListResult list) {
		List<String> codes = Arrays.asList(list.getFieldCodes());
		return codes.contains("1090") && codes.contains("1098");
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 11137 && isShareList((ListResult) msg.obj)) {
			shares = (ListResult) msg.obj;
			table.setHeaders(shares.getHeaders());
			table.setTotalCount(shares.getTotalCount());
			table.setData(1, shares.getRows(), shares.getColors());
			layoutTable();
			table.notifyDataChanged();
			// An empty list still replaces the table before the toast reports it.
			if (shares.getTotalCount() == 0) {
				ToastUtil.showMessage(activity.getString(R.string.empty_data), activity);
			}
		} else if (msg.what == 11917 && msg.obj instanceof FundDetail) {
			nameView.setText(((FundDetail) msg.obj).field1091);
		} else if (msg.what == 11907) {
			infoView.setText((String) msg.obj);
		} else if ((msg.what == 11901 || msg.what == 11905) && msg.arg1 == -1 && !riskConfirmed) {
			riskConfirmed = true;
			confirm((String) msg.obj);
		} else if (msg.what == 11901 || msg.what == 11905) {
			showResult((String) msg.obj);
			amountEdit.setText("");
			load();
			// The order changed this fund's shares, so its available shares are asked for again.
			activity.getTradeRequests().queryTradeByCode(codeEdit.getText().toString());
		}
	}
}
