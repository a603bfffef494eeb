/*
 * A single static method that does nothing, called when a page gives up its handler.
 */
package com.melnero.gpad.util;

/** Marks for page handlers being bound and let go; they keep nothing. */
public final class HandlerUtil {
    private HandlerUtil() {
    }

    /** Called when a page lets go of its handler. */
    public static void release() {
    }
}
