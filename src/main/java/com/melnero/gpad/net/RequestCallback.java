/*
 * Tells a sender that a request failed, passing the exception it failed with.
 */
package com.melnero.gpad.net;

/** Told when a request fails. */
public interface RequestCallback {
    void onError(Exception exception);
}
