package com.melnero.gpad.application;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeMode;
import com.melnero.gpad.trade.data.TradeSession;

/**
 * Builds and sends trade requests. Each public method creates one request with a fixed ID through
 * TradeSession.createRequest, attaches its fields, and sends it wrapped as a single-item Request
 * with the same 21000 and 0 arguments. Nothing is returned, so any reply is handled outside these
 * methods.
 */
public final class TradeRequests {
	private String account;
	private byte[] result;
	private String status;
	private boolean dictReady = false;


    public final void queryEntrust(String market, String entrustStatus, String stockCode, String startNum, String queryNum) {
        // Field keys mean different things in different requests. Here "1026" carries
        // entrustStatus, while queryTrade puts stockCode under "1026". Look up each request's own
        // mapping rather than copying keys from a neighbouring method.
        RequestBuilder builder = TradeSession.createRequest("12304").put("1042", market).put("1026", entrustStatus).put("1800", stockCode).put("1090", startNum).put("1737", queryNum);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryTrade(String entrustStatus, String market, String stockCode, String startNum, String queryNum, String orderBy) {
        RequestBuilder builder = TradeSession.createRequest("12424").put("1906", entrustStatus).put("1036", market).put("1026", stockCode).put("1021", startNum).put("1019", queryNum).put("1040", orderBy);
        // This is the only call that passes 12425 as the last argument. The other methods pass 0,
        // 1, 2, 3 or 9. The value is fixed per method, and nothing in this class derives it, so
        // keep it with its request ID when copying a method.
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 12425);
    }

    public final void queryCapital() {
        // Every value sent here is fixed. Callers have no way to change "1206" or "1277" for this
        // request.
        RequestBuilder builder = TradeSession.createRequest("11924").put("1011", "").put("1206", 0).put("1277", 100);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 1);
    }

    public final void queryLimitOrder(int maxNumber, int pageNumber) {
        RequestBuilder builder = TradeSession.createRequest("12140").put("1026", "2").put("1036", "").put("1206", maxNumber).put("1277", pageNumber);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryByCode(String stockCode) {
        RequestBuilder builder = TradeSession.createRequest("11106").put("1032", stockCode);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    /**
     * Price and count go in as ints under "1206" and "1277". Any scaling of price has to happen
     * before the call. The same two keys carry maxNumber and pageNumber in the paged queries, and
     * dayNo and number in the history queries.
     */
    public final void submitBuyOrder(String stockCode, String orderType, int price, int count) {
        RequestBuilder builder = TradeSession.createRequest("12430").put("1022", stockCode).put("1023", orderType).put("1206", price).put("1277", count);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 3);
    }

    /**
     * The account parameter shadows the field of the same name. This method never reads or changes
     * the field.
     */
    public final void queryTransfer(String account, String pwd, String limAmount) {
        RequestBuilder builder = TradeSession.createRequest("11902");
        builder.put("1090", account);
        builder.put("1042", pwd);
        builder.put("1038", limAmount);
        // "1092" is always sent empty. The key stays present in the request even though no caller
        // value is put into it.
        builder.put("1092", "");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 1);
    }

    /**
     * Unlike submitBuy and submitSell, every value here goes in as a String. Callers must format
     * amount and price themselves.
     */
    public final void submitOrderByMode(String stockCode, String amount, String price, String vavidDate, String orderPrice) {
        RequestBuilder builder;
        // getTradeType() must not be null here, because equals is called on it. Only the request
        // ID depends on the mode. The fields put below are the same in both branches.
        if (TradeSession.getTradeType().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
            builder = TradeSession.createRequest("12512");
        } else {
            builder = TradeSession.createRequest("12508");
        }
        builder.put("1021", stockCode).put("1019", amount).put("1036", price).put("1041", vavidDate).put("1040", orderPrice);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryAccountInfo() {
        RequestBuilder builder = TradeSession.createRequest("12052");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryPosition2(int maxNumber, int pageNumber) {
        RequestBuilder builder = TradeSession.createRequest("12138").put("1206", maxNumber).put("1277", pageNumber).put("1036", "").put("1026", "2");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void cancelOrder(String orderSerial) {
        RequestBuilder builder = TradeSession.createRequest("12008").put("1800", orderSerial);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void submitSellOrder(String stockCode, String orderType, int price, int count) {
        RequestBuilder builder = TradeSession.createRequest("12346").put("1022", stockCode).put("1023", orderType).put("1206", price).put("1277", count);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 3);
    }

    public final void queryBondOrder(String orderDate, String stockCode, String changeTaxRate) {
        RequestBuilder builder = TradeSession.createRequest("12186").put("1333", orderDate).put("1350", stockCode).put("1671", changeTaxRate);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 1);
    }

    public final void queryAssets() {
        RequestBuilder builder = TradeSession.createRequest("12122").put("1028", "0");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryRevoke(int maxNumber, int pageNumber) {
        // Sends maxNumber twice: as an int under "1206" and as its decimal text under "1217". For
        // maxNumber 20, "1206" gets 20 and "1217" gets "20". If either is changed, the other
        // should change with it.
        RequestBuilder builder = TradeSession.createRequest("12142").put("1206", maxNumber).put("1277", pageNumber).put("1217", new StringBuilder(String.valueOf(maxNumber)).toString()).put("1036", "").put("1026", "2");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryDeliveries(String _code) {
        RequestBuilder builder = TradeSession.createRequest("12448").put("1925", _code);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void submitSell(String stockCode, String orderType, int price, int count) {
        RequestBuilder builder;
        if (TradeSession.getTradeType().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
            builder = TradeSession.createRequest("12522");
        } else {
            builder = TradeSession.createRequest("12024");
        }
        builder.put("1022", stockCode).put("1023", orderType).put("1206", price).put("1277", count);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryDeliveryDetail(String entrustNumber, String stockCode, String amount) {
        RequestBuilder builder = TradeSession.createRequest("12334").put("1026", "0").put("1021", entrustNumber).put("1019", stockCode).put("1820", amount);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryBalance() {
        RequestBuilder builder = TradeSession.createRequest("12132").put("1028", "0");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryHistory(int dayNo, int number) {
        RequestBuilder builder = TradeSession.createRequest("12126").put("1206", dayNo).put("1277", number).put("1028", "0");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void submitBuy(String stockCode, String orderType, int price, int count) {
        RequestBuilder builder;
        if (TradeSession.getTradeType().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
            builder = TradeSession.createRequest("12510");
        } else {
            builder = TradeSession.createRequest("11148");
        }
        builder.put("1022", stockCode).put("1023", orderType).put("1206", price).put("1277", count);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryShareholders() {
        RequestBuilder builder = TradeSession.createRequest("12180").put("1214", 1);
        // This request goes through sendRecordRequest and passes the builder itself. Every other
        // method builds a Request and calls sendRequestAsync.
        sendRecordRequest(builder);
    }

    public final void queryDeal(int maxNumber, int pageNumber) {
        RequestBuilder builder = TradeSession.createRequest("12028").put("1019", "").put("1036", "").put("1206", maxNumber).put("1277", pageNumber);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryStatus() {
        RequestBuilder builder = TradeSession.createRequest("13082");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryMarketOrder(int maxNumber, int pageNumber) {
        RequestBuilder builder = TradeSession.createRequest("12130").put("1019", "").put("1036", "").put("1206", maxNumber).put("1277", pageNumber);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 9);
    }

    public final void queryOptionList() {
        RequestBuilder builder = TradeSession.createRequest("12326").put("1028", "0");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryOptionHold(int dayNo, int number) {
        RequestBuilder builder = TradeSession.createRequest("12376").put("1026", "0").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryTodayDeal() {
        RequestBuilder builder = TradeSession.createRequest("12322");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryCreditLimit(int dayNo, int number) {
        RequestBuilder builder = TradeSession.createRequest("12382").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryCreditAccount() {
        RequestBuilder builder = TradeSession.createRequest("12324");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryMoneyFlow(int dayNo, int number) {
        RequestBuilder builder = TradeSession.createRequest("12300").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryPledge() {
        RequestBuilder builder = TradeSession.createRequest("12520");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryPledgeRatio(int dayNo, int number) {
        RequestBuilder builder = TradeSession.createRequest("12294").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryStockTransfer() {
        RequestBuilder builder;
        if (TradeSession.getTradeType().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
            builder = TradeSession.createRequest("12558");
        } else {
            builder = TradeSession.createRequest("12556");
        }
        // No fields are put for either request ID. The request carries only what createRequest
        // supplies.
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryFundFlow(int dayNo, int number) {
        RequestBuilder builder = TradeSession.createRequest("12436").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryGrant(int dayNo, int number) {
        RequestBuilder builder = TradeSession.createRequest("12426").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 3);
    }
}
