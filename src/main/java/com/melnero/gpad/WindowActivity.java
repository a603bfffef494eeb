/*
 * Base screen that registers itself with PadApplication as the shown screen while resumed and
 * clears that on pause, so the request loop runs only for a screen in front. It provides the UI
 * that the loop drives: one reused progress dialog, alert boxes with default texts, a StatusPanel
 * made on first use, and a refresh that invalidates the window. Navigation replaces the current
 * screen: changeTo starts the target and finishes this one, and changeScreen first maps a number
 * to a screen class.
 */
package com.melnero.gpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.trade.PadMobileLoginInit;
import com.melnero.gpad.ui.component.StatusPanel;
import com.tianfengzq.gpad.R;

/**
 * Base of every screen. While a screen is shown, PadApplication runs the request loop for it
 * (RequestManager answers it with progress, alerts and refreshes through the methods here).
 */
public class WindowActivity extends Activity {
    /** Screens opened by number through changeScreen: 27 is the trade login. */
    private static final SparseArray<Class<?>> SCREENS = new SparseArray<Class<?>>();

    static {
        // Only number 27 is registered; changeScreen ignores any other number.
        SCREENS.put(27, PadMobileLoginInit.class);
    }

    /** Sent with this screen's requests and echoed by their replies. */
    protected int screenId = 0;
    private ProgressDialog progressDialog;
    private StatusPanel statusPanel;

    @Override
    protected void onResume() {
        super.onResume();
        ((PadApplication) getApplication()).setShownScreen(this);
    }

    @Override
    protected void onPause() {
        // Hides the indicator before leaving the front, so no progress dialog stays up over a
        // paused screen.
        hideProgress();
        ((PadApplication) getApplication()).clearShownScreen(this);
        super.onPause();
    }

    public int getScreenId() {
        return screenId;
    }

    /** Shows the busy indicator while requests are outstanding; one at a time. */
    public void showProgress() {
        // A finishing activity cannot show dialogs, so the call is dropped.
        if (isFinishing()) {
            return;
        }
        // One dialog is kept and reused, so repeated calls show a single indicator.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.shell_loading));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a message box. A null message takes the text kept for that alert id; a null title
     * shows none.
     */
    public void showAlert(int id, String message, String title) {
        if (isFinishing()) {
            return;
        }
        // Ids 1 and 28 have their own texts and every other id gets the general notice; for
        // example, showAlert(5, null, t) shows shell_alert_notice.
        if (message == null) {
            switch (id) {
            case 1:
                message = getString(R.string.shell_alert_network);
                break;
            case 28:
                message = getString(R.string.shell_alert_done);
                break;
            default:
                message = getString(R.string.shell_alert_notice);
                break;
            }
        }
        // Each call opens a new box; boxes are not merged.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.confirm, null).show();
    }

    public StatusPanel getStatusPanel() {
        // Made on the first request and kept for the screen's life.
        if (statusPanel == null) {
            statusPanel = new StatusPanel(this);
        }
        return statusPanel;
    }

    /**
     * Redraws what the screen shows (RequestManager calls it after every reply); screens with
     * their own content override it.
     */
    public void refresh() {
        // postInvalidate can be called from any thread; it schedules a redraw of the whole window.
        getWindow().getDecorView().postInvalidate();
    }

    /** The screen the application shows now, or null between screens. */
    public WindowActivity getCurrentScreen() {
        return ((PadApplication) getApplication()).getShownScreen();
    }

    /** Opens the given screen in place of this one. */
    public void changeTo(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(this, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // Finishing after startActivity removes this screen from the back stack, so Back does not
        // return to it.
        finish();
    }

    /** Opens a screen by its number (see SCREENS); an unknown number does nothing. */
    public void changeScreen(int id, Bundle extras, Object arg) {
        // arg plays no part in the lookup.
        Class<?> screen = SCREENS.get(id);
        if (screen != null) {
            changeTo(screen, extras);
        }
    }
}
