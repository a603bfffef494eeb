/*
 * Part of the replacement for the broker's trade server (test code, not the app): one request
 * as a function sees it, and the helpers that read its fields and build its reply.
 */
package tradeserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The request a function answers: its trade text (request, null for binary requests) or its
 * bytes (data, read through reader), the link's comm id, arg and screen id, the item kind or block
 * type (kind). Its fields: get, decimal, quantity. Reply helpers: rows (a table of records with chosen fields, paged by 1206/1277,
 * total in 1289), text (row 0 with 1208), contract (row 0 with 1042) and error (21009); a function
 * throws refuse(message) to answer with the request's error.
 */
public final class Call {
    /** Thrown by a function to answer with an error reply carrying its message. */
    public static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    public final TradeServer server;
    public final State state;
    public final int commId;
    public final int arg;
    public final int screenId;
    public final int kind;
    public final TradeText request;
    public final byte[] data;
    public final Wire.Reader reader;

    Call(TradeServer server, State state, Wire.Frame frame, int kind, byte[] data, TradeText request) {
        this.server = server;
        this.state = state;
        this.commId = frame.commId;
        this.arg = frame.arg;
        this.screenId = frame.screenId;
        this.kind = kind;
        this.data = data;
        this.reader = new Wire.Reader(data);
        this.request = request;
    }

    /** A field of the request, "" when absent. */
    public String get(String key) {
        return request.text(key);
    }

    /** The logged-in account of the request's session (21010); refused without one. */
    public State.Account account() {
        State.Account account = state.sessions.get(get("21010"));
        if (account == null) {
            throw refuse("未登录或登录已失效，请重新登录");
        }
        return account;
    }

    /** A decimal field of the request, 0 when it holds none. */
    public BigDecimal decimal(String key) {
        try {
            return new BigDecimal(get(key).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A whole number above 0 in a field of the request, else refused with the message. */
    public long quantity(String key, String refusal) {
        try {
            long qty = Long.parseLong(get(key).trim());
            if (qty > 0) {
                return qty;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw refuse(refusal);
    }

    public Refusal refuse(String message) {
        return new Refusal(message);
    }

    /** The success reply: id = request id + 1. */
    public TradeText reply() {
        return new TradeText(String.valueOf(Integer.parseInt(request.getId()) + 1));
    }

    /** The failure reply: the request's id and 21009. */
    public TradeText error(String message) {
        return new TradeText(request.getId()).put("21009", message);
    }

    /**
     * A table of the records' rows (only the given fields, or all of a row's fields when none
     * are given), from index 1206 at most 1277 rows (all when 1277 is empty or 0), total in 1289.
     */
    public TradeText rows(List<Map<String, String>> records, String... fields) {
        int start = Math.max(0, number("1206"));
        int count = number("1277");
        int end = count > 0 ? Math.min(records.size(), start + count) : records.size();
        List<Map<String, String>> page = new ArrayList<Map<String, String>>();
        for (int i = start; i < end; i++) {
            Map<String, String> record = records.get(i);
            if (fields.length == 0) {
                page.add(record);
                continue;
            }
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (String field : fields) {
                if (record.containsKey(field)) {
                    row.put(field, record.get(field));
                }
            }
            page.add(row);
        }
        return reply().put("1289", records.size()).table(page);
    }

    /** Row 0 carrying the text 1208. */
    public TradeText text(String message) {
        return reply().table(List.of(State.row("1208", message)));
    }

    /** Row 0 carrying the contract number 1042 and the text 1208. */
    public TradeText contract(String contractNo, String message) {
        return reply().table(List.of(State.row("1042", contractNo, "1208", message)));
    }

    private int number(String key) {
        try {
            return get(key).isEmpty() ? 0 : Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
