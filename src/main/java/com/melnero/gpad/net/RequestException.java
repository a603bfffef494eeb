/*
 * Holds the comm id of the timed-out request; getCommId returns 0 until setCommId is called.
 */
package com.melnero.gpad.net;

/** A trade request that got no reply in time; carries the request's comm id. */
public final class RequestException extends Exception {
    private int commId;

    public void setCommId(int commId) {
        this.commId = commId;
    }

    public int getCommId() {
        return commId;
    }
}
