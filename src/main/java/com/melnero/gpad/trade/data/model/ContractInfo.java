package com.melnero.gpad.trade.data.model;

/** The fields of one list row joined into one text, kept with the row and split back on a click. */
public final class ContractInfo {
    private static final String SEPARATOR = "\u0001";
    private static int size = 0;

    private ContractInfo() {
    }

    /** The number of fields each row of the current list carries. */
    public static void setSize(int fieldCount) {
        size = fieldCount;
    }

    public static String joinFields(String[] fields) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                text.append(SEPARATOR);
            }
            text.append(fields[i] == null ? "" : fields[i]);
        }
        return text.toString();
    }

    /** The fields of a joined row; missing ones up to the current size are "". */
    public static String[] parse(String text) {
        String[] parts = text == null ? new String[0] : text.split(SEPARATOR, -1);
        String[] fields = new String[Math.max(size, parts.length)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = i < parts.length ? parts[i] : "";
        }
        return fields;
    }
}
