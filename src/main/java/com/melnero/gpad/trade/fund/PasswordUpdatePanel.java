package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

// 密码修改面板
public final class PasswordUpdatePanel extends BaseLayout {
	private TextView titleView;// 标题
	private EditText accountEdit;// 用户账号
	private EditText oldPwdEdit;// 旧密码
	private EditText newPwdEdit;// 新密码
	private EditText confirmPwdEdit;// 确认密码
	private Button confirmButton;// 提交按钮

	// 功能类型
	private int type = 0;
	// 所填新密码
	private String newPassword = "";

	/**
	 * 构造函数
	 * 
	 * @param container
	 * @param activity
	 */
	public PasswordUpdatePanel(LinearLayout container,
			TradeBaseActivity activity, int type) {
		super(container, activity);
		// type picks the title and the request: 302 trade, 303 fund, 325 auth. Any other value
		// sets no title and submits nothing.
		this.type = type;
	}

	private void updateTitle() {
		if (type == 302) {
			titleView.setText("修改交易密码");
		} else if (type == 303) {
			titleView.setText("修改资金密码");
		} else if (type == 325) {
			titleView.setText("修改认证口令");
		}
	}

	/** 构建界面元素 */
	@Override
	public final void buildViews() {
		container.removeAllViews();
		LinearLayout mLayout = (LinearLayout) inflater.inflate(
				R.layout.password_update_layout, null);
		container.addView(mLayout);
		titleView = (TextView) mLayout.findViewById(R.id.tv_sec_title);
		accountEdit = (EditText) mLayout.findViewById(R.id.et_account);
		oldPwdEdit = (EditText) mLayout.findViewById(R.id.et_old_pwd);
		newPwdEdit = (EditText) mLayout.findViewById(R.id.et_new_pwd);
		confirmPwdEdit = (EditText) mLayout.findViewById(R.id.et_confirm_pwd);
		confirmButton = (Button) mLayout.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new PasswordConfirmListener(this));
		// 初始化账号内容
		String str = TradeSession.getSessionToken();
		// The account field shows the account logged in with (the session token), masked.
		accountEdit.setText(TradeSession.maskAccount(str));
		titleView.setTextSize(22);
		updateTitle();
	}

	/**
	 * Call this only after buildViews, because it writes to the edit fields.
	 */
	public final void switchMenu(int type) {
		this.type = type;
		newPwdEdit.setText("");
		oldPwdEdit.setText("");
		confirmPwdEdit.setText("");
		// 更新标题
		updateTitle();
	}

	/** 处理消息 */
	@Override
	public final void handleMessage(Message msg) {
		// 11107 means success. newPassword is set only after submit passed validation, and here it
		// becomes the session's trade password (TradeSession.setPassword).
		if (msg.what == 11107) {
			// 密码修改成功
			String err = (String) msg.obj;
			ToastUtil.showMessage(err, activity);
			// 刷新预输密码
			TradeSession.setPassword(newPassword);
		} else if (msg.what == 11109
				|| msg.what == 13071) {
			// 密码修改错误
			String err = (String) msg.obj;
			ToastUtil.showMessage(err, activity);
		}
	}

	// 密码提交
	protected final void submit() {
		String oldPassword = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		String confirmPwd = confirmPwdEdit.getText().toString();
		// 检查输入内容
		boolean valid = true;
		if (oldPassword.equals("")) {
			valid = false;
			ToastUtil.showMessage("请填写“旧的密码”。", activity);
		} else if (newPwd.equals("")) {
			valid = false;
			ToastUtil.showMessage("请填写“新的密码”。", activity);
		} else if (confirmPwd.equals("")) {
			valid = false;
			ToastUtil.showMessage("请填写“确认密码”。", activity);
		} else {
			// Only type 302 checks the old password locally against TradeSession.getTradePassword.
			// On a mismatch only the old field is cleared. Types 303 and 325 send the old password
			// to the server instead.
			if (type == 302
					&& !oldPassword.equals(TradeSession.getTradePassword())) {
				// 交易时候的逻辑上需要验证交易密码
				valid = false;
				ToastUtil.showMessage("“旧的密码”填写错误，请重新输入。", activity);
				oldPwdEdit.setText("");
			} else if (!newPwd.equals(confirmPwd)) {
				// 告知并清空
				valid = false;
				ToastUtil.showMessage("“确认密码”与“新的密码”填写不一致，请重新输入。", activity);
				newPwdEdit.setText("");
				confirmPwdEdit.setText("");
			}
		}
		if (valid) {
			// The new password is stored before the fields are cleared, so the 11107 handler can
			// still use it.
			newPassword = newPwdEdit.getText().toString();
			// 提交修改密码
			if (type == 302) {
				// The trade-password request carries only the new password.
				activity.getTradeRequests().modifyTradePassword(
						// 新密码
						newPwdEdit.getText().toString());
			} else if (type == 303) {
				activity.getTradeRequests().modifyFundPassword(
						oldPwdEdit.getText().toString(),
						newPwdEdit.getText().toString());
			} else if (type == 325) {
				activity.getTradeRequests().modifyAuthPassword(
						oldPwdEdit.getText().toString(),
						newPwdEdit.getText().toString());
			}
			// 清空
			oldPwdEdit.setText("");
			// The fields are cleared right after the request is sent, whatever the outcome.
			newPwdEdit.setText("");
			confirmPwdEdit.setText("");
		}
	}

	@Override
	public final void refreshView() {
	}
}
