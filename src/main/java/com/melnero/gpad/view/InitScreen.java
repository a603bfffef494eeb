/*
 * Runs the launch sequence. initViews reads "host:port" from the default preferences file, falling
 * back to R.string.trade_server, and sends a handshake there. Message 1000 shows its text and asks
 * for the version. Message 101 shows its text and, when TradeStore holds a broker, opens that
 * broker's mobile login. The latest screen is kept in a static field so readPhoneNumber can reach
 * the telephony service without a context.
 */
package com.melnero.gpad.view;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.net.RequestCallback;
import com.melnero.gpad.trade.TradeStore;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.BrokerInfo;
import com.tianfengzq.gpad.R;

/**
 * The launcher screen: it reads the trade server setting, shakes hands with that server, asks
 * it for the broker list and opens the broker's login screen (TradeSession.openMobileLogin).
 */
public class InitScreen extends TradeBaseActivity implements RequestCallback {
    /** Preference key of the trade server ("host:port"); R.string.trade_server by default. */
    public static final String TRADE_SERVER = "trade_server";

    /**
     * This is set in initViews and never cleared, so readPhoneNumber uses the screen built last.
     */
    private static InitScreen shown;
    private TextView status;

    @Override
    public void initViews() {
        shown = this;
        setContentView(R.layout.init_start);
        status = (TextView) findViewById(R.id.init_status);
        // The file name is the one Android's PreferenceManager uses for an app's default
        // preferences.
        String server = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE)
                .getString(TRADE_SERVER, getString(R.string.trade_server));
        int colon = server.lastIndexOf(':');
        getTradeRequests().sendHandshake(server.substring(0, colon),
                (short) Integer.parseInt(server.substring(colon + 1)));
    }

    /** 1000: the handshake set the trade server; 101: the broker list came (or none did). */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case 1000:
            status.setText((String) msg.obj);
            getTradeRequests().sendVersionRequest();
            break;
        case 101:
            status.setText((String) msg.obj);
            BrokerInfo broker = TradeStore.getBrokerInfo();
            // With no broker, the screen stays on the status text.
            if (broker != null) {
                TradeSession.openMobileLogin(broker.name, this);
            }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    /** The trade server can't be reached. */
    @Override
    public void onError(Exception exception) {
        status.setText(R.string.shell_alert_network);
    }

    /** The phone number the device reports, "" when it reports none or may not. */
    public static String readPhoneNumber() {
        if (shown == null) {
            return "";
        }
        try {
            // getLine1Number needs phone permission; a SecurityException thrown without it becomes
            // "".
            String number = ((TelephonyManager) shown.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
