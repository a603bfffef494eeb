package com.melnero.gpad.trade.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnero.gpad.net.OutgoingPacket;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WireFormatTest {

    @Test
    public void tablesNumberRowsAcrossTablesAndHeaderFallsBackToFirstRow() {
        String text = "\u000121004=11101\u00011289=3\u000121000=1\u000121002=0\u000121010=tok\u000121003=0"
                + "\u000121001=1\u000121000=2\u000121002=1\u00011021=2\u00011019=A1\u000121003=1"
                + "\u000121002=2\u00011021=3\u00011019=B2\u000121003=2\u000121001=2\u0001";
        RequestBuilder reply = RequestBuilder.parse(ByteWriter.encode(text));
        assertEquals("11101", reply.getId());
        assertTrue(reply.isSuccess());
        assertEquals(3, reply.getRowCount());
        assertEquals("tok", reply.get("21010"));
        assertEquals("B2", reply.get(2, "1019"));
        assertEquals(3, reply.getInt("1289"));
        assertNull(reply.get(3, "1019"));
    }

    @Test
    public void failedReplyCarriesItsMessageAndValuesMayHoldEqualSigns() {
        RequestBuilder reply = RequestBuilder.parseText("\u000121004=11100\u000121009=密码错误\u00011326=a=b,c\u0001");
        assertFalse(reply.isSuccess());
        assertEquals("密码错误", reply.getErrorMessage());
        assertEquals("a=b,c", reply.get("1326"));
    }

    @Test
    public void builtRequestParsesBackWithItsTableRows() {
        RequestBuilder request = new RequestBuilder("13080").put("2002", "broker").put("1206", 0)
                .put("2002", "other").put("1030", (String) null);
        request.setCount("21000", 1).addRow("21002", "21003", 0, "1003", 1, "1036", "600000").setCount("21001", 1);
        RequestBuilder parsed = RequestBuilder.parse(request.build());
        assertEquals("13080", parsed.getId());
        assertEquals("other", parsed.get("2002"));
        assertNull(parsed.get("1030"));
        assertEquals("600000", parsed.get(0, "1036"));
        assertEquals("[1]", RequestBuilder.getBranchNos().toString());
    }

    @Test
    public void itemsAndRawRequestsSurviveTheirListFormat() {
        RequestItem[] items = RequestItem.fromBytes(RequestItem.toBytes(new RequestItem[]{
                new RequestItem(new byte[]{1, 2}), new RequestItem(13, new byte[300])}));
        assertEquals(2, items.length);
        assertArrayEquals(new byte[300], items[1].getData());
        RawRequest[] raws = RawRequest.fromBytes(RawRequest.toBytes(new RawRequest[]{new RawRequest(new byte[]{7})}));
        assertArrayEquals(new byte[]{7}, raws[0].getData());
    }

    @Test
    public void blockRequestReadsBackThroughResponseBlocks() throws IOException {
        OutgoingPacket packet = new OutgoingPacket(1003);
        packet.writeShort(-2);
        packet.writeInt(70000);
        packet.writeLong(5L);
        packet.writeString("券商");
        Request request = new Request(packet, 1001);
        Response response = reply(0, 0, 0, 1001, 1, request.getPayload());
        assertNull(response.getBlock(2946 + 1));
        PacketReader reader = new PacketReader(response.getBlock(1003));
        assertEquals(-2, reader.readShort());
        assertEquals(70000, reader.readInt());
        assertEquals(5, reader.readInt());
        assertEquals(0, reader.readInt());
        assertEquals("券商", reader.readString());
        assertTrue(response.getBlock(2946) != null);
    }

    @Test
    public void signatureMadeWithTheSameCodeIsAccepted() throws Exception {
        byte[] header = RequestItem.newSessionKey();
        byte[] key = Crypto.hash(header);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] signature = cipher.doFinal(header);
        assertTrue(RequestItem.matches(header, ByteCodec.decrypt(signature, key)));
        assertFalse(RequestItem.matches(header, ByteCodec.decrypt(signature, Crypto.hash(key))));
        ByteWriter reader = new ByteWriter(RequestItem.encodeString("138"));
        assertEquals("138", reader.readString());
    }

    /** A reply as the link carries it (status -1369, no account code, error or sequence), read back. */
    public static Response reply(int requestType, int commId, int subType, int tag, int pipeIndex,
            byte[] payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.writeByte(requestType);
        out.writeInt(commId);
        out.writeInt(subType);
        out.writeInt(-1369);
        out.writeInt(tag);
        out.writeInt(pipeIndex);
        out.writeUTF("");
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(payload.length);
        out.write(payload);
        return Response.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }
}
