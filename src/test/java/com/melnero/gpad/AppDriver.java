/*
 * The shared state is one TradeServer, one ActivityController for the screen on top, and the
 * changes counter that launch and login wait on. Every wait goes through step, which advances the
 * main looper by STEP_MS, turns each started-activity Intent into a built screen, and then sleeps
 * REAL_MS so the server and socket threads can progress. Build the driver, then launch or login,
 * drive the screen with type and click, wait with pumpUntil, and call stop at the end to tear down
 * the screen and the server.
 */
package com.melnero.gpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.trade.data.TradeMode;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.ui.component.ResultTable;
import com.tianfengzq.gpad.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import tradeserver.State;
import tradeserver.TradeServer;

/**
 * Runs the app as a user would, under Robolectric, against the replacement trade server: the
 * constructor starts the server on a free port and points the "trade_server" setting at it;
 * launch() starts the manifest's launcher activity; every screen change (WindowActivity.changeTo
 * starts an activity) is followed by building the started screen from its Intent; pump/pumpUntil
 * run the main looper while real time passes for the socket threads; login() verifies the phone
 * where the login screen asks for it and logs in, reading the codes the server issued.
 */
public final class AppDriver {
    /** Looper time run per step, and real time let pass per step for the link and the server. */
    private static final long STEP_MS = 100;
    /**
     * Real sleep per step: waiting 20000 ms of looper time takes 200 steps and so sleeps about 4
     * seconds of real time.
     */
    private static final long REAL_MS = 20;
    /**
     * The looper-time limit for each wait. pumpUntil returns false when it runs out, and launch
     * and login ignore that result and return whatever screen shows.
     */
    private static final long TIMEOUT_MS = 20000;

    private final TradeServer server = new TradeServer();
    /**
     * This is null until launch, and follow replaces it with each newly started screen.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * The count only grows; launch and login compare it with an earlier value to see that a new
     * screen opened.
     */
    private int changes;

    public AppDriver() {
        // The app's statics outlive an app under Robolectric: a new app starts as a new process does.
        TradeSession.setTradeType(TradeMode.TRADE_COMMON);
        TradeSession.setMobileMode(false);
        // Nor requests a stopped server left unanswered: their time-out would show in this app.
        try {
            // The static tradeQueue is read by reflection. If the field cannot be found, the
            // constructor fails with IllegalStateException rather than keeping old requests.
            Field tradeQueue = RequestManager.class.getDeclaredField("tradeQueue");
            tradeQueue.setAccessible(true);
            ((List<?>) tradeQueue.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            // The server must be running before its port is read for the setting below.
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("trade server not started", e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the setting is in place before the launcher screen reads
        // it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("trade_server", "127.0.0.1:" + server.getPort()).commit();
    }

    public TradeServer server() {
        return server;
    }

    /** The screen shown now. */
    public Activity current() {
        return controller == null ? null : controller.get();
    }

    /** Starts the launcher activity and runs until the start has opened its next screen. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch Intent names the manifest's main activity, and screenClass loads that class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the new activity through create, start and resume.
        controller = Robolectric.buildActivity(screenClass(intent), intent).setup();
        // Waits until the launcher starts another screen, which follow builds.
        pumpUntil(() -> changes > 0, TIMEOUT_MS);
        // Two more steps let the new screen run the work it posted before it is returned.
        pump(STEP_MS * 2);
        return current();
    }

    /**
     * Logs in to a seeded account from the login screen (launching the app first if needed):
     * verifies the account's phone where the screen asks for it, types the account and password
     * and presses 登录. Returns the screen then shown: the main screen, or the login screen with
     * the refusal in an alert (takeAlert).
     */
    public Activity login(String account, String password) {
        if (controller == null) {
            launch();
        }
        // The verify panel shows only on some logins. When it does, the phone of the seeded
        // account is verified first, or "" if the account is unknown.
        if (current().findViewById(R.id.login_verify_panel).getVisibility() == View.VISIBLE) {
            State.Account seeded = server.getState().findAccount(account);
            verifyPhone(seeded == null ? "" : seeded.phone);
        }
        // This is read before typing, so the wait below notices only a switch caused by this
        // press.
        int before = changes;
        type(R.id.login_account, account);
        type(R.id.login_password, password);
        click(R.id.login_submit);
        // Either a new screen or an alert ends the wait; an alert means the login was refused, and
        // the caller reads it with takeAlert.
        pumpUntil(() -> changes > before || alertText() != null, TIMEOUT_MS);
        if (changes > before) {
            // The first panel's replies arrive, and the main screen takes table taps only a second
            // after it opened.
            long opened = System.currentTimeMillis();
            // Requires 1100 ms of real time, not looper time, to pass; at 20 ms of sleep per step
            // that is at least 55 steps. busy() being false means no progress dialog is showing.
            pumpUntil(() -> !busy() && System.currentTimeMillis() - opened > 1100, TIMEOUT_MS);
        }
        return current();
    }

    /** The phone verification: active code (a phone's first activation makes the server issue it), SMS code. */
    private void verifyPhone(String phone) {
        type(R.id.login_phone, phone);
        // A phone without an active code asks for one first. The server issues it and the screen
        // shows an alert, which is dismissed so the next clicks reach the screen.
        if (server.getActiveCode(phone) == null) {
            click(R.id.login_get_code);
            pumpUntil(() -> alertText() != null, TIMEOUT_MS);
            takeAlert();
        }
        // The second press of the same button, now with an active code, asks for the SMS code that
        // the wait below looks for on the server.
        type(R.id.login_active_code, server.getActiveCode(phone));
        click(R.id.login_get_code);
        pumpUntil(() -> server.getSmsCode(phone) != null, TIMEOUT_MS);
        type(R.id.login_sms_code, server.getSmsCode(phone));
        click(R.id.login_verify);
        // Verification is done when the account panel shows, which is the panel login() types into
        // next.
        pumpUntil(() -> current().findViewById(R.id.login_account_panel).getVisibility() == View.VISIBLE,
                TIMEOUT_MS);
    }

    /** Types into a text field of the current screen. */
    public void type(int viewId, String text) {
        ((TextView) current().findViewById(viewId)).setText(text);
    }

    /** Presses a view of the current screen. */
    public void click(int viewId) {
        // performClick runs the listener at once. pump(0) then runs exactly one step, since pump's
        // do-while always steps at least once.
        current().findViewById(viewId).performClick();
        pump(0);
    }

    /** The message of the alert showing now (the busy indicator aside), or null. */
    public String alertText() {
        AlertDialog alert = alert();
        // String.valueOf turns a null message into "null", so a showing alert never reads as no
        // alert.
        return alert == null ? null : String.valueOf(Shadows.shadowOf(alert).getMessage());
    }

    /** The message of the alert showing now, which is then dismissed; null when none shows. */
    public String takeAlert() {
        AlertDialog alert = alert();
        if (alert == null) {
            return null;
        }
        // The message is read from the shadow after dismiss, so the text is still returned.
        alert.dismiss();
        return String.valueOf(Shadows.shadowOf(alert).getMessage());
    }

    private static boolean busy() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing is checked because the shown list also keeps dialogs that were later
            // dismissed.
            if (dialog.isShowing() && dialog instanceof ProgressDialog) {
                return true;
            }
        }
        return false;
    }

    /** The alert showing now, the latest shown first (the busy indicator aside), or null. */
    public static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking back from the end returns the most recently shown alert when several are open.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
            if (dialog.isShowing() && dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The first list (ResultTable) in the view or the views it holds, depth first, or null. */
    public static ResultTable table(View view) {
        if (view instanceof ResultTable) {
            return (ResultTable) view;
        }
        // The ViewGroup test is part of the loop condition, so a plain view ends the search at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ResultTable table = table(((ViewGroup) view).getChildAt(i));
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /** Runs the main looper for ms of its time, real time passing for the replies meanwhile. */
    public void pump(long ms) {
        // Because this is a do-while, pump(0) still runs one step, and pump(250) runs three.
        long run = 0;
        do {
            step();
            run += STEP_MS;
        } while (run < ms);
    }

    /** Pumps until the condition holds (true) or timeoutMs of looper time passed (false). */
    public boolean pumpUntil(BooleanSupplier condition, long timeoutMs) {
        // The condition is checked before each step, so a condition that already holds costs no
        // step. A 20000 ms limit allows 201 steps before the final check.
        for (long run = 0; run <= timeoutMs; run += STEP_MS) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    /** Ends the screen shown and the server. */
    public void stop() {
        // A screen already destroyed, for example by follow after it finished, is not taken
        // through its lifecycle again.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void step() {
        // idleFor moves the paused main looper's clock forward and runs the tasks due by then.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        Intent started;
        // Every start queued in this step is drained, so a screen that at once starts another is
        // followed too.
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            follow(started);
        }
        try {
            // Sleeping after the looper work gives the server and socket threads time to reply
            // before the next step.
            Thread.sleep(REAL_MS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than dropped.
            Thread.currentThread().interrupt();
        }
    }

    /** Builds the started screen as Android would: the old one pauses, the new one shows, the old one stops. */
    private void follow(Intent intent) {
        // The count goes up before the new screen is built, so a wait on changes sees this switch.
        changes++;
        ActivityController<? extends Activity> previous = controller;
        // The old screen pauses before the new one's setup and stops after it, in Android's order;
        // the old controller is kept only to finish its lifecycle.
        previous.pause();
        controller = Robolectric.buildActivity(screenClass(intent), intent).setup();
        previous.stop();
        // Only a finishing screen is destroyed; any other is left stopped and can no longer be
        // reached through controller.
        if (previous.get().isFinishing()) {
            previous.destroy();
        }
    }

    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            // Loads the class named by the Intent's component and checks that it is an Activity.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("screen not in the build: " + intent.getComponent(), e);
        }
    }
}
