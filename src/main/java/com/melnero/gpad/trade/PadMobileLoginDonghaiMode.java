package com.melnero.gpad.trade;

/**
 * The mobile login screen of broker setting "4" = "3" (TradeSession.openMobileLogin): its bundle
 * asks for no phone verification, so it shows the trading account's login only.
 */
public class PadMobileLoginDonghaiMode extends PadMobileLoginInit {
}
