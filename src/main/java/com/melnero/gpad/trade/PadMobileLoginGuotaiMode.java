package com.melnero.gpad.trade;

/**
 * The mobile login screen of broker setting "4" = "2" (TradeSession.openMobileLogin): the login
 * screen with the phone verification its bundle asks for.
 */
public class PadMobileLoginGuotaiMode extends PadMobileLoginInit {
}
