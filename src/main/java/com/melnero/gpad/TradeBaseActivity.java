/*
 * Gives every trade screen a shared life cycle. onCreate runs initViews once; onResume makes this
 * screen's handler the one TradeRequests delivers to and resumes the panel; onPause pauses the
 * panel and unsubscribes before the base pause. Replies arrive through ScreenHandler on the main
 * thread in handleMessage, which subclasses extend and fall back to. initScreen stores the display
 * measurements in AppConfig and Globals and then calls the applyLayoutSizes and loadArrowBitmap
 * hooks. Background work goes to one single-thread executor, made on first use and shut down with
 * the screen.
 */
package com.melnero.gpad;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeRequests;
import com.melnero.gpad.trade.fund.BaseLayout;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.ui.component.TitleBar;
import com.tianfengzq.gpad.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the trade screens. While the screen is shown its handler is the one TradeRequests
 * posts replies to; they reach handleMessage. onCreate calls initViews, which a screen overrides
 * to build itself (initScreen, its title bar, onInitDone).
 */
public class TradeBaseActivity extends WindowActivity {
    /** The screen's title bar and its view id, made by the screen's initViews. */
    protected int titleBarId;
    protected TitleBar titleBar;
    /**
     * Made once with the activity, so the same handler is registered on each resume and removed on
     * each pause.
     */
    private final Handler handler = new ScreenHandler(this);
    private ExecutorService executor;
    private BaseLayout activePanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after WindowActivity.onResume has made this the shown screen.
        getTradeRequests().setHandler(handler);
        resumePanel();
    }

    @Override
    protected void onPause() {
        // The panel is paused and the handler unsubscribed before WindowActivity.onPause, so the
        // screen stops taking replies before it leaves the front.
        pausePanel();
        getTradeRequests().unsubscribe(handler);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            // shutdownNow interrupts a running task and drops queued ones; a new executor is made
            // only if getExecutor is called after this.
            executor.shutdownNow();
        }
        super.onDestroy();
    }

    /** The app's one trade request handler. */
    public TradeRequests getTradeRequests() {
        return ((PadApplication) getApplication()).getTradeHandler();
    }

    /** The screen's title bar, for its heights. */
    public TitleBar getHeaderBar() {
        return titleBar;
    }

    /** 0 in portrait (pages of 10 rows), 1 in landscape (pages of 25). */
    public int getLayoutType() {
        // Any orientation other than landscape, including undefined, counts as portrait (0).
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /** Delivers to handleMessage on the main thread. */
    public Handler getHandler() {
        return handler;
    }

    /** Runs the screen's background tasks one after another. */
    public ExecutorService getExecutor() {
        // Made on first use; its tasks run in submission order on a single thread.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /** Drops the refreshes (111, 119) still queued for the screen. */
    public void cancelRefresh() {
        // Removes only messages not yet delivered; a refresh that is already running finishes.
        handler.removeMessages(111);
        handler.removeMessages(119);
    }

    public void setTitleText(String title) {
        // Until initViews makes the title bar, the text goes to the window title.
        if (titleBar != null) {
            titleBar.setTitleText(title);
        } else {
            setTitle(title);
        }
    }

    /** The panel shown last (see BaseLayout.init): EntrustDialog confirms to it. */
    public BaseLayout getActivePanel() {
        return activePanel;
    }

    public void setActivePanel(BaseLayout panel) {
        activePanel = panel;
    }

    /** True while the screen shows its tree menu beside the panel. */
    public boolean isTreeMenuVisible() {
        // Base screens have no tree menu; a screen that shows one overrides this.
        return false;
    }

    /** Builds the screen; called once from onCreate. */
    public void initViews() {
    }

    /** Measures the screen for the layouts: AppConfig's sizes, the chart bounds, the arrows. */
    protected void initScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConfig.screenWidth = metrics.widthPixels;
        AppConfig.screenHeight = metrics.heightPixels;
        Globals.density = metrics.density;
        // The system status bar sits above the app's views unless the window is full screen.
        int statusBarHeight = 0;
        getWindow().getDecorView();
        // Looks up the platform's status bar dimension by name; an id of 0 means none was found,
        // and the height stays 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // With FLAG_FULLSCREEN set the status bar is hidden and content starts at y 0. For
        // example, a 48-pixel status bar without the flag gives header (0, 0, screenWidth, 48) and
        // contentTop 48.
        if (id != 0 && (getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }
        AppConfig.header = new Bounds(0, 0, AppConfig.screenWidth, statusBarHeight);
        AppConfig.contentTop = statusBarHeight;
        AppConfig.arrowSize = getResources().getDimensionPixelSize(R.dimen.arrow_size);
        // The hooks run last, after all the sizes above are stored, so overrides can read them.
        applyLayoutSizes();
        loadArrowBitmap();
    }

    /** The screen is built: its title bar becomes what it shows. */
    protected void onInitDone() {
        if (titleBar != null) {
            // Makes the title bar the whole content view, replacing whatever was set before.
            setContentView(titleBar);
        }
    }

    /** Redraws the screen's panel. */
    public void showPanel() {
    }

    @Override
    public void refresh() {
        // Reply handling calls refresh, so a screen redraws by overriding showPanel rather than
        // refresh.
        showPanel();
    }

    protected void pausePanel() {
    }

    protected void resumePanel() {
    }

    public void applyLayoutSizes() {
    }

    public void loadArrowBitmap() {
    }

    public void onVerticalMove(int y) {
    }

    /** 2 = swipe to the previous page, 3 = to the next one. */
    public void onGesture(int gesture) {
    }

    /** A row of a ResultTable was tapped (row < 0: none). */
    public void onTableClick(ResultTable table, int row, int y) {
    }

    /**
     * Replies a screen doesn't take itself: 111/119 redraw, 112 shows the error text (obj),
     * 113 says the request (arg1) timed out, 13007 ends the busy indicator.
     */
    protected void handleMessage(Message msg) {
        // Unknown codes are ignored, so subclasses can pass every message here.
        switch (msg.what) {
        case 111:
        case 119:
            refresh();
            break;
        case 112:
            // obj is cast to String; a null obj gets showAlert's default text for id 112, which is
            // the general notice.
            showAlert(112, (String) msg.obj, getString(R.string.system_information));
            break;
        case 113:
            showAlert(113, getString(R.string.request_comm_timeout),
                    getString(R.string.system_information));
            break;
        case 13007:
            // The indicator is hidden first, then the screen redraws with what the finished
            // request brought.
            hideProgress();
            refresh();
            break;
        default:
            break;
        }
    }
}
