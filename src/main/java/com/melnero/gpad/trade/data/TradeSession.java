/*
 * Keeps the trading module's session in static fields: the connection whose fields seed outgoing
 * requests, tokens, account numbers, holder accounts, trade mode, server address and many login
 * reply values. Setters store what the login flow receives. The buildRequest variants then create
 * RequestBuilder objects pre-filled from the connection or the seat number, and buildCodeList
 * picks column codes by trade mode. setConnection must run before buildRequest or
 * buildSimpleRequest, and clearSession drops the connection again. The remaining helpers do
 * code-to-name lookups over fixed tables, mask account and phone numbers, trim prices, derive date
 * strings from the server time and convert between ints and little-endian bytes.
 */
package com.melnero.gpad.trade.data;

import android.graphics.Color;
import android.os.Bundle;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.trade.PadMobileLoginDonghaiMode;
import com.melnero.gpad.trade.PadMobileLoginGuotaiMode;
import com.melnero.gpad.trade.PadMobileLoginInit;
import com.melnero.gpad.trade.TradeStore;
import com.melnero.gpad.trade.data.model.BrokerInfo;
import com.melnero.gpad.util.DebugLog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * Trade session manager.
 * Holds session state (tokens, account, trade mode, user data) for the trading module.
 * All fields and methods are static.
 */
public final class TradeSession {

    public static String accountCode;
    public static String password;
    /**
     * Replaced as a whole by setTokens. getTokens hands back the same array reference, so a caller
     * that modifies it changes the session copy.
     */
    public static String[] tokens;
    /**
     * Turned on only by setLoggedIn and off by clearSession. It is public, so other code may also
     * write it directly.
     */
    public static boolean loggedIn;
    private static boolean mobileMode;
    public static String lastUserId;
    public static String lastPassword;
    /**
     * Request template set by setConnection. buildRequest copies its queryCodes fields,
     * buildSimpleRequest copies its 21010 field, and sendAccountNumber writes 1030 into it. It is
     * null until set and again after clearSession.
     */
    private static RequestBuilder connection;
    /**
     * Replaced only by non-empty input in setHolderAccounts and set to null by clearSession.
     * marketShortName treats null as having no accounts.
     */
    private static String[][] holderAccounts;
    private static String[] stockTypes;

    public static String[] pair = new String[2];

    public static boolean debugMode = false;

    // Code cache singleton (lazy-initialized via getCodeCache())
    private static CodeCache codeCache = null;

    private static LoginRecord loginRecord = null;

    // Fields copied from the connection into every request built by buildRequest()
    private static String[] queryCodes = {"21010", "1205", "1207", "1203", "1005", "1016", "1030", "1750"};

    /**
     * Same codes as queryCodes minus 1016 and 1030.
     */
    private static String[] stockQueryCodes = {"21010", "1205", "1207", "1203", "1005", "1750"};

    /**
     * Starts as TRADE_COMMON. buildRequest, buildCodeList and isCommonTrade read it, and because
     * it is public, setTradeType is not its only writer.
     */
    public static TradeMode tradeMode = TradeMode.TRADE_COMMON;
    /**
     * hasMode reports whether this is nonzero; 0 is the default.
     */
    public static int mode = 0;
    /**
     * clearSession resets this and accountNumber to "" rather than null, so getters never return
     * null after a logout.
     */
    public static String sessionToken = "";
    public static String accountNumber = "";

    private static boolean autoRefresh = true;
    private static boolean confirmEnabled = true;

    /** Server time, set by setServerTime() */
    private static Calendar calendar = Calendar.getInstance();

    /** Currency codes and their names */
    private static String[][] currencyTable = new String[][]{{"0", "人民币"}, {"1", "美元"}, {"2", "港币"}, {"9", "所有币种"}};
    /** Fund transfer directions and their names */
    private static String[][] fundDirectionTable = new String[][]{{"0", "资金转入"}, {"1", "资金转出"}, {"2", "余额查询"}};
    /** Business types and their names */
    private static String[][] businessTypeTable = new String[][]{{"0", "买入"}, {"1", "卖出"}, {"2", "转托管"}, {"3", "配股"}, {"4", "撤买"}, {"5", "认购"}, {"6", "撤卖"}, {"7", "转股"}, {"8", "红利"}, {"9", "手续费"}, {"10", "申购"}, {"11", "赎回"}, {"12", "行权"}, {"13", "行权撤单"}, {"18", "撤单"}, {"19", "未知类别"}, {"20", "配股缴款"}, {"21", "转债转股"}, {"22", "转债回售"}, {"23", "新股申购"}, {"24", "新股缴款"}, {"25", "融资"}, {"26", "认购"}, {"27", "认估"}, {"28", "指定交易"}, {"29", "解除指定"}, {"30", "预受要约"}, {"31", "解除预受"}, {"32", "回购解除"}, {"33", "回购指定"}, {"34", "配债"}, {"35", "配售缴款"}, {"36", "配售放弃"}, {"37", "对方买入"}, {"38", "本方买入"}, {"39", "即时买入"}, {"40", "五档买入"}, {"41", "融券"}, {"42", "配号"}, {"43", "配售"}, {"44", "送股"}, {"45", "兑付"}, {"46", "托管转入"}, {"47", "托管转出"}, {"48", "调帐转入"}, {"49", "调帐转出"}, {"50", "成本调整"}, {"51", "费用返还"}};
    /** Market codes and their abbreviations */
    private static String[][] marketTable = new String[][]{{"2", "SZ"}, {"3", "SH"}, {"4", "SZ"}, {"5", "SH"}, {"12", "OF"}};

    /** Cancel flags and their names */
    private static String[][] cancelTable = new String[][]{{"0", "不可撤"}, {"1", "可撤"}};

    /** Account types and their names */
    private static String[][] accountTypeTable = new String[][]{{"0", "资金帐户"}, {"1", "客户号"}, {"2", "深圳A股"}, {"3", "上海A股"}, {"4", "深圳B股"}, {"5", "上海B股"}, {"6", "深圳国债"}, {"7", "上海国债"}, {"8", "深圳创业"}, {"9", "A股特别转让"}, {"10", "B股特别转让"}, {"50", "其他类别账号"}};
    /** Number of accounts from the last mapAccountTypes() call */
    private static int count = 0;

    /**
     * Package-private copy of RequestManager.serverInfo taken by saveServerInfo. It stays null
     * until the first save, which makes restoreServerInfo a no-op.
     */
    static String savedServerInfo = null;

    private static String serverNo = null;

    public static String riskDisclosure = "\u672c\u7740\u5bf9\u6295\u8d44\u8005\u8d1f\u8d23\u7684\u6001\u5ea6,\u793a\u4f8b\u516c\u53f8\u5728\u6b64\u90d1\u91cd\u63d0\u9192\u6295\u8d44\u8005,\u793a\u4f8b\u516c\u53f8\u624b\u673a\u7406\u8d22\u7cfb\u7edf\u662f\u6307\u7528\u6237\u901a\u8fc7\u65e0\u7ebf\u4e92\u8054\u7f51\u7edc,\u7528\u624b\u673a\u7b49\u65e0\u7ebf\u7ec8\u7aef\u8fdb\u884c\u884c\u60c5\u6d4f\u89c8,\u81ea\u884c\u4e0b\u8fbe\u8bc1\u5238\u4ea4\u6613\u6307\u4ee4,\u83b7\u53d6\u6210\u4ea4\u7ed3\u679c\u53ca\u5176\u4ed6\u76f8\u5173\u8d44\u8baf\u7684\u4e00\u79cd\u670d\u52a1\u65b9\u5f0f.\u6295\u8d44\u8005\u5728\u5f97\u5230\u670d\u52a1\u7684\u540c\u65f6\u5b58\u5728\u4ee5\u4e0b\u98ce\u9669:\n"
            + "\u7531\u4e8e\u65e0\u7ebf\u901a\u4fe1\u7f51\u3001\u4e92\u8054\u7f51\u4e0a\u5b58\u5728\u6076\u610f\u653b\u51fb\u3001\u611f\u67d3\u75c5\u6bd2\u7684\u53ef\u80fd\u6027,\u65e0\u7ebf\u901a\u4fe1\u7f51\u3001\u4e92\u8054\u7f51\u670d\u52a1\u5668\u53ef\u80fd\u4f1a\u51fa\u73b0\u6545\u969c\u53ca\u5176\u4ed6\u4e0d\u53ef\u9884\u6d4b\u7684\u56e0\u7d20\uff0c\u4ea4\u6613\u6307\u4ee4\u53ef\u80fd\u4f1a\u51fa\u73b0\u4e2d\u65ad\u3001\u505c\u987f\u3001\u5ef6\u8fdf\u3001\u6570\u636e\u9519\u8bef\u7b49\u60c5\u51b5\uff0c\u884c\u60c5\u4fe1\u606f\u53ca\u5176\u4ed6\u8bc1\u5238\u4fe1\u606f\u53ef\u80fd\u4f1a\u51fa\u73b0\u9519\u8bef\u6216\u5ef6\u8fdf\uff1b\u624b\u673a\u5185\u7684\u8bc1\u5238\u4ea4\u6613\u3001\u8d44\u8baf\u4fe1\u606f\u53ca\u76f8\u5173\u4fe1\u606f\u53ef\u80fd\u88ab\u4ed6\u4eba\u83b7\u77e5\uff0c\u6295\u8d44\u8005\u987b\u8c28\u614e\u4fdd\u7ba1\u624b\u673a\u548c\u4fe1\u606f\uff0c\u5982\u6295\u8d44\u8005\u7531\u4e8e\u4e22\u5931\u6216\u6cc4\u9732\u4ea4\u6613\u5bc6\u7801\u548c\u8d44\u91d1\u5bc6\u7801\u53ef\u80fd\u5bfc\u81f4\u6295\u8d44\u8005\u88ab\u4eff\u5192\u8eab\u4efd\u4ece\u4e8b\u4ea4\u6613\u7b49\uff0c\u7531\u6b64\u5e26\u6765\u7684\u7ecf\u6d4e\u635f\u5931\u7684\u98ce\u9669\uff1b\n"
            + "\u6295\u8d44\u8005\u7684\u79fb\u52a8\u901a\u4fe1\u8bbe\u5907\uff08\u624b\u673a\uff09\u914d\u7f6e\u3001\u6027\u80fd\u6216\u8f6f\u4ef6\u7cfb\u7edf\u4e0e\u6240\u63d0\u4f9b\u7684\u4ea4\u6613\u7cfb\u7edf\u4e0d\u76f8\u5339\u914d\uff0c\u65e0\u6cd5\u4e0b\u8fbe\u59d4\u6258\u6216\u59d4\u6258\u5931\u8d25\uff1b\n"
            + "\u5982\u6295\u8d44\u8005\u4e0d\u5177\u5907\u4e00\u5b9a\u7684\u7f51\u4e0a\u59d4\u6258\u3001\u624b\u673a\u64cd\u4f5c\u7ecf\u9a8c\uff0c\u53ef\u80fd\u56e0\u64cd\u4f5c\u4e0d\u5f53\u9020\u6210\u59d4\u6258\u5931\u8d25\u6216\u59d4\u6258\u5931\u8bef\uff1b\n"
            + "\u7531\u5176\u4ed6\u4e0d\u53ef\u6297\u62d2\u539f\u56e0\u5bfc\u81f4\u6295\u8d44\u8005\u672a\u80fd\u5b8c\u6210\u5176\u79fb\u52a8\u8bc1\u5238\u59d4\u6258\u6307\u4ee4\u7684\u98ce\u9669\u3002\n"
            + "\u8bc1\u5238\u76d1\u7763\u7ba1\u7406\u673a\u5173\u8ba4\u5b9a\u7684\u5176\u5b83\u98ce\u9669\u3002\n"
            + "\u624b\u673a\u7406\u8d22\u4ec5\u9700\u8981\u6295\u8d44\u8005\u652f\u4ed8\u79fb\u52a8\u4fe1\u53f7\u63d0\u4f9b\u5546\u6536\u53d6\u7684GPRS\u6d41\u91cf\u8d39\uff0c\uff08\u5efa\u8bae\u5ba2\u6237\u4f7f\u7528\u6d41\u91cf\u5305\u6708\uff09\u8f6f\u4ef6\u4f7f\u7528\u65e0\u9700\u518d\u652f\u4ed8\u4f7f\u7528\u8d39\u3002\n"
            + "\u672c\u4eba\u5df2\u7ecf\u9605\u8bfb\u5e76\u5145\u5206\u4e86\u89e3\u4e0a\u8ff0\u98ce\u9669\uff0c\u73b0\u7533\u8bf7\u5f00\u901a\u624b\u673a\u7406\u8d22\u5e76\u81ea\u613f\u627f\u62c5\u5f00\u901a\u6b64\u9879\u4e1a\u52a1\u540e\u56e0\u4e0a\u8ff0\u98ce\u9669\u5f15\u81f4\u7684\u4e00\u5207\u540e\u679c\u3002\n";

    private static String appVersion = null;
    /** Quote switch, "0" or "1", default "1" */
    private static String quoteFlag = "1";
    /** Push switch, "0" or "1" */
    private static String pushFlag = "0";

    private static boolean activated = false;

    private static String queryTime = null;

    /** Seat number */
    private static String seatNo = "";

    /** Column codes for stock accounts */
    private static final String[] stockColumns = new String[]{"11105", "11133", "11135", "11141", "11143", "11137", "11147", "11151", "11125", "11149", "11917",
            "11909", "11913", "11907", "11165", "11927", "12075", "12093", "12099", "12097", "12025", "12377", "12383", "12301", "11925",
            "12295", "12315", "12319", "12455", "12471", "12521", "12437", "12439", "12427", "12431", "12519", "12345", "12347", "12557"};

    /** Column codes for financing and securities lending accounts */
    private static final String[] fundColumns = new String[]{"12133", "12131", "12139", "12143", "12123", "12127", "12029", "12141", "12145", "12147", "12149",
            "12155", "12153", "12051", "12181", "11125", "12093", "12099", "12097", "12327", "12323", "12325", "12321", "12253", "12255"};
    private static String pageToken = "";
    private static String sessionId = "";

    /** Market codes and their short names */
    public static String[][] marketShortNames = new String[][]{{"2", "深A"}, {"3", "沪A"}, {"4", "深B"}, {"5", "沪B"},
            {"9", "特A"}, {"10", "特B"}};

    private static RiskModel riskModel = RiskModel.RISK_SELF_MODEL_NONE;

    /** Login reply fields kept for the session (11101). */
    public static String field1215;
    private static String field1216;
    public static String field1580;
    private static String field1017;
    private static String field1403;
    private static String field1459;
    private static String field1460;
    private static String field1562;
    private static String field1755;
    private static String field1756;
    /**
     * Defaults: 1570 and 1831 start enabled, 1580 starts disabled and 1563 starts unmarked.
     * markField1563 can only set the mark, never clear it.
     */
    private static boolean field1570Enabled = true;
    private static boolean field1580Enabled = false;
    private static boolean field1831Enabled = true;
    private static boolean field1563Marked = false;

    public static String getSessionId() {
        return sessionId;
    }

    public static void setLoggedIn() {
        loggedIn = true;
    }

    /** The trade password the login was sent with. */
    public static String getTradePassword() {
        return password;
    }

    public static boolean isMobileMode() {
        return mobileMode;
    }

    /**
     * Get or create the singleton CodeCache.
     * Lazy-initialized on first call.
     */
    private static CodeCache getCodeCache() {
        // The first call creates the cache, and later calls return that same instance, so
        // setCodeTable and getCodeTable share one table.
        if (codeCache == null) {
            codeCache = new CodeCache();
        }
        return codeCache;
    }

    /**
     * Convert 4-byte array to int (little-endian).
     * @param bytes byte array (expected length >= 4)
     */
    public static int bytesToInt(byte[] bytes) {
        // Each byte is sign-extended when promoted to int, so each shifted value is masked to its
        // own 8-bit lane. For example {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513, and a last byte
        // of 0x80 or higher makes the result negative. Fewer than four bytes throws
        // ArrayIndexOutOfBoundsException.
        return bytes[0] & 0xff | bytes[1] << 8 & 0xff00 | bytes[2] << 16 & 0xff0000 | bytes[3] << 24 & ~0xffffff;
    }

    /**
     * Safe Long.parseLong with optional radix; returns 0 on exception.
     * @param value   string to parse
     * @param radix   0 for decimal, otherwise the specified radix
     */
    private static long parseLongOrZero(String value, int radix) {
        try {
            // A radix of 0 selects plain decimal parsing. For example ("ff", 16) gives 255, while
            // ("zz", 16) or a null value prints a stack trace and yields 0, so callers cannot tell
            // bad input from a real zero.
            return radix == 0 ? Long.parseLong(value) : Long.parseLong(value, radix);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Lookup value in a String[][] by matching on column 'matchCol',
     * returning the value at column 'returnCol'.
     * Returns "" if no match found.
     *
     * @param table   the 2D lookup table
     * @param key     the key to match
     * @param matchCol  column index to match key against
     * @param returnCol column index to return value from
     * @return matched value or ""
     */
    public static String lookup(String[][] table, String key, int matchCol, int returnCol) {
        // Linear scan that returns the first matching row, so with duplicate keys the earliest row
        // wins. A reversed lookup of marketTable by "SZ" in column 1 gives "2", not "4". A null
        // key never matches, and a row shorter than the requested column throws.
        for (int i = 0; i < table.length; ++i) {
            if (table[i][matchCol].equals(key)) {
                return table[i][returnCol];
            }
        }
        return "";
    }

    public static void setMode(int m) {
        mode = m;
    }

    public static void setConnection(RequestBuilder conn) {
        connection = conn;
    }

    public static void setRiskModel(RiskModel model) {
        riskModel = model;
    }

    public static void setTradeType(TradeMode type) {
        tradeMode = type;
    }

    /**
     * Put the account number (field 1030) into the connection and remember it.
     */
    public static void sendAccountNumber(String accountId) {
        // Without a connection the call does nothing at all, and accountNumber keeps its old
        // value. With one, the template and the session copy change together, so later
        // buildRequest calls send the new 1030.
        if (connection != null) {
            connection.put("1030", accountId);
            TradeSession.accountNumber = accountId;
        }
    }

    /**
     * Open the mobile login screen matching the broker's login mode (setting "4").
     */
    public static void openMobileLogin(String brokerName, WindowActivity activity) {
        // TradeStore supplies the broker record; brokerName is only used on the failure path.
        BrokerInfo brokerInfo = TradeStore.getBrokerInfo();
        if (brokerInfo != null) {
            Bundle bundle = new Bundle();
            // Setting "4" picks the screen. "2" opens the first alternate login screen with the
            // verify flag, and "3" opens the second alternate screen with an empty bundle. "4"
            // opens the init screen with the verify flag plus a second boolean flag. Any other
            // value, or a missing key, opens the init screen with only the verify flag.
            if (brokerInfo.settings.containsKey("4")) {
                // The setting is cast to String, so a non-string entry under "4" throws
                // ClassCastException.
                if (((String) brokerInfo.settings.get("4")).equals("2")) {
                    bundle.putBoolean("mobile_init_verify", true);
                    activity.changeTo(PadMobileLoginGuotaiMode.class, bundle);
                } else if (((String) brokerInfo.settings.get("4")).equals("3")) {
                    activity.changeTo(PadMobileLoginDonghaiMode.class, bundle);
                } else if (((String) brokerInfo.settings.get("4")).equals("4")) {
                    bundle.putBoolean("mobile_init_verify", true);
                    bundle.putBoolean("chuancai_mode", true);
                    activity.changeTo(PadMobileLoginInit.class, bundle);
                } else {
                    bundle.putBoolean("mobile_init_verify", true);
                    activity.changeTo(PadMobileLoginInit.class, bundle);
                }
            } else {
                bundle.putBoolean("mobile_init_verify", true);
                activity.changeTo(PadMobileLoginInit.class, bundle);
            }
        } else {
            // No screen is opened when broker info is missing; only DebugLog.print runs.
            new StringBuilder(String.valueOf(brokerName)).append(" 读取券商信息失败！").toString();
            DebugLog.print();
        }
    }

    /**
     * Set the server time from a date ("yyyyMMdd") and a time ("HH:mm:ss").
     */
    public static void setServerTime(String date, String time) {
        // Calendar constants 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY,
        // MINUTE and SECOND, and MONTH is zero-based, hence the minus one. Time parts are read at
        // offsets 0, 3 and 6, so "09:30:15" sets 9, 30 and 15. Any parse or length error is
        // swallowed, and fields set before the failure stay changed, so a bad time string can
        // leave a new date with the old time.
        try {
            calendar.set(1, Integer.parseInt(date.substring(0, 4)));
            calendar.set(2, Integer.parseInt(date.substring(4, 6)) - 1);
            calendar.set(5, Integer.parseInt(date.substring(6, 8)));
            calendar.set(11, Integer.parseInt(time.substring(0, 2)));
            calendar.set(12, Integer.parseInt(time.substring(3, 5)));
            calendar.set(13, Integer.parseInt(time.substring(6, 8)));
        } catch (Throwable e) {
        }
    }

    /** Forgets the trade server, before a new one is set. */
    public static void resetServer() {
        // Host and port are emptied along with serverInfo so the three fields stay consistent
        // until setServerAddress or restoreServerInfo fills them again.
        RequestManager.serverInfo = "";
        RequestManager.serverHost = "";
        RequestManager.serverPort = 0;
    }

    /** Marks that the server answered the phone verification (1904). */
    public static void onVerifyReply() {
        DebugLog.print();
    }

    /** Marks that the server answered the session key exchange (20000). */
    public static void onEncryptedReply() {
        DebugLog.print();
    }

    public static void setBranchCodes(String code1215, String code1216) {
        field1215 = code1215;
        field1216 = code1216;
    }

    public static void setField1017(String value) {
        field1017 = value;
    }

    public static void setField1403(String value) {
        field1403 = value;
    }

    /** The reason a login was refused (1459). */
    public static void setField1459(String value) {
        field1459 = value;
    }

    public static void setField1460(String value) {
        field1460 = value;
    }

    public static void setField1562(String value) {
        field1562 = value;
    }

    public static void setField1755(String value) {
        field1755 = value;
    }

    public static void setField1756(String value) {
        field1756 = value;
    }

    public static void setField1570Enabled(boolean enabled) {
        field1570Enabled = enabled;
    }

    public static void setField1580Enabled(boolean enabled) {
        field1580Enabled = enabled;
    }

    public static void setField1831Enabled(boolean enabled) {
        field1831Enabled = enabled;
    }

    public static void markField1563() {
        field1563Marked = true;
    }

    public static void setServerAddress(String host, short port) {
        // serverInfo holds "host:port". restoreServerInfo relies on this format.
        RequestManager.serverInfo = host + ":" + String.valueOf(port);
        RequestManager.serverHost = host;
        RequestManager.serverPort = port;
    }

    public static void setAutoRefresh(boolean refresh) {
        autoRefresh = refresh;
    }

    public static void setTokens(String[] newTokens) {
        tokens = newTokens;
    }

    public static void setCodeTable(String[][] table) {
        getCodeCache().setCodes(table);
    }

    public static boolean hasConnection() {
        return connection != null;
    }

    /** Returns yellow (0xFFFFFF00) for 0, white otherwise. */
    public static int getTextColor(int type) {
        return type == 0 ? Color.YELLOW : Color.WHITE;
    }

    /**
     * Create a request that carries the connection's query fields.
     */
    public static RequestBuilder buildRequest(String code) {
        RequestBuilder request = new RequestBuilder(code);
        // Copies each queryCodes field from the connection template into the new request, so
        // setConnection must have run first. After clearSession the connection is null and this
        // loop throws NullPointerException.
        for (int i = 0; i < queryCodes.length; i++) {
            request.put(queryCodes[i], connection.get(queryCodes[i]));
        }
        // Standalone financing and securities lending mode also sends field 1552 as "1"; every
        // other mode sends only the copied fields.
        if (tradeMode.equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
            request.put("1552", "1");
        }
        return request;
    }

    public static TradeMode getTradeType() {
        return tradeMode;
    }

    /**
     * Return the first of the two prices that is not zero, with at most three
     * decimals and trailing zeros removed; "0" if both are zero.
     */
    public static String priceRegulation(String first, String second) {
        // The two inputs are tried in order. A null, or any value other than the listed zero
        // spellings, is processed; a zero spelling is replaced by "0" and skipped. Example:
        // ("0.00", "10.500") skips the first and returns "10.5".
        String[] values = {first, second};
        for (int i = 0; i < 2; ++i) {
            if (values[i] == null || !values[i].equals("0") && !values[i].equals("0.0") && !values[i].equals("0.00") && !values[i].equals("0.000") && !values[i].equals("0.0000") && !values[i].equals("0.00000")) {
                String value = values[i];
                // A null input becomes "-", which has no dot and is returned at once.
                if (value == null || value.length() == 0) {
                    value = "-";
                }

                // Values without a dot, such as "12" or "00", are returned unchanged.
                int dotIndex = value.indexOf(".");
                if (dotIndex >= 0) {
                    if (dotIndex >= 0) {
                        // A leading dot turns the whole value into "0". For example ".5" becomes
                        // "0", which then falls through to the second price.
                        if (dotIndex == 0) {
                            value = "0";
                        } else if (value.length() - dotIndex > 4) {
                            // Cuts to three decimals without rounding: "1.23456" becomes "1.234".
                            value = value.substring(0, dotIndex + 4);
                        }
                    }

                    // Counts zeros from the right end of the decimals and stops at the first
                    // nonzero digit; "12.300" has 3 decimals and 2 trailing zeros.
                    int decimals = value.length() - dotIndex - 1;
                    int zeros = 0;

                    boolean isZero;
                    for (int j = 0; j < decimals; ++j) {
                        String digit = value.substring(value.length() - 1 - j, value.length() - j);
                        isZero = digit.equals("0");
                        if (!isZero) {
                            break;
                        }

                        if (isZero) {
                            ++zeros;
                        }
                    }

                    // Drops the trailing zeros and then a dangling dot, so "12.300" becomes "12.3"
                    // and "12.000" becomes "12".
                    value = value.substring(0, value.length() - zeros);
                    int newDotIndex = value.indexOf(".");
                    if (value.length() == newDotIndex + 1) {
                        value = value.substring(0, value.length() - 1);
                    }

                    values[i] = value;
                    isZero = value.indexOf(".") == -1;
                    // A value that still holds a dot is returned. One without a dot is returned
                    // unless it is exactly "0", as "0.0001" becomes after cutting; in that case
                    // the loop moves on to the second price.
                    if (!isZero || !value.equals("0")) {
                        return value;
                    }
                } else {
                    return value;
                }
            } else {
                values[i] = "0";
            }
        }

        // Reached only when neither price produced a result. values[1] then holds "0", either as a
        // replaced zero spelling or as a value that reduced to "0".
        return values[1];
    }

    public static void setConfirmEnabled(boolean enabled) {
        confirmEnabled = enabled;
    }

    public static void setStockTypes(String[] types) {
        // A null or empty array, or one whose first entry is null or empty, is ignored, so the
        // previous stockTypes survive. Otherwise the caller's array is kept by reference.
        if (types != null && types.length > 0 && types[0] != null && !types[0].equals("")) {
            stockTypes = types;
        }
    }

    public static void setHolderAccounts(String[][] accounts) {
        // Same guard applied to the first cell of the first row. A first row that is empty throws
        // ArrayIndexOutOfBoundsException, and a null first row throws NullPointerException, before
        // the check completes.
        if (accounts != null && accounts.length > 0 && accounts[0][0] != null && !accounts[0][0].equals("")) {
            holderAccounts = accounts;
        }
    }

    /**
     * Create a request that carries only field 21010 of the connection.
     */
    public static RequestBuilder buildSimpleRequest(String code) {
        RequestBuilder request = new RequestBuilder(code);
        // Needs a connection like buildRequest, but copies only 21010 and never adds 1552,
        // whatever the trade mode.
        request.put("21010", connection.get("21010"));
        return request;
    }

    /**
     * Decode a hex string by XOR-ing each byte with the digits of the repeated key.
     */
    public static String xorDecode(String hex, String key) {
        String result = "";
        try {
            // Each pair of hex digits becomes its decimal value, kept as a string, and a pair that
            // is not hex becomes 0. An odd-length input throws on the last pair, and the method
            // then returns "".
            String[] bytes = new String[hex.length() / 2];
            for (int i = 0; i < hex.length(); i += 2) {
                bytes[i / 2] = String.valueOf(parseLongOrZero(hex.substring(i, i + 2), 16));
            }
            String repeatedKey = key;
            // The key is repeated until it is at least as long as the byte count, then cut to
            // exactly that length.
            while (repeatedKey.length() < bytes.length) {
                repeatedKey = repeatedKey + key;
            }
            String keyPart = repeatedKey.substring(0, bytes.length);
            result = "";
            for (int i = 0; i < bytes.length; i++) {
                // Each key character is read as a decimal digit (a non-digit reads as 0) and
                // XOR-ed with the byte. The decimal result is appended with no separator. For
                // example, hex "4142" with key "12" gives 65^1=64 and 66^2=64, so "6464".
                result = result + (parseLongOrZero(keyPart.substring(i, i + 1), 0) ^ parseLongOrZero(bytes[i], 0));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setMobileMode(boolean mobile) {
        mobileMode = mobile;
    }

    /**
     * Check if the current login session is a common trade account.
     */
    public static boolean isCommonTrade() {
        return tradeMode == TradeMode.TRADE_COMMON;
    }

    /**
     * Convert an int to a 4-byte array (little-endian).
     */
    public static byte[] intToBytes(int value) {
        // Inverse of bytesToInt: 513 gives {0x01, 0x02, 0x00, 0x00}. The top byte is masked and
        // then shifted arithmetically, and the byte cast keeps only the low 8 bits, so negative
        // values convert back correctly.
        return new byte[]{(byte) (value & 0xff), (byte) ((0xff00 & value) >> 8), (byte) ((0xff0000 & value) >> 16),
                (byte) ((~0xffffff & value) >> 24)};
    }

    /**
     * Map account type codes to rows of {code, name}.
     */
    public static String[][] mapAccountTypes(String[] types) {
        // A null array throws NullPointerException; an empty one gives an empty result and sets
        // count to 0.
        Vector<String> codes = new Vector<>();
        Vector<String> names = new Vector<>();

        for (int i = 0; i < types.length; ++i) {
            // Both lookups match column 0, so the first column echoes the code when it is known
            // and is "" otherwise. An input of {"2", "99"} yields {"2", its name} and {"", ""}.
            codes.addElement(lookup(accountTypeTable, types[i], 0, 0));
            names.addElement(lookup(accountTypeTable, types[i], 0, 1));
        }

        String[][] result = new String[codes.size()][2];
        // Each input produces one row, so every call overwrites count with types.length.
        count = codes.size();

        for (int i = 0; i < result.length; ++i) {
            result[i][0] = codes.elementAt(i);
            result[i][1] = names.elementAt(i);
        }

        return result;
    }

    /**
     * Create a request that carries the seat number (field 1016).
     */
    public static RequestBuilder buildSeatRequest(String code) {
        // Carries only 1016, taken from seatNo. seatNo starts as "" and is never null because
        // setSeatNo ignores null. Unlike buildRequest, this needs no connection.
        RequestBuilder request = new RequestBuilder(code);
        request.put("1016", seatNo);
        return request;
    }

    /**
     * Market abbreviation for an account type code.
     */
    public static String marketCode(int type) {
        // Defaults to "SH". Codes 2, 4, 6, 8, 9, 10 and 11 switch to "SZ"; 3, 5 and 7 keep "SH"
        // through the empty case. Any other code, including 0 and 1, gives "--".
        String market = "SH";
        switch (type) {
            case 2:
            case 4:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
                market = "SZ";
                break;
            case 3:
            case 5:
            case 7:
                break;
            default:
                market = "--";
                break;
        }
        return market;
    }

    public static boolean hasMode() {
        return mode != 0;
    }

    /**
     * Mask every account longer than 6 characters, keeping the first 4 and last 2.
     */
    public static String[] maskAccounts(String[] accounts) {
        // Returns null for a null or empty array. Each entry longer than six characters keeps its
        // first four and last two characters, with one star for each character between, so
        // "12345678" becomes "1234**78". Shorter entries are copied as is, and a null entry
        // throws.
        String[] masked = null;
        if (accounts != null && accounts.length > 0) {
            int length = accounts.length;
            masked = new String[length];
            for (int i = 0; i < length; i++) {
                if (accounts[i].length() > 6) {
                    int accountLength = accounts[i].length();
                    String head = accounts[i].substring(0, 4);
                    String tail = accounts[i].substring(accountLength - 2, accountLength);
                    char[] stars = new char[accountLength - 6];
                    Arrays.fill(stars, '*');
                    masked[i] = head + String.valueOf(stars) + tail;
                } else {
                    masked[i] = accounts[i];
                }
            }
            return masked;
        }
        return masked;
    }

    /**
     * Server date shifted by the given number of days, as yyyyMMdd.
     */
    private static String formatDate(int days) {
        Calendar date = Calendar.getInstance();
        // Year, month, day, hour, minute and second are copied from the server calendar onto a
        // fresh instance, so only the milliseconds come from the device clock. The server calendar
        // holds the device time from class load until setServerTime succeeds.
        int[] fields = new int[]{1, 2, 5, 11, 12, 13};

        for (int i = 0; i < fields.length; ++i) {
            date.set(fields[i], calendar.get(fields[i]));
        }

        // The shift uses long arithmetic (24L), so the day count cannot overflow int. Adding whole
        // days in milliseconds crosses month and year boundaries, and -30 lands thirty days
        // earlier.
        date.setTime(new Date(date.getTime().getTime() + days * 24L * 3600L * 1000L));
        // Packs the date as year*10000 + (month index+1)*100 + day, so month index 0 and day 5 add
        // 105 to year*10000.
        return String.valueOf(date.get(1) * 10000 + (date.get(2) + 1) * 100 + date.get(5));
    }

    public static void setAccountCode(String code) {
        accountCode = code;
    }

    public static String[][] getCodeTable() {
        return getCodeCache().getCodes();
    }

    public static void setPassword(String value) {
        password = value;
    }

    public static String[] getTokens() {
        return tokens;
    }

    public static void setSessionToken(String token) {
        sessionToken = token;
    }

    public static String[][] getHolderAccounts() {
        return holderAccounts;
    }

    public static void setAccountNumber(String number) {
        accountNumber = number;
    }

    public static String[] getStockTypes() {
        return stockTypes;
    }

    public static String maskTelephone(String phone) {
        // Replaces every character from index 4 through length-3 with a star, keeping the first
        // four and last two: "12345678901" becomes "1234*****01". Strings of six characters or
        // fewer come back unchanged, and null throws.
        StringBuffer buffer = new StringBuffer(phone.length());

        for (int i = 0; i < phone.length(); ++i) {
            if (i >= 4 && i <= phone.length() - 3) {
                buffer.append('*');
            } else {
                buffer.append(phone.charAt(i));
            }
        }

        return buffer.toString();
    }

    public static void clearSession() {
        // Also clears TradeCache. Dropping the connection makes buildRequest and
        // buildSimpleRequest fail until setConnection runs again. With holderAccounts null,
        // marketShortName returns "". Tokens, password, stock types, trade mode and server address
        // are left as they were.
        TradeCache.clear();
        sessionToken = "";
        accountNumber = "";
        loggedIn = false;
        connection = null;
        holderAccounts = null;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    public static String currencyName(String code) {
        return lookup(currencyTable, code, 0, 1);
    }

    public static int currencyCode(String name) {
        // Reverse lookup by name in column 1. An unknown name yields "", and Integer.parseInt then
        // throws NumberFormatException.
        return Integer.parseInt(lookup(currencyTable, name, 1, 0));
    }

    public static String getAccountNumber() {
        return accountNumber;
    }

    public static String cancelName(String code) {
        return lookup(cancelTable, code, 0, 1);
    }

    public static boolean isAutoRefresh() {
        return autoRefresh;
    }

    public static String getDate30DaysBefore() {
        return formatDate(-30);
    }

    public static String marketSuffix(String type) {
        String suffix = "";
        // Only "3" and "5" give a suffix, "A" and "C" respectively; every other code gives "", and
        // a null type throws.
        if (type.equals("3")) {
            suffix = "A";
        } else if (type.equals("5")) {
            suffix = "C";
        }
        return suffix;
    }

    public static String getDateToday() {
        return formatDate(0);
    }

    public static String accountTypeName(String code) {
        return lookup(accountTypeTable, code, 0, 1);
    }

    public static String trimStringLike(String value) {
        // Trims outer whitespace, then removes each CR-LF pair, leaving a lone CR or LF in place.
        // It also removes the literal two-character text of a backslash followed by t, since
        // replace treats its argument as plain text.
        return value.trim().replaceAll("\\r\\n", "").replace("\\t", "");
    }

    public static void saveServerInfo() {
        // Keeps only the combined "host:port" string; restoreServerInfo rebuilds host and port
        // from it.
        savedServerInfo = RequestManager.serverInfo;
    }

    public static void restoreServerInfo() {
        // The host is everything before the first colon and the port everything after it. Saving
        // after resetServer stores "", which has no colon and throws here. A non-numeric port
        // throws NumberFormatException.
        if (savedServerInfo != null) {
            RequestManager.serverInfo = savedServerInfo;
            int colonIndex = savedServerInfo.indexOf(":");
            String host = savedServerInfo.substring(0, colonIndex);
            int port = Integer.valueOf(savedServerInfo.substring(colonIndex + 1, savedServerInfo.length()));
            RequestManager.serverHost = host;
            RequestManager.serverPort = port;
        }
    }

    public static void setServerNo(String number) {
        serverNo = number;
    }

    public static String getServerNo() {
        return serverNo;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setQuoteFlag(String flag) {
        // null is ignored but "" is stored, which makes isQuoteEnabled false. setPushFlag ignores
        // both null and "".
        if (flag != null) {
            quoteFlag = flag;
        }
    }

    public static void setPushFlag(String flag) {
        if (flag != null && !flag.equals("")) {
            pushFlag = flag;
        }
    }

    public static boolean isQuoteEnabled() {
        // Only the exact text "1" counts as on. With the defaults, quotes start enabled and push
        // starts disabled.
        return quoteFlag.equals("1");
    }

    public static void setQueryTime(String time) {
        queryTime = time;
    }

    public static boolean isPushEnabled() {
        return pushFlag.equals("1");
    }

    public static String getQueryTime() {
        return queryTime;
    }

    public static void setSeatNo(String number) {
        if (number != null) {
            seatNo = number;
        }
    }

    public static String randomFourDigits() {
        // nextInt(10000) gives 0 to 9999, and the loop left-pads with zeros to four characters, so
        // 42 becomes "0042" and 0 becomes "0000". Each call creates a new Random.
        String digits = String.valueOf(new Random().nextInt(10000));
        int length = digits.length();
        String padding = "";

        for (int i = 0; i < 4 - length; ++i) {
            padding = padding + '0';
        }

        return !padding.equals("") ? padding + digits : digits;
    }

    public static String maskAccount(String account) {
        String masked = "--";
        // Unlike maskAccounts, this keeps three characters at each end: "123456789" becomes
        // "123***789". A null account, or one of six characters or fewer, gives "--" rather than
        // the input.
        if (account != null && account.length() > 6) {
            int length = account.length();
            char[] stars = new char[length - 6];
            Arrays.fill(stars, '*');
            masked = account.substring(0, 3) + String.valueOf(stars) + account.substring(length - 3, length);
        }

        return masked;
    }

    /**
     * Build the column list "count,code,code,..." for the current trade mode.
     */
    public static String buildCodeList() {
        // The first item is the number of codes that follow. There are 39 stock columns and 25
        // fund columns, so common mode gives "39," plus the stock codes. Modes other than common
        // and standalone financing give "64," plus the stock codes and then the fund codes.
        int index = 0;
        int fundCount = fundColumns.length + 1;
        StringBuilder builder = new StringBuilder();
        TradeMode type = tradeMode;

        // Standalone financing and securities lending lists the 25 fund codes, each followed by a
        // comma, and ends with 11125, so the count written first is 26.
        if (type == TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES) {
            builder.append(String.valueOf(fundCount) + ",");

            for (; index < fundColumns.length; ++index) {
                builder.append(fundColumns[index]);
                builder.append(',');
            }

            builder.append("11125");
        } else if (type != TradeMode.TRADE_COMMON) {
            String total = String.valueOf(stockColumns.length + fundColumns.length);
            builder.append(total + ",");

            for (int i = 0; i < stockColumns.length; ++i) {
                builder.append(stockColumns[i]);
                builder.append(',');
            }

            // index is still 0 here because the stock loop used its own counter. The comma is
            // skipped after the last fund code, so the list has no trailing comma.
            for (; index < fundColumns.length; ++index) {
                builder.append(fundColumns[index]);
                if (index != fundColumns.length - 1) {
                    builder.append(',');
                }
            }
        } else {
            String total = String.valueOf(stockColumns.length);
            builder.append(total + ",");

            for (; index < stockColumns.length; ++index) {
                builder.append(stockColumns[index]);
                if (index != stockColumns.length - 1) {
                    builder.append(',');
                }
            }
        }

        return builder.toString();
    }

    public static void setPageToken(String token) {
        pageToken = token;
    }

    public static void activate() {
        activated = true;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static String marketShortName(String code) {
        // Returns "" until setHolderAccounts has stored a non-empty table, even for a known code.
        // After that it scans marketShortNames, whose codes are 2, 3, 4, 5, 9 and 10, and returns
        // "" for any other code.
        if (code != null && holderAccounts != null && holderAccounts.length > 0) {
            for (int i = 0; i < marketShortNames.length; i++) {
                if (marketShortNames[i][0].equals(code)) {
                    return marketShortNames[i][1];
                }
            }
        }
        return "";
    }

    public static boolean isActivated() {
        return activated;
    }

    public static String getPageToken() {
        return pageToken;
    }
}
