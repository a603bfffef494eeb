/*
 * Part of the replacement for the broker's trade server (test code, not the app): its own reader
 * and writer of the link envelope and of the payloads it carries, written from the app's format
 * and kept apart from the app's classes so that tests check the format from both sides.
 */
package tradeserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A request travels as int length (of what follows), byte requestType, int commId, int arg,
 * int status, int screenId, int pipeIndex, UTF accountCode, int payload length, payload; a reply
 * as int length, byte requestType, int commId, int subType (the arg), int status, int tag (the
 * screenId), int pipeIndex, UTF accountCode, int errorCode, int sequence, int payload length,
 * payload (big-endian). Payloads: blocks "{type,kind,0,len,data:...}" (little-endian), item lists
 * (u16 count, per item kind byte, u32 length, data) and raw lists (u16 count, u32 length, data).
 */
final class Wire {
    private Wire() {
    }

    /** One request as it came off the link. */
    static final class Frame {
        int requestType;
        int commId;
        int arg;
        int status;
        int screenId;
        int pipeIndex;
        String accountCode;
        byte[] payload;
    }

    /** One block of a block payload, or one item of an item list (kind), or one raw item. */
    static final class Part {
        final int type;
        final byte[] data;

        Part(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    static Frame readRequest(DataInputStream in) throws IOException {
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        DataInputStream fields = new DataInputStream(new java.io.ByteArrayInputStream(body));
        Frame frame = new Frame();
        frame.requestType = fields.readByte();
        frame.commId = fields.readInt();
        frame.arg = fields.readInt();
        frame.status = fields.readInt();
        frame.screenId = fields.readInt();
        frame.pipeIndex = fields.readInt();
        frame.accountCode = fields.readUTF();
        frame.payload = new byte[fields.readInt()];
        fields.readFully(frame.payload);
        if (fields.available() != 0) {
            throw new IOException("request frame longer than its fields");
        }
        return frame;
    }

    static void writeReply(DataOutputStream out, Frame request, int sequence, byte[] payload)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeByte(request.requestType);
        body.writeInt(request.commId);
        body.writeInt(request.arg);
        body.writeInt(request.status);
        body.writeInt(request.screenId);
        body.writeInt(request.pipeIndex);
        body.writeUTF(request.accountCode);
        // The reply's errorCode is fixed at 0 here, so every reply this writes reports no error
        // whatever the request held, while the other header fields are copied back from the
        // request unchanged.
        body.writeInt(0);
        body.writeInt(sequence);
        body.writeInt(payload.length);
        body.write(payload);
        out.writeInt(bytes.size());
        bytes.writeTo(out);
        out.flush();
    }

    static List<Part> readBlocks(byte[] payload) {
        List<Part> blocks = new ArrayList<Part>();
        if (payload.length < 2 || payload[0] != 0x7B || payload[payload.length - 1] != 0x7D) {
            throw new IllegalArgumentException("block payload not in braces");
        }
        Reader in = new Reader(payload);
        in.position = 1;
        while (in.position < payload.length - 1) {
            int type = in.readShort() & 0xFFFF;
            // The kind byte and the zero byte after the type are read and dropped, so a Part from
            // this reader keeps only the type and the data, and the block's kind is lost.
            in.readBytes(2);
            blocks.add(new Part(type, in.readBytes(in.readShort() & 0xFFFF)));
            int next = in.readByte();
            if (next != 0x3A && next != 0x7D) {
                throw new IllegalArgumentException("block not followed by ':' or '}'");
            }
        }
        return blocks;
    }

    static byte[] writeBlocks(List<Part> blocks) {
        Writer out = new Writer();
        out.bytes.write(0x7B);
        for (int i = 0; i < blocks.size(); i++) {
            Part block = blocks.get(i);
            out.writeShort(block.type);
            // The kind byte is always written as 0, because Part holds no kind for a block, so a
            // block read here and written back loses whatever kind it came with.
            out.bytes.write(0);
            out.bytes.write(0);
            out.writeShort(block.data.length);
            out.writeBytes(block.data);
            if (i < blocks.size() - 1) {
                out.bytes.write(0x3A);
            }
        }
        out.bytes.write(0x7D);
        return out.toBytes();
    }

    /** Items (with kind) or, when withKind is false, raw items. */
    static List<Part> readItems(byte[] payload, boolean withKind) {
        Reader in = new Reader(payload);
        int count = in.readShort() & 0xFFFF;
        List<Part> items = new ArrayList<Part>();
        for (int i = 0; i < count; i++) {
            int kind = withKind ? in.readByte() & 0xFF : 0;
            items.add(new Part(kind, in.readBytes(in.readInt())));
        }
        if (in.position != payload.length) {
            throw new IllegalArgumentException("item list longer than its items");
        }
        return items;
    }

    static byte[] writeItems(List<Part> items, boolean withKind) {
        Writer out = new Writer();
        out.writeShort(items.size());
        for (Part item : items) {
            if (withKind) {
                out.bytes.write(item.type);
            }
            out.writeInt(item.data.length);
            out.writeBytes(item.data);
        }
        return out.toBytes();
    }

    /** Little-endian reader of block bodies and binary items; a string is u16 length + UTF-8. */
    static final class Reader {
        private final byte[] data;
        int position;

        Reader(byte[] data) {
            this.data = data;
        }

        int readByte() {
            if (position >= data.length) {
                throw new IllegalArgumentException("read past the end");
            }
            return data[position++];
        }

        int readShort() {
            return (short) (readByte() & 0xFF | (readByte() & 0xFF) << 8);
        }

        int readInt() {
            return readShort() & 0xFFFF | readShort() << 16;
        }

        byte[] readBytes(int count) {
            if (count < 0 || position + count > data.length) {
                throw new IllegalArgumentException("read past the end");
            }
            byte[] bytes = Arrays.copyOfRange(data, position, position + count);
            position += count;
            return bytes;
        }

        String readString() {
            return new String(readBytes(readShort() & 0xFFFF), StandardCharsets.UTF_8);
        }
    }

    /** Little-endian writer, the counterpart of Reader. */
    static final class Writer {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Writer writeByte(int value) {
            bytes.write(value);
            return this;
        }

        Writer writeBoolean(boolean value) {
            return writeByte(value ? 1 : 0);
        }

        Writer writeShort(int value) {
            bytes.write(value);
            bytes.write(value >>> 8);
            return this;
        }

        Writer writeInt(int value) {
            writeShort(value);
            return writeShort(value >>> 16);
        }

        Writer writeBytes(byte[] data) {
            bytes.write(data, 0, data.length);
            return this;
        }

        Writer writeString(String text) {
            byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
            writeShort(utf8.length);
            return writeBytes(utf8);
        }

        Writer writeStrings(String... texts) {
            writeShort(texts.length);
            for (String text : texts) {
                writeString(text);
            }
            return this;
        }

        byte[] toBytes() {
            return bytes.toByteArray();
        }
    }
}
