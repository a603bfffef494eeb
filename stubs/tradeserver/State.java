/*
 * Part of the replacement for the broker's trade server (test code, not the app): everything the
 * server knows, held in memory and seeded from seed.txt beside this file.
 */
package tradeserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's reference data (broker, branches, banks, stocks, funds, new issues, cash products,
 * contract kinds, risk levels, questions, column dictionary) and its accounts with all they hold.
 * Each record has row(): its values under the trade text's field codes, for table replies.
 * Money is in yuan (BigDecimal), quantities in shares, dates yyyyMMdd, times HH:mm:ss.
 */
public final class State {
    public final Broker broker = new Broker();
    public final Map<String, String> branches = new LinkedHashMap<String, String>();
    public final Map<String, String> banks = new LinkedHashMap<String, String>();
    public final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
    public final Map<String, String> fundCompanies = new LinkedHashMap<String, String>();
    public final Map<String, Fund> funds = new LinkedHashMap<String, Fund>();
    public final Map<String, Ipo> ipos = new LinkedHashMap<String, Ipo>();
    public final Map<String, CashProduct> cashProducts = new LinkedHashMap<String, CashProduct>();
    /** E-contract kinds: code -> {name, text}. */
    public final Map<String, String[]> contractKinds = new LinkedHashMap<String, String[]>();
    public final List<RiskLevel> riskLevels = new ArrayList<RiskLevel>();
    public final List<Question> questions = new ArrayList<Question>();
    /** Column dictionary: reply code -> column code -> column name. */
    public final Map<String, Map<String, String>> columns = new LinkedHashMap<String, Map<String, String>>();
    /** Version of the column dictionary (1329). */
    public String dictVersion = "1";
    public final List<Account> accounts = new ArrayList<Account>();

    /** Issued codes by phone: the active code of the session key exchange, the SMS code. */
    public final Map<String, String> activeCodes = new LinkedHashMap<String, String>();
    public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    /** Logged-in sessions: token (21010) -> account. */
    public final Map<String, Account> sessions = new LinkedHashMap<String, Account>();

    private int lastContract = 1000;
    private int lastDeal = 5000;
    private int lastSerial = 9000;

    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    public static String today() {
        return LocalDate.now().format(DATE);
    }

    public static String now() {
        return LocalTime.now().format(TIME);
    }

    /** Opens a session for the account: its token. */
    public String openSession(Account account) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    public String newContractNo() {
        return String.valueOf(++lastContract);
    }

    public String newDealNo() {
        return String.valueOf(++lastDeal);
    }

    public String newSerialNo() {
        return String.valueOf(++lastSerial);
    }

    /** The account with this capital account, customer number or holder code, or null. */
    public Account findAccount(String id) {
        for (Account account : accounts) {
            if (account.id.equals(id) || account.customer.equals(id) || account.holderOf(id) != null) {
                return account;
            }
            for (Cash cash : account.cash) {
                if (cash.account.equals(id)) {
                    return account;
                }
            }
        }
        return null;
    }

    public List<Account> accountsOfPhone(String phone) {
        List<Account> found = new ArrayList<Account>();
        for (Account account : accounts) {
            if (account.phone.equals(phone)) {
                found.add(account);
            }
        }
        return found;
    }

    public RiskLevel riskLevel(String code) {
        for (RiskLevel level : riskLevels) {
            if (level.code.equals(code)) {
                return level;
            }
        }
        return null;
    }

    /** Market code (1021) to exchange (1003: 0 Shenzhen, 1 Shanghai) and its name (1004). */
    public static String exchange(String market) {
        return market.equals("3") || market.equals("5") || market.equals("7") ? "1" : "0";
    }

    public static String exchangeName(String market) {
        return exchange(market).equals("1") ? "上海" : "深圳";
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static Map<String, String> row(Object... codesAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < codesAndValues.length; i += 2) {
            Object value = codesAndValues[i + 1];
            row.put((String) codesAndValues[i], value instanceof BigDecimal
                    ? ((BigDecimal) value).toPlainString() : String.valueOf(value));
        }
        return row;
    }

    // ---- reference data ----

    public static final class Broker {
        public String name = "";
        public int kind;
        /** 1003 result: the list's version; 0 means no list. */
        public int version;
        /** Settings the app reads by key: "4" login screen, "5" login delay fields. */
        public final Map<Integer, Integer> settings = new LinkedHashMap<Integer, Integer>();
        public final List<String[]> items = new ArrayList<String[]>();
        public String notice = "";
        public String latestVersion = "";
        public String downloadUrl = "";
    }

    public static final class Stock {
        public String code;
        public String name;
        /** Account type of its market (1021): 2 SZ A, 3 SH A, 4 SZ B, 5 SH B, 9/10 NEEQ. */
        public String market;
        public String kind = "stock";
        /** Board it trades on: "" main, "risk" risk warning, "delist" delisting. */
        public String board = "";
        public BigDecimal price;
        public BigDecimal close;

        public BigDecimal limitUp() {
            return close.multiply(new BigDecimal("1.1")).setScale(2, RoundingMode.HALF_UP);
        }

        public BigDecimal limitDown() {
            return close.multiply(new BigDecimal("0.9")).setScale(2, RoundingMode.HALF_UP);
        }

        public Map<String, String> row() {
            return State.row("1036", code, "1037", name, "1021", market, "1003", exchange(market),
                    "1004", exchangeName(market), "1181", price, "1018", close);
        }
    }

    public static final class Fund {
        public String code;
        public String name;
        public String company;
        public String companyName;
        /** "open", "money", "etf" or "listed". */
        public String kind = "open";
        public BigDecimal nav;
        public String status = "0";
        public String risk = "";
        public BigDecimal minimum = BigDecimal.ZERO;

        public Map<String, String> row() {
            return State.row("1090", code, "1091", name, "1115", company, "1089", companyName,
                    "1094", nav, "1123", status, "1323", risk, "1043", kind);
        }
    }

    public static final class Ipo {
        public String code;
        public String stock;
        public String name;
        public String market;
        public BigDecimal price;
        public long issued;
        public long limit;
        public String date;
        public String listDate;
        public String pe;

        public Map<String, String> row() {
            return State.row("1037", name, "9017", code, "1036", stock, "1021", market, "1116", price,
                    "9013", issued, "9018", date, "9014", pe, "9015", limit, "9016", listDate);
        }
    }

    public static final class CashProduct {
        public String code;
        public String name;
        public BigDecimal rate;

        public Map<String, String> row() {
            return State.row("1090", code, "1091", name, "1078", rate);
        }
    }

    public static final class RiskLevel {
        public String code;
        public String name;
        public int min;
        public int max;
        public String remark = "";

        public Map<String, String> row() {
            return State.row("1322", code, "1336", name, "1354", min, "1355", max, "1273", remark);
        }
    }

    public static final class Question {
        public String id;
        public String text;
        public final List<String> options = new ArrayList<String>();
        public final List<Integer> scores = new ArrayList<Integer>();

        /** Text 1360, option count 1381, options 1361.., their scores ten codes on (1371..). */
        public Map<String, String> row() {
            Map<String, String> row = State.row("1352", id, "1360", text, "1381", options.size());
            for (int i = 0; i < options.size(); i++) {
                row.put(String.valueOf(1361 + i), options.get(i));
                row.put(String.valueOf(1371 + i), String.valueOf(scores.get(i)));
            }
            return row;
        }
    }

    // ---- accounts ----

    public static final class Account {
        /** Main capital account (资金账号): the login id. */
        public String id;
        public String customer;
        public String name;
        public String branch;
        public String tradePassword;
        public String fundPassword;
        public String authPassword;
        public String phone = "";
        /** 1331 of the login reply: its second character "1" marks a margin account. */
        public String flags = "10";
        public String riskLevel = "";
        public String riskDate = "";
        /** Questionnaire answers: question id -> option index. */
        public final Map<String, String> answers = new LinkedHashMap<String, String>();
        /** Boards opened ("risk", "delist", ...). */
        public final Set<String> boards = new LinkedHashSet<String>();
        /** The e-signature agreement is signed. */
        public boolean signed;
        public int failedLogins;
        /** New-issue subscription limit by market (1021). */
        public final Map<String, Long> ipoLimits = new LinkedHashMap<String, Long>();
        public final List<Holder> holders = new ArrayList<Holder>();
        public final List<Cash> cash = new ArrayList<Cash>();
        public final List<Holding> holdings = new ArrayList<Holding>();
        public final List<Order> orders = new ArrayList<Order>();
        public final List<Deal> deals = new ArrayList<Deal>();
        public final List<Flow> flows = new ArrayList<Flow>();
        public final List<BankAccount> bankAccounts = new ArrayList<BankAccount>();
        public final List<Transfer> transfers = new ArrayList<Transfer>();
        public final List<FundAccount> fundAccounts = new ArrayList<FundAccount>();
        public final List<FundShare> fundShares = new ArrayList<FundShare>();
        public final List<FundOrder> fundOrders = new ArrayList<FundOrder>();
        public final List<CashContract> cashContracts = new ArrayList<CashContract>();
        public final List<EContract> econtracts = new ArrayList<EContract>();
        public final List<Subscription> subscriptions = new ArrayList<Subscription>();
        /** Optional stocks uploaded by the settings window: rows of 1003 market and 1036 code. */
        public final List<Map<String, String>> optionalStocks = new ArrayList<Map<String, String>>();

        public Holder holder(String market) {
            for (Holder holder : holders) {
                if (holder.market.equals(market)) {
                    return holder;
                }
            }
            return null;
        }

        /** The main capital account's cash in a currency (0 RMB, 1 USD, 2 HKD), or null. */
        public Cash cash(String currency) {
            for (Cash cash : this.cash) {
                if (cash.account.equals(id) && cash.currency.equals(currency)) {
                    return cash;
                }
            }
            return null;
        }

        public Holding holding(String code) {
            for (Holding holding : holdings) {
                if (holding.stock.code.equals(code)) {
                    return holding;
                }
            }
            return null;
        }

        /** The holding of a stock, added (under the holder, at the cost) when there is none. */
        public Holding holding(Stock stock, String holder, BigDecimal cost) {
            Holding holding = holding(stock.code);
            if (holding == null) {
                holding = new Holding();
                holding.stock = stock;
                holding.holder = holder;
                holding.cost = cost;
                holdings.add(holding);
            }
            return holding;
        }

        /** Shares of a code held and not reserved: what may be sold. */
        public long available(String code) {
            Holding holding = holding(code);
            return holding == null ? 0 : holding.available();
        }

        /** Bought shares join the stock's holding, its cost averaged over the amount paid. */
        public void buy(Stock stock, String holder, long qty, BigDecimal amount) {
            Holding holding = holding(stock, holder, BigDecimal.ZERO);
            holding.cost = holding.cost.multiply(BigDecimal.valueOf(holding.qty)).add(amount)
                    .divide(BigDecimal.valueOf(holding.qty + qty), 3, RoundingMode.HALF_UP);
            holding.qty += qty;
        }

        /** Sold shares (reserved by their order) leave the holding, which goes when emptied. */
        public void sell(String code, long qty) {
            Holding holding = holding(code);
            holding.frozen -= qty;
            holding.qty -= qty;
            if (holding.qty == 0) {
                holdings.remove(holding);
            }
        }

        /** The holder account with this code, or null. */
        public Holder holderOf(String code) {
            for (Holder holder : holders) {
                if (holder.code.equals(code)) {
                    return holder;
                }
            }
            return null;
        }

        public Order order(String contract) {
            for (Order order : orders) {
                if (order.contract.equals(contract)) {
                    return order;
                }
            }
            return null;
        }

        public BankAccount bankAccount(String bank) {
            for (BankAccount account : bankAccounts) {
                if (account.bank.equals(bank)) {
                    return account;
                }
            }
            return null;
        }

        public FundShare fundShare(String fund) {
            for (FundShare share : fundShares) {
                if (share.fund.code.equals(fund)) {
                    return share;
                }
            }
            return null;
        }

        public FundAccount fundAccount(String company) {
            for (FundAccount account : fundAccounts) {
                if (account.company.equals(company)) {
                    return account;
                }
            }
            return null;
        }
    }

    public static final class Holder {
        public String market;
        public String code;
        /** 1394 of the login reply. */
        public String flag = "0";

        public Map<String, String> row() {
            return State.row("1021", market, "1019", code, "1394", flag, "1003", exchange(market));
        }
    }

    public static final class Cash {
        /** Its capital account: the main one (Account.id) or a sub-account. */
        public String account;
        public String currency = "0";
        public BigDecimal balance = BigDecimal.ZERO;
        public BigDecimal frozen = BigDecimal.ZERO;

        public BigDecimal available() {
            return balance.subtract(frozen);
        }

        public Map<String, String> row() {
            return State.row("1017", account, "1028", currency, "1077", money(balance),
                    "1078", money(available()), "1079", money(available()), "1471", money(frozen));
        }
    }

    public static final class Holding {
        public Stock stock;
        public String holder;
        public long qty;
        public long frozen;
        public BigDecimal cost = BigDecimal.ZERO;

        public long available() {
            return qty - frozen;
        }

        public BigDecimal value() {
            return stock.price.multiply(BigDecimal.valueOf(qty));
        }

        public Map<String, String> row() {
            BigDecimal profit = stock.price.subtract(cost).multiply(BigDecimal.valueOf(qty));
            return State.row("1028", "0", "1021", stock.market, "1003", exchange(stock.market),
                    "1004", exchangeName(stock.market), "1019", holder, "1036", stock.code,
                    "1037", stock.name, "1132", qty, "1060", qty, "1061", available(),
                    "1559", frozen, "1062", cost, "1181", stock.price, "1065", money(value()),
                    "1064", money(profit));
        }
    }

    public static final class Order {
        public String contract;
        public String date;
        public String time;
        public Stock stock;
        public String holder;
        /** 1026: "0" buy, "1" sell, or the kind's own flag. */
        public String side;
        public BigDecimal price;
        public long qty;
        public long filled;
        public long cancelled;
        /** "" ordinary; "neeq", "etf", "listed", ... for the other trades. */
        public String kind = "";
        /** Further fields of the order's kind, by field code. */
        public final Map<String, String> extra = new LinkedHashMap<String, String>();

        public boolean isOpen() {
            return filled + cancelled < qty;
        }

        public String status() {
            if (cancelled > 0) {
                return filled > 0 ? "部撤" : "已撤";
            }
            return filled == qty ? "已成" : filled > 0 ? "部成" : "未成交";
        }

        public Map<String, String> row() {
            Map<String, String> row = State.row("1042", contract, "1038", date, "1039", time,
                    "1021", stock.market, "1003", exchange(stock.market), "1019", holder,
                    "1036", stock.code, "1037", stock.name, "1026", side,
                    "1027", side.equals("0") ? "买入" : "卖出", "1041", price, "1040", qty,
                    "1044", money(price.multiply(BigDecimal.valueOf(qty))), "1047", filled,
                    "1048", filled > 0 ? price : "0", "1054", cancelled, "1043", status(),
                    "1214", isOpen() ? "1" : "0");
            row.putAll(extra);
            return row;
        }
    }

    public static final class Deal {
        public String no;
        public String contract;
        public String date;
        public String time;
        public Stock stock;
        public String holder;
        public String side;
        public BigDecimal price;
        public long qty;
        public BigDecimal fee = BigDecimal.ZERO;

        /** A deal of the order: qty at the price, numbered no, at the date and time. */
        public Deal(Order order, String no, String date, String time, BigDecimal price, long qty) {
            this.no = no;
            contract = order.contract;
            this.date = date;
            this.time = time;
            stock = order.stock;
            holder = order.holder;
            side = order.side;
            this.price = price;
            this.qty = qty;
        }

        public BigDecimal amount() {
            return price.multiply(BigDecimal.valueOf(qty));
        }

        public Map<String, String> row() {
            BigDecimal occurred = side.equals("0") ? amount().add(fee).negate() : amount().subtract(fee);
            return State.row("1050", no, "1042", contract, "1045", date, "3126", date, "1046", time,
                    "1021", stock.market, "1003", exchange(stock.market), "1019", holder,
                    "1036", stock.code, "1037", stock.name, "1026", side,
                    "1027", side.equals("0") ? "买入" : "卖出", "1083", side.equals("0") ? "证券买入" : "证券卖出",
                    "1047", qty, "1048", price, "1049", money(amount()), "1137", money(fee),
                    "1080", money(occurred));
        }
    }

    /** One movement of a capital account's cash. */
    public static final class Flow {
        public String serial;
        public String date;
        public String time;
        public String account;
        public String currency = "0";
        public String business;
        public BigDecimal amount;
        public BigDecimal balance;
        /** For transfers between capital accounts (资金调拨): from and to. */
        public String from = "";
        public String to = "";

        public Map<String, String> row() {
            return State.row("1221", serial, "1045", date, "1046", time, "1017", account,
                    "1028", currency, "1083", business, "1080", money(amount), "1081", money(balance),
                    "1405", from, "1406", to);
        }
    }

    public static final class BankAccount {
        public String bank;
        public String bankName;
        public String card;
        public String password;
        public String currency = "0";
        public BigDecimal balance = BigDecimal.ZERO;

        public Map<String, String> row() {
            return State.row("1186", bank, "1187", bankName, "1188", card, "1028", currency);
        }
    }

    /** A bank-securities transfer. */
    public static final class Transfer {
        public String serial;
        public String date;
        public String time;
        public String bank;
        public String bankName;
        public String currency = "0";
        /** "1" bank to securities, "2" securities to bank. */
        public String direction;
        public BigDecimal amount;
        public String status = "成功";
        public String message = "";

        public Map<String, String> row() {
            return State.row("1221", serial, "1045", date, "1191", date, "1046", time, "1186", bank,
                    "1187", bankName, "1028", currency, "1193", direction,
                    "1083", direction.equals("1") ? "银行转证券" : "证券转银行", "1192", money(amount),
                    "1195", status, "1196", message);
        }
    }

    public static final class FundAccount {
        public String company;
        public String companyName;
        public String id;
        public String date;

        public Map<String, String> row() {
            return State.row("1115", company, "1089", companyName, "1114", id, "1288", date);
        }
    }

    public static final class FundShare {
        public Fund fund;
        public BigDecimal qty = BigDecimal.ZERO;
        public BigDecimal frozen = BigDecimal.ZERO;
        /** 1096: "0" reinvest, "1" cash. */
        public String dividend = "1";

        public BigDecimal available() {
            return qty.subtract(frozen);
        }

        public Map<String, String> row() {
            Map<String, String> row = fund.row();
            row.putAll(State.row("1092", qty, "1098", available(), "1096", dividend,
                    "1065", money(qty.multiply(fund.nav))));
            return row;
        }
    }

    public static final class FundOrder {
        public String contract;
        public String date;
        public String time;
        public Fund fund;
        /** 认购, 申购, 赎回, 转换, ... */
        public String business;
        public BigDecimal amount = BigDecimal.ZERO;
        public BigDecimal qty = BigDecimal.ZERO;
        /** Target fund of a conversion. */
        public String target = "";
        public String status = "已报";
        public boolean cancelled;

        public Map<String, String> row() {
            return State.row("1042", contract, "1045", date, "1038", time, "1090", fund.code,
                    "1091", fund.name, "1283", business, "1093", money(amount), "1111", qty,
                    "1112", qty, "1095", target, "1043", cancelled ? "已撤" : status,
                    "1214", cancelled ? "0" : "1");
        }
    }

    /** A cash-product contract (现金产品). */
    public static final class CashContract {
        public String contract;
        public CashProduct product;
        public String date;
        /** Amount kept out of the product. */
        public BigDecimal reserved = BigDecimal.ZERO;
        public String status = "正常";

        public Map<String, String> row() {
            return State.row("1042", contract, "1090", product.code, "1091", product.name,
                    "1045", date, "1093", money(reserved), "1043", status);
        }
    }

    /** A signed e-contract, or one step of it (its flow). */
    public static final class EContract {
        public String code;
        public String name;
        public String date;
        public String status = "已签署";

        public Map<String, String> row() {
            return State.row("1090", code, "1091", name, "1045", date, "1043", status);
        }
    }

    /** A new-issue subscription with its numbers and what it won. */
    public static final class Subscription {
        public Ipo ipo;
        public String date;
        /** The contract number and time of a subscription made here (the seed's have none). */
        public String contract;
        public String time;
        public long qty;
        public String firstNumber;
        public long numbers;
        public long won;

        public Map<String, String> row() {
            return State.row("1045", date, "1279", date, "1036", ipo.code, "1037", ipo.name,
                    "1040", qty, "1057", firstNumber, "1058", numbers, "1056", date, "1047", won,
                    "1048", ipo.price);
        }
    }

    // ---- the seed ----

    /** Reads the seed: one record a line, its kind then key=value fields; '#' starts a comment. */
    public static State load(InputStream in) throws IOException {
        State state = new State();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        Account account = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+");
            Map<String, String> f = new LinkedHashMap<String, String>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                f.put(parts[i].substring(0, eq), parts[i].substring(eq + 1).replace('_', ' '));
            }
            account = state.add(parts[0], f, account);
        }
        return state;
    }

    private static String date(String value) {
        return value.length() < 8
                ? LocalDate.now().plusDays(Integer.parseInt(value)).format(DATE) : value;
    }

    private static BigDecimal decimal(Map<String, String> f, String key) {
        return f.containsKey(key) ? new BigDecimal(f.get(key)) : BigDecimal.ZERO;
    }

    private static String text(Map<String, String> f, String key) {
        return f.containsKey(key) ? f.get(key) : "";
    }

    /** Adds one record; account-held records go to the last account line. */
    private Account add(String kind, Map<String, String> f, Account account) {
        switch (kind) {
            case "broker":
                broker.name = f.get("name");
                broker.kind = f.get("kind").charAt(0);
                broker.version = Integer.parseInt(f.get("version"));
                broker.notice = text(f, "notice");
                broker.latestVersion = text(f, "latest");
                broker.downloadUrl = text(f, "url");
                for (Map.Entry<String, String> e : f.entrySet()) {
                    if (e.getKey().startsWith("setting")) {
                        broker.settings.put(Integer.parseInt(e.getKey().substring(7)), Integer.parseInt(e.getValue()));
                    }
                }
                break;
            case "item":
                broker.items.add(new String[]{f.get("name"), f.get("code"), f.get("type"), f.get("flag")});
                break;
            case "branch":
                branches.put(f.get("code"), f.get("name"));
                break;
            case "bank":
                banks.put(f.get("code"), f.get("name"));
                break;
            case "stock": {
                Stock s = new Stock();
                s.code = f.get("code");
                s.name = f.get("name");
                s.market = f.get("market");
                s.kind = f.containsKey("kind") ? f.get("kind") : s.kind;
                s.board = text(f, "board");
                s.price = decimal(f, "price");
                s.close = f.containsKey("close") ? decimal(f, "close") : s.price;
                stocks.put(s.code, s);
                break;
            }
            case "company":
                fundCompanies.put(f.get("code"), f.get("name"));
                break;
            case "fund": {
                Fund fund = new Fund();
                fund.code = f.get("code");
                fund.name = f.get("name");
                fund.company = f.get("company");
                fund.companyName = fundCompanies.get(fund.company);
                fund.kind = f.containsKey("kind") ? f.get("kind") : fund.kind;
                fund.nav = decimal(f, "nav");
                fund.status = f.containsKey("status") ? f.get("status") : fund.status;
                fund.risk = text(f, "risk");
                fund.minimum = decimal(f, "minimum");
                funds.put(fund.code, fund);
                break;
            }
            case "ipo": {
                Ipo ipo = new Ipo();
                ipo.code = f.get("code");
                ipo.stock = f.get("stock");
                ipo.name = f.get("name");
                ipo.market = f.get("market");
                ipo.price = decimal(f, "price");
                ipo.issued = Long.parseLong(f.get("issued"));
                ipo.limit = Long.parseLong(f.get("limit"));
                ipo.date = date(f.get("date"));
                ipo.listDate = date(f.get("list"));
                ipo.pe = text(f, "pe");
                ipos.put(ipo.code, ipo);
                break;
            }
            case "product": {
                CashProduct p = new CashProduct();
                p.code = f.get("code");
                p.name = f.get("name");
                p.rate = decimal(f, "rate");
                cashProducts.put(p.code, p);
                break;
            }
            case "contractkind":
                contractKinds.put(f.get("code"), new String[]{f.get("name"), text(f, "text")});
                break;
            case "risklevel": {
                RiskLevel level = new RiskLevel();
                level.code = f.get("code");
                level.name = f.get("name");
                level.min = Integer.parseInt(f.get("min"));
                level.max = Integer.parseInt(f.get("max"));
                level.remark = text(f, "remark");
                riskLevels.add(level);
                break;
            }
            case "question": {
                Question q = new Question();
                q.id = f.get("id");
                q.text = f.get("text");
                for (String option : f.get("options").split("\\|")) {
                    int colon = option.lastIndexOf(':');
                    q.options.add(option.substring(0, colon));
                    q.scores.add(Integer.parseInt(option.substring(colon + 1)));
                }
                questions.add(q);
                break;
            }
            case "columns": {
                Map<String, String> names = new LinkedHashMap<String, String>(f);
                columns.put(names.remove("reply"), names);
                break;
            }
            case "dict":
                dictVersion = f.get("version");
                break;
            case "account": {
                Account a = new Account();
                a.id = f.get("id");
                a.customer = f.get("customer");
                a.name = f.get("name");
                a.branch = f.get("branch");
                a.tradePassword = f.get("trade");
                a.fundPassword = f.get("fund");
                a.authPassword = f.get("auth");
                a.phone = text(f, "phone");
                a.flags = f.containsKey("flags") ? f.get("flags") : a.flags;
                a.riskLevel = text(f, "risk");
                a.riskDate = f.containsKey("riskdate") ? date(f.get("riskdate")) : "";
                a.signed = "1".equals(f.get("signed"));
                if (f.containsKey("boards")) {
                    for (String board : f.get("boards").split(",")) {
                        a.boards.add(board);
                    }
                }
                accounts.add(a);
                return a;
            }
            default:
                addHeld(kind, f, account);
        }
        return account;
    }

    private void addHeld(String kind, Map<String, String> f, Account a) {
        switch (kind) {
            case "holder": {
                Holder h = new Holder();
                h.market = f.get("market");
                h.code = f.get("code");
                h.flag = f.containsKey("flag") ? f.get("flag") : h.flag;
                a.holders.add(h);
                break;
            }
            case "ipolimit":
                a.ipoLimits.put(f.get("market"), Long.parseLong(f.get("qty")));
                break;
            case "cash": {
                Cash c = new Cash();
                c.account = f.containsKey("account") ? f.get("account") : a.id;
                c.currency = f.containsKey("currency") ? f.get("currency") : c.currency;
                c.balance = decimal(f, "balance");
                c.frozen = decimal(f, "frozen");
                a.cash.add(c);
                break;
            }
            case "holding": {
                Holding h = new Holding();
                h.stock = stocks.get(f.get("code"));
                h.holder = a.holder(h.stock.market).code;
                h.qty = Long.parseLong(f.get("qty"));
                h.frozen = f.containsKey("frozen") ? Long.parseLong(f.get("frozen")) : 0;
                h.cost = decimal(f, "cost");
                a.holdings.add(h);
                break;
            }
            case "order": {
                Order o = new Order();
                o.contract = newContractNo();
                o.date = date(f.get("date"));
                o.time = f.get("time");
                o.stock = stocks.get(f.get("code"));
                o.holder = a.holder(o.stock.market).code;
                o.side = f.get("side");
                o.price = decimal(f, "price");
                o.qty = Long.parseLong(f.get("qty"));
                o.filled = f.containsKey("filled") ? Long.parseLong(f.get("filled")) : 0;
                o.cancelled = f.containsKey("cancelled") ? Long.parseLong(f.get("cancelled")) : 0;
                o.kind = text(f, "kind");
                a.orders.add(o);
                if (o.filled > 0) {
                    Deal d = new Deal(o, newDealNo(), o.date, o.time, o.price, o.filled);
                    d.fee = decimal(f, "fee");
                    a.deals.add(d);
                }
                break;
            }
            case "flow": {
                Flow flow = new Flow();
                flow.serial = newSerialNo();
                flow.date = date(f.get("date"));
                flow.time = f.get("time");
                flow.account = f.containsKey("account") ? f.get("account") : a.id;
                flow.currency = f.containsKey("currency") ? f.get("currency") : flow.currency;
                flow.business = f.get("business");
                flow.amount = decimal(f, "amount");
                flow.balance = decimal(f, "balance");
                flow.from = text(f, "from");
                flow.to = text(f, "to");
                a.flows.add(flow);
                break;
            }
            case "bankaccount": {
                BankAccount b = new BankAccount();
                b.bank = f.get("bank");
                b.bankName = banks.get(b.bank);
                b.card = f.get("card");
                b.password = f.get("password");
                b.currency = f.containsKey("currency") ? f.get("currency") : b.currency;
                b.balance = decimal(f, "balance");
                a.bankAccounts.add(b);
                break;
            }
            case "transfer": {
                Transfer t = new Transfer();
                t.serial = newSerialNo();
                t.date = date(f.get("date"));
                t.time = f.get("time");
                t.bank = f.get("bank");
                t.bankName = banks.get(t.bank);
                t.direction = f.get("direction");
                t.amount = decimal(f, "amount");
                a.transfers.add(t);
                break;
            }
            case "fundaccount": {
                FundAccount fa = new FundAccount();
                fa.company = f.get("company");
                fa.companyName = fundCompanies.get(fa.company);
                fa.id = f.get("id");
                fa.date = date(f.get("date"));
                a.fundAccounts.add(fa);
                break;
            }
            case "fundshare": {
                FundShare s = new FundShare();
                s.fund = funds.get(f.get("fund"));
                s.qty = decimal(f, "qty");
                s.frozen = decimal(f, "frozen");
                s.dividend = f.containsKey("dividend") ? f.get("dividend") : s.dividend;
                a.fundShares.add(s);
                break;
            }
            case "fundorder": {
                FundOrder o = new FundOrder();
                o.contract = newContractNo();
                o.date = date(f.get("date"));
                o.time = f.get("time");
                o.fund = funds.get(f.get("fund"));
                o.business = f.get("business");
                o.amount = decimal(f, "amount");
                o.qty = decimal(f, "qty");
                o.target = text(f, "target");
                o.status = f.containsKey("status") ? f.get("status") : o.status;
                a.fundOrders.add(o);
                break;
            }
            case "cashcontract": {
                CashContract c = new CashContract();
                c.contract = newContractNo();
                c.product = cashProducts.get(f.get("product"));
                c.date = date(f.get("date"));
                c.reserved = decimal(f, "reserved");
                a.cashContracts.add(c);
                break;
            }
            case "subscription": {
                Subscription s = new Subscription();
                s.ipo = ipos.get(f.get("ipo"));
                s.date = date(f.get("date"));
                s.qty = Long.parseLong(f.get("qty"));
                s.firstNumber = f.get("first");
                s.numbers = Long.parseLong(f.get("numbers"));
                s.won = f.containsKey("won") ? Long.parseLong(f.get("won")) : 0;
                a.subscriptions.add(s);
                break;
            }
            case "answer":
                a.answers.put(f.get("question"), f.get("option"));
                break;
            default:
                throw new IllegalArgumentException("unknown seed record: " + kind);
        }
    }

    // ---- board (新三板, BoardFunctions) ----

    /** The day's deals of the board by stock code, in time order: the quote blocks' ticks. */
    public final Map<String, List<Deal>> boardDeals = new LinkedHashMap<String, List<Deal>>();

    // ---- trading (TradingFunctions): an order's deal ----

    /**
     * Deals the open part of an order at the price and records the deal and the cash flow. A buy
     * gives back its reserved cash (order price x quantity), pays the deal and adds the shares
     * (cost averaged); a sell's reserved shares leave the holding and the amount comes in; an
     * exercise (kind "exercise") gives up its reserved warrants and pays the amount.
     */
    public void dealOrder(Account account, Order order, BigDecimal price, String business) {
        long qty = order.qty - order.filled - order.cancelled;
        BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
        Cash cash = account.cash("0");
        BigDecimal moved;
        if (order.side.equals("0")) {
            cash.frozen = cash.frozen.subtract(order.price.multiply(BigDecimal.valueOf(qty)));
            account.buy(order.stock, order.holder, qty, amount);
            moved = amount.negate();
        } else {
            account.sell(order.stock.code, qty);
            moved = order.kind.equals("exercise") ? amount.negate() : amount;
        }
        cash.balance = cash.balance.add(moved);
        order.filled += qty;
        account.deals.add(new Deal(order, newDealNo(), order.date, order.time, price, qty));
        Flow flow = addFlow(account, cash, business, moved);
        flow.date = order.date;
        flow.time = order.time;
    }

    /** A new order of today, now, with its contract number. */
    public Order newOrder(Stock stock, String holder, String side, BigDecimal price, long qty) {
        Order order = new Order();
        order.contract = newContractNo();
        order.date = today();
        order.time = now();
        order.stock = stock;
        order.holder = holder;
        order.side = side;
        order.price = price;
        order.qty = qty;
        return order;
    }

    /** Records a movement of the cash (its balance already moved) in the account's flows, now. */
    public Flow addFlow(Account account, Cash cash, String business, BigDecimal amount) {
        Flow flow = new Flow();
        flow.serial = newSerialNo();
        flow.date = today();
        flow.time = now();
        flow.account = cash.account;
        flow.currency = cash.currency;
        flow.business = business;
        flow.amount = amount;
        flow.balance = cash.balance;
        account.flows.add(flow);
        return flow;
    }

    // ---- funds area (FundFunctions) ----

    /** Money held in cash products, by cash-product contract number (现金产品份额). */
    public final Map<String, BigDecimal> cashShares = new LinkedHashMap<String, BigDecimal>();
    /** Cash-product redemptions (现金产品赎回), for their list and their cancels. */
    public final List<CashRedemption> cashRedemptions = new ArrayList<CashRedemption>();

    /** One redemption of a cash product: the money it moved back and whether it was cancelled. */
    public static final class CashRedemption {
        public Account account;
        public String serial;
        public CashContract contract;
        public String date;
        public String time;
        public BigDecimal qty;
        /** 1583: "0" cancel the part above a large redemption's limit, "1" defer it. */
        public String flag;
        public boolean cancelled;

        public Map<String, String> row() {
            return State.row("1800", serial, "1038", date, "1039", time, "1090", contract.product.code,
                    "1091", contract.product.name, "1111", money(qty), "1583", flag,
                    "1043", cancelled ? "已撤" : "已报", "1042", contract.contract);
        }
    }
}
