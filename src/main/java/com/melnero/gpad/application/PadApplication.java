/*
 * Creates the shared objects once at start and drives the request loop with a Handler on the main
 * looper. setShownScreen points RequestManager at the new screen and restarts the loop;
 * clearShownScreen stops it only if the screen leaving is still the shown one. Each turn schedules
 * the next, so the loop ends by itself once no screen is shown.
 */
package com.melnero.gpad.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.melnero.gpad.AppContext;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.trade.TradeMainMenuFrame;

/**
 * The application: holds the one AppContext, RequestManager and TradeRequests, and runs the
 * request loop (replies, then time-outs, then the trade screen's time-out) on the main thread every
 * 100 ms while a screen is shown.
 */
public class PadApplication extends Application {
    static final long POLL_INTERVAL = 100L;

    private RequestManager requestManager;
    private TradeRequests tradeRequests;
    private AppSettings settings;
    private VersionInfo versionInfo;
    private TradeDictionary tradeDictionary;
    private WindowActivity shownScreen;
    private Handler pollHandler;
    private PollTask pollTask;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppContext is made here from the application, so this RequestManager is the same one
        // getNetwork returns everywhere.
        requestManager = AppContext.getInstance(this).getNetwork();
        tradeRequests = new TradeRequests(this);
        settings = new AppSettings(this);
        versionInfo = new VersionInfo(this);
        tradeDictionary = new TradeDictionary();
        pollHandler = new Handler(Looper.getMainLooper());
        pollTask = new PollTask(this);
    }

    /** The trade request handler every trade screen shares. */
    public TradeRequests getTradeHandler() {
        return tradeRequests;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public TradeDictionary getTradeDictionary() {
        return tradeDictionary;
    }

    /** The screen now shown, or null between screens. */
    public WindowActivity getShownScreen() {
        return shownScreen;
    }

    /** A screen came to the front: replies go to it and the loop runs. */
    public void setShownScreen(WindowActivity screen) {
        shownScreen = screen;
        requestManager.setActivity(screen);
        // Removes any pending turn first, so a quick switch between screens never leaves two turns
        // scheduled.
        pollHandler.removeCallbacks(pollTask);
        pollHandler.postDelayed(pollTask, POLL_INTERVAL);
    }

    /** A screen left the front; the loop stops unless another one is shown already. */
    public void clearShownScreen(WindowActivity screen) {
        // When the new screen's onResume ran before this pause, shownScreen is already the new
        // screen and the loop keeps going.
        if (shownScreen == screen) {
            shownScreen = null;
            pollHandler.removeCallbacks(pollTask);
        }
    }

    /** One turn of the loop; the next is scheduled while a screen is shown. */
    final void poll() {
        // With no screen shown the turn does nothing and does not schedule another.
        if (shownScreen != null) {
            requestManager.pollResponses();
            requestManager.checkTimeouts();
            // The time-out is read from settings on every turn, so a changed setting applies from
            // the next turn.
            if (shownScreen instanceof TradeMainMenuFrame) {
                ((TradeMainMenuFrame) shownScreen).checkTradeTimeout(settings.getTradeTimeout());
            }
            // Scheduled only while a screen is shown; after clearShownScreen the loop ends with
            // the current turn.
            pollHandler.postDelayed(pollTask, POLL_INTERVAL);
        }
    }
}
