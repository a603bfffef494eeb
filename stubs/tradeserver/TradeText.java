/*
 * Part of the replacement for the broker's trade server (test code, not the app): its own reader
 * and writer of the trade text, kept apart from the app's RequestBuilder.
 */
package tradeserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One trade message: "\u0001key=value" fields closed by "\u0001"; 21004 is the function id,
 * 21009 the message of a failure. A table is "21000=n", its rows "21002=j" ... "21003=j" (rows
 * numbered across the message's tables), then "21001=n". Fields outside tables are the header.
 */
public final class TradeText {
    private static final char SOH = '\u0001';

    private final String id;
    private final Map<String, String> header = new LinkedHashMap<String, String>();
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private final List<Integer> tableSizes = new ArrayList<Integer>();

    public TradeText(String id) {
        this.id = id;
    }

    public static TradeText parse(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        if (text.isEmpty() || text.charAt(0) != SOH || text.charAt(text.length() - 1) != SOH) {
            throw new IllegalArgumentException("trade text not framed by SOH: " + text);
        }
        if (text.length() == 1) {
            return new TradeText(null);
        }
        TradeText message = null;
        Map<String, String> row = null;
        for (String field : text.substring(1, text.length() - 1).split("\u0001", -1)) {
            int eq = field.indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("field without key: " + field);
            }
            String key = field.substring(0, eq);
            String value = field.substring(eq + 1);
            if (message == null) {
                message = new TradeText(key.equals("21004") ? value : null);
                if (key.equals("21004")) {
                    continue;
                }
            }
            if (key.equals("21002")) {
                row = new LinkedHashMap<String, String>();
                message.rows.add(row);
            } else if (key.equals("21003") || key.equals("21000") || key.equals("21001")) {
                row = null;
            } else if (row != null) {
                row.put(key, value);
            } else {
                message.header.put(key, value);
            }
        }
        return message;
    }

    public String getId() {
        return id;
    }

    /** A header field, else the field of row 0. */
    public String get(String key) {
        String value = header.get(key);
        return value == null && !rows.isEmpty() ? rows.get(0).get(key) : value;
    }

    /** A field, "" when absent. */
    public String text(String key) {
        String value = get(key);
        return value == null ? "" : value.trim();
    }

    public String get(int row, String key) {
        return row < rows.size() ? rows.get(row).get(key) : null;
    }

    public int getRowCount() {
        return rows.size();
    }

    public boolean isError() {
        return header.containsKey("21009");
    }

    public TradeText put(String key, Object value) {
        header.put(key, String.valueOf(value));
        return this;
    }

    /** Appends a table of the given rows. */
    public TradeText table(List<? extends Map<String, String>> tableRows) {
        rows.addAll(tableRows);
        tableSizes.add(tableRows.size());
        return this;
    }

    public byte[] toBytes() {
        StringBuilder text = new StringBuilder();
        if (id != null) {
            text.append(SOH).append("21004=").append(id);
        }
        for (Map.Entry<String, String> field : header.entrySet()) {
            text.append(SOH).append(field.getKey()).append('=').append(field.getValue());
        }
        int row = 0;
        for (int size : tableSizes) {
            text.append(SOH).append("21000=").append(size);
            for (int end = row + size; row < end; row++) {
                text.append(SOH).append("21002=").append(row);
                for (Map.Entry<String, String> field : rows.get(row).entrySet()) {
                    text.append(SOH).append(field.getKey()).append('=').append(field.getValue());
                }
                text.append(SOH).append("21003=").append(row);
            }
            text.append(SOH).append("21001=").append(size);
        }
        return text.append(SOH).toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return new String(toBytes(), StandardCharsets.UTF_8).replace(SOH, '|');
    }
}
