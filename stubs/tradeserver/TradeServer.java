/*
 * The replacement for the broker's trade server (test code, not the app): an in-process server on
 * 127.0.0.1 that speaks the app's link format and keeps the trade state in memory.
 */
package tradeserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Started with start() on a free port in 20000..32000 of 127.0.0.1 (getPort()), stopped with
 * stop(). Each connection is read frame by frame; every request is answered by the function
 * registered for it (on: trade text by function id 21004; onBlock: block requests by block type;
 * onItem: binary items under comm id 20000 by item kind; onVerify: comm id 1904), one call at a
 * time under the state's lock. The area files (StartFunctions, CapitalFunctions,
 * TradingFunctions, FundFunctions, AccountFunctions) register their functions. Codes the server
 * issues (active codes, SMS codes) are printed to its log, as a user would read them.
 */
public final class TradeServer {
    /** Answers a trade text request; returns the reply, or throws Call.Refusal. */
    public interface Function {
        TradeText handle(Call call);
    }

    /** Answers a block, a binary item or a verify request: the reply's bytes, null for none. */
    public interface DataFunction {
        byte[] handle(Call call);
    }

    private final State state;
    private final Map<Integer, Function> functions = new HashMap<Integer, Function>();
    private final Map<Integer, DataFunction> blockFunctions = new HashMap<Integer, DataFunction>();
    private final Map<Integer, DataFunction> itemFunctions = new HashMap<Integer, DataFunction>();
    private DataFunction verifyFunction;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private final SecureRandom random = new SecureRandom();
    private volatile boolean silent;
    private ServerSocket serverSocket;
    private Thread acceptor;

    public TradeServer() {
        try (InputStream seed = TradeServer.class.getResourceAsStream("seed.txt")) {
            state = State.load(seed);
        } catch (IOException e) {
            throw new IllegalStateException("trade server seed unreadable", e);
        }
        StartFunctions.register(this);
        CapitalFunctions.register(this);
        BoardFunctions.register(this);
        TradingFunctions.register(this);
        FundFunctions.register(this);
        AccountFunctions.register(this);
        QueryFunctions.register(this);
    }

    public void on(int functionId, Function function) {
        functions.put(functionId, function);
    }

    public void onBlock(int type, DataFunction function) {
        blockFunctions.put(type, function);
    }

    public void onItem(int kind, DataFunction function) {
        itemFunctions.put(kind, function);
    }

    public void onVerify(DataFunction function) {
        verifyFunction = function;
    }

    public State getState() {
        return state;
    }

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        for (int attempt = 0; serverSocket == null; attempt++) {
            ServerSocket socket = new ServerSocket();
            try {
                socket.bind(new InetSocketAddress(loopback, 20000 + random.nextInt(12001)));
                serverSocket = socket;
            } catch (IOException e) {
                socket.close();
                if (attempt == 50) {
                    throw e;
                }
            }
        }
        acceptor = new Thread(this::accept, "tradeserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        log("listening on 127.0.0.1:" + getPort());
    }

    public synchronized void stop() {
        try {
            serverSocket.close();
            // The port refuses only once the acceptor has left accept, and a link that it took
            // meanwhile is closed below with the others.
            acceptor.join();
            synchronized (clients) {
                for (Socket client : clients) {
                    client.close();
                }
            }
        } catch (IOException e) {
            log("stop: " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** While silent the server reads requests and answers none. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The active code issued for a phone (also printed to the log), or null. */
    public String getActiveCode(String phone) {
        synchronized (state) {
            return state.activeCodes.get(phone);
        }
    }

    /** The SMS code issued for a phone and not yet used (also printed to the log), or null. */
    public String getSmsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    void log(String line) {
        log.add(line);
        System.out.println("[tradeserver] " + line);
    }

    /** Makes a six-digit code for a phone, keeps it in codes and prints it to the log. */
    String issueCode(String what, Map<String, String> codes, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        log(what + " for " + phone + ": " + code);
        return code;
    }

    byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                clients.add(client);
                Thread reader = new Thread(() -> serve(client), "tradeserver-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        int sequence = 0;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
            while (true) {
                Wire.Frame frame = Wire.readRequest(in);
                if (silent) {
                    log("silent: request " + frame.commId + " left unanswered");
                    continue;
                }
                byte[] payload;
                synchronized (state) {
                    payload = answer(frame);
                }
                Wire.writeReply(out, frame, ++sequence, payload);
            }
        } catch (EOFException e) {
            // the app closed the connection
        } catch (IOException e) {
            if (!client.isClosed()) {
                log("connection: " + e);
            }
        } finally {
            clients.remove(client);
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private byte[] answer(Wire.Frame frame) {
        if (frame.requestType == 2) {
            List<Wire.Part> replies = new ArrayList<Wire.Part>();
            for (Wire.Part item : Wire.readItems(frame.payload, true)) {
                DataFunction function = itemFunctions.get(item.type);
                byte[] reply = function != null
                        ? run(function, new Call(this, state, frame, item.type, item.data, null))
                        : answerText(frame, item);
                replies.add(new Wire.Part(item.type, reply == null ? new byte[0] : reply));
            }
            return Wire.writeItems(replies, true);
        }
        if (frame.requestType == 1 && frame.commId == 1904) {
            List<Wire.Part> replies = new ArrayList<Wire.Part>();
            for (Wire.Part raw : Wire.readItems(frame.payload, false)) {
                byte[] reply = verifyFunction == null ? null
                        : run(verifyFunction, new Call(this, state, frame, 0, raw.data, null));
                if (reply != null) {
                    replies.add(new Wire.Part(0, reply));
                }
            }
            return Wire.writeItems(replies, false);
        }
        if (frame.requestType == 0 || frame.requestType == 1) {
            List<Wire.Part> replies = new ArrayList<Wire.Part>();
            for (Wire.Part block : Wire.readBlocks(frame.payload)) {
                DataFunction function = blockFunctions.get(block.type);
                if (function == null && block.type != 2925 && block.type != 2946) {
                    log("no block function " + block.type);
                }
                byte[] reply = function == null ? null
                        : run(function, new Call(this, state, frame, block.type, block.data, null));
                if (reply != null) {
                    replies.add(new Wire.Part(block.type, reply));
                }
            }
            return Wire.writeBlocks(replies);
        }
        return new byte[0];
    }

    private byte[] run(DataFunction function, Call call) {
        try {
            return function.handle(call);
        } catch (RuntimeException e) {
            log("refused " + call.kind + ": " + e);
            return null;
        }
    }

    private byte[] answerText(Wire.Frame frame, Wire.Part item) {
        TradeText request = TradeText.parse(item.data);
        Call call = new Call(this, state, frame, item.type, item.data, request);
        Function function = request.getId() == null ? null : functions.get(Integer.parseInt(request.getId()));
        if (function == null) {
            log("no function " + request.getId());
            return call.error("功能号" + request.getId() + "暂不支持").toBytes();
        }
        try {
            return function.handle(call).toBytes();
        } catch (Call.Refusal refusal) {
            return call.error(refusal.getMessage()).toBytes();
        } catch (RuntimeException e) {
            log("function " + request.getId() + " failed: " + e);
            return call.error("系统错误: " + e.getMessage()).toBytes();
        }
    }
}
