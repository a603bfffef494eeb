/*
 * Passes account and bulletin change notices to its screen: an account change triggers a full
 * refresh, and a bulletin is shown as alert 0 with its title.
 */
package com.melnero.gpad.ui.component;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.WindowActivity;

/** A screen's account and bulletin status; RequestManager tells it when either changes. */
public final class StatusPanel {
    private final WindowActivity activity;

    public StatusPanel(WindowActivity activity) {
        this.activity = activity;
    }

    /** The trade accounts changed: the screen is redrawn with them. */
    public void refreshAccounts() {
        activity.refresh();
    }

    /** A bulletin arrived (AppConfig.bulletinTitle/bulletinText): it is shown. */
    public void refreshBulletin() {
        // A null or empty bulletin text shows nothing.
        if (AppConfig.bulletinText != null && AppConfig.bulletinText.length() > 0) {
            activity.showAlert(0, AppConfig.bulletinText, AppConfig.bulletinTitle);
        }
    }
}
