/*
 * Wraps a kind and a byte array, and converts lists of items to and from their framed form. It
 * also holds static session state shared by every caller: the agreed key and its size, plus a
 * SecureRandom for new keys and verify codes.
 */
package com.melnero.gpad.trade.data;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * One item of a trade request or reply: a kind byte (0 for trade messages, 15 for text
 * requests sent under 20000, 13 for the session key exchange) and its bytes. A list of items is
 * written as a 2-byte count, then per item its kind, a 4-byte length and the bytes (little-endian).
 */
public final class RequestItem {
    private static final SecureRandom random = new SecureRandom();
    /**
     * Set as a whole by setSessionKey and shared by every caller.
     */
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

    /**
     * One item of kind 0 with 5 bytes becomes 2 + 1 + 4 + 5 = 12 bytes: count 01 00, kind 00,
     * length 05 00 00 00, then the data.
     */
    public static byte[] toBytes(RequestItem[] items) {
        ByteWriter out = new ByteWriter();
        out.writeShort(items.length);
        for (RequestItem item : items) {
            // Only the kind's low 8 bits are written; fromBytes masks them back into the range 0
            // to 255.
            out.writeBytes(new byte[] { (byte) item.kind });
            out.writeInt(item.data.length);
            out.writeBytes(item.data);
        }
        return out.toByteArray();
    }

    public static RequestItem[] fromBytes(byte[] bytes) {
        ByteWriter in = new ByteWriter(bytes);
        RequestItem[] items = new RequestItem[in.readShort()];
        for (int i = 0; i < items.length; i++) {
            int kind = in.readBytes(1)[0] & 0xFF;
            items[i] = new RequestItem(kind, in.readBytes(in.readInt()));
        }
        return items;
    }

    public static boolean matches(byte[] first, byte[] second) {
        // Also true when both arrays are null.
        return Arrays.equals(first, second);
    }

    /** Keeps the key agreed in the session key exchange. */
    public static void setSessionKey(byte[] key, int size) {
        sessionKey = key;
        sessionSize = size;
    }

    public static byte[] newSessionKey() {
        // Sixteen bytes from the shared SecureRandom, the same length as a Crypto.hash digest.
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }

    /** A string as a 2-byte length and its UTF-8 bytes. */
    public static byte[] encodeString(String text) {
        ByteWriter writer = new ByteWriter();
        // Null is written as the empty string, which is just two zero length bytes.
        writer.writeString(text == null ? "" : text);
        return writer.toByteArray();
    }

    public static int newVerifyCode() {
        // Any int value, negative ones included.
        return random.nextInt();
    }
}
