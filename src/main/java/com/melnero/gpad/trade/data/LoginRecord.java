package com.melnero.gpad.trade.data;

/** The record of a login kept by the session. */
final class LoginRecord {
}
