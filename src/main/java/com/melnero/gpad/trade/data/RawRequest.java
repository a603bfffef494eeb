package com.melnero.gpad.trade.data;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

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

    public static byte[] toBytes(RawRequest[] requests) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(requests.length);
        out.write(requests.length >>> 8);
        for (RawRequest request : requests) {
            int length = request.data.length;
            out.write(length);
            out.write(length >>> 8);
            out.write(length >>> 16);
            out.write(length >>> 24);
            out.write(request.data, 0, length);
        }
        return out.toByteArray();
    }

    public static RawRequest[] fromBytes(byte[] bytes) {
        int count = bytes[0] & 0xFF | (bytes[1] & 0xFF) << 8;
        RawRequest[] requests = new RawRequest[count];
        int position = 2;
        for (int i = 0; i < count; i++) {
            int length = bytes[position] & 0xFF | (bytes[position + 1] & 0xFF) << 8
                    | (bytes[position + 2] & 0xFF) << 16 | (bytes[position + 3] & 0xFF) << 24;
            position += 4;
            requests[i] = new RawRequest(Arrays.copyOfRange(bytes, position, position + length));
            position += length;
        }
        return requests;
    }
}
