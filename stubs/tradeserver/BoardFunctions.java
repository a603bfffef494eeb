/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of the NEEQ board screen (新三板: quote blocks, agreed quotes, orders).
 */
package tradeserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The quote blocks the board screen asks for a code ("SH430002": the market letters are
 * dropped): 2939 its header, 2940 the day's figures, 2942 its minute line, 2204 five bids and five
 * asks from the open declarations, 2957 the version of its deals; 2206, 2941, 2915, 2917, 2923 and
 * 2931 are answered with no block (the app reads none). Prices go as ints scaled by 10 to the
 * power of the code's decimals, volumes in lots of 100 shares, amounts in 10,000 yuan.
 *
 * The trade functions: 12518 the open fixed-price declarations (定价申报, kinds 83/84) -> 12519,
 * 12526 an order -> 12527 its contract number, and maxQuantity: 12124 the most that can be bought
 * or sold -> 12125 (TradingFunctions' 12124 hands it the board's kinds 44..51; the holdings list,
 * 11146, is CapitalFunctions'). An order's kind (1026): 81/82 limit, 83/84 fixed price, 85/86
 * deal confirm, 87/88 mutual-report confirm, odd buying, even selling. Every order reserves its
 * cash or shares; a deal confirm trades against the declaration of its 约定序号 (1347), a
 * mutual-report confirm against the other party's (2324) matching one, moving cash and shares.
 * Seed orders of kind neeq are fixed-price declarations, their 约定序号 the contract number (the
 * seed freezes what they reserve).
 */
final class BoardFunctions {
    private static final String KIND = "neeq";
    /** Points of a trading day's minute line: 9:30-11:30 and 13:00-15:00. */
    private static final int MINUTES = 241;

    private BoardFunctions() {
    }

    static void register(TradeServer server) {
        for (State.Account account : server.getState().accounts) {
            for (State.Order order : account.orders) {
                if (order.kind.equals(KIND) && !order.extra.containsKey("1026")) {
                    order.extra.put("1026", order.side.equals("0") ? "83" : "84");
                    order.extra.put("1347", order.contract);
                }
            }
        }
        server.onBlock(2939, BoardFunctions::header);
        server.onBlock(2940, BoardFunctions::figures);
        server.onBlock(2942, BoardFunctions::minutes);
        server.onBlock(2204, BoardFunctions::depth);
        server.onBlock(2957, BoardFunctions::version);
        for (int type : new int[] { 2206, 2941, 2915, 2917, 2923, 2931 }) {
            server.onBlock(type, call -> null);
        }
        server.on(12518, BoardFunctions::quotes);
        server.on(12526, BoardFunctions::order);
    }

    // ---- quote blocks ----

    private static State.Stock stock(Call call, String code) {
        State.Stock stock = call.state.stocks.get(code.replaceAll("^[A-Z]+", ""));
        if (stock == null) {
            throw call.refuse("证券代码" + code + "不存在");
        }
        return stock;
    }

    private static int decimals(State.Stock stock) {
        return Math.max(2, stock.close.scale());
    }

    private static int scaled(BigDecimal price, State.Stock stock) {
        return price.movePointRight(decimals(stock)).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    private static int lots(long shares) {
        return (int) (shares / 100);
    }

    private static List<State.Deal> deals(Call call, State.Stock stock) {
        List<State.Deal> deals = call.state.boardDeals.get(stock.code);
        return deals != null ? deals : new ArrayList<State.Deal>();
    }

    /** Code -> code, name, kind (1 stock, 2 fund, 3 warrant), decimals, lot, base prices. */
    static byte[] header(Call call) {
        String code = call.reader.readString();
        State.Stock stock = stock(call, code);
        int kind = stock.kind.equals("etf") ? 2 : stock.kind.equals("warrant") ? 3 : 1;
        int close = scaled(stock.close, stock);
        return new Wire.Writer().writeString(code).writeString(stock.name).writeByte(kind)
                .writeByte(decimals(stock)).writeShort(100).writeInt(close)
                .writeInt(scaled(stock.limitUp(), stock)).writeInt(scaled(stock.limitDown(), stock))
                .writeInt(close).writeInt(0).toBytes();
    }

    /** Code -> latest, open, high, low, volume, amount, inner and last volume, ticks, price levels. */
    static byte[] figures(Call call) {
        State.Stock stock = stock(call, call.reader.readString());
        List<State.Deal> deals = deals(call, stock);
        int open = 0;
        int high = 0;
        int low = 0;
        long volume = 0;
        long inner = 0;
        BigDecimal amount = BigDecimal.ZERO;
        Map<Integer, Long> levels = new TreeMap<Integer, Long>();
        for (State.Deal deal : deals) {
            int price = scaled(deal.price, stock);
            open = open == 0 ? price : open;
            high = Math.max(high, price);
            low = low == 0 ? price : Math.min(low, price);
            volume += deal.qty;
            inner += deal.side.equals("1") ? deal.qty : 0;
            amount = amount.add(deal.amount());
            levels.merge(price, deal.qty, Long::sum);
        }
        Wire.Writer out = new Wire.Writer().writeByte(0).writeInt(scaled(stock.price, stock))
                .writeInt(open).writeInt(high).writeInt(low).writeInt(lots(volume))
                .writeInt(amount.movePointLeft(4).intValue()).writeInt(lots(inner))
                .writeInt(deals.isEmpty() ? 0 : lots(deals.get(deals.size() - 1).qty))
                .writeInt(deals.size()).writeShort(0).writeShort(levels.size());
        for (Map.Entry<Integer, Long> level : levels.entrySet()) {
            out.writeInt(level.getKey()).writeInt(lots(level.getValue()));
        }
        return out.toBytes();
    }

    /** The minute of the trading day a time falls in (before the open 0, after the close 240). */
    private static int minute(LocalTime time) {
        int minutes = time.getHour() * 60 + time.getMinute();
        if (minutes <= 11 * 60 + 30) {
            return Math.max(0, minutes - (9 * 60 + 30));
        }
        return Math.min(MINUTES - 1, 120 + Math.max(0, minutes - 13 * 60));
    }

    /** Code, first point -> first point, count, per minute up to now its last price and volume. */
    static byte[] minutes(Call call) {
        State.Stock stock = stock(call, call.reader.readString());
        int position = Math.max(0, call.reader.readShort());
        int now = minute(LocalTime.now());
        int[] prices = new int[now + 1];
        int[] volumes = new int[now + 1];
        int price = scaled(stock.close, stock);
        int next = 0;
        List<State.Deal> deals = deals(call, stock);
        for (int i = 0; i <= now; i++) {
            while (next < deals.size() && minute(LocalTime.parse(deals.get(next).time)) <= i) {
                price = scaled(deals.get(next).price, stock);
                volumes[i] += lots(deals.get(next).qty);
                next++;
            }
            prices[i] = price;
        }
        int count = Math.max(0, now + 1 - position);
        Wire.Writer out = new Wire.Writer().writeShort(position).writeShort(count);
        for (int i = position; i < position + count; i++) {
            out.writeInt(prices[i]).writeInt(volumes[i]);
        }
        return out.toBytes();
    }

    /** Code -> base price, 10, five bids (best first) then five asks (卖五 .. 卖一): price, volume. */
    static byte[] depth(Call call) {
        State.Stock stock = stock(call, call.reader.readString());
        TreeMap<Integer, Long> bids = new TreeMap<Integer, Long>();
        TreeMap<Integer, Long> asks = new TreeMap<Integer, Long>();
        for (State.Order order : openQuotes(call.state, stock.code)) {
            (order.side.equals("0") ? bids : asks).merge(scaled(order.price, stock),
                    order.qty - order.filled - order.cancelled, Long::sum);
        }
        Wire.Writer out = new Wire.Writer().writeInt(scaled(stock.close, stock)).writeShort(10);
        List<Map.Entry<Integer, Long>> best = new ArrayList<Map.Entry<Integer, Long>>(
                bids.descendingMap().entrySet());
        for (int i = 0; i < 5; i++) {
            out.writeInt(i < best.size() ? best.get(i).getKey() : 0)
                    .writeInt(i < best.size() ? lots(best.get(i).getValue()) : 0);
        }
        best = new ArrayList<Map.Entry<Integer, Long>>(asks.entrySet());
        for (int i = 4; i >= 0; i--) {
            out.writeInt(i < best.size() ? best.get(i).getKey() : 0)
                    .writeInt(i < best.size() ? lots(best.get(i).getValue()) : 0);
        }
        return out.toBytes();
    }

    /** Code, the version the app holds -> the version now: the number of the code's deals. */
    static byte[] version(Call call) {
        State.Stock stock = stock(call, call.reader.readString());
        return new Wire.Writer().writeInt(deals(call, stock).size()).toBytes();
    }

    // ---- trade functions ----

    private static List<State.Order> openQuotes(State state, String code) {
        List<State.Order> quotes = new ArrayList<State.Order>();
        for (State.Account account : state.accounts) {
            for (State.Order order : account.orders) {
                String kind = order.extra.get("1026");
                if (order.kind.equals(KIND) && order.isOpen() && order.stock.code.startsWith(code)
                        && ("83".equals(kind) || "84".equals(kind))) {
                    quotes.add(order);
                }
            }
        }
        return quotes;
    }

    private static State.Account owner(State state, State.Order order) {
        for (State.Account account : state.accounts) {
            if (account.orders.contains(order)) {
                return account;
            }
        }
        return null;
    }

    /** 1036 code (its start), 1347 约定序号, 1026 90 the sell side / 89 the buy side -> 12519. */
    static TradeText quotes(Call call) {
        call.account();
        String side = call.get("1026").equals("90") ? "1" : call.get("1026").equals("89") ? "0" : "";
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Order order : openQuotes(call.state, call.get("1036"))) {
            if ((side.isEmpty() || order.side.equals(side))
                    && (call.get("1347").isEmpty() || call.get("1347").equals(order.extra.get("1347")))) {
                State.Account owner = owner(call.state, order);
                rows.add(State.row("1346", order.contract, "1036", order.stock.code,
                        "1037", order.stock.name, "1040", order.qty - order.filled - order.cancelled,
                        "1041", order.price, "1026", order.extra.get("1026"), "1059", owner.branch,
                        "1018", owner.name, "1024", owner.phone, "1248", order.time,
                        "1347", order.extra.get("1347"), "1348", State.now(), "1019", order.holder));
            }
        }
        return call.rows(rows);
    }

    /** 1026 44..51 (even buying), 1019 holder, 1036 code, 1041 price -> 1462 quantity, 1078 cash. */
    static TradeText maxQuantity(Call call) {
        State.Account account = call.account();
        State.Stock stock = stock(call, call.get("1036"));
        State.Cash cash = account.cash("0");
        long quantity = 0;
        if (Integer.parseInt(call.get("1026")) % 2 == 0) {
            BigDecimal price = call.decimal("1041");
            if (price.signum() > 0) {
                quantity = cash.available().divide(price, 0, RoundingMode.DOWN).longValue() / 100 * 100;
            }
        } else {
            quantity = account.available(stock.code);
        }
        return call.reply().table(List.of(State.row("1462", quantity,
                "1078", State.money(cash.available()))));
    }

    /** An order of the board (kinds 81..88): checks and reserves, trades where it can -> 12527. */
    static TradeText order(Call call) {
        State.Account account = call.account();
        int kind = Integer.parseInt(call.get("1026"));
        State.Stock stock = call.state.stocks.get(call.get("1036"));
        if (kind < 81 || kind > 88) {
            throw call.refuse("委托类别错误");
        }
        if (stock == null || !stock.kind.equals(KIND)) {
            throw call.refuse("该证券不是股转系统挂牌证券");
        }
        State.Holder holder = account.holderOf(call.get("1019"));
        if (holder == null) {
            throw call.refuse("股东账号不存在");
        }
        BigDecimal price = call.decimal("1041");
        long qty = call.quantity("1040", "委托价格或数量错误");
        if (price.signum() <= 0 || qty % 100 != 0) {
            throw call.refuse("委托价格或数量错误");
        }
        boolean buy = kind % 2 == 1;
        String number = call.get("1347");
        State.Order quote = null;
        State.Account quoteOwner = null;
        if (kind == 85 || kind == 86) {
            for (State.Order order : openQuotes(call.state, stock.code)) {
                if (number.equals(order.extra.get("1347")) && order.side.equals(buy ? "1" : "0")) {
                    quote = order;
                }
            }
            if (quote == null) {
                throw call.refuse("约定序号对应的定价申报不存在");
            }
            quoteOwner = owner(call.state, quote);
            if (quoteOwner == account) {
                throw call.refuse("不能与本人的申报成交");
            }
            if (quote.price.compareTo(price) != 0) {
                throw call.refuse("成交确认价格须与定价申报价格一致");
            }
            if (qty > quote.qty - quote.filled - quote.cancelled) {
                throw call.refuse("成交确认数量超过申报剩余数量");
            }
        }
        BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
        State.Cash cash = account.cash("0");
        State.Holding holding = account.holding(stock.code);
        if (buy && cash.available().compareTo(amount) < 0) {
            throw call.refuse("可用资金不足");
        }
        if (!buy && (holding == null || holding.available() < qty)) {
            throw call.refuse("可卖数量不足");
        }
        if (buy) {
            cash.frozen = cash.frozen.add(amount);
        } else {
            holding.frozen += qty;
        }
        State.Order order = call.state.newOrder(stock, holder.code, buy ? "0" : "1", price, qty);
        order.kind = KIND;
        order.extra.put("1026", String.valueOf(kind));
        order.extra.put("1347", kind == 83 || kind == 84 ? order.contract : number);
        order.extra.put("1059", call.get("1059"));
        order.extra.put("2324", call.get("2324"));
        account.orders.add(order);
        if (quote != null) {
            trade(call.state, order, account, quote, quoteOwner, qty);
        } else if (kind == 87 || kind == 88) {
            for (State.Account other : call.state.accounts) {
                for (State.Order mate : other.orders) {
                    if (mate.isOpen() && mate.stock == stock && mate != order
                            && String.valueOf(buy ? 88 : 87).equals(mate.extra.get("1026"))
                            && number.equals(mate.extra.get("1347")) && mate.qty == qty
                            && mate.price.compareTo(price) == 0 && mate.holder.equals(call.get("2324"))
                            && holder.code.equals(mate.extra.get("2324"))) {
                        trade(call.state, order, account, mate, other, qty);
                        return call.contract(order.contract, "委托已受理，已成交");
                    }
                }
            }
        }
        return call.contract(order.contract, "委托已受理");
    }

    /** One deal of qty at the resting order's price: cash and shares move, both orders fill. */
    private static void trade(State state, State.Order order, State.Account account,
            State.Order resting, State.Account restingOwner, long qty) {
        boolean buy = order.side.equals("0");
        State.Order buyOrder = buy ? order : resting;
        State.Order sellOrder = buy ? resting : order;
        State.Account buyer = buy ? account : restingOwner;
        State.Account seller = buy ? restingOwner : account;
        BigDecimal price = resting.price;
        BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
        State.Cash buyerCash = buyer.cash("0");
        buyerCash.frozen = buyerCash.frozen.subtract(buyOrder.price.multiply(BigDecimal.valueOf(qty)));
        buyerCash.balance = buyerCash.balance.subtract(amount);
        buyer.buy(order.stock, buyOrder.holder, qty, amount);
        seller.sell(order.stock.code, qty);
        State.Cash sellerCash = seller.cash("0");
        sellerCash.balance = sellerCash.balance.add(amount);
        order.stock.price = price;
        String dealNo = state.newDealNo();
        for (State.Order filled : new State.Order[] { buyOrder, sellOrder }) {
            filled.filled += qty;
            State.Deal deal = new State.Deal(filled, dealNo, State.today(), State.now(), price, qty);
            State.Account party = filled == buyOrder ? buyer : seller;
            party.deals.add(deal);
            State.Flow flow = state.addFlow(party, party.cash("0"), filled == buyOrder ? "证券买入" : "证券卖出",
                    filled == buyOrder ? amount.negate() : amount);
            flow.date = deal.date;
            flow.time = deal.time;
            if (filled == order) {
                state.boardDeals.computeIfAbsent(filled.stock.code, c -> new ArrayList<State.Deal>())
                        .add(deal);
            }
        }
    }
}
