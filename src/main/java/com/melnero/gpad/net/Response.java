/*
 * Decodes one reply from the link and gives typed access to its payload. read fills the header
 * fields and keeps the payload raw, and the accessors interpret the payload by request type and
 * comm id. Block bodies are split out on first use and cached, so later getBlock calls only look
 * up the map.
 */
package com.melnero.gpad.net;

import com.melnero.gpad.trade.data.RawRequest;
import com.melnero.gpad.trade.data.RequestItem;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One reply of the server. On the link a request travels as
 * int length, byte requestType, int commId, int subType, int status, int screenId, int pipeIndex,
 * UTF accountCode, int payload length, payload (big-endian, as DataOutputStream writes it), and
 * its reply as int length, byte requestType, int commId, int subType (the request's, echoed),
 * int status, int tag (the request's screenId), int pipeIndex, UTF accountCode, int errorCode,
 * int sequence, int payload length, payload. The payload is laid out as the request's:
 * blocks in 0x7B ... 0x7D for block requests, RequestItem lists for trade requests and
 * RawRequest lists for verify requests (comm id 1904).
 */
public final class Response {
    private int requestType;
    private int commId;
    private int subType;
    private int status;
    private int tag;
    private int pipeIndex;
    private String accountCode;
    private int errorCode;
    private int sequence;
    private byte[] payload;
    private Map<Integer, byte[]> blocks;

    public static Response read(DataInputStream in) throws IOException {
        // The leading length is read and dropped, since the fields themselves mark where the reply
        // ends and the payload's own length sizes the array.
        in.readInt();
        Response response = new Response();
        response.requestType = in.readByte();
        response.commId = in.readInt();
        response.subType = in.readInt();
        response.status = in.readInt();
        response.tag = in.readInt();
        response.pipeIndex = in.readInt();
        response.accountCode = in.readUTF();
        response.errorCode = in.readInt();
        response.sequence = in.readInt();
        // A negative payload length makes this allocation throw.
        response.payload = new byte[in.readInt()];
        in.readFully(response.payload);
        return response;
    }

    private boolean hasBlocks() {
        // Block payloads come with request type 0, and with type 1 unless the comm id is 1904,
        // whose payload is a RawRequest list.
        return requestType == 0 || requestType == 1 && commId != 1904;
    }

    /** The body of the block of the given type, or null. */
    public byte[] getBlock(int type) {
        if (!hasBlocks() || payload.length < 2) {
            return null;
        }
        // Parsing starts at 1 to skip the opening 0x7B. Each block is a 2-byte little-endian type,
        // two bytes not used here, a 2-byte length, the body and one closing byte. Example: a
        // block at 1 with length 10 has its body at 7 to 16, and the next block starts at 18. A
        // repeated type keeps the last body, fewer than 6 remaining bytes end the scan, and a
        // length past the end makes arraycopy throw.
        if (blocks == null) {
            blocks = new HashMap<Integer, byte[]>();
            int position = 1;
            while (position + 6 <= payload.length) {
                int blockType = payload[position] & 0xFF | (payload[position + 1] & 0xFF) << 8;
                int length = payload[position + 4] & 0xFF | (payload[position + 5] & 0xFF) << 8;
                byte[] body = new byte[length];
                System.arraycopy(payload, position + 6, body, 0, length);
                blocks.put(blockType, body);
                position += 6 + length + 1;
            }
        }
        return blocks.get(type);
    }

    /**
     * Gives the same result as getBlock.
     */
    public byte[] getData(int type) {
        return getBlock(type);
    }

    public RequestItem[] getItems() {
        // A trade-item payload comes only with request type 2; other types and an empty payload
        // give null.
        return requestType == 2 && payload.length > 0 ? RequestItem.fromBytes(payload) : null;
    }

    public RawRequest[] getRawRequests() {
        return commId == 1904 && payload.length > 0 ? RawRequest.fromBytes(payload) : null;
    }

    public int getCommId() {
        return commId;
    }

    public int getSubType() {
        return subType;
    }

    public int getStatus() {
        return status;
    }

    public int getTag() {
        return tag;
    }

    public int getPipeIndex() {
        return pipeIndex;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }
}
