/*
 * Checks the main trade screen after a login: tree rows and the panels they open, toolbar buttons,
 * the title bar's back and settings buttons, the quit and account switch dialogs, the trade
 * time-out and request time-outs. Tree taps go through the ListView, so the adapter's row numbers
 * matter, while the walk over every entry calls the frame's click handler directly. The time-out
 * tests instrument the screen and network packages so their timers run on Robolectric's clock, and
 * move that clock with idleMainLooper.
 */
package com.melnero.gpad.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnero.gpad.Globals;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeRequests;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.fund.BaseLayout;
import com.melnero.gpad.trade.fund.CapitalStocksPanel;
import com.melnero.gpad.trade.fund.EntrustListPanel;
import com.melnero.gpad.trade.fund.EntrustPanel;
import com.melnero.gpad.trade.fund.TradeQueryPanel;
import com.melnero.gpad.ui.component.TreeMenuItem;
import com.tianfengzq.gpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The main trade screen after a login: tree menu, toolbar, title bar, dialogs, settings window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainScreenTest extends MainScreenSession {

    private int row(String name) {
        // Returns -1 for an entry that has no row, such as a child of a closed group.
        return frame.treeMenuAdapter.indexOf(name);
    }

    private void tap(String name) {
        int position = row(name);
        ((ListView) frame.findViewById(R.id.table_pad_tree_menu)).performItemClick(null, position, position);
        // A short pump lets a newly opened panel's first request answer.
        app.pump(200);
    }

    /** Presses the confirm button of the dialog shown last. */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private String title() {
        return ((TextView) frame.findViewById(R.id.title_bar_text)).getText().toString();
    }

    @Test
    public void loginOpensTheTreeAndTheCapitalPanelToolbarSwitchesBackLeaves() {
        // The capital panel opens after login without a tap.
        assertTrue(frame.currentPanel instanceof CapitalStocksPanel);
        assertEquals("资金股份", title());
        // Only top-level rows show: 查询 is closed, so its child 当日委托 has no row.
        assertEquals(2, row("撤单"));
        assertEquals(4, row("资金股份"));
        assertEquals(-1, row("当日委托"));
        // The toolbar buttons switch panels without the tree.
        frame.getTopMenuLayout().findViewById(R.id.btn_sell).performClick();
        assertTrue(frame.currentPanel instanceof EntrustPanel);
        assertEquals("卖出", title());
        frame.getTopMenuLayout().findViewById(R.id.btn_cancel).performClick();
        assertTrue(frame.currentPanel instanceof TradeQueryPanel);
        assertEquals("撤单", title());
        frame.getTopMenuLayout().findViewById(R.id.btn_capital).performClick();
        assertTrue(frame.currentPanel instanceof CapitalStocksPanel);
        // The title bar's left button ends the activity.
        frame.findViewById(R.id.title_bar_left).performClick();
        assertTrue(frame.isFinishing());
    }

    @Test
    public void groupsOpenAndCloseAndLeavesOpenOrSwitchTheirPanel() {
        tap("查询");
        // Opening the group places its children in the rows below it.
        assertEquals(4, row("当日委托"));
        frame.getTopMenuLayout().findViewById(R.id.btn_cancel).performClick();
        frame.getTopMenuLayout().findViewById(R.id.btn_capital).performClick();
        // Switching panels from the toolbar also moves the tree selection to the matching row.
        assertEquals(row("资金股份"), frame.treeMenuAdapter.getSelectedIndex());
        tap("当日委托");
        assertTrue(frame.currentPanel instanceof TradeQueryPanel);
        assertEquals("当日委托", title());
        BaseLayout query = frame.currentPanel;
        tap("历史成交");
        // Both query entries share one panel object; only the title changes.
        assertSame(query, frame.currentPanel);
        assertEquals("历史成交", title());
        tap("查询");
        // A second tap closes the group and removes its children's rows.
        assertEquals(-1, row("当日委托"));
        tap("银证转账");
        tap("银行转证券");
        assertTrue(frame.currentPanel instanceof EntrustListPanel);
        // An entry of another group builds a new panel.
        assertNotSame(query, frame.currentPanel);
        View treeSwitch = frame.findViewById(R.id.table_pad_treemenu_switch);
        // The switch hides and shows the tree on alternate clicks.
        treeSwitch.performClick();
        assertFalse(frame.isTreeMenuVisible());
        treeSwitch.performClick();
        assertTrue(frame.isTreeMenuVisible());
    }

    /** Every entry of both menus leads somewhere: a panel, a title, a dialog or a message. */
    @Test
    public void everyEntryOfBothMenusOpensSomething() {
        walkLeaves();
        // Clearing both lists before loading the second menu keeps its entries from mixing with
        // the first menu's.
        frame.treeNodes.clear();
        frame.leafNodes.clear();
        frame.loadTreeMenuFromAsset("tree_menu2_tianfengzq_part.xml");
        // The second menu also has 资金股份 at position 4.
        assertEquals("资金股份", ((TreeMenuItem) frame.treeNodes.get(4)).getName());
        walkLeaves();
    }

    private void walkLeaves() {
        // The walk covers both node lists of the frame; groups among them are skipped below.
        ArrayList all = new ArrayList(frame.treeNodes);
        all.addAll(frame.leafNodes);
        for (Object obj : all) {
            TreeMenuItem item = (TreeMenuItem) obj;
            if (item.hasChildren()) {
                continue;
            }
            // An empty title lets a title set by this click be seen.
            frame.setTitleText("");
            BaseLayout before = frame.currentPanel;
            // The panel and toast count from before the click let a panel switch or a new toast be
            // told from earlier ones.
            int toasts = ShadowToast.shownToastCount();
            frame.handleTreeItemClick(item);
            // Any one of a title, a new panel, an alert or a new toast within 3000 passes; the
            // entry's name is the failure message.
            assertTrue(item.getName(), app.pumpUntil(() -> !title().isEmpty()
                    || frame.currentPanel != before || app.alertText() != null
                    || ShadowToast.shownToastCount() > toasts, 3000));
            // Any alert is taken, so the next entry starts with none showing.
            app.takeAlert();
        }
    }

    @Test
    public void quitAsksAndEndsTheSession() {
        tap("退出委托");
        // Taking the question alert without confirming leaves the session running.
        app.takeAlert();
        assertFalse(frame.isFinishing());
        tap("退出委托");
        // Confirming the second question ends the screen and logs out.
        confirm();
        app.pump(100);
        assertTrue(frame.isFinishing());
        assertFalse(TradeSession.loggedIn);
    }

    @Test
    public void switchAccountGoesBackToTheLogin() {
        tap("更换账号");
        // Confirming the switch finishes the screen and leaves the login activity current.
        confirm();
        app.pump(300);
        assertTrue(frame.isFinishing());
        assertEquals(PadMobileLoginInit.class, app.current().getClass());
        assertFalse(TradeSession.loggedIn);
    }

    /** Its time-out counts on Robolectric's clock (the screen's and the link's packages instrumented). */
    @Test
    @Config(instrumentedPackages = { "com.melnero.gpad.net", "com.melnero.gpad.trade" })
    public void settingsWindowOpensFromTheTitleBarAndSetsTheTradeTimeOut() {
        frame.findViewById(R.id.title_bar_right).performClick();
        // The settings button opens a popup window whose content holds the rows tapped next.
        PopupWindow popup = shadowOf(frame.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View window = popup.getContentView();
        window.findViewById(R.id.window_trade_setting).performClick();
        window.findViewById(R.id.timeout_layout).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ListView list = (ListView) options.findViewById(R.id.window2_listview);
        // Robolectric does not lay out the list by itself; populateItems builds its rows so the
        // click below reaches one.
        shadowOf(list).populateItems();
        // Row 3 of the options is 30 minutes, as the stored setting then shows.
        list.performItemClick(null, 3, 3);
        assertEquals(30, ((PadApplication) frame.getApplication()).getSettings().getTradeTimeout());
        assertEquals("30分钟", ((TextView) window.findViewById(R.id.timeout_values)).getText());
        assertFalse(options.isShowing());
        // After 29 minutes of looper time the screen is still open; two more pass the 30 minute
        // limit, and the app returns to the login screen.
        ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
        assertFalse(frame.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        app.pump(100);
        assertEquals(PadMobileLoginInit.class, app.current().getClass());
    }

    /**
     * The settings window uploads the optional stocks to the account (a code without its market
     * letters is dropped) and downloads them back.
     */
    @Test
    public void settingsWindowUploadsAndDownloadsTheOptionalStocks() {
        Globals.optionalStocks.clear();
        Globals.optionalStocks.add("SH600000");
        // These two codes have no market letters, so the upload drops them.
        Globals.optionalStocks.add("6");
        Globals.optionalStocks.add("60000");
        Globals.optionalStocks.add("SZ000001");
        frame.findViewById(R.id.title_bar_right).performClick();
        View window = shadowOf(frame.getApplication()).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.optional_upload).performClick();
        app.pump(300);
        // The account on the server keeps only the two codes with market letters.
        assertEquals(2, account.optionalStocks.size());
        assertEquals(frame.getString(R.string.shell_alert_done), app.alertText());
        // The done alert is confirmed before the download.
        confirm();
        window.findViewById(R.id.optional_download).performClick();
        app.pump(300);
        // The download stores the codes without their market letters, in upload order.
        assertArrayEquals(new String[] { "600000", "000001" }, TradeStore.markets);
    }

    /**
     * A request the silent server leaves unanswered times out: a query's dialog is the
     * communication one, an order's, a transfer's and a fund order's their own.
     */
    @Test
    @Config(instrumentedPackages = { "com.melnero.gpad.net", "com.melnero.gpad.trade" })
    public void timedOutRequestsShowTheirDialog() {
        // From here the server takes requests and answers none.
        app.server().setSilent(true);
        TradeRequests requests = frame.getTradeRequests();
        // Each send is paired with the dialog at the same index in the array below.
        Runnable[] sends = { requests::queryRiskLevel,
            () -> requests.submitBatchOrder("0", "1", "A100001", "0", "600000", "10.50", "100"),
            () -> requests.queryHistory(1, "", "", "0", "", 0), () -> requests.submitEntrust(0, "000011", "1000") };
        int[] dialogs = { R.string.request_comm_timeout, R.string.request_timeout,
            R.string.request_transfer_timeout, R.string.request_fund_timeout };
        for (int i = 0; i < sends.length; i++) {
            sends[i].run();
            // 41 seconds of looper time passes the request's deadline; the pump then shows the
            // dialog.
            ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS);
            app.pump(100);
            assertEquals(frame.getString(dialogs[i]), app.alertText());
            confirm();
            app.pump(100);
            // After the confirm no alert remains, so the next request's dialog cannot be mistaken
            // for this one.
            assertEquals(null, app.alertText());
        }
    }
}
