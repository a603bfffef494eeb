/*
 * Keeps at most one SocketConnection, which the first send creates and connects. poll and getError
 * return null while there is no link, and close drops the link so the next send opens a new one.
 */
package com.melnero.gpad.net.channel;

import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.socket.SocketConnection;

/**
 * The channel of the default connection mode, which every request takes: it opens a link on
 * its first send, and again on the first send after close.
 */
public final class PacketChannel {
    private SocketConnection link;

    private SocketConnection open() {
        if (link == null) {
            link = new SocketConnection();
            link.connect();
        }
        return link;
    }

    public void send(Request request, int subType) {
        // subType is given explicitly here, while the other send uses the request's pipe index.
        open().send(request, subType);
    }

    public void send(Request request) {
        open().send(request);
    }

    public Response poll() {
        return link == null ? null : link.poll();
    }

    public Exception getError() {
        return link == null ? null : link.getError();
    }

    public void close() {
        if (link != null) {
            link.close();
            link = null;
        }
    }
}
