/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of the query pages (orders, deals, flows, bills, new stocks, funds, cash products, e-contracts)
 * and their cancels and signings.
 */
package tradeserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The lists of the trade screen's query pages, answered from the account's state: date ranges in
 * 1022/1023 (yyyyMMdd, either may be empty), pages by 1206/1277 (Call.rows). A stock order's
 * cancel frees what it reserved (a buy its rest's money in Cash.frozen, a sell its rest's shares
 * in Holding.frozen). Fund orders take effect when placed (FundFunctions) and are confirmed the
 * next day: one of today can be cancelled, which gives back the money and shares it moved. The
 * e-signature agreement (电子签名约定书) is Account.signed; a signed fund e-contract is an
 * EContract under the fund's code.
 */
final class QueryFunctions {
    /** The e-signature agreement's contract kind in the seed. */
    private static final String AGREEMENT = "EC01";
    /** The contract kind whose text the fund e-contracts show. */
    private static final String FUND_CONTRACT = "EC02";

    private QueryFunctions() {
    }

    static void register(TradeServer server) {
        server.on(11132, QueryFunctions::openOrders);
        server.on(12140, QueryFunctions::openOrders);
        server.on(11114, QueryFunctions::cancelOrder);
        server.on(12136, QueryFunctions::cancelOrder);
        server.on(11134, QueryFunctions::todayOrders);
        server.on(11140, QueryFunctions::todayDeals);
        server.on(11136, QueryFunctions::historyOrders);
        server.on(12144, QueryFunctions::historyOrders);
        server.on(11142, QueryFunctions::historyDeals);
        server.on(12146, QueryFunctions::historyDeals);
        server.on(11150, QueryFunctions::cashFlows);
        server.on(12148, QueryFunctions::cashFlows);
        server.on(11152, QueryFunctions::deliveryBill);
        server.on(11164, QueryFunctions::checkBill);
        server.on(12098, QueryFunctions::todayTransfers);
        server.on(12096, QueryFunctions::historyTransfers);
        server.on(11148, QueryFunctions::allotments);
        server.on(12510, QueryFunctions::allotments);
        server.on(12024, QueryFunctions::winnings);
        server.on(12522, QueryFunctions::winnings);
        server.on(12556, QueryFunctions::subscribeLimits);
        server.on(12558, QueryFunctions::subscribeLimits);
        server.on(11926, QueryFunctions::fundAccounts);
        server.on(11908, QueryFunctions::fundOrders);
        server.on(11912, QueryFunctions::fundDeals);
        server.on(11902, QueryFunctions::cancelFundOrder);
        server.on(12180, QueryFunctions::dividendModes);
        server.on(12182, QueryFunctions::setDividendMode);
        server.on(12344, QueryFunctions::moneyFundOrders);
        server.on(12346, QueryFunctions::moneyFundOrders);
        server.on(12348, QueryFunctions::cancelMoneyFundOrder);
        server.on(12426, QueryFunctions::etfOrders);
        server.on(12430, QueryFunctions::etfOrders);
        server.on(12376, QueryFunctions::agreement);
        server.on(12378, QueryFunctions::signAgreement);
        server.on(12382, QueryFunctions::fundContracts);
        server.on(12384, QueryFunctions::signFundContract);
        server.on(12436, QueryFunctions::econtracts);
        server.on(12438, QueryFunctions::econtracts);
    }

    // ---- orders and deals ----

    /** 撤单 list: the orders still open. */
    static TradeText openOrders(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Order order : call.account().orders) {
            if (order.isOpen()) {
                rows.add(order.row());
            }
        }
        return call.rows(rows);
    }

    /** Cancels the open rest of order 1042 and frees what it reserved. */
    static TradeText cancelOrder(Call call) {
        State.Account account = call.account();
        State.Order order = account.order(call.get("1042"));
        if (order == null) {
            throw call.refuse("委托" + call.get("1042") + "不存在");
        }
        if (!order.isOpen()) {
            throw call.refuse("委托" + order.contract + order.status() + "，不能撤单");
        }
        long rest = order.qty - order.filled - order.cancelled;
        order.cancelled += rest;
        if (order.side.equals("0")) {
            State.Cash cash = account.cash("0");
            if (cash != null) {
                cash.frozen = cash.frozen.subtract(order.price.multiply(BigDecimal.valueOf(rest))).max(BigDecimal.ZERO);
            }
        } else {
            State.Holding holding = account.holding(order.stock.code);
            if (holding != null) {
                holding.frozen = Math.max(0, holding.frozen - rest);
            }
        }
        call.server.log("cancel of order " + order.contract + ": " + rest);
        return call.text("撤单成功，合同号：" + order.contract + "，撤单数量：" + rest);
    }

    /** 当日委托; 1026 "23" (申购宝委托) lists the day's new-issue subscriptions instead. */
    static TradeText todayOrders(Call call) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (call.get("1026").equals("23")) {
            for (State.Subscription subscription : account.subscriptions) {
                if (subscription.date.equals(State.today())) {
                    Map<String, String> row = subscription.row();
                    row.putAll(State.row("1043", "已报", "1041", subscription.ipo.price, "1026", "申购",
                            "1042", subscription.contract, "1039", subscription.time));
                    rows.add(row);
                }
            }
            return call.rows(rows);
        }
        for (State.Order order : account.orders) {
            if (order.date.equals(State.today())) {
                rows.add(order.row());
            }
        }
        return call.rows(rows);
    }

    static TradeText todayDeals(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Deal deal : call.account().deals) {
            if (deal.date.equals(State.today())) {
                rows.add(deal.row());
            }
        }
        return call.rows(rows);
    }

    static TradeText historyOrders(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Order order : call.account().orders) {
            if (inRange(call, order.date)) {
                rows.add(order.row());
            }
        }
        return call.rows(rows);
    }

    static TradeText historyDeals(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Deal deal : call.account().deals) {
            if (inRange(call, deal.date)) {
                rows.add(deal.row());
            }
        }
        return call.rows(rows);
    }

    // ---- capital ----

    /** 资金流水 in currency 1028 (all when empty). */
    static TradeText cashFlows(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Flow flow : call.account().flows) {
            if (inRange(call, flow.date) && (call.get("1028").isEmpty() || call.get("1028").equals(flow.currency))) {
                rows.add(flow.row());
            }
        }
        return call.rows(rows);
    }

    /** 交割单: the deals of the range, each with the cash left after it. */
    static TradeText deliveryBill(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Deal deal : call.account().deals) {
            if (inRange(call, deal.date)) {
                Map<String, String> row = deal.row();
                State.Flow flow = flowOf(call.account(), deal);
                if (flow != null) {
                    row.put("1081", State.money(flow.balance));
                }
                row.put("1273", "");
                rows.add(row);
            }
        }
        return call.rows(rows);
    }

    /** 对账单: the cash flows of the range with the security each deal moved. */
    static TradeText checkBill(Call call) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Flow flow : account.flows) {
            if (inRange(call, flow.date)) {
                Map<String, String> row = flow.row();
                for (State.Deal deal : account.deals) {
                    if (flowOf(account, deal) == flow) {
                        row.putAll(State.row("1036", deal.stock.code, "1037", deal.stock.name,
                                "1047", deal.qty, "1048", deal.price));
                    }
                }
                rows.add(row);
            }
        }
        return call.rows(rows);
    }

    static TradeText todayTransfers(Call call) {
        return transfers(call, State.today(), State.today());
    }

    static TradeText historyTransfers(Call call) {
        return transfers(call, call.get("1022"), call.get("1023"));
    }

    /** 资金调拨 flows (those with a from and a to account) between two dates. */
    private static TradeText transfers(Call call, String start, String end) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Flow flow : account.flows) {
            if (!flow.from.isEmpty() && !flow.to.isEmpty() && between(flow.date, start, end)) {
                Map<String, String> row = flow.row();
                row.putAll(State.row("1221", flow.business, "1409", account.name, "1410", account.name));
                rows.add(row);
            }
        }
        return call.rows(rows);
    }

    // ---- new issues ----

    /** 配号: the subscriptions of the range with their numbers. */
    static TradeText allotments(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Subscription subscription : call.account().subscriptions) {
            if (inRange(call, subscription.date)) {
                rows.add(subscription.row());
            }
        }
        return call.rows(rows);
    }

    /** 中签: the subscriptions of the range that won shares. */
    static TradeText winnings(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Subscription subscription : call.account().subscriptions) {
            if (subscription.won > 0 && inRange(call, subscription.date)) {
                rows.add(subscription.row());
            }
        }
        return call.rows(rows);
    }

    /** 新股申购限额: the limit of each market with its holder code. */
    static TradeText subscribeLimits(Call call) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Long> limit : account.ipoLimits.entrySet()) {
            State.Holder holder = account.holder(limit.getKey());
            rows.add(State.row("1021", limit.getKey(), "1019", holder == null ? "" : holder.code,
                    "9015", limit.getValue()));
        }
        return call.rows(rows);
    }

    // ---- funds ----

    static TradeText fundAccounts(Call call) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.FundAccount fundAccount : account.fundAccounts) {
            Map<String, String> row = fundAccount.row();
            row.put("1020", account.name);
            rows.add(row);
        }
        return call.rows(rows);
    }

    /** 基金委托 of the range; 1214 "1" keeps only the orders that can be cancelled (基金撤单). */
    static TradeText fundOrders(Call call) {
        boolean cancellable = call.get("1214").equals("1");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.FundOrder order : call.account().fundOrders) {
            if (inRange(call, order.date) && (!cancellable || isCancellable(order))) {
                rows.add(order.row());
            }
        }
        return call.rows(rows);
    }

    /** 基金历史成交: the orders of the range confirmed (done, or from before today and not cancelled). */
    static TradeText fundDeals(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.FundOrder order : call.account().fundOrders) {
            if (!order.cancelled && (order.status.equals("已成") || order.date.compareTo(State.today()) < 0)
                    && inRange(call, order.date)) {
                Map<String, String> row = order.row();
                row.putAll(State.row("1027", order.business, "1287", order.date));
                rows.add(row);
            }
        }
        return call.rows(rows);
    }

    /**
     * 基金撤单: cancels open-fund order 1042 of today, giving back what it moved: the money of a
     * 认购/申购 and its shares, the shares of a 赎回 and its money, the shares of a 转换.
     */
    static TradeText cancelFundOrder(Call call) {
        State.Account account = call.account();
        State.FundOrder order = null;
        for (State.FundOrder o : account.fundOrders) {
            if (o.contract.equals(call.get("1042"))) {
                order = o;
            }
        }
        if (order == null) {
            throw call.refuse("委托" + call.get("1042") + "不存在");
        }
        if (!isCancellable(order)) {
            throw call.refuse("委托" + order.contract + "已" + (order.cancelled ? "撤单" : "确认") + "，不能撤单");
        }
        State.FundShare share = account.fundShare(order.fund.code);
        if (order.business.equals("认购") || order.business.equals("申购")) {
            share.qty = share.qty.subtract(order.qty);
            pay(call, account, order.amount.negate());
        } else if (order.business.equals("赎回")) {
            share.qty = share.qty.add(order.qty);
            pay(call, account, order.amount);
        } else {
            State.FundShare target = account.fundShare(order.target);
            target.qty = target.qty.subtract(order.amount.divide(call.state.funds.get(order.target).nav, 2, RoundingMode.DOWN));
            share.qty = share.qty.add(order.qty);
        }
        order.cancelled = true;
        call.server.log("cancel of fund order " + order.contract);
        return call.text("撤单成功，合同号：" + order.contract);
    }

    /** 货币基金委托: today's (12344; 1214 "1": those that can be cancelled) or of the range (12346). */
    static TradeText moneyFundOrders(Call call) {
        return exchangeOrders(call, "money", call.request.getId().equals("12344"), call.get("1214").equals("1"));
    }

    /** ETF委托: today's (12426) or of the range (12430). */
    static TradeText etfOrders(Call call) {
        return exchangeOrders(call, "etf", call.request.getId().equals("12426"), false);
    }

    private static TradeText exchangeOrders(Call call, String kind, boolean today, boolean cancellable) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Order order : call.account().orders) {
            if (order.kind.equals(kind) && (today ? order.date.equals(State.today()) : inRange(call, order.date))
                    && (!cancellable || isCancellable(order))) {
                Map<String, String> row = order.row();
                row.put("1027", order.side.equals("0") ? "申购" : order.side.equals("1") ? "赎回" : "认购");
                rows.add(row);
            }
        }
        return call.rows(rows);
    }

    /**
     * 货币基金撤单: cancels money-fund order 1042 of today, giving back what it moved: the money
     * of a 申购 (its shares go), the shares of a 赎回 (its money goes back).
     */
    static TradeText cancelMoneyFundOrder(Call call) {
        State.Account account = call.account();
        State.Order order = account.order(call.get("1042"));
        if (order == null || !order.kind.equals("money")) {
            throw call.refuse("委托" + call.get("1042") + "不存在");
        }
        if (!isCancellable(order)) {
            throw call.refuse("委托" + order.contract + "已" + (order.cancelled > 0 ? "撤单" : "确认") + "，不能撤单");
        }
        BigDecimal value = order.price.multiply(BigDecimal.valueOf(order.qty)).setScale(2, RoundingMode.HALF_UP);
        State.Holding holding = account.holding(order.stock.code);
        if (order.side.equals("1")) {
            holding.qty += order.qty;
            pay(call, account, value);
        } else {
            if (holding.available() < order.qty) {
                throw call.refuse("份额已使用，不能撤单");
            }
            holding.qty -= order.qty;
            pay(call, account, value.negate());
        }
        order.cancelled = order.qty;
        order.filled = 0;
        call.server.log("cancel of money fund order " + order.contract);
        return call.text("撤单成功，合同号：" + order.contract);
    }

    /** 分红方式: the fund shares with their dividend mode (1042). */
    static TradeText dividendModes(Call call) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.FundShare share : account.fundShares) {
            State.FundAccount fundAccount = account.fundAccount(share.fund.company);
            rows.add(State.row("1083", "分红方式", "1036", share.fund.code, "1037", share.fund.name,
                    "1021", share.fund.company, "1019", fundAccount == null ? "" : fundAccount.id,
                    "1042", share.dividend));
        }
        return call.rows(rows);
    }

    /** Sets fund 1036's dividend mode to 1042 ("0" reinvest, "1" cash). */
    static TradeText setDividendMode(Call call) {
        State.FundShare share = call.account().fundShare(call.get("1036"));
        if (share == null) {
            throw call.refuse("您没有持有基金" + call.get("1036"));
        }
        if (!call.get("1042").equals("0") && !call.get("1042").equals("1")) {
            throw call.refuse("分红方式无效");
        }
        share.dividend = call.get("1042");
        return call.text("分红方式已设置为" + (share.dividend.equals("0") ? "红利再投资" : "现金分红"));
    }

    // ---- e-contracts ----

    /** 电子签名约定书: the agreement with its state, text (1865) and documents (1867). */
    static TradeText agreement(Call call) {
        State.Account account = call.account();
        String[] kind = call.state.contractKinds.get(AGREEMENT);
        State.EContract signed = econtract(account, AGREEMENT);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(State.row("1043", account.signed ? "已签署" : "未签署", "1573", signed == null || !account.signed ? "" : signed.date,
                "1862", kind[0], "1864", AGREEMENT, "1865", kind[1], "1867", documents(kind), "1800", AGREEMENT));
        return call.rows(rows);
    }

    /** Signs the agreement 1864 (1868 "1" = agreed). */
    static TradeText signAgreement(Call call) {
        State.Account account = call.account();
        if (!call.get("1864").equals(AGREEMENT) || !call.state.contractKinds.containsKey(AGREEMENT)) {
            throw call.refuse("约定书" + call.get("1864") + "不存在");
        }
        if (!call.get("1868").equals("1")) {
            throw call.refuse("未同意约定书内容，不能签署");
        }
        if (account.signed) {
            throw call.refuse("您已签署电子签名约定书");
        }
        account.signed = true;
        addEContract(account, AGREEMENT, call.state.contractKinds.get(AGREEMENT)[0]);
        return call.text("电子签名约定书签署成功");
    }

    /** 电子合同签署: one e-contract per open fund, signed or not. */
    static TradeText fundContracts(Call call) {
        State.Account account = call.account();
        String[] kind = call.state.contractKinds.get(FUND_CONTRACT);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Fund fund : call.state.funds.values()) {
            if (fund.kind.equals("open") || fund.kind.equals("money")) {
                State.EContract signed = econtract(account, fund.code);
                rows.add(State.row("1043", signed == null ? "未签署" : "已签署", "1089", fund.companyName,
                        "1090", fund.code, "1091", fund.name, "1115", fund.company, "1863", signed == null ? "" : signed.date,
                        "1865", kind[1], "1866", kind[0], "1867", documents(kind), "1871", fund.risk,
                        "1800", FUND_CONTRACT));
            }
        }
        return call.rows(rows);
    }

    /** Signs the e-contract of fund 1090; the e-signature agreement must be signed first. */
    static TradeText signFundContract(Call call) {
        State.Account account = call.account();
        State.Fund fund = call.state.funds.get(call.get("1090"));
        if (fund == null) {
            throw call.refuse("产品" + call.get("1090") + "不存在");
        }
        if (!account.signed) {
            throw call.refuse("您尚未签署电子签名约定书，请先签署");
        }
        if (!call.get("1868").equals("1")) {
            throw call.refuse("未同意合同内容，不能签署");
        }
        if (econtract(account, fund.code) != null) {
            throw call.refuse(fund.name + "的电子合同已签署");
        }
        addEContract(account, fund.code, fund.name + call.state.contractKinds.get(FUND_CONTRACT)[0]);
        return call.text(fund.name + "电子合同签署成功");
    }

    /** 电子合同状态 (12436: all) and 流水 (12438: of the range). */
    static TradeText econtracts(Call call) {
        boolean flow = call.request.getId().equals("12438");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.EContract contract : call.account().econtracts) {
            if (!flow || inRange(call, contract.date)) {
                Map<String, String> row = contract.row();
                row.put("1083", "签署");
                rows.add(row);
            }
        }
        return call.rows(rows);
    }

    // ---- helpers ----

    private static boolean inRange(Call call, String date) {
        return between(date, call.get("1022"), call.get("1023"));
    }

    private static boolean between(String date, String start, String end) {
        return (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0);
    }

    /** A fund order can be cancelled on its day, before it is confirmed. */
    private static boolean isCancellable(State.FundOrder order) {
        return !order.cancelled && !order.status.equals("已成") && order.date.equals(State.today());
    }

    private static boolean isCancellable(State.Order order) {
        return order.cancelled == 0 && order.date.equals(State.today());
    }

    /** Moves money out of (a negative amount: into) the RMB cash, with its flow. */
    private static void pay(Call call, State.Account account, BigDecimal amount) {
        State.Cash cash = account.cash("0");
        cash.balance = cash.balance.subtract(amount);
        call.state.addFlow(account, cash, "撤单", amount.negate());
    }

    /** The cash flow a deal made: same date and time. */
    private static State.Flow flowOf(State.Account account, State.Deal deal) {
        for (State.Flow flow : account.flows) {
            if (flow.date.equals(deal.date) && flow.time.equals(deal.time)) {
                return flow;
            }
        }
        return null;
    }

    /** The last signing of a contract, or null. */
    private static State.EContract econtract(State.Account account, String code) {
        State.EContract last = null;
        for (State.EContract contract : account.econtracts) {
            if (contract.code.equals(code)) {
                last = contract;
            }
        }
        return last;
    }

    private static void addEContract(State.Account account, String code, String name) {
        State.EContract contract = new State.EContract();
        contract.code = code;
        contract.name = name;
        contract.date = State.today();
        account.econtracts.add(contract);
    }

    /**
     * The documents of a contract kind for the sign dialog, "name\u0002url" pairs joined by
     * \u0002: the contract itself and its risk disclosure, each a data: page of its text.
     */
    private static String documents(String[] kind) {
        return String.join("\u0002", kind[0], page(kind[0], kind[1]), "风险揭示书", page("风险揭示书", "投资有风险，签署前请仔细阅读。"),
                "签署须知", page("签署须知", "电子签名与纸质签名具有同等法律效力。"));
    }

    private static String page(String title, String text) {
        return "data:text/html;charset=utf-8,<h3>" + title + "</h3><p>" + text + "</p>";
    }
}
