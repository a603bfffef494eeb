/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of one area of the app.
 */
package tradeserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The functions of capital and holdings, the query pages, cancels, bank transfers and the
 * transfers between capital accounts.
 */
final class CapitalFunctions {
    private CapitalFunctions() {
    }

    static void register(TradeServer server) {
        server.on(11104, CapitalFunctions::capital);
        // A margin session asks its capital as 12132 (the app lists its reply as 11104's).
        server.on(12132, CapitalFunctions::capital);
        server.on(11146, CapitalFunctions::holdings);
        server.on(11130, CapitalFunctions::banks);
        server.on(11122, CapitalFunctions::bankTransfer);
        server.on(11124, CapitalFunctions::bankTransfers);
        server.on(11126, CapitalFunctions::bankBalance);
        server.on(12092, CapitalFunctions::capitalAccounts);
        server.on(12100, CapitalFunctions::collect);
        server.on(12094, CapitalFunctions::allot);
    }

    /**
     * -> one row per currency of the main capital account: balance 1077, available 1078,
     * withdrawable 1079, market value of the holdings 1065 (and 1415), total assets 1087.
     */
    static TradeText capital(Call call) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Cash cash : account.cash) {
            if (!cash.account.equals(account.id)) {
                continue;
            }
            BigDecimal value = BigDecimal.ZERO;
            if (cash.currency.equals("0")) {
                for (State.Holding holding : account.holdings) {
                    value = value.add(holding.value());
                }
            }
            Map<String, String> row = cash.row();
            row.put("1065", State.money(value));
            row.put("1415", State.money(value));
            row.put("1087", State.money(cash.balance.add(value)));
            rows.add(row);
        }
        return call.rows(rows);
    }

    /** 1019 holder and 1036 code narrow the list when given; paged by 1206/1277. */
    static TradeText holdings(Call call) {
        State.Account account = call.account();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Holding holding : account.holdings) {
            if ((call.get("1019").isEmpty() || call.get("1019").equals(holding.holder))
                    && (call.get("1036").isEmpty() || call.get("1036").equals(holding.stock.code))) {
                rows.add(holding.row());
            }
        }
        return call.rows(rows);
    }

    /** -> the account's banks: 1186 code, 1187 name, 1188 card, 1028 currency. */
    static TradeText banks(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.BankAccount bank : call.account().bankAccounts) {
            rows.add(bank.row());
        }
        return call.rows(rows);
    }

    /**
     * 1193 direction (1 bank to securities: 1189 bank password; 2 securities to bank: 1031
     * capital password), 1186 bank, 1192 amount, 1028 currency: moves the money between the bank
     * account and the capital account and records the transfer and the capital flow.
     */
    static TradeText bankTransfer(Call call) {
        State.Account account = call.account();
        State.BankAccount bank = bankOf(call, account);
        BigDecimal amount = amount(call, "1192", "转账金额无效");
        State.Cash cash = cashOf(call, account, account.id, currencyOf(call, bank));
        String direction = call.get("1193");
        if (direction.equals("1")) {
            if (!bank.password.equals(call.get("1189"))) {
                throw call.refuse("银行密码错误");
            }
            if (bank.balance.compareTo(amount) < 0) {
                throw call.refuse("银行余额不足");
            }
            bank.balance = bank.balance.subtract(amount);
            cash.balance = cash.balance.add(amount);
        } else if (direction.equals("2")) {
            if (!account.fundPassword.equals(call.get("1031"))) {
                throw call.refuse("资金密码错误");
            }
            if (cash.available().compareTo(amount) < 0) {
                throw call.refuse("可取资金不足");
            }
            cash.balance = cash.balance.subtract(amount);
            bank.balance = bank.balance.add(amount);
        } else {
            throw call.refuse("转账方向无效");
        }
        State.Transfer transfer = new State.Transfer();
        transfer.serial = call.state.newSerialNo();
        transfer.date = State.today();
        transfer.time = State.now();
        transfer.bank = bank.bank;
        transfer.bankName = bank.bankName;
        transfer.currency = cash.currency;
        transfer.direction = direction;
        transfer.amount = amount;
        account.transfers.add(transfer);
        call.state.addFlow(account, cash, direction.equals("1") ? "银行转证券" : "证券转银行",
                direction.equals("1") ? amount : amount.negate());
        return call.text("转账成功，流水号：" + transfer.serial);
    }

    /**
     * 1022..1023 dates (either may be empty), 1186 bank and 1028 currency (9 or empty: all)
     * -> the account's bank transfers, paged by 1206/1277.
     */
    static TradeText bankTransfers(Call call) {
        String start = call.get("1022");
        String end = call.get("1023");
        String bank = call.get("1186");
        String currency = call.get("1028");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Transfer transfer : call.account().transfers) {
            if ((start.isEmpty() || transfer.date.compareTo(start) >= 0)
                    && (end.isEmpty() || transfer.date.compareTo(end) <= 0)
                    && (bank.isEmpty() || bank.equals(transfer.bank))
                    && (currency.isEmpty() || currency.equals("9") || currency.equals(transfer.currency))) {
                rows.add(transfer.row());
            }
        }
        return call.rows(rows);
    }

    /** 1186 bank, 1189 bank password, 1031 capital password (checked when given) -> 1194 balance. */
    static TradeText bankBalance(Call call) {
        State.Account account = call.account();
        State.BankAccount bank = bankOf(call, account);
        if (!bank.password.equals(call.get("1189"))) {
            throw call.refuse("银行密码错误");
        }
        checkFundPassword(call, account);
        Map<String, String> row = bank.row();
        row.put("1194", State.money(bank.balance));
        return call.rows(List.of(row));
    }

    /** -> every capital account (main and others) by currency: 1017, 1028, 1077, 1078, 1079. */
    static TradeText capitalAccounts(Call call) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        State.Account account = call.account();
        for (State.Cash cash : account.cash) {
            Map<String, String> row = cash.row();
            for (State.BankAccount bank : account.bankAccounts) {
                if (bank.currency.equals(cash.currency)) {
                    row.putAll(State.row("1186", bank.bank, "1187", bank.bankName));
                    break;
                }
            }
            rows.add(row);
        }
        return call.rows(rows);
    }

    /**
     * 资金归集: 1406 target capital account, 1028 currency, 1031 capital password (when given):
     * the available money of that currency in every other capital account goes to the target.
     */
    static TradeText collect(Call call) {
        State.Account account = call.account();
        checkFundPassword(call, account);
        State.Cash target = cashOf(call, account, call.get("1406"), call.get("1028"));
        BigDecimal total = BigDecimal.ZERO;
        for (State.Cash cash : account.cash) {
            BigDecimal available = cash.available();
            if (cash == target || !cash.currency.equals(target.currency) || available.signum() <= 0) {
                continue;
            }
            move(call, cash, target, available, "资金归集");
            total = total.add(available);
        }
        if (total.signum() == 0) {
            throw call.refuse("没有可归集的资金");
        }
        return call.text("资金归集成功，归集金额：" + State.money(total));
    }

    /**
     * 资金调拨: 1405 from, 1406 to (capital accounts of the same currency 1028), 1192 amount,
     * 1031 capital password (when given).
     */
    static TradeText allot(Call call) {
        State.Account account = call.account();
        checkFundPassword(call, account);
        State.Cash from = cashOf(call, account, call.get("1405"), call.get("1028"));
        State.Cash to = cashOf(call, account, call.get("1406"), call.get("1028"));
        BigDecimal amount = amount(call, "1192", "调拨金额无效");
        if (from == to) {
            throw call.refuse("转出帐号与转入帐号不能相同");
        }
        if (from.available().compareTo(amount) < 0) {
            throw call.refuse("转出帐号可用资金不足");
        }
        move(call, from, to, amount, "资金调拨");
        return call.text("资金调拨成功，调拨金额：" + State.money(amount));
    }

    /** Both accounts' flows; the receiving one names the two accounts (the 调拨流水 list's row). */
    private static void move(Call call, State.Cash from, State.Cash to, BigDecimal amount, String business) {
        from.balance = from.balance.subtract(amount);
        to.balance = to.balance.add(amount);
        call.state.addFlow(call.account(), from, business, amount.negate());
        State.Flow flow = call.state.addFlow(call.account(), to, business, amount);
        flow.from = from.account;
        flow.to = to.account;
    }

    private static State.BankAccount bankOf(Call call, State.Account account) {
        State.BankAccount bank = account.bankAccount(call.get("1186"));
        if (bank == null) {
            throw call.refuse("未开通该银行的银证转账");
        }
        return bank;
    }

    /** The request's currency (1028) when given, else the bank account's. */
    private static String currencyOf(Call call, State.BankAccount bank) {
        return call.get("1028").isEmpty() ? bank.currency : call.get("1028");
    }

    private static State.Cash cashOf(Call call, State.Account account, String id, String currency) {
        for (State.Cash cash : account.cash) {
            if (cash.account.equals(id) && cash.currency.equals(currency)) {
                return cash;
            }
        }
        throw call.refuse("资金帐号" + id + "没有该币种的资金");
    }

    private static BigDecimal amount(Call call, String field, String refusal) {
        try {
            BigDecimal amount = new BigDecimal(call.get(field));
            if (amount.signum() > 0 && amount.scale() <= 2) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw call.refuse(refusal);
    }

    private static void checkFundPassword(Call call, State.Account account) {
        if (!call.get("1031").isEmpty() && !account.fundPassword.equals(call.get("1031"))) {
            throw call.refuse("资金密码错误");
        }
    }
}
