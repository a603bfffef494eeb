package com.melnero.gpad.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melnero.gpad.AppContext;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.trade.TradeStore;
import com.melnero.gpad.trade.data.ByteWriter;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.WireFormatTest;
import com.melnero.gpad.trade.data.model.GridResult;
import com.melnero.gpad.trade.data.model.ListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Replies shaped as the trade server sends them, fed to handlePacket; the screen's messages checked. */
@RunWith(RobolectricTestRunner.class)
public class TradeRequestsTest {
    private final List<Message> posted = new ArrayList<Message>();
    private final Handler screen = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 119 && msg.what != 111) {
                posted.add(Message.obtain(msg));
            }
        }
    };
    private TradeRequests requests;

    @Before
    public void bindScreen() {
        requests = ((PadApplication) RuntimeEnvironment.getApplication()).getTradeHandler();
        requests.setHandler(screen);
        TradeStore.setAccount("310001");
    }

    @Test
    public void tableReplyPostsItsRowsUnderTheBuiltInHeaders() throws IOException {
        requests.handlePacket(reply(0, "11135", "\u00011289=2", new String[][]{
                {"1037", "平安银行", "1036", "000001", "1040", "100"},
                {"1037", "万科A", "1036", "000002", "1040", "200"}}));
        Message message = last(11137);
        ListResult list = (ListResult) message.obj;
        assertEquals("证券名称", list.getHeaders()[0]);
        assertEquals("1043", list.getFieldCodes()[1]);
        assertEquals("万科A", list.getRows()[1][0]);
        assertEquals("--", list.getRows()[1][1]);
        assertEquals("000002", list.getRows()[1][8]);
        assertEquals(2, list.getTotalCount());
    }

    @Test
    public void loginReplySetsTheFieldsEveryRequestCarriesAndTheHolderAccounts() throws IOException {
        AppContext.getInstance(RuntimeEnvironment.getApplication())
                .insert("account", new String[]{"310001", "13800000000", "246810"});
        requests.handlePacket(reply(0, "11101", "", new String[][]{
                {"21010", "tok-1", "1207", "7", "1005", "bank", "1016", "seat", "1329", "", "1331", "00",
                        "1580", "0"}},
                new String[][]{{"1021", "2", "1019", "0012345678", "1394", "1"},
                        {"1021", "3", "1019", "A012345678"}}));
        assertEquals(13007, last(13007).what);
        RequestBuilder request = RequestBuilder.parse(TradeSession.buildRequest("11104").build());
        assertEquals("tok-1", request.get("21010"));
        assertEquals("7", request.get("1207"));
        assertEquals("seat", request.get("1016"));
        assertEquals("17", request.get("1205"));
        assertEquals("13800000000", request.get("1203"));
        assertArrayEquals(new String[]{"3", "A012345678"}, TradeSession.getHolderAccounts()[1]);
    }

    /** A login reply may carry a one-letter 1331 and no 1580: the login completes. */
    @Test
    public void loginReplyWithoutItsOptionalFlagsCompletes() throws IOException {
        requests.handlePacket(reply(0, "11101", "", new String[][]{{"21010", "tok-3", "1331", "0"}}));
        assertEquals(13007, last(13007).what);
    }

    @Test
    public void downloadedDictionaryGivesTheColumnsOfLaterTables() throws IOException {
        requests.handlePacket(reply(0, "11101", "", new String[][]{
                {"21010", "tok-2", "1329", "v9", "1331", "", "1580", "0"}}));
        assertEquals(12064, last(11101).arg1);
        requests.handlePacket(reply(0, "12065", "", new String[][]{
                {"1326", "11135,2,1036=代码:0,1037=名称:0,"},
                {"1326", "12327,9,1=甲:0,1077=a:0,2=乙:0,1078=b:0,1065=c:0,3=丙:0,1087=d:0,4=丁:0,1571=e:0,"}}));
        assertEquals(13006, last(12065).arg1);
        requests.handlePacket(reply(0, "11135", "\u00011289=1", new String[][]{
                {"1037", "平安银行", "1036", "000001"}}));
        ListResult list = (ListResult) last(11137).obj;
        assertArrayEquals(new String[]{"代码", "名称"}, list.getHeaders());
        assertArrayEquals(new String[]{"000001", "平安银行"}, list.getRows()[0]);
        // The grid's groups begin at the columns 1, 2, 3 and 4: the third holds 丙 and d alone.
        requests.handlePacket(reply(0, "12327", "", new String[][]{
                {"1077", "10", "1078", "20", "1065", "30", "1087", "40", "1571", "50"}}));
        GridResult grid = (GridResult) last(12327).obj;
        assertEquals(3, grid.maxRows);
        assertArrayEquals(new String[]{"40", "d"}, grid.groups.get(2)[1]);
        assertArrayEquals(new String[]{" ", " "}, grid.groups.get(2)[2]);
        assertArrayEquals(new String[]{"50", "e"}, grid.groups.get(3)[1]);
    }

    @Test
    public void failedReplyPostsItsTextUnderTheRequest() throws IOException {
        requests.handlePacket(reply(0, "11132", "\u000121009=资金账号不存在", new String[0][]));
        Message message = last(112);
        assertEquals(11132, message.arg1);
        assertEquals("资金账号不存在", message.obj);
    }

    private Message last(int what) {
        ShadowLooper.idleMainLooper();
        for (int i = posted.size() - 1; i >= 0; i--) {
            if (posted.get(i).what == what) {
                return posted.get(i);
            }
        }
        throw new AssertionError("nothing posted as " + what + " in " + posted.size() + " messages");
    }

    /** A trade reply: header fields, then one table per rows array, each row {code, value ...}. */
    private static Response reply(int subType, String functionId, String header, String[][]... tables)
            throws IOException {
        StringBuilder text = new StringBuilder("\u000121004=").append(functionId).append(header);
        int row = 0;
        for (String[][] rows : tables) {
            text.append("\u000121000=").append(rows.length);
            for (String[] fields : rows) {
                text.append("\u000121002=").append(row);
                for (int i = 0; i < fields.length; i += 2) {
                    text.append('\u0001').append(fields[i]).append('=').append(fields[i + 1]);
                }
                text.append("\u000121003=").append(row++);
            }
            text.append("\u000121001=").append(rows.length);
        }
        text.append('\u0001');
        return WireFormatTest.reply(2, 21000, subType, 0, -1, RequestItem.toBytes(
                new RequestItem[]{new RequestItem(ByteWriter.encode(text.toString()))}));
    }
}
