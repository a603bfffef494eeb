package com.melnero.gpad.trade;

import com.melnero.gpad.WindowActivity;

/** The mobile login screen (mode of broker setting "4" = "3") that TradeSession.openMobileLogin opens. */
public class PadMobileLoginDonghaiMode extends WindowActivity {
}
