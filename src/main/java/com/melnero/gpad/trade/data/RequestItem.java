package com.melnero.gpad.trade.data;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * One item of a trade request or reply: a kind byte (0 for trade messages, 15 for text
 * requests sent under 20000, 13 for the session key exchange) and its bytes. A list of items is
 * written as a 2-byte count, then per item its kind, a 4-byte length and the bytes (little-endian).
 */
public final class RequestItem {
    private static final SecureRandom random = new SecureRandom();
    private static byte[] sessionKey;
    private static int sessionSize;

    private final int kind;
    private final byte[] data;

    public RequestItem(byte[] data) {
        this(0, data);
    }

    public RequestItem(int kind, byte[] data) {
        this.kind = kind;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public static byte[] toBytes(RequestItem[] items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(items.length);
        out.write(items.length >>> 8);
        for (RequestItem item : items) {
            out.write(item.kind);
            int length = item.data.length;
            out.write(length);
            out.write(length >>> 8);
            out.write(length >>> 16);
            out.write(length >>> 24);
            out.write(item.data, 0, length);
        }
        return out.toByteArray();
    }

    public static RequestItem[] fromBytes(byte[] bytes) {
        int count = bytes[0] & 0xFF | (bytes[1] & 0xFF) << 8;
        RequestItem[] items = new RequestItem[count];
        int position = 2;
        for (int i = 0; i < count; i++) {
            int kind = bytes[position] & 0xFF;
            int length = bytes[position + 1] & 0xFF | (bytes[position + 2] & 0xFF) << 8
                    | (bytes[position + 3] & 0xFF) << 16 | (bytes[position + 4] & 0xFF) << 24;
            position += 5;
            items[i] = new RequestItem(kind, Arrays.copyOfRange(bytes, position, position + length));
            position += length;
        }
        return items;
    }

    public static boolean matches(byte[] first, byte[] second) {
        return Arrays.equals(first, second);
    }

    /** Keeps the key agreed in the session key exchange. */
    public static void setSessionKey(byte[] key, int size) {
        sessionKey = key;
        sessionSize = size;
    }

    public static byte[] newSessionKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }

    /** A string as a 2-byte length and its UTF-8 bytes. */
    public static byte[] encodeString(String text) {
        ByteWriter writer = new ByteWriter();
        writer.writeString(text == null ? "" : text);
        return writer.toByteArray();
    }

    public static int newVerifyCode() {
        return random.nextInt();
    }
}
