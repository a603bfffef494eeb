package com.melnero.gpad.trade;

import com.melnero.gpad.WindowActivity;

/** The mobile login screen (plain mode, by default) that TradeSession.openMobileLogin opens. */
public class PadMobileLoginInit extends WindowActivity {
}
