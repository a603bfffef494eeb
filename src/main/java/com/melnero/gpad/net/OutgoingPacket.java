/*
 * Builds a block body by appending little-endian numbers and length-prefixed UTF-8 strings to an
 * in-memory buffer. getBytes copies what has been written so far, and close empties the buffer.
 */
package com.melnero.gpad.net;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One block of a block request: its type and its little-endian body. A string is a 2-byte
 * length followed by its UTF-8 bytes.
 */
public final class OutgoingPacket {
    private final int type;
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public OutgoingPacket(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public byte[] getBytes() {
        return out.toByteArray();
    }

    public void writeShort(int value) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so 0x1234 is written as 0x34 then
        // 0x12.
        out.write(value);
        out.write(value >>> 8);
    }

    public void writeInt(int value) {
        writeShort(value);
        // The low 16 bits are written first, then the high 16 bits; writeLong likewise writes the
        // low int before the high int.
        writeShort(value >>> 16);
    }

    public void writeLong(long value) {
        writeInt((int) value);
        writeInt((int) (value >>> 32));
    }

    public void writeString(String text) {
        // A null string is written like an empty one, as a zero length with no bytes.
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        writeShort(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public void close() {
        out.reset();
    }
}
