package com.melnero.gpad.application;

import com.melnero.gpad.net.Request;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeSession;

/**
 * Each public method builds one request, wraps it in a single-element RequestItem array and hands
 * it to sendRequestAsync with a result kind. Several result kinds are bare literals (0, 3, 4, 9)
 * rather than the constants below.
 */
public final class TradeRequests {

    // Function code of the last request that records it before being sent.
    public static int currentFunctionId = 0;

    /**
     * Only queryAccountStatus uses this.
     */
    private static final String DEFAULT_FUNC_CODE = "13064";

    private static final int REQ_TYPE_QUERY = 21000;

    private static final int REQ_TYPE_NOTICE = 20000;

    /**
     * This is passed to RequestItem, not to Request, and only by queryTradeNotice, queryNews and
     * queryAccountStatus.
     */
    private static final int REQ_TYPE_RECORD = 15;

    private static final int TRADE_RESULT_MULTI = 0;

    private static final int TRADE_RESULT_PAIR = 1;

    private static final int TRADE_RESULT_NOTICE = 2;

    /**
     * Only queryAccountStatus uses this.
     */
    private static final int TRADE_RESULT_QUICK = 1000;

    private byte[] buffer;

    String[] accountNames = null;

    String[] fieldCodes = new String[] { "1171", "1166", "1170", "1165", "1169", "1164", "1168",
            "1163", "1167", "1162", "1156", "1151", "1157", "1152", "1158", "1153", "1160", "1154",
            "1161", "1155" };

    /**
     * requestFlag goes into the Request's third argument. Apart from queryQuoteFields and
     * queryStockInfo, the other methods here pass 0.
     */
    public final void queryAccount(String accountNo, String accountType, int requestFlag) {
        RequestBuilder builder = new RequestBuilder("13008").put("1205", "17").put("2002", accountNo)
                .put("2007", accountType).put("32003", "-1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, requestFlag), TRADE_RESULT_PAIR);
    }

    public final void submitOrder(String stockCode, String price, int qty, int priceType) {
        RequestBuilder builder;
        // isCommonTrade() only selects the function code. Every field put below is the same for
        // both branches.
        if (TradeSession.isCommonTrade()) {
            builder = TradeSession.createRequest("11142");
        } else {
            builder = TradeSession.createRequest("12146");
        }
        builder.put("1022", stockCode)
         .put("1023", price)
         .put("1206", qty)
         .put("1277", priceType)
         .put("1217", "1")
         .put("1036", "")
         .put("1026", "");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void submitEntrustment(String stockCode, String price, String amount) {
        String accountNo = getPhoneNum();
        RequestBuilder builder = new RequestBuilder("12120").put("1205", "17").put("1203", accountNo).put(
                "1016", stockCode).put("1030", price).put("1005", amount).put("1207", "0");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 9);
    }

    public final void queryHoldings(String queryType, String exchangeType, String stockCode,
            String extra) {
        RequestBuilder builder = TradeSession.createRequest("12386").put("1090", queryType)
                .put("1115", exchangeType).put("1026", stockCode).put("1800", extra);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void submitStockOrder(String stockCode, String price, String qty,
            String arg4, String arg5, String arg6) {
        currentFunctionId = 12342;
        RequestBuilder builder = TradeSession.createRequest("12342").put("1026", stockCode)
                .put("1021", price).put("1019", qty).put("1036", arg4).put("1040", arg5).put("1945", arg6);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 4);
    }

    /**
     * direction must not be null. "5" adds 1028 from arg6 and "6" adds 1558 as 0. Any other
     * direction sends neither field, and arg6 is ignored.
     */
    public final void submitConditionalOrder(String direction, String stockCode,
            String exchangeType, String price, String qty, String arg5, String arg6) {
        RequestBuilder builder = newTradeResultSet("12026", direction, stockCode, exchangeType, price, qty, arg5);
        if (direction.equals("5")) {
            builder.put("1028", arg6);
        } else if (direction.equals("6")) {
            builder.put("1558", 0);
        }
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    /**
     * data must have at least 11 elements because index 10 is read; a shorter array throws
     * ArrayIndexOutOfBoundsException. Index 4 goes to 1115 here but to 1090 in submitBondTrade, so
     * the two methods read different array layouts.
     */
    public final void submitRepurchase(String[] data, String arg2) {
        RequestBuilder builder = TradeSession.createRequest("12384").put("1090", data[2])
                .put("1115", data[4]).put("1868", arg2).put("1800", data[10]);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void queryFundStatus() {
        RequestBuilder builder = TradeSession.createRequest("11104")
                .put("1028", "")
                .put("1234", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void queryQuoteFields(int requestFlag) {
        RequestBuilder builder = TradeSession.createRequest("12064").put(
                "1325",
                "18,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,"
                        + "11917,11909,11913,11907,11165,11927,1207512327");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, requestFlag), 3);
    }

    public final void queryPosition(int qty, int priceType) {
        RequestBuilder builder = TradeSession.createRequest("12098").put("1028", "").put("1206", qty)
                .put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * A non-empty orderNo overrides the caller's qty and priceType with 0 and 1. With an empty
     * string the caller's values are sent unchanged. A null orderNo throws NullPointerException
     * from equals.
     */
    public final void queryOrderStatus(int qty, int priceType, String orderNo) {
        if (!orderNo.equals("")) {
            qty = 0;
            priceType = 1;
        }
        sendRecordRequest(TradeSession.createRequest("12152")
                .put("1206", qty).put("1277", priceType).put("1036", orderNo));
    }

    public final void queryTradeNotice(String customerNo) {
        RequestBuilder builder = new RequestBuilder("13054").put("2002", customerNo);
        // The item carries REQ_TYPE_RECORD, while the Request carries REQ_TYPE_NOTICE. The builder
        // is created directly instead of through TradeSession.createRequest, as in queryAccount,
        // submitEntrustment, queryNews and queryAccountStatus.
        RequestItem[] items = new RequestItem[] { new RequestItem(REQ_TYPE_RECORD, builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_NOTICE, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * The 1206/1277 pair is fixed at "0"/"1", the same pair queryOrderStatus forces when an order
     * number is given. requestFlag is passed through to the Request.
     */
    public final void queryStockInfo(String stockCode, int requestFlag) {
        RequestBuilder builder = TradeSession.createRequest("11916")
                .put("1090", stockCode)
                .put("1206", "0")
                .put("1277", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, requestFlag), TRADE_RESULT_PAIR);
    }

    public final void queryCustomerInfo(String arg1, String arg2) {
        RequestBuilder builder = TradeSession.createRequest("11914")
                .put("1090", arg1)
                .put("1096", arg2);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 3);
    }

    public final void submitBulkOrder(String stockCode, String price, int qty, int priceType) {
        RequestBuilder builder;
        // The branching follows the same rule as submitOrder, with different function codes. The
        // fields below are shared by both paths.
        if (TradeSession.isCommonTrade()) {
            builder = TradeSession.createRequest("11150");
        } else {
            builder = TradeSession.createRequest("12148");
        }
        builder.put("1022", stockCode)
         .put("1023", price)
         .put("1028", 0)
         .put("1206", qty)
         .put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * arg3 must not be null. An empty arg3 leaves key 1031 out entirely instead of sending it
     * empty.
     */
    public final void cancelOrder(String arg1, String arg2, String arg3) {
        RequestBuilder builder = TradeSession.createRequest("12100")
                .put("1406", arg1)
                .put("1028", arg2);
        if (!arg3.equals("")) {
            builder.put("1031", arg3);
        }
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_PAIR);
    }

    public final void submitFundTransfer(String arg1, String arg2, String arg3, String arg4) {
        RequestBuilder builder = TradeSession.createRequest("12492")
                .put("1090", arg1)
                .put("1115", arg2)
                .put("1092", arg3)
                .put("1583", arg4);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void submitMarginOrder(String arg1, String arg2, String arg3, String arg4,
            String arg5) {
        RequestBuilder builder = TradeSession.createRequest("12094")
                .put("1405", arg1)
                .put("1406", arg2)
                .put("1028", arg3)
                .put("1192", arg4);
        // Same rule as cancelOrder: an empty arg5 omits 1031, and null throws.
        if (!arg5.equals("")) {
            builder.put("1031", arg5);
        }
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_PAIR);
    }

    /**
     * A null fee is sent as "0", so key 1003 is always present. The other arguments are passed as
     * given.
     */
    public final void submitOrderWithFee(String stockCode, String price, String fee,
            String priceType, String arg5, String arg6) {
        currentFunctionId = 12020;
        RequestBuilder builder = TradeSession.createRequest("12020")
                .put("1021", stockCode)
                .put("1019", price)
                .put("1003", fee == null ? "0" : fee)
                .put("1036", priceType)
                .put("1041", arg5)
                .put("1040", arg6);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 4);
    }

    /**
     * data must have at least 7 elements because index 6 is read.
     */
    public final void submitBondTrade(String[] data, String arg2) {
        RequestBuilder builder = TradeSession.createRequest("12296")
                .put("1115", data[6])
                .put("1090", data[4])
                .put("1026", "1").put("1737", arg2);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void queryDeposit() {
        RequestBuilder builder = TradeSession.createRequest("11130");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * This shares function code 11916 with queryStockInfo. It sends an empty 1090, the caller's
     * qty and priceType, and an extra 1321, and it uses result kind 9.
     */
    public final void queryOrders(int qty, int priceType) {
        RequestBuilder builder = TradeSession.createRequest("11916")
                .put("1090", "")
                .put("1206", qty)
                .put("1277", priceType)
                .put("1321", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 9);
    }

    public final void queryTransferRecords(String queryType) {
        RequestBuilder builder = TradeSession.createRequest("13068").put("1324", queryType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void queryBankBalance(String arg1, String arg2) {
        RequestBuilder builder = TradeSession.createRequest("11108")
                .put("1349", 0)
                .put("1031", arg1)
                .put("1033", arg2);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        // The literal 0 has the same value as TRADE_RESULT_MULTI.
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 0);
    }

    public final void queryFundFlow(String arg1, String arg2, int arg3, int arg4) {
        RequestBuilder builder = TradeSession.createRequest("12096")
                .put("1028", 9)
                .put("1022", arg1)
                .put("1023", arg2)
                .put("1206", arg3)
                .put("1277", arg4);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void submitBankTransfer(String arg1, String arg2, String arg3) {
        RequestBuilder builder = TradeSession.createRequest("11900")
                .put("1088", 2)
                .put("1090", arg1)
                .put("1097", "")
                .put("1093", "")
                .put("1092", arg2)
                .put("1583", arg3)
                .put("1396", 1);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 4);
    }

    public final void submitCollateral(String arg1, String arg2, String arg3, String arg4,
            String arg5) {
        RequestBuilder builder = TradeSession.createRequest("12124")
                .put("1026", arg1)
                .put("1019", arg2)
                .put("1021", arg3)
                .put("1036", arg4)
                .put("1041", arg5)
                .put("1552", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    /**
     * This uses the same function code and first five fields as submitCollateral. It sends 1906
     * from arg6 in place of 1552.
     */
    public final void submitCollateralWithAmount(String arg1, String arg2, String arg3,
            String arg4, String arg5, String arg6) {
        RequestBuilder builder = TradeSession.createRequest("12124")
                .put("1026", arg1)
                .put("1019", arg2)
                .put("1021", arg3)
                .put("1036", arg4)
                .put("1041", arg5);
        builder.put("1906", arg6);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void queryNews() {
        RequestBuilder builder = new RequestBuilder("13056");
        // The item is of record type and the request of notice type, as in queryTradeNotice, but
        // the result kind is TRADE_RESULT_PAIR.
        RequestItem[] items = new RequestItem[] { new RequestItem(REQ_TYPE_RECORD, builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_NOTICE, 0), TRADE_RESULT_PAIR);
    }

    public final void queryTradeHistory(int qty, int priceType) {
        RequestBuilder builder = TradeSession.createRequest("11906")
                .put("1206", qty).put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 9);
    }

    /**
     * This is shorthand for queryStockInfo with request flag 0.
     */
    public final void queryStock(String stockCode) {
        queryStockInfo(stockCode, 0);
    }

    public final void submitQuickOrder(String stockCode, String direction) {
        RequestBuilder builder = TradeSession.createRequest("12130").put("1019", stockCode)
                .put("1036", direction).put("1206", "0").put("1277", "1").put("1552", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_PAIR);
    }

    public final void queryEntrustments(String stockCode, String exchangeCode, int qty,
            int priceType) {
        RequestBuilder builder = TradeSession.createRequest("11912").put("1022", stockCode).put("1023",
                exchangeCode).put("1206", qty).put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * This uses the same function code and fields as submitBankTransfer, except that 1396 is 0
     * here and 1515 is added as 1.
     */
    public final void submitBankTransferWithRate(String arg1, String arg2, String arg3) {
        RequestBuilder builder = TradeSession.createRequest("11900")
                .put("1088", 2).put("1090", arg1)
                .put("1097", "").put("1093", "")
                .put("1092", arg2).put("1583", arg3)
                .put("1515", 1).put("1396", 0);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 4);
    }

    public final void queryTradeDetail(String arg1, String arg2, String arg3, String arg4,
            String arg5) {
        sendRecordRequest(TradeSession.createRequest("12182").put("1021", arg1).put("1019", arg2).put(
                "1042", arg3).put("1036", arg4).put("1037", arg5));
    }

    public final void submitTransferFromPair(String accountNo, String accountType,
            String direction, String stockCode, String amount, String arg6) {
        RequestBuilder builder = newTradeResultSet("12134", accountNo, accountType, direction, stockCode, amount, arg6);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        // The literal 0 has the same value as TRADE_RESULT_MULTI.
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 0);
    }

    public final void queryAccountStatus() {
        RequestBuilder builder = new RequestBuilder(DEFAULT_FUNC_CODE);
        // The item carries REQ_TYPE_RECORD, like queryTradeNotice and queryNews. Here, however,
        // the Request uses REQ_TYPE_QUERY, and the result kind is TRADE_RESULT_QUICK.
        RequestItem[] items = new RequestItem[] { new RequestItem(REQ_TYPE_RECORD, builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_QUICK);
    }

    public final void queryDailyTrades(int qty, int priceType) {
        RequestBuilder builder = TradeSession.createRequest("11926")
                .put("1206", qty)
                .put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * This shares function code 11906 with queryTradeHistory. It looks up one code with the fixed
     * "0"/"1" pair instead of caller-supplied values.
     */
    public final void queryTradeByCode(String stockCode) {
        RequestBuilder builder = TradeSession.createRequest("11906")
                .put("1090", stockCode)
                .put("1206", "0")
                .put("1277", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_PAIR);
    }

    public final void queryCustomerDetail(String arg1, String arg2) {
        RequestBuilder builder = TradeSession.createRequest("12332")
                .put("1820", arg1)
                .put("1021", arg2);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void submitLimitOrder(String stockCode, String price, int qty, int priceType) {
        RequestBuilder builder = TradeSession.createRequest("11164")
                .put("1022", stockCode)
                .put("1023", price)
                .put("1206", qty)
                .put("1277", priceType)
                .put("1028", "0");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * This method uses the same function code as submitSecuritiesTransferAlt. Here 1396 is 1 and
     * there is no 1515, and only this variant updates currentFunctionId. arg3 fills both 1093 and
     * 1092.
     */
    public final void submitSecuritiesTransfer(String arg1, String arg2, String arg3) {
        currentFunctionId = 11904;
        RequestBuilder builder = TradeSession.createRequest("11904")
                .put("1090", arg1)
                .put("1095", arg2)
                .put("1093", arg3)
                .put("1092", arg3)
                .put("1396", 1);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 3);
    }

    public final void submitConditionalSell(String arg1, String arg2, String arg3, String arg4,
            String arg5) {
        RequestBuilder builder = TradeSession.createRequest("12380").put("1864", arg1).put("1026", arg2).put(
                "1021", arg3).put("1019", arg4).put("1800", arg5);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void submitBatchOrder(String arg1, String arg2, String arg3, String arg4,
            String arg5, String arg6) {
        RequestBuilder builder = TradeSession.createRequest("12136")
                .put("1212", "1")
                .put("1208", "");

        // The keys pair with the arguments by position: arg1 goes to 1036, arg2 to 1037, and so
        // on, with arg6 going to 1003. Reordering this array changes which argument lands in which
        // field.
        String[] keys = new String[] { "1036", "1037", "1026", "1042", "1019", "1003" };
        builder.put(keys[0], arg1)
         .put(keys[1], arg2)
         .put(keys[2], arg3)
         .put(keys[3], arg4)
         .put(keys[4], arg5)
         .put(keys[5], arg6);

        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 3);
    }

    public final void queryShareholding() {
        RequestBuilder builder = TradeSession.createRequest("12092");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void queryFundRange(int arg1, int arg2) {
        RequestBuilder builder = TradeSession.createRequest("12184")
                .put("1352", arg1)
                .put("1353", arg2);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_PAIR);
    }

    public final void queryOrderDetail(String arg1) {
        RequestBuilder builder = TradeSession.createRequest("12362").put("1322", arg1);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void queryStockPrice(String stockCode, String exchangeCode) {
        RequestBuilder builder = TradeSession.createRequest("12320")
                .put("1022", stockCode)
                .put("1023", exchangeCode);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void cancelOrderBatch(String stockCode, String exchangeCode, int qty,
            int priceType) {
        RequestBuilder builder = TradeSession.createRequest("12438")
                .put("1022", stockCode)
                .put("1023", exchangeCode)
                .put("1206", qty)
                .put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        // The literal 0 has the same value as TRADE_RESULT_MULTI.
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 0);
    }

    /**
     * This differs from submitSecuritiesTransfer in sending 1396 as 0 and adding 1515 as 1. It
     * leaves currentFunctionId unchanged.
     */
    public final void submitSecuritiesTransferAlt(String arg1, String arg2, String arg3) {
        RequestBuilder builder = TradeSession.createRequest("11904")
                .put("1090", arg1)
                .put("1095", arg2)
                .put("1093", arg3)
                .put("1092", arg3)
                .put("1396", 0)
                .put("1515", 1);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 3);
    }
}
