package com.melnero.gpad.trade.data.model;

/** A fund row of a list, kept as one text (joined as ContractInfo joins): its title, code, name, company, account and bonus mode. */
public final class FundOrder {
    public String title;
    public String fundCode;
    public String fundName;
    public String companyCode;
    public String account;
    public String bonusMode;

    /** Joins title (1083), fund code (1036), name (1037), company (1021), account (1019) and bonus mode (1042). */
    public static String build(String title, String fundCode, String fundName, String companyCode,
                               String account, String bonusMode) {
        return ContractInfo.joinFields(new String[]{title, fundCode, fundName, companyCode, account, bonusMode});
    }

    public static FundOrder parse(String text) {
        String[] fields = (text == null ? "" : text).split("\u0001", -1);
        FundOrder order = new FundOrder();
        order.title = field(fields, 0);
        order.fundCode = field(fields, 1);
        order.fundName = field(fields, 2);
        order.companyCode = field(fields, 3);
        order.account = field(fields, 4);
        order.bonusMode = field(fields, 5);
        return order;
    }

    private static String field(String[] fields, int index) {
        return index < fields.length ? fields[index] : "";
    }
}
