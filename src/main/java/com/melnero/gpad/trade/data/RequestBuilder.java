package com.melnero.gpad.trade.data;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One trade message: SOH-separated key=value fields, each written as "\u0001key=value" and
 * the text closed by a final "\u0001". Field 21004 carries the function id. "21000=n" opens a
 * table of n rows, each row is "21002=j" ... "21003=j", and "21001=n" closes the table; rows are
 * numbered across all tables of a message. Fields outside tables form the header. A reply that
 * carries 21009 failed, and 21009 holds its message.
 */
public final class RequestBuilder {
    private static final char SOH = '\u0001';
    private static final String FUNCTION_KEY = "21004";
    private static final String ERROR_KEY = "21009";

    private static final List<String> branchNos = new ArrayList<String>();
    private static final List<String> accounts = new ArrayList<String>();

    private final String id;
    private final List<String[]> entries = new ArrayList<String[]>();
    private final LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
    private final List<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String, String>>();

    public RequestBuilder(String funcId) {
        this.id = funcId;
    }

    public RequestBuilder put(String key, String value) {
        if (value == null) {
            return this;
        }
        for (String[] entry : entries) {
            if (entry[0].equals(key)) {
                entry[1] = value;
                header.put(key, value);
                return this;
            }
        }
        entries.add(new String[]{key, value});
        header.put(key, value);
        return this;
    }

    public RequestBuilder put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    /** Writes a table marker (21000 opens a table, 21001 closes it) with its row count. */
    public RequestBuilder setCount(String key, int count) {
        entries.add(new String[]{key, String.valueOf(count)});
        return this;
    }

    /** Writes one table row: its open marker, two fields, its close marker. */
    public RequestBuilder addRow(String openKey, String closeKey, int row, String key1, int value1,
                                 String key2, String value2) {
        entries.add(new String[]{openKey, String.valueOf(row)});
        entries.add(new String[]{key1, String.valueOf(value1)});
        entries.add(new String[]{key2, value2});
        entries.add(new String[]{closeKey, String.valueOf(row)});
        return this;
    }

    public byte[] build() {
        StringBuilder text = new StringBuilder();
        if (id != null) {
            text.append(SOH).append(FUNCTION_KEY).append('=').append(id);
        }
        for (String[] entry : entries) {
            text.append(SOH).append(entry[0]).append('=').append(entry[1]);
        }
        text.append(SOH);
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static RequestBuilder parse(byte[] data) {
        return parseText(ByteWriter.decode(data));
    }

    public static RequestBuilder parseText(String text) {
        String funcId = null;
        List<String[]> fields = new ArrayList<String[]>();
        for (String part : text.split("\u0001")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq);
            String value = part.substring(eq + 1);
            if (key.equals(FUNCTION_KEY) && funcId == null) {
                funcId = value;
            } else {
                fields.add(new String[]{key, value});
            }
        }
        RequestBuilder builder = new RequestBuilder(funcId);
        branchNos.clear();
        accounts.clear();
        LinkedHashMap<String, String> row = null;
        for (String[] field : fields) {
            String key = field[0];
            if (key.equals("21002")) {
                row = new LinkedHashMap<String, String>();
                builder.rows.add(row);
            } else if (key.equals("21003")) {
                if (row != null && row.containsKey("1003") && row.containsKey("1036")) {
                    branchNos.add(row.get("1003"));
                    accounts.add(row.get("1036"));
                }
                row = null;
            } else if (key.equals("21000") || key.equals("21001")) {
                row = null;
            } else if (row != null) {
                row.put(key, field[1]);
            } else {
                builder.header.put(key, field[1]);
            }
            builder.entries.add(field);
        }
        return builder;
    }

    /** The rows' 1003 values of the last parsed message. */
    public static List<String> getBranchNos() {
        return branchNos;
    }

    /** The rows' 1036 values of the last parsed message. */
    public static List<String> getAccounts() {
        return accounts;
    }

    /** A header field, else the field of the first row. */
    public String get(String key) {
        String value = header.get(key);
        if (value == null && !rows.isEmpty()) {
            value = rows.get(0).get(key);
        }
        return value;
    }

    /** A field of a row; rows are numbered across all tables of the message. */
    public String get(int row, String key) {
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        return rows.get(row).get(key);
    }

    public int getInt(String key) {
        return toInt(get(key));
    }

    public int getInt(int row, String key) {
        return toInt(get(row, key));
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    /** The field codes of the first row. */
    public String[] getColumnCodes() {
        if (rows.isEmpty()) {
            return new String[0];
        }
        return rows.get(0).keySet().toArray(new String[0]);
    }

    public String getId() {
        return id;
    }

    public boolean isSuccess() {
        return !header.containsKey(ERROR_KEY);
    }

    public String getErrorMessage() {
        return header.get(ERROR_KEY);
    }
}
