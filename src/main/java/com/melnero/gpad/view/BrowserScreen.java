package com.melnero.gpad.view;

import com.melnero.gpad.WindowActivity;

/** The web page screen; RequestManager tells it of a lost connection. */
public class BrowserScreen extends WindowActivity {
}
