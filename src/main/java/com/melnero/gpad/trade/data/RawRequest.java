/*
 * Wraps one byte array and converts lists of them to and from a length-prefixed form; fromBytes
 * reads exactly what toBytes writes.
 */
package com.melnero.gpad.trade.data;

/**
 * A raw item of a verify request (comm id 1904): its bytes. A list is written as a 2-byte count,
 * then per item a 4-byte length and the bytes (little-endian).
 */
public final class RawRequest {
    private final byte[] data;

    public RawRequest(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Two items of 3 and 0 bytes give 2 + (4 + 3) + (4 + 0) = 13 bytes.
     */
    public static byte[] toBytes(RawRequest[] requests) {
        ByteWriter out = new ByteWriter();
        out.writeShort(requests.length);
        for (RawRequest request : requests) {
            out.writeInt(request.data.length);
            out.writeBytes(request.data);
        }
        return out.toByteArray();
    }

    public static RawRequest[] fromBytes(byte[] bytes) {
        ByteWriter in = new ByteWriter(bytes);
        // The count is read unsigned, from 0 to 65535; input shorter than its counts claim throws
        // an exception.
        RawRequest[] requests = new RawRequest[in.readShort()];
        for (int i = 0; i < requests.length; i++) {
            requests[i] = new RawRequest(in.readBytes(in.readInt()));
        }
        return requests;
    }
}
