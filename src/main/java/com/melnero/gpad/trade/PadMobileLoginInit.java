/*
 * Runs the login screen as a small state machine driven by button taps and by server replies
 * delivered to handleMessage. Taps check the input fields and send requests through
 * getTradeRequests(). Replies, told apart by message code, update the status line, swap the verify
 * panel for the account panel, or open the main trade screen. The activated flag keeps the steps
 * in order: each new activation request clears it and only a successful 20000 reply sets it. The
 * accounts table filled by a 12057 reply later supplies the branch for a login.
 */
package com.melnero.gpad.trade;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnero.gpad.AppContext;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.BrokerInfo;
import com.melnero.gpad.ui.component.TitleBar;
import com.tianfengzq.gpad.R;

/**
 * The mobile login screen TradeSession.openMobileLogin opens (plain mode, by default). Where its
 * bundle asks ("mobile_init_verify") it first verifies the phone: the phone's active code
 * activates the session key (login, reply 20000), then the SMS code the server sends is checked
 * (sendSmsCode, reply 12057 with the phone's accounts) and the account rows (account, phone,
 * active code) are stored. Then it logs in to the trading account (11100) and, once the login
 * reply is taken (13007, or 11101 and the column dictionary), opens the main trade screen.
 */
public class PadMobileLoginInit extends TradeBaseActivity implements View.OnClickListener {
    /**
     * These two panels are shown one instead of the other: initViews picks one from the intent
     * flag, and a verified phone swaps to the account panel.
     */
    private View verifyPanel;
    private View accountPanel;
    private EditText phoneEdit;
    private EditText activeCodeEdit;
    private EditText smsCodeEdit;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView statusText;
    /** The session key is activated: the SMS code may be checked. */
    private boolean activated;
    /** The verified phone's accounts: rows of {account (1006), branch (1005)}. */
    private String[][] accounts = new String[0][];

    /**
     * Builds the title bar with both side buttons hidden and titles it with the chosen broker's
     * name, or an empty name while no broker is known. It then wires the three buttons; onInitDone
     * runs last, after every view field is set.
     */
    @Override
    public void initViews() {
        titleBarId = 3001;
        titleBar = new TitleBar(this, titleBarId);
        titleBar.setLeftButtonListener(View.GONE, null);
        titleBar.setRightButtonListener(View.GONE, null);
        View content = getLayoutInflater().inflate(R.layout.mobile_login_start, titleBar.getContentFrame(), false);
        titleBar.getContentFrame().addView(content);
        BrokerInfo broker = TradeStore.getBrokerInfo();
        setTitleText(getString(R.string.login_title, broker == null ? "" : broker.name));
        verifyPanel = content.findViewById(R.id.login_verify_panel);
        accountPanel = content.findViewById(R.id.login_account_panel);
        phoneEdit = (EditText) content.findViewById(R.id.login_phone);
        activeCodeEdit = (EditText) content.findViewById(R.id.login_active_code);
        smsCodeEdit = (EditText) content.findViewById(R.id.login_sms_code);
        accountEdit = (EditText) content.findViewById(R.id.login_account);
        passwordEdit = (EditText) content.findViewById(R.id.login_password);
        statusText = (TextView) content.findViewById(R.id.login_status);
        content.findViewById(R.id.login_get_code).setOnClickListener(this);
        content.findViewById(R.id.login_verify).setOnClickListener(this);
        content.findViewById(R.id.login_submit).setOnClickListener(this);
        // Without the extra the flag is false, so the screen opens on the account panel.
        boolean verify = getIntent().getBooleanExtra("mobile_init_verify", false);
        verifyPanel.setVisibility(verify ? View.VISIBLE : View.GONE);
        accountPanel.setVisibility(verify ? View.GONE : View.VISIBLE);
        onInitDone();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_get_code) {
            requestCode();
        } else if (id == R.id.login_verify) {
            verifyPhone();
        } else if (id == R.id.login_submit) {
            submitLogin();
        }
    }

    /** Activates the session key with the phone's active code; the SMS code is asked for then. */
    private void requestCode() {
        String phone = text(phoneEdit);
        if (phone.length() == 0) {
            refuse(getString(R.string.login_phone_empty));
            return;
        }
        // Cleared before sending, so a verify tap made while this activation is pending is refused
        // until the 20000 reply sets it again.
        activated = false;
        // Only the phone is required; an empty active code is sent as it is.
        getTradeRequests().login(phone, text(activeCodeEdit), 1);
    }

    /**
     * Sends the typed SMS code only after activation and only when the code is not empty; the
     * reply comes back as 12057.
     */
    private void verifyPhone() {
        if (!activated) {
            refuse(getString(R.string.login_activate_first));
        } else if (text(smsCodeEdit).length() == 0) {
            refuse(getString(R.string.login_sms_empty));
        } else {
            getTradeRequests().sendSmsCode(text(smsCodeEdit), 1);
        }
    }

    private void submitLogin() {
        String account = text(accountEdit);
        String password = text(passwordEdit);
        if (account.length() == 0) {
            refuse(getString(R.string.login_account_empty));
            return;
        }
        if (password.length() == 0) {
            refuse(getString(R.string.login_password_empty));
            return;
        }
        // The branch comes from the verified accounts table. It stays empty when no row matches,
        // which is always the case in plain mode, where the table stays empty. For duplicate
        // accounts the last matching row wins.
        String branch = "";
        for (String[] row : accounts) {
            if (row[0].equals(account)) {
                branch = row[1];
            }
        }
        // The account, session token and password are stored before the request goes out, so they
        // are in place when its reply is handled.
        TradeStore.setAccount(account);
        TradeSession.setSessionToken(account);
        TradeSession.setPassword(password);
        getTradeRequests().submitConditionalOrder(branch, account, "", branch, 0, false, "", "");
    }

    /**
     * The reply code arrives in what; codes not listed here go to the base activity.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case 20000:
            // An arg1 of 1 means the activation succeeded; the empty code then asks the server to
            // send the SMS code, and the empty 12057 reply to that shows the sent notice.
            if (msg.arg1 == 1) {
                activated = true;
                statusText.setText((String) msg.obj);
                getTradeRequests().sendSmsCode("", 1);
            } else {
                refuse((String) msg.obj);
            }
            break;
        case 12057:
            onPhoneAccounts((String[][]) msg.obj);
            break;
        // Both failure replies carry their message in obj, which goes to the status line and to an
        // alert.
        case 112:
        case 11100:
            refuse((String) msg.obj);
            break;
        case 11101:
            // A 12064 in arg1 first asks for the quote fields; their 12065 reply marks the session
            // logged in and then opens the main screen, so both paths end in openMainScreen.
            if (msg.arg1 == 12064) {
                getTradeRequests().queryQuoteFields(0);
            } else {
                openMainScreen();
            }
            break;
        case 12065:
            TradeSession.setLoggedIn();
            openMainScreen();
            break;
        case 13007:
            openMainScreen();
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    /** The SMS code was sent (no rows), or it was right: the phone's accounts. */
    private void onPhoneAccounts(String[][] rows) {
        // An empty table means only that the code was sent, so the panels stay; a non-empty table
        // means the code was accepted.
        if (rows.length == 0) {
            statusText.setText(R.string.login_sms_sent);
            return;
        }
        accounts = rows;
        // Each account is stored with the phone and active code as the fields read now, not as
        // they read when the requests were sent.
        for (String[] row : rows) {
            AppContext.getInstance(this).insert("account",
                    new String[]{row[0], text(phoneEdit), text(activeCodeEdit)});
        }
        // The first account becomes the default login; every row needs at least one column.
        accountEdit.setText(rows[0][0]);
        verifyPanel.setVisibility(View.GONE);
        accountPanel.setVisibility(View.VISIBLE);
        statusText.setText(R.string.login_verified);
    }

    private void openMainScreen() {
        // Several replies lead here; a screen that is already finishing opens no main screen.
        if (!isFinishing()) {
            // A session opened from the mobile login screens is in mobile mode.
            TradeSession.setMobileMode(true);
            changeTo(TradeMainMenuFrame.class, null);
        }
    }

    private void refuse(String message) {
        statusText.setText(message);
        showAlert(0, message, getString(R.string.system_information));
    }

    /**
     * Input is trimmed, so input of spaces only counts as empty in every check.
     */
    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }
}
