/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of one area of the app.
 */
package tradeserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The functions of passwords (11106 trade, 11108 fund, 13070 auth), risk level (12282), the
 * risk questionnaire (12184) and its scoring to a level (12186), the e-signature agreement check
 * (12448), the credit-account verification (12234), collateral transfers between the credit and
 * the common holder accounts of one customer (12124 kinds 7/8 for a credit holder, 12150), the asset
 * grid (12326), the optional stocks kept for an account (13080 upload, 13074 download) and the
 * column dictionary of a margin account's login (11100). A customer's credit
 * account is its account whose flags (1331) have "1" second.
 */
final class AccountFunctions {
    /** 12124 kinds of the transferable quantity: 7 common to credit, 8 credit to common. */
    static final String INWARD = "7";
    static final String OUTWARD = "8";

    private AccountFunctions() {
    }

    static void register(TradeServer server) {
        server.on(11106, AccountFunctions::tradePassword);
        server.on(11108, AccountFunctions::fundPassword);
        server.on(13070, AccountFunctions::authPassword);
        server.on(12282, AccountFunctions::riskLevel);
        server.on(12184, AccountFunctions::questions);
        server.on(12186, AccountFunctions::assess);
        server.on(12448, AccountFunctions::agreement);
        server.on(12234, AccountFunctions::verifyCredit);
        server.on(12150, AccountFunctions::transfer);
        server.on(12326, AccountFunctions::assets);
        server.on(13080, AccountFunctions::uploadStocks);
        server.on(13074, call -> call.rows(call.account().optionalStocks));
    }

    /** 13080: the uploaded optional stocks (rows of 1003 market and 1036 code) replace the stored. */
    static TradeText uploadStocks(Call call) {
        State.Account account = call.account();
        account.optionalStocks.clear();
        for (int i = 0; i < call.request.getRowCount(); i++) {
            account.optionalStocks.add(State.row("1003", call.request.get(i, "1003"),
                    "1036", call.request.get(i, "1036")));
        }
        return call.text("自选股上传成功");
    }

    /**
     * A margin account's login reply carries the column dictionary after its holder accounts
     * (the app keeps it from there, as it has no 12064 for such a login).
     */
    static TradeText withDictionary(Call call, TradeText reply) {
        State.Account account = call.state.findAccount(call.get("1030"));
        if (reply.isError() || account == null || !isMargin(account)) {
            return reply;
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Map<String, String>> table : call.state.columns.entrySet()) {
            StringBuilder entry = new StringBuilder(table.getKey()).append(',')
                    .append(table.getValue().size()).append(',');
            for (Map.Entry<String, String> column : table.getValue().entrySet()) {
                entry.append(column.getKey()).append('=').append(column.getValue()).append(":1,");
            }
            rows.add(State.row("1326", entry.toString()));
        }
        return reply.table(rows);
    }

    private static boolean isMargin(State.Account account) {
        return account.flags.length() > 1 && account.flags.charAt(1) == '1';
    }

    /** A 12124 of kind 7 or 8 whose holder account (1019) is the session's credit one. */
    static boolean isCollateral(Call call) {
        State.Account account = call.state.sessions.get(call.get("21010"));
        State.Account credit = account == null ? null : credit(call.state, account);
        return credit != null && (call.get("1026").equals(INWARD) || call.get("1026").equals(OUTWARD))
                && credit.holderOf(call.get("1019")) != null;
    }

    /** 1032 the new trade password (the app checks the old one against its login). */
    static TradeText tradePassword(Call call) {
        State.Account account = call.account();
        account.tradePassword = newPassword(call, "1032");
        return call.text("交易密码修改成功");
    }

    /** 1031 the old fund password, 1033 the new one. */
    static TradeText fundPassword(Call call) {
        State.Account account = call.account();
        if (!account.fundPassword.equals(call.get("1031"))) {
            throw call.refuse("原资金密码错误");
        }
        account.fundPassword = newPassword(call, "1033");
        return call.text("资金密码修改成功");
    }

    /** 1324 the old auth password, 1028 the new one. */
    static TradeText authPassword(Call call) {
        State.Account account = call.account();
        if (!account.authPassword.equals(call.get("1324"))) {
            throw call.refuse("原认证口令错误");
        }
        account.authPassword = newPassword(call, "1028");
        return call.text("认证口令修改成功");
    }

    private static String newPassword(Call call, String field) {
        String password = call.get(field);
        if (password.isEmpty()) {
            throw call.refuse("新密码不能为空");
        }
        return password;
    }

    /**
     * The account's level: 1018 its score, 1322 code, 1336 name, 1337 remark, 1351 the date the
     * assessment expires (a year after it was made).
     */
    static TradeText riskLevel(Call call) {
        State.Account account = call.account();
        State.RiskLevel level = call.state.riskLevel(account.riskLevel);
        if (level == null) {
            throw call.refuse("您尚未参加风险测评");
        }
        String expires = account.riskDate.isEmpty() ? ""
                : LocalDate.parse(account.riskDate, State.DATE).plusYears(1).format(State.DATE);
        return call.reply().table(List.of(State.row("1018", score(call.state, account.answers),
                "1322", level.code, "1336", level.name, "1337", level.remark, "1351", expires)));
    }

    /** The questionnaire: a row per question (1360 text, 1381 count, options and scores). */
    static TradeText questions(Call call) {
        call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Question question : call.state.questions) {
            rows.add(question.row());
        }
        return call.reply().table(rows);
    }

    /**
     * 1333 the chosen option of each question in order ("0,2,1"): the score and the level it
     * falls in become the account's (1322 code, 1336 name, 1350 score), assessed today.
     */
    static TradeText assess(Call call) {
        State.Account account = call.account();
        String[] chosen = call.get("1333").split(",");
        List<State.Question> questions = call.state.questions;
        if (chosen.length != questions.size()) {
            throw call.refuse("请回答全部" + questions.size() + "道题目");
        }
        Map<String, String> answers = new LinkedHashMap<String, String>();
        for (int i = 0; i < chosen.length; i++) {
            int option = chosen[i].matches("\\d+") ? Integer.parseInt(chosen[i]) : -1;
            if (option < 0 || option >= questions.get(i).options.size()) {
                throw call.refuse("第" + (i + 1) + "题的答案无效");
            }
            answers.put(questions.get(i).id, String.valueOf(option));
        }
        int score = score(call.state, answers);
        State.RiskLevel level = null;
        for (State.RiskLevel each : call.state.riskLevels) {
            if (score >= each.min && score <= each.max) {
                level = each;
            }
        }
        if (level == null) {
            throw call.refuse("得分" + score + "没有对应的风险级别");
        }
        account.answers.clear();
        account.answers.putAll(answers);
        account.riskLevel = level.code;
        account.riskDate = State.today();
        return call.reply().table(List.of(State.row("1322", level.code, "1336", level.name,
                "1350", score)));
    }

    private static int score(State state, Map<String, String> answers) {
        int score = 0;
        for (State.Question question : state.questions) {
            String option = answers.get(question.id);
            if (option != null) {
                score += question.scores.get(Integer.parseInt(option));
            }
        }
        return score;
    }

    /** 1925 an agreement code: 1925 the same code when the e-signature agreement is signed. */
    static TradeText agreement(Call call) {
        State.Account account = call.account();
        return call.reply().table(List.of(State.row("1925", account.signed ? call.get("1925") : "")));
    }

    /** The customer's credit account, or null. */
    private static State.Account credit(State state, State.Account account) {
        return ofCustomer(state, account, true);
    }

    /** The customer's first account that is (margin) or is not a credit account, or null. */
    private static State.Account ofCustomer(State state, State.Account account, boolean margin) {
        for (State.Account each : state.accounts) {
            if (each.customer.equals(account.customer) && isMargin(each) == margin) {
                return each;
            }
        }
        return null;
    }

    /**
     * 1016 the customer's credit account, 1030 its trade password -> its holder accounts (1021,
     * 1019, 1394), 1016 in row 0.
     */
    static TradeText verifyCredit(Call call) {
        State.Account credit = credit(call.state, call.account());
        if (credit == null || !credit.id.equals(call.get("1016"))) {
            throw call.refuse("信用资金账号不存在");
        }
        if (!credit.tradePassword.equals(call.get("1030"))) {
            throw call.refuse("信用账户交易密码错误");
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Holder holder : credit.holders) {
            rows.add(holder.row());
        }
        rows.get(0).put("1016", credit.id);
        return call.reply().table(rows);
    }

    /** The credit account holding credit holder code 1019, refused when it isn't one. */
    private static State.Account creditOf(Call call, State.Account account) {
        State.Account credit = credit(call.state, account);
        if (credit != null && credit.holderOf(call.get("1019")) != null) {
            return credit;
        }
        throw call.refuse("信用股东账号" + call.get("1019") + "不存在");
    }

    /** The customer's common account, refused when there is none. */
    private static State.Account commonOf(Call call, State.Account credit) {
        State.Account common = ofCustomer(call.state, credit, false);
        if (common == null) {
            throw call.refuse("没有普通资金账号");
        }
        return common;
    }

    /**
     * Kind 1026 (7 inward, 8 outward), credit holder 1019, code 1036 -> 1462 transferable, from
     * the customer's common or credit account (whichever of them the session is).
     */
    static TradeText transferable(Call call) {
        State.Account credit = creditOf(call, call.account());
        State.Account account = commonOf(call, credit);
        long quantity = (call.get("1026").equals(OUTWARD) ? credit : account).available(call.get("1036"));
        return call.reply().table(List.of(State.row("1462", quantity)));
    }

    /**
     * 1026 (1 common to credit, 2 credit to common), credit holder 1019, code 1036, quantity
     * 1040, common holder 1661: the shares move between the two accounts -> contract 1042.
     */
    static TradeText transfer(Call call) {
        State.Account credit = creditOf(call, call.account());
        State.Account account = commonOf(call, credit);
        if (account.holderOf(call.get("1661")) == null) {
            throw call.refuse("普通股东账号" + call.get("1661") + "不存在");
        }
        long quantity = call.quantity("1040", "划转数量必须大于0");
        boolean inward = call.get("1026").equals("1");
        State.Account from = inward ? account : credit;
        State.Account to = inward ? credit : account;
        State.Holding source = from.holding(call.get("1036"));
        if (source == null || source.available() < quantity) {
            throw call.refuse("可划转数量不足");
        }
        State.Holding target = to.holding(source.stock.code);
        if (target == null && to.holder(source.stock.market) == null) {
            throw call.refuse("划入账户没有" + State.exchangeName(source.stock.market) + "股东账号");
        }
        if (target == null) {
            target = new State.Holding();
            target.stock = source.stock;
            target.holder = to.holder(source.stock.market).code;
            target.cost = source.cost;
            to.holdings.add(target);
        }
        source.qty -= quantity;
        if (source.qty == 0) {
            from.holdings.remove(source);
        }
        target.qty += quantity;
        return call.contract(call.state.newContractNo(), "担保品划转成功");
    }

    /**
     * The asset grid (1028 currency): the customer's credit account (1077 cash, 1078 available,
     * 1065 collateral market value, 1087 total) and its common account (1571 cash, 1572 market
     * value, 1573 total).
     */
    static TradeText assets(Call call) {
        State.Account account = call.account();
        BigDecimal[] credit = totals(credit(call.state, account));
        BigDecimal[] common = totals(ofCustomer(call.state, account, false));
        return call.reply().table(List.of(State.row("1077", State.money(credit[0]),
                "1078", State.money(credit[2]), "1065", State.money(credit[1]),
                "1087", State.money(credit[0].add(credit[1])), "1571", State.money(common[0]),
                "1572", State.money(common[1]), "1573", State.money(common[0].add(common[1])))));
    }

    /** An account's RMB cash balance, the market value of its holdings, its available cash. */
    private static BigDecimal[] totals(State.Account account) {
        State.Cash cash = account == null ? null : account.cash("0");
        BigDecimal value = BigDecimal.ZERO;
        for (State.Holding holding : account == null ? new ArrayList<State.Holding>() : account.holdings) {
            value = value.add(holding.value());
        }
        return cash == null ? new BigDecimal[]{BigDecimal.ZERO, value, BigDecimal.ZERO}
                : new BigDecimal[]{cash.balance, value, cash.available()};
    }
}
