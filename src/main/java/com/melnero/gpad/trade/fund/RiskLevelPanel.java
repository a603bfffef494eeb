/*
 * Shows the user's risk-assessment level. buildViews writes the values already held in
 * TradeSession and AppConfig, and refresh asks the server again. A 12283 reply replaces the level
 * text and states whether the assessment date has passed.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.RiskLevelInfo;
import com.tianfengzq.gpad.R;

import java.text.SimpleDateFormat;
import java.util.Date;

//风险测评查询Tab
public final class RiskLevelPanel extends BaseLayout {
	private TextView amountView;
	private TextView bankPwdView;

	/**
	 * 构造函数
	 */
	public RiskLevelPanel(LinearLayout container, TradeBaseActivity activity) {
		super(container, activity);
	}

	/** 构建界面元素 */
	@Override
	public final void buildViews() {
		activity.setTitleText("风险级别查询");
		container.removeAllViews();
		LinearLayout mLayout = (LinearLayout) inflater.inflate(
				R.layout.transaction_risk_select_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(mLayout, lp);
		amountView = (TextView) mLayout.findViewById(R.id.et_transfer_amount);
		bankPwdView = (TextView) mLayout.findViewById(R.id.et_pwd_of_bank);

		// Built as "\t\t得分  :" + query time + ",风险级别  :" + risk code + "," + risk name, and the
		// first part is skipped only when the query time is null.
		StringBuffer sb = new StringBuffer();
		final String obj = TradeSession.getQueryTime();
		if (obj != null) {
			sb.append("\t\t得分  :" + obj + ",");
		}
		// Each condition writes back into AppConfig with null turned into "", so the tested value
		// is never null and both parts are always appended; a null name, for example, leaves the
		// text ending in a comma.
		if ((AppConfig.riskCode = AppConfig.riskCode == null ? "" : AppConfig.riskCode) != null) {
			sb.append("风险级别  :" + AppConfig.riskCode + ",");
		}
		if ((AppConfig.riskName = AppConfig.riskName == null ? "" : AppConfig.riskName) != null) {
			sb.append(AppConfig.riskName);
		}
		amountView.setText(sb.toString());
	}

	/** 向服务器查询风险级别(12282)，回复12283 */
	@Override
	public final void refresh() {
		activity.getTradeRequests().queryRiskLevel();
	}

	/** 点击事件处理 */
	@Override
	public final void sendOrder() {

	}

	/** 处理消息 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 12283) {
			RiskLevelInfo info = (RiskLevelInfo) msg.obj;// 服务器回数据
			amountView.setText(new StringBuilder(String.valueOf(info.level))
					.append("，").append(info.description).toString());
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Date today = null;
			Date expireDate = null;
			// A date that fails to parse leaves its variable null and the error is dropped; only a
			// missing expiry date is reported to the user.
			try {
				today = format.parse(TradeSession.getDateToday());
				expireDate = format.parse(info.expireDate);
			} catch (Exception e) {
			}
			if (expireDate == null) {
				bankPwdView.setText("未获得风险测评日期。");
			} else {
				// The expiry day itself counts as expired: only a today strictly earlier than
				// expireDate gets the reminder.
				if (today.getTime() < expireDate.getTime()) {
					bankPwdView.setText(new StringBuilder(String.valueOf(info.expireDate))
							.append(",请于此日期前再次参加测评").toString());
				} else {
					bankPwdView.setText("已过期--" + info.expireDate + ",您的风险测评已过期。请再次参加测评");
				}
			}
		}
	}

	@Override
	public final void refreshView() {

	}

	/** 清空数量 */
	@Override
	public final void clearQuantity() {
		// 调用父类方法
		super.clearQuantity();

	}
}
