/*
 * Gives trade content panels a shared base. Each final entry point (show, resize, pause, resume,
 * scrollPage) delegates to an overridable hook, so subclasses change behaviour only through those
 * hooks. init makes this panel the activity's active one before it builds views and loads data.
 * Helpers fill spinners, list the session's holder accounts, and check an order form before
 * opening the confirm dialog.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.EntrustDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

/**
 * One content panel of the trade screen, shown in its container. The screen builds it with
 * init() (buildViews, then load), forwards replies to handleMessage, and calls show, resize,
 * pause, resume, onTouch and scrollPage as it needs; a panel overrides the hooks it uses.
 */
public abstract class BaseLayout {
    /**
     * The layout this panel fills; the shown subclasses clear it and refill it.
     */
    protected LinearLayout container;
    protected TradeBaseActivity activity;
    /**
     * Taken from the activity once, so subclasses can inflate their layouts with it.
     */
    protected LayoutInflater inflater;

    public BaseLayout(LinearLayout container, TradeBaseActivity activity) {
        this.container = container;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Builds the panel's views and loads its first data; it becomes the screen's panel, and the
     * panel it replaces pauses.
     */
    public void init() {
        // Pausing the old panel hides it and cancels queued refreshes. Calling init again on the
        // current panel skips the pause.
        if (activity.getActivePanel() != null && activity.getActivePanel() != this) {
            activity.getActivePanel().pause();
        }
        // Set before buildViews and load, so the panel is already active when its first request
        // goes out.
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
        // The hide hook runs first, and only then is the activity's refresh queue cancelled.
        onHide();
        activity.cancelRefresh();
    }

    public final void resume() {
        // Resuming only redraws and sends no request, so the data shown stays as it was until the
        // next refresh.
        show();
    }

    /** true = the previous page (or the top), false = the next one. */
    public final void scrollPage(boolean previous) {
        pageTurning(previous);
    }

    /** Width left to the panel: the screen's, less the tree menu while that is shown. */
    protected int getContentWidth() {
        if (activity.isTreeMenuVisible()) {
            // Example: a 1280-pixel screen with a 240-pixel tree menu leaves 1040 pixels.
            return AppConfig.screenWidth
                    - activity.getResources().getDimensionPixelSize(R.dimen.tree_menu_width);
        }
        return AppConfig.screenWidth;
    }

    /** Lists the items in the spinner. */
    protected final void setItems(Spinner spinner, String[] items) {
        // A new adapter is built on each call, so the spinner's previous items are replaced.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Lists the session's holder accounts in the spinner by their codes (named: after the name
     * of their account type), "" alone when there are none; returns the accounts.
     */
    protected final String[][] listHolderAccounts(Spinner spinner, boolean named) {
        String[][] accounts = TradeSession.getHolderAccounts();
        // With no accounts the spinner gets one blank item, but the null or empty accounts array
        // is still what gets returned, so callers should test the array, not the spinner.
        String[] items = { "" };
        if (accounts != null && accounts.length > 0) {
            items = new String[accounts.length];
            for (int index = 0; index < accounts.length; index++) {
                // Each account row has its type code at index 0 and its account code at index 1.
                // With named set, a row {type, "A123"} becomes the type's name, a space, then
                // "A123".
                items[index] = named ? TradeSession.accountTypeName(accounts[index][0]) + " "
                        + accounts[index][1] : accounts[index][1];
            }
        }
        setItems(spinner, items);
        return accounts;
    }

    /**
     * Asks to confirm an order (EntrustDialog type 3) unless the form lacks a looked-up code (its
     * name), the price, the quantity or a holder account: the first gap's tip shows then. What the
     * account can cover is the server's to judge.
     */
    protected final void confirmOrder(String title, String code, String name, String price,
            String amount, String[][] accounts) {
        // Only the first failing check sets tip, so the user sees one message at a time, checked
        // in the order name, price, quantity, account.
        int tip = 0;
        // Only the name is trimmed, so a price or quantity made only of spaces counts as filled
        // in.
        if (name.trim().length() == 0) {
            tip = R.string.trading_code_unknown;
        } else if (price.length() == 0) {
            tip = R.string.trading_price_empty;
        } else if (amount.length() == 0) {
            tip = R.string.trading_amount_empty;
        } else if (accounts == null || accounts.length == 0) {
            tip = R.string.trading_no_holder;
        }
        if (tip != 0) {
            ToastUtil.showMessage(activity.getString(tip), activity);
        } else {
            // The dialog is created and not stored, so nothing here tracks whether it is still
            // open.
            new EntrustDialog(activity, 3, title, code, name, price, amount);
        }
    }

    /** A reply for the panel (what = reply id). */
    public abstract void handleMessage(Message msg);

    /**
     * Does nothing by default; panels with views override it, and init always calls it before
     * load.
     */
    public void buildViews() {
    }

    /** First data of the panel; by default a refresh. */
    public void load() {
        // Panels that need a different first load override this; otherwise init simply leads to a
        // refresh.
        refresh();
    }

    /** Asks the server again for the panel's data. */
    public void refresh() {
    }

    /**
     * Called by show, and through show by resume. It is empty by default, so a panel that does not
     * override it is never redrawn there.
     */
    public void refreshView() {
    }

    /**
     * Reached only through resize, which passes doInit on unchanged.
     */
    public void onResize(Bounds bounds, boolean doInit) {
    }

    /**
     * Empty by default, so touches are ignored unless a panel overrides this.
     */
    public void onTouch(MotionEvent event) {
    }

    /**
     * Reached only through scrollPage, which passes the same flag.
     */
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
