/*
 * Drives the app's request path against a TradeServer on loopback. The setup points RequestManager
 * at the server's port, builds the trade activity and routes TradeRequests replies to a handler
 * that copies each message into a list. Tests submit through TradeRequests, then step
 * Robolectric's main looper while sleeping in real time, because replies come over a real socket
 * while deadlines follow the looper clock. Two tests work below the activity, on a PacketChannel
 * and on a SecureConnection directly.
 */
package com.melnero.gpad.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melnero.gpad.AppContext;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeRequests;
import com.melnero.gpad.net.channel.PacketChannel;
import com.melnero.gpad.net.socket.SecureConnection;
import com.melnero.gpad.net.socket.SocketConnection;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tradeserver.TradeServer;

/**
 * The app's link against the replacement trade server over loopback: requests go out through
 * RequestManager's channel and the replies reach the screen's handler through TradeRequests.
 * The net package is instrumented so that the request deadlines follow Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melnero.gpad.net")
public class ServerLinkTest {
    /**
     * Filled by the handler on the main looper and drained by await; Robolectric runs the main
     * looper on the test thread, so only that thread touches it.
     */
    private final List<Message> posted = new ArrayList<Message>();
    private final Handler screen = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles a message once handleMessage returns, which would
            // clear what and obj before a test reads them.
            posted.add(Message.obtain(msg));
        }
    };
    private TradeServer server;
    private TradeRequests requests;

    @Before
    public void start() throws Exception {
        server = new TradeServer();
        server.start();
        // Set before the activity is built so that any connection it opens goes to the test
        // server.
        RequestManager.serverHost = "127.0.0.1";
        RequestManager.serverPort = server.getPort();
        Robolectric.buildActivity(TradeBaseActivity.class).setup();
        // From here on, replies to requests sent through this object reach the screen handler.
        requests = ((PadApplication) RuntimeEnvironment.getApplication()).getTradeHandler();
        requests.setHandler(screen);
    }

    @After
    public void stop() {
        // The app's channel is closed before the server stops, so the next test does not inherit
        // an open link.
        AppContext.getInstance().getNetwork().closeCommChannel();
        server.stop();
    }

    /** Runs the app's request loop until the screen is sent the message. */
    private Message await(int what) throws InterruptedException {
        // Up to 100 rounds, each advancing the looper clock by 100 ms and then sleeping 20 ms of
        // real time so the socket reader can deliver: about 2 s of real time and 10 s of looper
        // time in all.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Message message : posted) {
                if (message.what == what) {
                    // Removing and returning at once avoids iterating over a changed list, and
                    // leaves the other messages for later waits.
                    posted.remove(message);
                    return message;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing posted as " + what + " in " + posted.size() + " messages");
    }

    @Test
    public void wrongPasswordPostsTheServersTextAndASilentServerEndsInTimeOut() throws Exception {
        // The password does not match the account's, so the server answers with a refusal instead
        // of running the order.
        TradeSession.setPassword("000000");
        requests.submitConditionalOrder("0101", "100001", "", "", 0, false, "", "");
        Message refused = await(11100);
        // A refusal comes as arg1 -1 with the server's text as obj.
        assertEquals(-1, refused.arg1);
        assertEquals("交易密码错误", refused.obj);
        // The answered request must not fire a time-out later: 41 s of looper time passes without
        // message 113.
        ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS);
        assertFalse(posted.stream().anyMatch(message -> message.what == 113));

        // From here the server takes requests but answers none, so only the deadline can end the
        // second order.
        server.setSilent(true);
        requests.submitConditionalOrder("0101", "100001", "", "", 0, false, "", "");
        ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS);
        // The time-out message carries 21000 in arg1.
        assertEquals(21000, await(113).arg1);
    }

    @Test
    public void aClosedChannelReopensOnItsNextSend() throws Exception {
        PacketChannel channel = new PacketChannel();
        // The same request object is sent twice.
        Request request = new Request(new RequestItem[]{new RequestItem(new RequestBuilder("12064").build())}, 21000, 0);
        channel.send(request, 3);
        channel.close();
        // Nothing sent before close is returned after it.
        assertNull(channel.poll());
        // The closed channel connects again on this send instead of failing.
        channel.send(request, 3);
        Response reply = null;
        // Polls for up to 100 × 20 ms of real time; if nothing comes, reply stays null and the
        // next line throws.
        for (int i = 0; i < 100 && reply == null; i++) {
            Thread.sleep(20);
            reply = channel.poll();
        }
        // The reply carries the subtype that was given to send.
        assertEquals(3, reply.getSubType());
        channel.close();
    }

    @Test
    public void aFailedLinkReportsItsErrorOnce() throws Exception {
        // With the server stopped, the connection can only fail.
        server.stop();
        SocketConnection link = new SecureConnection();
        link.connect();
        Exception error = null;
        // connect returns before the failure is known, so the error is polled for up to 500 × 20
        // ms.
        for (int i = 0; i < 500 && error == null; i++) {
            Thread.sleep(20);
            error = link.getError();
        }
        assertNotNull(error);
        // A second read returns null: getError hands out each error once.
        assertNull(link.getError());
        assertFalse(link.isConnected());
    }
}
