/*
 * Reads little-endian values from a byte array with one cursor that each read advances, so fields
 * must be read in the order they were written; reading past the end throws an index exception.
 */
package com.melnero.gpad.net;

import java.nio.charset.StandardCharsets;

/** Reads a block body in the order it was written by OutgoingPacket (little-endian). */
public final class PacketReader {
    private final byte[] data;
    private int position;

    public PacketReader(byte[] data) {
        this.data = data;
    }

    public int readByte() {
        // The byte is returned sign-extended, from -128 to 127.
        return data[position++];
    }

    public int readShort() {
        // The value is sign-extended, so bytes FF FF give -1; callers mask with 0xFFFF to get an
        // unsigned value.
        int value = (short) (data[position] & 0xFF | (data[position + 1] & 0xFF) << 8);
        position += 2;
        return value;
    }

    public int readInt() {
        // The low half is masked so its sign bits don't spill into the high half; bytes 01 00 FF
        // FF give 0xFFFF0001.
        int value = readShort() & 0xFFFF;
        return value | readShort() << 16;
    }

    public String readString() {
        // Lengths are read unsigned, so a string can be up to 65535 bytes.
        int length = readShort() & 0xFFFF;
        String text = new String(data, position, length, StandardCharsets.UTF_8);
        position += length;
        return text;
    }

    /** A 2-byte count followed by that many strings. */
    public String[] readStringArray() {
        String[] texts = new String[readShort() & 0xFFFF];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = readString();
        }
        return texts;
    }
}
