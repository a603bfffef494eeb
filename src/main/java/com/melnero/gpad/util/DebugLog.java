/*
 * Empty static methods that callers invoke as trace points. Every body is empty and takes no
 * arguments, so a call has no effect.
 */
package com.melnero.gpad.util;

/** Marks for debug tracing; they write nothing in a release build. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void verbose() {
    }

    public static void debug() {
    }

    public static void info() {
    }

    public static void log() {
    }

    public static void trace() {
    }

    public static void logPoint() {
    }

    public static void logError() {
    }

    public static void print() {
    }

    public static void logStart() {
    }

    public static void error() {
    }

    public static void dump() {
    }
}
