/*
 * Hides the progress indicator when told its request failed; everything else comes from
 * WindowActivity.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.WindowActivity;

/** The chart screen: told by RequestManager when its request failed. */
public class KlineScreen extends WindowActivity {
    public void onRequestFailed() {
        hideProgress();
    }
}
