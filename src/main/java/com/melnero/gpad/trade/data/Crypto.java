/*
 * Returns the 16-byte MD5 digest of the bytes; a missing algorithm becomes an unchecked
 * IllegalStateException, so callers need no handler.
 */
package com.melnero.gpad.trade.data;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The 16-byte digest used for the session key. */
public final class Crypto {
    private Crypto() {
    }

    public static byte[] hash(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
