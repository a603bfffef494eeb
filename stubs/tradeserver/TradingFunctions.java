/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of one area of the app.
 */
package tradeserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The functions of buying and selling, the NEEQ board, new issues, warrants and boards: code
 * lookup (11102), max quantity (11110; 12124 by entrust type), orders (11116), new issues
 * (13082 list, 13056 news, 12508/12512 subscription), warrant exercise (12020), board state and
 * opening (12332, 12334).
 *
 * The order rule: an order is checked (code, holder account of its market, price within the
 * day's limits, buys in lots of 100, a risk or delisting board opened for buys on it) and keeps
 * back what it needs: a buy price x quantity of the RMB cash (Cash.frozen), a sell its shares
 * (Holding.frozen); it gets a contract number. It deals at once and in full at the stock's
 * price when it reaches it (a buy at or above the price, a sell at or below it): State.dealOrder
 * moves the cash and shares and records the deal and the cash flow. Otherwise it stays open,
 * its reservation kept until a cancel (11114) gives it back.
 */
final class TradingFunctions {
    /** Entrust types (1026) of the max-quantity query 12124. */
    static final String SUBSCRIBE = "43";
    static final String EXERCISE = "9";

    private TradingFunctions() {
    }

    static void register(TradeServer server) {
        server.on(11102, TradingFunctions::lookup);
        server.on(11110, TradingFunctions::maxQuantity);
        server.on(12124, TradingFunctions::available);
        server.on(11116, TradingFunctions::order);
        server.on(13082, TradingFunctions::issues);
        server.on(13056, TradingFunctions::news);
        server.on(12508, TradingFunctions::subscribe);
        server.on(12512, TradingFunctions::subscribe);
        server.on(12020, TradingFunctions::exercise);
        server.on(12332, TradingFunctions::boardState);
        server.on(12334, TradingFunctions::openBoard);
    }

    /**
     * Code 1036 -> its market 1021, name 1037, price 1181, close 1172, high/low, decimals 3801,
     * and its five ask and five bid levels (levels).
     */
    static TradeText lookup(Call call) {
        call.account();
        String code = call.get("1036");
        State.Stock stock = call.state.stocks.get(code);
        if (stock != null) {
            int decimals = stock.kind.equals("stock") || stock.kind.equals("neeq") ? 2 : 3;
            Map<String, String> row = State.row("1036", code,
                    "1021", stock.market, "1037", stock.name, "1181", stock.price,
                    "1172", stock.close, "1173", stock.price.max(stock.close),
                    "1178", stock.price.min(stock.close));
            levels(call.state, code, row);
            return call.reply().put("3801", decimals).table(List.of(row));
        }
        State.Ipo ipo = call.state.ipos.get(code);
        if (ipo != null) {
            return call.reply().put("3801", 2).table(List.of(State.row("1036", code,
                    "1021", ipo.market, "1037", ipo.name, "1181", ipo.price, "1172", ipo.price)));
        }
        throw call.refuse("证券代码" + code + "不存在");
    }

    /**
     * The open orders of the code in every account, their open quantities summed by price: the
     * five lowest sells as asks (prices 1167..1171, quantities 1162..1166, 卖一 first) and the
     * five highest buys as bids (prices 1156, 1157, 1158, 1160, 1161, quantities 1151..1155, 买一
     * first); a level without an order is left out.
     */
    private static void levels(State state, String code, Map<String, String> row) {
        TreeMap<BigDecimal, Long> asks = new TreeMap<BigDecimal, Long>();
        TreeMap<BigDecimal, Long> bids = new TreeMap<BigDecimal, Long>(Comparator.reverseOrder());
        for (State.Account account : state.accounts) {
            for (State.Order order : account.orders) {
                if (order.stock.code.equals(code) && order.isOpen()
                        && (order.side.equals("0") || order.side.equals("1"))) {
                    (order.side.equals("0") ? bids : asks).merge(order.price,
                            order.qty - order.filled - order.cancelled, Long::sum);
                }
            }
        }
        String[] bidPrices = { "1156", "1157", "1158", "1160", "1161" };
        int level = 0;
        for (Map.Entry<BigDecimal, Long> ask : asks.entrySet()) {
            if (level < 5) {
                row.putAll(State.row(String.valueOf(1167 + level), ask.getKey(),
                        String.valueOf(1162 + level), ask.getValue()));
            }
            level++;
        }
        level = 0;
        for (Map.Entry<BigDecimal, Long> bid : bids.entrySet()) {
            if (level < 5) {
                row.putAll(State.row(bidPrices[level], bid.getKey(),
                        String.valueOf(1151 + level), bid.getValue()));
            }
            level++;
        }
    }

    /** Side 1026 (0 buy, 1 sell), holder, code, price -> 1061 the quantity an order may have. */
    static TradeText maxQuantity(Call call) {
        State.Account account = call.account();
        State.Stock stock = stock(call);
        long max = call.get("1026").equals("0") ? affordable(account, call.decimal("1041"), 100)
                : account.available(stock.code);
        return call.reply().table(List.of(State.row("1061", max, "1019", call.get("1019"),
                "1037", stock.name)));
    }

    /**
     * Entrust type 1026, holder 1019, market 1021, code 1036, price 1041 -> 1462 the quantity
     * that may be traded, 1460 the upper limit, 1078 the cash available. Types: 43 a new-issue
     * subscription, 9 a warrant exercise; 7/8 for a credit holder account are AccountFunctions'
     * collateral quantities, the ETF's (1906 "1") FundFunctions' limit, the others (the board's
     * 44..51) BoardFunctions' max buy or sell.
     */
    static TradeText available(Call call) {
        State.Account account = call.account();
        String type = call.get("1026");
        long quantity;
        long limit;
        if (AccountFunctions.isCollateral(call)) {
            return AccountFunctions.transferable(call);
        } else if ("1".equals(call.get("1906"))) {
            return FundFunctions.etfLimit(call);
        } else if (type.equals(SUBSCRIBE)) {
            State.Ipo ipo = ipo(call);
            limit = subscribeLimit(account, ipo);
            quantity = subscription(account, ipo) == null ? limit : 0;
        } else if (type.equals(EXERCISE)) {
            State.Stock warrant = stock(call);
            limit = account.available(warrant.code);
            quantity = Math.min(limit, affordable(account, call.decimal("1041"), 1));
        } else {
            return BoardFunctions.maxQuantity(call);
        }
        return call.reply().table(List.of(State.row("1462", quantity, "1460", limit,
                "1078", State.money(cash(account).available()))));
    }

    /** Side 1026, market 1021, holder 1019, code 1036, price 1041, quantity 1040 -> contract 1042. */
    static TradeText order(Call call) {
        State.Account account = call.account();
        String side = call.get("1026");
        if (!side.equals("0") && !side.equals("1")) {
            throw call.refuse("买卖方向不正确");
        }
        State.Stock stock = stock(call);
        if (stock.kind.equals("neeq")) {
            throw call.refuse(stock.name + "为新三板证券，请在新三板委托");
        }
        String holder = holder(call, account, stock.market);
        long qty = call.quantity("1040", "请输入正确的委托数量");
        BigDecimal price = call.decimal("1041");
        if (price.signum() <= 0) {
            throw call.refuse("请输入正确的委托价格");
        }
        if (price.compareTo(stock.limitDown()) < 0 || price.compareTo(stock.limitUp()) > 0) {
            throw call.refuse("委托价格超出涨跌幅限制(" + stock.limitDown() + "-" + stock.limitUp() + ")");
        }
        if (side.equals("0")) {
            if (qty % 100 != 0) {
                throw call.refuse("买入数量必须为100股的整数倍");
            }
            if (!stock.board.isEmpty() && !account.boards.contains(stock.board)) {
                throw call.refuse("未开通" + boardName(stock.board) + "，不能买入" + stock.name);
            }
            BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
            State.Cash cash = cash(call, account, amount);
            cash.frozen = cash.frozen.add(amount);
        } else {
            long sellable = account.available(stock.code);
            if (sellable < qty) {
                throw call.refuse("可卖数量不足：委托" + qty + "股，可卖" + sellable + "股");
            }
            account.holding(stock.code).frozen += qty;
        }
        State.Order order = call.state.newOrder(stock, holder, side, price, qty);
        account.orders.add(order);
        if (side.equals("0") ? price.compareTo(stock.price) >= 0 : price.compareTo(stock.price) <= 0) {
            call.state.dealOrder(account, order, stock.price, "证券" + (side.equals("0") ? "买入" : "卖出"));
        }
        return call.contract(order.contract, "委托已受理，合同号" + order.contract);
    }

    /** The new issues from today on (13083: name, code, price, issued, date, P/E, limit, listing). */
    static TradeText issues(Call call) {
        call.account();
        return call.rows(comingIssues(call.state));
    }

    /** 新股资讯: pairs of title and text of the coming issues in 2007 (comma separated), 1208 the day. */
    static TradeText news(Call call) {
        StringBuilder pairs = new StringBuilder();
        for (Map<String, String> issue : comingIssues(call.state)) {
            if (pairs.length() > 0) {
                pairs.append(',');
            }
            pairs.append(issue.get("1037")).append('(').append(issue.get("9017")).append(")：,")
                    .append("申购日").append(issue.get("9018")).append("，发行价")
                    .append(issue.get("1116")).append("元，申购上限").append(issue.get("9015"))
                    .append("股，发行市盈率").append(issue.get("9014")).append("，上市日")
                    .append(issue.get("9016")).append('。');
        }
        return call.reply().put("2007", pairs).put("1208", State.today());
    }

    /**
     * Market 1021, holder 1019, issue code 1036, price 1041, quantity 1040: one subscription per
     * issue on its day (one per issue), at its price, in lots of 500 (Shenzhen) or 1000 (Shanghai), within the
     * lower of the issue's limit and the account's limit for its market.
     */
    static TradeText subscribe(Call call) {
        State.Account account = call.account();
        State.Ipo ipo = ipo(call);
        holder(call, account, ipo.market);
        long qty = call.quantity("1040", "请输入正确的委托数量");
        if (ipo.date.compareTo(State.today()) > 0) {
            throw call.refuse(ipo.name + "的申购日为" + ipo.date + "，尚未开始申购");
        }
        if (ipo.date.compareTo(State.today()) < 0) {
            throw call.refuse(ipo.name + "的申购已于" + ipo.date + "结束");
        }
        if (call.decimal("1041").compareTo(ipo.price) != 0) {
            throw call.refuse("申购价格应为发行价" + ipo.price + "元");
        }
        if (subscription(account, ipo) != null) {
            throw call.refuse("已申购" + ipo.name + "，不能重复申购");
        }
        long unit = subscribeUnit(ipo);
        if (qty % unit != 0) {
            throw call.refuse("申购数量必须为" + unit + "股的整数倍");
        }
        long limit = subscribeLimit(account, ipo);
        if (qty > limit) {
            throw call.refuse("申购数量" + qty + "超过申购上限" + limit + "股");
        }
        State.Subscription subscription = new State.Subscription();
        subscription.ipo = ipo;
        subscription.date = State.today();
        subscription.time = State.now();
        subscription.contract = call.state.newContractNo();
        subscription.qty = qty;
        subscription.numbers = qty / unit;
        subscription.firstNumber = String.valueOf(10000000L + Long.parseLong(call.state.newSerialNo()) * 100);
        account.subscriptions.add(subscription);
        return call.contract(subscription.contract, "申购委托已受理，合同号" + subscription.contract);
    }

    /**
     * 权证行权: market 1021, holder 1019, warrant 1036, exercise price 1041, quantity 1040. The
     * warrants are given up and price x quantity paid at once (an order and its deal); the
     * delivery of the underlying shares is not kept (the seed names no underlying).
     */
    static TradeText exercise(Call call) {
        State.Account account = call.account();
        State.Stock warrant = stock(call);
        if (!warrant.kind.equals("warrant")) {
            throw call.refuse(warrant.name + "不是权证，不能行权");
        }
        String holder = holder(call, account, warrant.market);
        long qty = call.quantity("1040", "请输入正确的委托数量");
        BigDecimal price = call.decimal("1041");
        if (price.signum() <= 0) {
            throw call.refuse("请输入正确的行权价格");
        }
        long exercisable = account.available(warrant.code);
        if (exercisable < qty) {
            throw call.refuse("可行权数量不足：行权" + qty + "份，可行权" + exercisable + "份");
        }
        cash(call, account, price.multiply(BigDecimal.valueOf(qty)));
        State.Order order = call.state.newOrder(warrant, holder, "1", price, qty);
        order.kind = "exercise";
        account.holding(warrant.code).frozen += qty;
        account.orders.add(order);
        call.state.dealOrder(account, order, price, "权证行权");
        return call.contract(order.contract, "行权委托已受理，合同号" + order.contract);
    }

    /** Board 1820 (0 delisting, 1 risk warning), market 1021 -> 1819 "1" opened, 1208 its disclosure. */
    static TradeText boardState(Call call) {
        State.Account account = call.account();
        String board = board(call);
        boolean opened = account.boards.contains(board);
        return call.reply().table(List.of(State.row("1819", opened ? "1" : "0",
                "1208", disclosure(board), "1021", call.get("1021"))));
    }

    /** Market 1021, holder 1019, board 1820: the board is opened for the account. */
    static TradeText openBoard(Call call) {
        State.Account account = call.account();
        String board = board(call);
        holder(call, account, call.get("1021"));
        if (account.boards.contains(board)) {
            throw call.refuse(boardName(board) + "已开通，无需重复开通");
        }
        account.boards.add(board);
        return call.text(boardName(board) + "开通成功");
    }

    // ---- helpers ----

    private static List<Map<String, String>> comingIssues(State state) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Ipo ipo : state.ipos.values()) {
            if (ipo.date.compareTo(State.today()) >= 0) {
                rows.add(ipo.row());
            }
        }
        return rows;
    }

    private static String board(Call call) {
        String type = call.get("1820");
        if (type.equals("0")) {
            return "delist";
        } else if (type.equals("1")) {
            return "risk";
        }
        throw call.refuse("不支持的业务类别" + type);
    }

    private static String boardName(String board) {
        return board.equals("delist") ? "退市整理板" : "风险警示板";
    }

    private static String disclosure(String board) {
        return board.equals("delist")
                ? "退市整理期风险揭示：进入退市整理期的股票将在整理期届满后终止上市，"
                        + "整理期内价格波动可能较大，投资者可能面临无法及时卖出、损失全部投资的风险。"
                : "风险警示板风险揭示：风险警示股票存在财务状况异常或其他重大风险，"
                        + "价格涨跌幅限制与普通股票不同，投资者可能面临较大的投资损失。";
    }

    private static State.Stock stock(Call call) {
        String code = call.get("1036");
        State.Stock stock = call.state.stocks.get(code);
        if (stock == null) {
            throw call.refuse("证券代码" + code + "不存在");
        }
        return stock;
    }

    private static State.Ipo ipo(Call call) {
        State.Ipo ipo = call.state.ipos.get(call.get("1036"));
        if (ipo == null) {
            throw call.refuse("申购代码" + call.get("1036") + "不存在");
        }
        return ipo;
    }

    /** The request's holder account 1019, when it is the account's holder of the market. */
    private static String holder(Call call, State.Account account, String market) {
        State.Holder holder = account.holder(market);
        if (holder == null || !holder.code.equals(call.get("1019"))) {
            throw call.refuse("股东账号" + call.get("1019") + "不能交易该市场的证券");
        }
        return holder.code;
    }

    private static State.Cash cash(State.Account account) {
        State.Cash cash = account.cash("0");
        if (cash == null) {
            cash = new State.Cash();
            cash.account = account.id;
            account.cash.add(cash);
        }
        return cash;
    }

    /** The RMB cash, refused when less than the amount is available. */
    private static State.Cash cash(Call call, State.Account account, BigDecimal amount) {
        State.Cash cash = cash(account);
        if (cash.available().compareTo(amount) < 0) {
            throw call.refuse("可用资金不足：需" + State.money(amount) + "元，可用"
                    + State.money(cash.available()) + "元");
        }
        return cash;
    }

    /** Whole lots the RMB cash available buys at the price. */
    private static long affordable(State.Account account, BigDecimal price, long lot) {
        if (price.signum() <= 0) {
            return 0;
        }
        long shares = cash(account).available().divide(price, 0, RoundingMode.DOWN).longValue();
        return shares / lot * lot;
    }

    /** The account's subscription of the issue on its day, or null. */
    private static State.Subscription subscription(State.Account account, State.Ipo ipo) {
        for (State.Subscription subscription : account.subscriptions) {
            if (subscription.ipo == ipo && subscription.date.equals(ipo.date)) {
                return subscription;
            }
        }
        return null;
    }

    private static long subscribeUnit(State.Ipo ipo) {
        return State.exchange(ipo.market).equals("1") ? 1000 : 500;
    }

    private static long subscribeLimit(State.Account account, State.Ipo ipo) {
        Long limit = account.ipoLimits.get(ipo.market);
        return limit == null ? 0 : Math.min(limit, ipo.limit);
    }
}
