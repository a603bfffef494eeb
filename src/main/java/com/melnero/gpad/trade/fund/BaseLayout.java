package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.TradeBaseActivity;
import com.tianfengzq.gpad.R;

/**
 * One content panel of the trade screen, shown in its container. The screen builds it with
 * init() (buildViews, then load), forwards replies to handleMessage, and calls show, resize,
 * pause, resume, onTouch and scrollPage as it needs; a panel overrides the hooks it uses.
 */
public abstract class BaseLayout {
    protected LinearLayout container;
    protected TradeBaseActivity activity;
    protected LayoutInflater inflater;

    public BaseLayout(LinearLayout container, TradeBaseActivity activity) {
        this.container = container;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /** Builds the panel's views and loads its first data; it becomes the screen's panel. */
    public void init() {
        activity.setActivePanel(this);
        buildViews();
        load();
    }

    /** Redraws the panel with what it holds; asks the server nothing. */
    public final void show() {
        refreshView();
    }

    public final void resize(Bounds bounds, boolean doInit) {
        onResize(bounds, doInit);
    }

    /** The screen leaves the front: the panel hides and queued refreshes are dropped. */
    public final void pause() {
        onHide();
        activity.cancelRefresh();
    }

    public final void resume() {
        show();
    }

    /** true = the previous page (or the top), false = the next one. */
    public final void scrollPage(boolean previous) {
        pageTurning(previous);
    }

    /** Width left to the panel: the screen's, less the tree menu while that is shown. */
    protected int getContentWidth() {
        if (activity.isTreeMenuVisible()) {
            return AppConfig.screenWidth
                    - activity.getResources().getDimensionPixelSize(R.dimen.tree_menu_width);
        }
        return AppConfig.screenWidth;
    }

    /** A reply for the panel (what = reply id). */
    public abstract void handleMessage(Message msg);

    public void buildViews() {
    }

    /** First data of the panel; by default a refresh. */
    public void load() {
        refresh();
    }

    /** Asks the server again for the panel's data. */
    public void refresh() {
    }

    public void refreshView() {
    }

    public void onResize(Bounds bounds, boolean doInit) {
    }

    public void onTouch(MotionEvent event) {
    }

    public void pageTurning(boolean previous) {
    }

    public void onHide() {
    }

    public void onRelease() {
    }

    /** Sends what the user has just confirmed (the EntrustDialog's confirm button). */
    public void sendOrder() {
    }

    /** Switches the panel to another entry of the same kind (menu id). */
    public void switchMenu(int menuId) {
    }

    /** A row of the panel's table was tapped. */
    public void onRowClick(int row) {
    }

    public void clearQuantity() {
    }
}
