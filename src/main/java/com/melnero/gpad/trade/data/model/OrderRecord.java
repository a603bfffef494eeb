package com.melnero.gpad.trade.data.model;

/** An agreed-trade order of a list, kept as one text: its type, code, price, seat and number. */
public final class OrderRecord {
    private static final String SEPARATOR = "\u0001";

    /** 299/300 deal confirm buy/sell, 301/302 mutual-report buy/sell, 0 none. */
    public int type;
    public String code;
    public String price;
    public String seat;
    public String orderNo;

    /** Joins type, code (1036), account (1019), price (1041), seat (1059) and order number (1347). */
    public static String format(int type, String code, String account, String price, String seat,
                                String orderNo) {
        return type + SEPARATOR + code + SEPARATOR + account + SEPARATOR + price + SEPARATOR + seat
                + SEPARATOR + orderNo;
    }

    public static OrderRecord parse(String text) {
        OrderRecord record = new OrderRecord();
        String[] fields = text == null ? new String[0] : text.split(SEPARATOR, -1);
        if (fields.length < 6) {
            return record;
        }
        record.type = Integer.parseInt(fields[0]);
        record.code = fields[1];
        record.price = fields[3];
        record.seat = fields[4];
        record.orderNo = fields[5];
        return record;
    }
}
