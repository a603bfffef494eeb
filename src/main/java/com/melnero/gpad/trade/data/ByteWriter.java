/*
 * A single class works either as a reader, with a byte array and a cursor, or as a writer,
 * collecting bytes until toByteArray. readString and writeString mirror each other, and so do the
 * int and short pairs. The static helpers convert between text and UTF-8 bytes.
 */
package com.melnero.gpad.trade.data;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Little-endian binary reader and writer for trade items: ints are 4 bytes, shorts 2 (unsigned),
 * a boolean is one byte, a string is a 2-byte length followed by its UTF-8 bytes.
 */
public final class ByteWriter {
    /**
     * Each constructor sets only one of data and out and leaves the other null, so reading from a
     * writer or writing to a reader throws NullPointerException.
     */
    private final byte[] data;
    /**
     * The read cursor; no bounds are checked, so reading past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private int position;
    private final ByteArrayOutputStream out;

    /** A writer. */
    public ByteWriter() {
        this.data = null;
        this.out = new ByteArrayOutputStream();
    }

    /** A reader over the given bytes. */
    public ByteWriter(byte[] data) {
        this.data = data;
        this.out = null;
    }

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The text of a trade message. */
    public static String decode(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    /** Writes the message text to the debug log. */
    public static void log(byte[] data) {
        android.util.Log.d("ByteWriter", decode(data));
    }

    public boolean readBoolean() {
        return data[position++] != 0;
    }

    public int readInt() {
        // Bytes are taken low byte first: 01 02 00 00 reads as 1 + 2 × 256 = 513.
        int value = data[position] & 0xFF | (data[position + 1] & 0xFF) << 8
                | (data[position + 2] & 0xFF) << 16 | (data[position + 3] & 0xFF) << 24;
        position += 4;
        return value;
    }

    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(data, position, bytes, 0, count);
        position += count;
        return bytes;
    }

    public int readShort() {
        // Bytes are masked, so FF FF reads as 65535, never as -1.
        int value = data[position] & 0xFF | (data[position + 1] & 0xFF) << 8;
        position += 2;
        return value;
    }

    public String readString() {
        return new String(readBytes(readShort()), StandardCharsets.UTF_8);
    }

    public void writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public void writeInt(int value) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so each shift emits the next
        // byte, lowest first.
        out.write(value);
        out.write(value >>> 8);
        out.write(value >>> 16);
        out.write(value >>> 24);
    }

    public void writeShort(int value) {
        out.write(value);
        out.write(value >>> 8);
    }

    public void writeString(String text) {
        byte[] bytes = encode(text);
        // Only the low 16 bits of the byte length are written, so a text of up to 65535 UTF-8
        // bytes round-trips through readString.
        writeShort(bytes.length);
        writeBytes(bytes);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
