package com.melnero.gpad.trade.data.model;

/** A fund row of a list, kept as one text: its title, code, name and bonus mode. */
public final class FundOrder {
    private static final String SEPARATOR = "\u0001";

    public String title;
    public String fundCode;
    public String fundName;
    public String bonusMode;

    /** Joins title (1083), fund code (1036), name (1037), company (1021), account (1019) and bonus mode (1042). */
    public static String build(String title, String fundCode, String fundName, String companyCode,
                               String account, String bonusMode) {
        String[] fields = {title, fundCode, fundName, companyCode, account, bonusMode};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                text.append(SEPARATOR);
            }
            text.append(fields[i] == null ? "" : fields[i]);
        }
        return text.toString();
    }

    public static FundOrder parse(String text) {
        String[] fields = (text == null ? "" : text).split(SEPARATOR, -1);
        FundOrder order = new FundOrder();
        order.title = field(fields, 0);
        order.fundCode = field(fields, 1);
        order.fundName = field(fields, 2);
        order.bonusMode = field(fields, 5);
        return order;
    }

    private static String field(String[] fields, int index) {
        return index < fields.length ? fields[index] : "";
    }
}
