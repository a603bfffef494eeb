package com.melnero.gpad.net.socket;

/**
 * The trade link of connection modes 1 and 4, which carries the trade requests (items) apart
 * from the block requests; same envelope as SocketConnection.
 */
public class SecureConnection extends SocketConnection {
}
