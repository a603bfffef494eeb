/*
 * Moves framed requests and decoded replies between the app and one TCP socket using two daemon
 * threads. connect starts the writer thread, which opens the socket, starts the reader thread and
 * then writes queued frames in order. send only frames and enqueues, so it never blocks, and
 * requests sent before the connection is up wait in the queue. The reader decodes replies into a
 * queue that poll drains without blocking. The volatile flags and the error reference are shared
 * between the caller's thread and both link threads, and close stops them all.
 */
package com.melnero.gpad.net.socket;

import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.net.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A link to the trade server at RequestManager.serverHost and serverPort. send
 * queues a request for the writer thread, which connects first; the reader thread queues each
 * reply for poll, one at a time. A failure is kept until getError reports it, once.
 */
public class SocketConnection {
    private static final int CONNECT_TIMEOUT = 15000;

    private final LinkedBlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<byte[]>();
    private final ConcurrentLinkedQueue<Response> incoming = new ConcurrentLinkedQueue<Response>();
    private final AtomicReference<Exception> error = new AtomicReference<Exception>();
    private volatile Socket socket;
    private volatile boolean connected;
    private volatile boolean connecting;
    private volatile boolean closed;
    private Thread writer;

    public void connect() {
        // A second connect while connecting or connected does nothing; after a failed connect,
        // connecting is false again, so a later call retries.
        if (connected || connecting) {
            return;
        }
        connecting = true;
        // Host and port are read here, so changing them later affects only the next connect.
        closed = false;
        final String host = RequestManager.serverHost;
        final int port = RequestManager.serverPort;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                write(host, port);
            }
        }, "trade-link-writer");
        writer.setDaemon(true);
        writer.start();
    }

    private void write(String host, int port) {
        try {
            final Socket link = new Socket();
            // The socket is published before connecting, so close can close a socket that is still
            // connecting and end the wait.
            socket = link;
            link.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // close may have been called during the connect; the socket is then closed and no
            // reader is started.
            if (closed) {
                link.close();
                return;
            }
            connected = true;
            connecting = false;
            // The reader starts only once the connection is up, and it reads from the same socket.
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(link);
                }
            }, "trade-link-reader");
            reader.setDaemon(true);
            reader.start();
            OutputStream out = new BufferedOutputStream(link.getOutputStream());
            // take blocks until a frame is queued, and each frame is flushed on its own so it
            // reaches the server at once.
            while (!closed) {
                out.write(outgoing.take());
                out.flush();
            }
        } catch (InterruptedException e) {
            // closed
        } catch (IOException e) {
            fail(e);
        } finally {
            // connecting is cleared on every exit, so a failed or closed attempt lets connect
            // start over.
            connecting = false;
        }
    }

    private void read(Socket link) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(link.getInputStream()));
            // Response.read blocks until a full reply arrives; end of stream or a closed socket
            // raises an IOException that ends the loop.
            while (!closed) {
                incoming.add(Response.read(in));
            }
        } catch (IOException e) {
            fail(e);
        }
    }

    /**
     * Only the first failure is kept until getError takes it, and failures after close are not
     * reported, since closing the socket makes both threads fail.
     */
    private void fail(Exception e) {
        connected = false;
        if (!closed) {
            error.compareAndSet(null, e);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** Sends the request with its pipe index as the envelope's sub type. */
    public void send(Request request) {
        send(request, request.getPipeIndex());
    }

    public void send(Request request, int subType) {
        // The queue is unbounded, so add doesn't block, and the frame waits until the writer
        // reaches it.
        outgoing.add(frame(request, subType));
    }

    /** The request in the link envelope (see Response). */
    static byte[] frame(Request request, int subType) {
        // The body is written into its own buffer first so its size is known for the 4-byte
        // prefix. Example: an empty payload and account code give a body of 1 + 5 * 4 + 2 + 4 = 27
        // bytes and a 31-byte frame; writeUTF writes a 2-byte length followed by modified UTF-8.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            byte[] payload = request.getPayload() == null ? new byte[0] : request.getPayload();
            String accountCode = request.getAccountCode();
            out.writeByte(request.getRequestType());
            out.writeInt(request.getCommId());
            out.writeInt(subType);
            out.writeInt(request.getStatus());
            out.writeInt(request.getScreenId());
            out.writeInt(request.getPipeIndex());
            out.writeUTF(accountCode == null ? "" : accountCode);
            out.writeInt(payload.length);
            out.write(payload);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            new DataOutputStream(frame).writeInt(bytes.size());
            bytes.writeTo(frame);
            return frame.toByteArray();
        } catch (IOException e) {
            // Any IOException from the in-memory streams is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public Response poll() {
        // Returns null when no reply is waiting.
        return incoming.poll();
    }

    /** The failure since the last call, or null. */
    public Exception getError() {
        return error.getAndSet(null);
    }

    public void close() {
        closed = true;
        connected = false;
        connecting = false;
        // Frames not yet written are dropped, and the interrupt ends the writer's wait in take.
        outgoing.clear();
        if (writer != null) {
            writer.interrupt();
        }
        Socket link = socket;
        if (link != null) {
            // Closing the socket also unblocks the reader, and its resulting error is not reported
            // because closed is already set.
            try {
                link.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
