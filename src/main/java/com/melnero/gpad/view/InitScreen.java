package com.melnero.gpad.view;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.melnero.gpad.WindowActivity;

/** The launcher screen: it shakes hands with the trade server and asks for the broker list. */
public class InitScreen extends WindowActivity {
    private static InitScreen shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
    }

    /** The phone number the device reports, "" when it reports none or may not. */
    public static String readPhoneNumber() {
        if (shown == null) {
            return "";
        }
        try {
            String number = ((TelephonyManager) shown.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
