package com.melnero.gpad.trade;

import com.melnero.gpad.WindowActivity;

/** The mobile login screen (mode of broker setting "4" = "2") that TradeSession.openMobileLogin opens. */
public class PadMobileLoginGuotaiMode extends WindowActivity {
}
