/*
 * Receives each reply through a single callback, onResponse.
 */
package com.melnero.gpad.net;

/** Told of every reply while it is the current screen. */
public interface ResponseListener {
    void onResponse(Response response);
}
