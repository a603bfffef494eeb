/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of one area of the app.
 */
package tradeserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The functions of open, listed, money-market and ETF funds and of cash products.
 *
 * Open funds (bought off the exchange, Account.fundShares/fundOrders): info 11916, account
 * opening 11918 and the fund companies 11924, the customer's details 12052, orders 11900
 * (1088 "0" 认购 / "1" 申购 by money 1093, "2" 赎回 by shares 1092), conversions 11904, shares
 * 11906 and bonus modes 11914. An order takes effect at once (cash and shares move, a FundOrder
 * with its amount and shares is kept); a fund above the customer's risk level is answered, while
 * 1396 is "1", with a warning instead (no 1042; 11905: 1396 "1").
 *
 * Funds on the exchange (Account.holdings, an Order of kind "money", "etf", "lof" or "graded"
 * with 1906 in its extra fields, filled at once at the fund's net value): money funds 12342
 * (1026 "0" 申购, "1" 赎回) and 12424 (1906 "1" ETF, "2" LOF: 1026 "0" 申购, "1" 赎回, "2" 认购;
 * "3" graded funds: "3" 合并, "4" 分拆 of the parent fund, whose classes are the stocks of kind
 * "graded/parent/A" and "graded/parent/B", one share of each per two parent shares).
 *
 * Cash products (现金产品): products open to register 12294, contracts 12300 (both in the 15
 * fields the app keeps per row), register 12296 (the money above the trigger amount 1737 goes
 * into the product), modify 12304, cancel 12306 (the product's money comes back), redeem 12492
 * and the redemptions 12520 and their cancel 12008.
 */
final class FundFunctions {
    private FundFunctions() {
    }

    static void register(TradeServer server) {
        server.on(11900, FundFunctions::fundOrder);
        server.on(11904, FundFunctions::convert);
        server.on(11906, FundFunctions::shares);
        server.on(11914, FundFunctions::bonusMode);
        server.on(11916, FundFunctions::fundInfo);
        server.on(11918, FundFunctions::openAccount);
        server.on(11924, FundFunctions::companies);
        server.on(12052, FundFunctions::customer);
        server.on(12342, FundFunctions::moneyFund);
        server.on(12424, FundFunctions::exchangeFund);
        server.on(12294, FundFunctions::openProducts);
        server.on(12300, FundFunctions::contracts);
        server.on(12296, FundFunctions::registerProduct);
        server.on(12304, FundFunctions::modifyContract);
        server.on(12306, FundFunctions::cancelContract);
        server.on(12492, FundFunctions::redeemProduct);
        server.on(12520, FundFunctions::redemptions);
        server.on(12008, FundFunctions::cancelRedemption);
    }

    // ---- open funds ----

    /** 1090 fund code ("" all funds) -> the funds, 1338 "01" in issue (认购), "10" open (申购). */
    static TradeText fundInfo(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Fund fund : call.state.funds.values()) {
            if (call.get("1090").isEmpty() || fund.code.equals(call.get("1090"))) {
                Map<String, String> row = fund.row();
                row.put("1338", fund.status.equals("1") ? "01" : "10");
                row.put("1286", fund.status.equals("1") ? "认购" : "申购");
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            throw call.refuse("基金代码不存在");
        }
        return call.rows(rows);
    }

    /**
     * 1088 "0" 认购 / "1" 申购 (money 1093) or "2" 赎回 (shares 1092, 1583 large-redemption flag)
     * of fund 1090; 1396 "1" warns of a fund above the customer's risk level instead of buying.
     */
    static TradeText fundOrder(Call call) {
        State.Account account = call.account();
        State.Fund fund = openFund(call, call.get("1090"));
        fundAccount(call, account, fund);
        String kind = call.get("1088");
        State.FundOrder order = new State.FundOrder();
        if (kind.equals("2")) {
            BigDecimal qty = positive(call, call.get("1092"), "赎回份额");
            State.FundShare share = share(call, account, fund, qty);
            order.qty = qty;
            order.amount = qty.multiply(fund.nav).setScale(2, RoundingMode.HALF_UP);
            pay(call, account, order.amount.negate(), "基金赎回");
            share.qty = share.qty.subtract(qty);
            order.business = "赎回";
        } else if (kind.equals("0") || kind.equals("1")) {
            if (!fund.status.equals(kind.equals("0") ? "1" : "0")) {
                throw call.refuse(kind.equals("0") ? "该基金不在认购期" : "该基金当前不能申购");
            }
            BigDecimal amount = positive(call, call.get("1093"), "金额");
            if (amount.compareTo(fund.minimum) < 0) {
                throw call.refuse("低于最低金额" + State.money(fund.minimum) + "元");
            }
            String warning = riskWarning(call, account, fund);
            if (warning != null) {
                return call.text(warning);
            }
            pay(call, account, amount, kind.equals("0") ? "基金认购" : "基金申购");
            order.amount = amount;
            order.qty = amount.divide(fund.nav, 2, RoundingMode.DOWN);
            State.FundShare share = account.fundShare(fund.code);
            if (share == null) {
                share = new State.FundShare();
                share.fund = fund;
                account.fundShares.add(share);
            }
            share.qty = share.qty.add(order.qty);
            order.business = kind.equals("0") ? "认购" : "申购";
        } else {
            throw call.refuse("业务类别错误");
        }
        return call.contract(addOrder(call, account, fund, order), "委托已受理");
    }

    /** 1090 fund converted into fund 1095, shares 1092; 1396 "1" warns as 11900 does. */
    static TradeText convert(Call call) {
        State.Account account = call.account();
        State.Fund from = openFund(call, call.get("1090"));
        State.Fund to = openFund(call, call.get("1095"));
        fundAccount(call, account, from);
        if (from == to || !from.company.equals(to.company)) {
            throw call.refuse("只能转换为同一基金公司的其他基金");
        }
        BigDecimal qty = positive(call, call.get("1092"), "转换份额");
        State.FundShare share = share(call, account, from, qty);
        String warning = riskWarning(call, account, to);
        if (warning != null) {
            return call.reply().table(List.of(State.row("1396", "1", "1208", warning)));
        }
        share.qty = share.qty.subtract(qty);
        State.FundShare target = account.fundShare(to.code);
        if (target == null) {
            target = new State.FundShare();
            target.fund = to;
            account.fundShares.add(target);
        }
        State.FundOrder order = new State.FundOrder();
        order.business = "转换";
        order.qty = qty;
        order.amount = qty.multiply(from.nav).setScale(2, RoundingMode.HALF_UP);
        order.target = to.code;
        target.qty = target.qty.add(order.amount.divide(to.nav, 2, RoundingMode.DOWN));
        String contract = addOrder(call, account, from, order);
        return call.reply().table(List.of(State.row("1396", "0", "1042", contract,
                "1208", "转换委托已受理，合同号：" + contract)));
    }

    /** 1090 fund code ("" all) -> the account's fund shares. */
    static TradeText shares(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.FundShare share : call.account().fundShares) {
            if (call.get("1090").isEmpty() || share.fund.code.equals(call.get("1090"))) {
                rows.add(share.row());
            }
        }
        return call.rows(rows);
    }

    /** 1090 fund, 1096 "0" 红利再投资 / "1" 现金分红. */
    static TradeText bonusMode(Call call) {
        State.Account account = call.account();
        State.FundShare share = account.fundShare(call.get("1090"));
        if (share == null) {
            throw call.refuse("您未持有该基金");
        }
        if (!call.get("1096").equals("0") && !call.get("1096").equals("1")) {
            throw call.refuse("分红方式错误");
        }
        share.dividend = call.get("1096");
        return call.text(share.fund.name + "的分红方式已改为" + (share.dividend.equals("0") ? "红利再投资" : "现金分红"));
    }

    /** 1115 company; 1293 "0" a new account, "1" registers the customer's account 1114 there. */
    static TradeText openAccount(Call call) {
        State.Account account = call.account();
        String company = call.get("1115");
        if (!call.state.fundCompanies.containsKey(company)) {
            throw call.refuse("基金公司不存在");
        }
        if (account.fundAccount(company) != null) {
            throw call.refuse("您已在" + call.state.fundCompanies.get(company) + "开有基金账户");
        }
        State.FundAccount fundAccount = new State.FundAccount();
        fundAccount.company = company;
        fundAccount.companyName = call.state.fundCompanies.get(company);
        fundAccount.date = State.today();
        if (call.get("1293").equals("1")) {
            if (call.get("1114").isEmpty()) {
                throw call.refuse("请输入已有的基金账号");
            }
            fundAccount.id = call.get("1114");
        } else {
            fundAccount.id = "F" + company + call.state.newSerialNo();
        }
        account.fundAccounts.add(fundAccount);
        return call.contract(call.state.newContractNo(), "基金账号：" + fundAccount.id);
    }

    static TradeText companies(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, String> company : call.state.fundCompanies.entrySet()) {
            rows.add(State.row("1115", company.getKey(), "1089", company.getValue()));
        }
        return call.rows(rows);
    }

    /** The customer's details: 1182 name, 2002 customer number, 1025 phone, 1185 branch, 1290 account. */
    static TradeText customer(Call call) {
        State.Account account = call.account();
        return call.reply().table(List.of(State.row("1182", account.name, "2002", account.customer,
                "1025", account.phone, "1185", call.state.branches.get(account.branch), "1290", account.id)));
    }

    // ---- funds on the exchange ----

    /** 1026 "0" 申购 / "1" 赎回 of money fund 1036, shares 1040, holder 1019 of market 1021. */
    static TradeText moneyFund(Call call) {
        State.Account account = call.account();
        State.Stock stock = listed(call, call.get("1036"), "money");
        return call.contract(trade(call, account, stock, call.get("1026"), "money"), "委托已受理");
    }

    /**
     * 1906 kind ("1" ETF, "2" LOF, "3" graded), 1036 code, 1026 action, 1021 market, 1019
     * holder, 1040 shares.
     */
    static TradeText exchangeFund(Call call) {
        State.Account account = call.account();
        String kind = call.get("1906");
        String action = call.get("1026");
        if (kind.equals("3")) {
            State.Stock parent = listed(call, call.get("1036"), "graded");
            return call.contract(gradedOrder(call, account, parent, action), "委托已受理");
        }
        if (!kind.equals("1") && !kind.equals("2")) {
            throw call.refuse("业务类别错误");
        }
        State.Stock stock = listed(call, call.get("1036"), kind.equals("1") ? "etf" : "lof");
        return call.contract(trade(call, account, stock, action, kind.equals("1") ? "etf" : "lof"), "委托已受理");
    }

    /** Buys ("0" 申购, "2" 认购) or sells ("1" 赎回) a fund on the exchange at its net value. */
    private static String trade(Call call, State.Account account, State.Stock stock, String action, String kind) {
        long qty = call.quantity("1040", "委托份额须为正整数");
        State.Fund fund = call.state.funds.get(stock.code);
        BigDecimal nav = fund != null ? fund.nav : stock.price;
        BigDecimal value = nav.multiply(BigDecimal.valueOf(qty)).setScale(2, RoundingMode.HALF_UP);
        String holder = holder(call, account, stock);
        if (action.equals("0") || action.equals("2")) {
            if (fund != null && !kind.equals("money") && BigDecimal.valueOf(qty).compareTo(fund.minimum) < 0) {
                throw call.refuse("份额不能低于" + fund.minimum.toPlainString() + "份");
            }
            pay(call, account, value, stock.name + (action.equals("0") ? "申购" : "认购"));
            account.holding(stock, holder, nav).qty += qty;
        } else if (action.equals("1")) {
            State.Holding holding = available(call, account, stock, qty);
            pay(call, account, value.negate(), stock.name + "赎回");
            holding.qty -= qty;
        } else {
            throw call.refuse("业务类别错误");
        }
        return addExchangeOrder(call, account, stock, holder, action, nav, qty, kind);
    }

    /**
     * The ETF part of the max-quantity query 12124 (1026 "32" 申购, "42" 认购: shares the cash
     * pays for at the net value; "33" 赎回: the shares held; code 1036): 1460 the limit, 1462 the
     * same, 1078 the cash available. For the file that registers 12124 to hand these types on.
     */
    static TradeText etfLimit(Call call) {
        State.Account account = call.account();
        State.Stock stock = listed(call, call.get("1036"), "etf");
        State.Fund fund = call.state.funds.get(stock.code);
        BigDecimal nav = fund != null ? fund.nav : stock.price;
        BigDecimal available = cash(call, account).available();
        long limit;
        if (call.get("1026").equals("33")) {
            limit = account.available(stock.code);
        } else {
            limit = available.divide(nav, 0, RoundingMode.DOWN).longValue();
        }
        return call.reply().table(List.of(State.row("1460", limit, "1462", limit,
                "1078", State.money(available))));
    }

    /** "3" 合并: one share of each class per two parent shares; "4" 分拆: the other way. */
    private static String gradedOrder(Call call, State.Account account, State.Stock parent, String action) {
        long qty = call.quantity("1040", "委托份额须为正整数");
        if (qty % 2 != 0) {
            throw call.refuse("份额须为2的整数倍");
        }
        List<State.Stock> classes = new ArrayList<State.Stock>();
        for (String part : new String[]{"A", "B"}) {
            State.Stock child = call.state.stocks.get(gradedClass(call, parent, part));
            classes.add(child);
        }
        String holder = holder(call, account, parent);
        if (action.equals("3")) {
            for (State.Stock child : classes) {
                available(call, account, child, qty / 2);
            }
            for (State.Stock child : classes) {
                available(call, account, child, qty / 2).qty -= qty / 2;
            }
            account.holding(parent, holder, parent.price).qty += qty;
        } else if (action.equals("4")) {
            available(call, account, parent, qty).qty -= qty;
            for (State.Stock child : classes) {
                account.holding(child, holder, child.price).qty += qty / 2;
            }
        } else {
            throw call.refuse("业务类别错误");
        }
        return addExchangeOrder(call, account, parent, holder, action, parent.price, qty, "graded");
    }

    /** The code of a graded fund's class A or B (the stock of kind "graded/parent/class"). */
    private static String gradedClass(Call call, State.Stock parent, String part) {
        for (State.Stock stock : call.state.stocks.values()) {
            if (stock.kind.equals("graded/" + parent.code + "/" + part)) {
                return stock.code;
            }
        }
        throw call.refuse("该基金没有分级份额");
    }

    // ---- cash products ----

    /** The products the account has no contract for, in the contracts' fields. */
    static TradeText openProducts(Call call) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.CashProduct product : call.state.cashProducts.values()) {
            if (contractOf(account, product.code) == null) {
                rows.add(productRow(call, account, product, null));
            }
        }
        return call.rows(rows);
    }

    static TradeText contracts(Call call) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.CashContract contract : account.cashContracts) {
            rows.add(productRow(call, account, contract.product, contract));
        }
        return call.rows(rows);
    }

    /** 1090 product, 1737 trigger amount: the money above it goes into the product. */
    static TradeText registerProduct(Call call) {
        State.Account account = call.account();
        State.CashProduct product = call.state.cashProducts.get(call.get("1090"));
        if (product == null) {
            throw call.refuse("现金产品不存在");
        }
        if (contractOf(account, product.code) != null) {
            throw call.refuse("您已登记该现金产品");
        }
        State.CashContract contract = new State.CashContract();
        contract.contract = call.state.newContractNo();
        contract.product = product;
        contract.date = State.today();
        contract.reserved = amount(call, call.get("1737"), "触发金额");
        account.cashContracts.add(contract);
        BigDecimal swept = cash(call, account).available().subtract(contract.reserved);
        if (swept.signum() > 0) {
            pay(call, account, swept, product.name + "转入");
            call.state.cashShares.put(contract.contract, swept);
        }
        return call.text(product.name + "登记成功，合同号：" + contract.contract);
    }

    /** 1042 contract, 1026 "0" 正常 / "1" 停止, 1737 trigger amount. */
    static TradeText modifyContract(Call call) {
        State.CashContract contract = contract(call, call.account(), call.get("1042"));
        contract.reserved = amount(call, call.get("1737"), "触发金额");
        contract.status = call.get("1026").equals("1") ? "停止" : "正常";
        return call.text(contract.product.name + "已修改：触发金额" + State.money(contract.reserved)
                + "元，" + contract.status);
    }

    /** 1042 contract: ended, its money back to cash. */
    static TradeText cancelContract(Call call) {
        State.Account account = call.account();
        State.CashContract contract = contract(call, account, call.get("1042"));
        BigDecimal shares = call.state.cashShares.remove(contract.contract);
        if (shares != null && shares.signum() > 0) {
            pay(call, account, shares.negate(), contract.product.name + "解约转出");
        }
        account.cashContracts.remove(contract);
        return call.text(contract.product.name + "已解约");
    }

    /** 1090 product, 1092 amount, 1583 large-redemption flag. */
    static TradeText redeemProduct(Call call) {
        State.Account account = call.account();
        State.CashContract contract = contractOf(account, call.get("1090"));
        if (contract == null) {
            throw call.refuse("您未登记该现金产品");
        }
        BigDecimal qty = positive(call, call.get("1092"), "赎回份额");
        BigDecimal shares = sharesOf(call, contract);
        if (qty.compareTo(shares) > 0) {
            throw call.refuse("可赎份额不足，可赎" + State.money(shares));
        }
        call.state.cashShares.put(contract.contract, shares.subtract(qty));
        pay(call, account, qty.negate(), contract.product.name + "赎回");
        State.CashRedemption redemption = new State.CashRedemption();
        redemption.account = account;
        redemption.serial = call.state.newSerialNo();
        redemption.contract = contract;
        redemption.date = State.today();
        redemption.time = State.now();
        redemption.qty = qty;
        redemption.flag = call.get("1583").equals("1") ? "1" : "0";
        call.state.cashRedemptions.add(redemption);
        return call.text("赎回委托已提交，流水号：" + redemption.serial);
    }

    /** The account's redemptions not cancelled. */
    static TradeText redemptions(Call call) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.CashRedemption redemption : call.state.cashRedemptions) {
            if (redemption.account == account && !redemption.cancelled) {
                rows.add(redemption.row());
            }
        }
        return call.rows(rows);
    }

    /** 1800 redemption serial: cancelled, its money back into the product. */
    static TradeText cancelRedemption(Call call) {
        State.Account account = call.account();
        for (State.CashRedemption redemption : call.state.cashRedemptions) {
            if (redemption.account == account && redemption.serial.equals(call.get("1800"))
                    && !redemption.cancelled && account.cashContracts.contains(redemption.contract)) {
                pay(call, account, redemption.qty, redemption.contract.product.name + "赎回撤单");
                call.state.cashShares.put(redemption.contract.contract,
                        sharesOf(call, redemption.contract).add(redemption.qty));
                redemption.cancelled = true;
                return call.text("赎回撤单成功，流水号：" + redemption.serial);
            }
        }
        throw call.refuse("没有可撤销的赎回委托");
    }

    /** A product's row in the 15 fields the app keeps: contract fields empty when not registered. */
    private static Map<String, String> productRow(Call call, State.Account account, State.CashProduct product,
            State.CashContract contract) {
        boolean stopped = contract != null && contract.status.equals("停止");
        return State.row("1017", account.id, "1023", contract == null ? "" : contract.date,
                "1043", contract == null ? "未登记" : contract.status, "1089", call.state.broker.name,
                "1090", product.code, "1091", product.name, "1115", String.valueOf((char) call.state.broker.kind),
                "1598", product.rate, "1737", contract == null ? "" : State.money(contract.reserved),
                "1800", contract == null ? "" : contract.contract, "1042", contract == null ? "" : contract.contract,
                "1011", stopped ? "1" : "0", "1098", contract == null ? "0.00" : State.money(sharesOf(call, contract)),
                "1488", contract == null ? "" : contract.date, "1583", "0");
    }

    private static State.CashContract contractOf(State.Account account, String product) {
        for (State.CashContract contract : account.cashContracts) {
            if (contract.product.code.equals(product)) {
                return contract;
            }
        }
        return null;
    }

    private static State.CashContract contract(Call call, State.Account account, String number) {
        for (State.CashContract contract : account.cashContracts) {
            if (contract.contract.equals(number)) {
                return contract;
            }
        }
        throw call.refuse("现金产品合同不存在");
    }

    private static BigDecimal sharesOf(Call call, State.CashContract contract) {
        BigDecimal shares = call.state.cashShares.get(contract.contract);
        return shares == null ? BigDecimal.ZERO : shares;
    }

    // ---- shared steps ----

    /** An open (off-exchange) fund by code. */
    private static State.Fund openFund(Call call, String code) {
        State.Fund fund = call.state.funds.get(code);
        if (fund == null || !(fund.kind.equals("open") || fund.kind.equals("money"))) {
            throw call.refuse("基金代码" + code + "不是开放式基金");
        }
        return fund;
    }

    /** The account's shares of a fund, at least qty of them available. */
    private static State.FundShare share(Call call, State.Account account, State.Fund fund, BigDecimal qty) {
        State.FundShare share = account.fundShare(fund.code);
        if (share == null || share.available().compareTo(qty) < 0) {
            throw call.refuse("可用份额不足，可用" + (share == null ? "0" : share.available().toPlainString()));
        }
        return share;
    }

    /** The warning of a fund above the customer's risk level while 1396 asks for it, else null. */
    private static String riskWarning(Call call, State.Account account, State.Fund fund) {
        if (call.get("1396").equals("1") && !fund.risk.isEmpty() && !account.riskLevel.isEmpty()
                && Integer.parseInt(fund.risk) > Integer.parseInt(account.riskLevel)) {
            return "该基金风险等级（" + fund.risk + "）高于您的风险承受能力（" + account.riskLevel + "），是否继续？";
        }
        return null;
    }

    /** The account needs a fund account at the fund's company. */
    private static void fundAccount(Call call, State.Account account, State.Fund fund) {
        if (account.fundAccount(fund.company) == null) {
            throw call.refuse("您尚未开立" + fund.companyName + "的基金账户");
        }
    }

    /** Records an open-fund order: its contract number. */
    private static String addOrder(Call call, State.Account account, State.Fund fund, State.FundOrder order) {
        order.contract = call.state.newContractNo();
        order.date = State.today();
        order.time = State.now();
        order.fund = fund;
        account.fundOrders.add(order);
        return order.contract;
    }

    /** A fund listed on the exchange with a kind (money, etf, lof, graded). */
    private static State.Stock listed(Call call, String code, String kind) {
        State.Stock stock = call.state.stocks.get(code);
        if (stock == null || !stock.kind.equals(kind)) {
            throw call.refuse("代码" + code + "不能办理此业务");
        }
        return stock;
    }

    /** The holder account 1019 of the request, which must be the account's for the code's market. */
    private static String holder(Call call, State.Account account, State.Stock stock) {
        State.Holder holder = account.holder(stock.market);
        if (holder == null || !holder.code.equals(call.get("1019"))) {
            throw call.refuse("股东账号与证券市场不符");
        }
        return holder.code;
    }

    /** The account's holding of a listed fund, at least qty of it available. */
    private static State.Holding available(Call call, State.Account account, State.Stock stock, long qty) {
        State.Holding holding = account.holding(stock.code);
        if (holding == null || holding.available() < qty) {
            throw call.refuse(stock.name + "可用份额不足，可用" + (holding == null ? 0 : holding.available()));
        }
        return holding;
    }

    private static String addExchangeOrder(Call call, State.Account account, State.Stock stock, String holder,
            String action, BigDecimal price, long qty, String kind) {
        State.Order order = call.state.newOrder(stock, holder, action, price, qty);
        order.filled = qty;
        order.kind = kind;
        order.extra.put("1906", call.get("1906"));
        account.orders.add(order);
        return order.contract;
    }

    private static State.Cash cash(Call call, State.Account account) {
        State.Cash cash = account.cash("0");
        if (cash == null) {
            throw call.refuse("没有人民币资金账户");
        }
        return cash;
    }

    /** Pays amount (a negative amount is money received) from RMB cash, with its flow. */
    private static void pay(Call call, State.Account account, BigDecimal amount, String business) {
        State.Cash cash = cash(call, account);
        if (amount.compareTo(cash.available()) > 0) {
            throw call.refuse("可用资金不足，可用" + State.money(cash.available()) + "元");
        }
        cash.balance = cash.balance.subtract(amount);
        call.state.addFlow(account, cash, business, amount.negate());
    }

    /** A positive decimal of the request, else refused. */
    private static BigDecimal positive(Call call, String text, String what) {
        BigDecimal value = amount(call, text, what);
        if (value.signum() <= 0) {
            throw call.refuse(what + "须大于0");
        }
        return value;
    }

    private static BigDecimal amount(Call call, String text, String what) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            if (value.signum() >= 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw call.refuse(what + "无效");
    }
}
