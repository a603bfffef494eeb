/*
 * Drives the query pages of the logged-in main screen against the in-process server and checks
 * both what they show and what they change in the server's account state. Each test first seeds
 * orders, fund orders or balances straight into the shared State (through order(), account and
 * state()), then opens a page with open() or a toolbar button, waits for the table with
 * app.pumpUntil, and taps rows with tap() and dialogs with confirm(). tap() keeps lastTap across
 * calls, because the screen takes at most one table tap a second, so back-to-back taps within a
 * test are spaced out.
 */
package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melnero.gpad.AppDriver;
import com.melnero.gpad.trade.fund.NewStockPurchasePanel;
import com.melnero.gpad.trade.fund.OpenFundOrderPanel;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.ui.component.TreeMenuItem;
import com.tianfengzq.gpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import tradeserver.State;

/** The query pages (TradeQueryPanel) as the main screen opens them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QueryPagesTest extends MainScreenSession {
    /**
     * Wall-clock time of the last tap that tap() passed on; zero before the first tap, so the
     * first tap never waits.
     */
    private long lastTap;

    /**
     * 40 orders four days back plus the account's other orders make 43 rows in all; a page shows
     * 35, so the second page starts at index 35 and holds 8.
     */
    @Test
    public void historyOrdersAreListedByDateRangeAndPaged() {
        for (int i = 0; i < 40; i++) {
            order("600000", "1", 100, 100).date = day(-4);
        }
        open("历史委托", "查询", false);
        assertTrue(app.pumpUntil(() -> table().getRowCount() == 35, 5000));
        assertTrue(table().hasNextPage());
        // The gesture pages forward, which the test checks through the first index moving to 35.
        frame.onGesture(3);
        assertTrue(app.pumpUntil(() -> table().getFirstIndex() == 35, 5000));
        assertEquals(43 - 35, table().getRowCount());

        // A start date after the end date is refused with a toast before any query, so the 8 rows
        // of the earlier page stay.
        type(R.id.et_start_date, day(0));
        type(R.id.et_end_date, day(-1));
        frame.findViewById(R.id.btn_search).performClick();
        app.pump(300);
        assertEquals("起始日期不能大于结束日期，请重新选择日期。", ShadowToast.getTextOfLatestToast());
        assertEquals(8, table().getRowCount());

        // Today to today matches none of the seeded orders, which are four days old, so the page
        // reports empty data and clears the table.
        type(R.id.et_end_date, day(0));
        frame.findViewById(R.id.btn_search).performClick();
        assertTrue(app.pumpUntil(() -> frame.getString(R.string.empty_data).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, table().getRowCount());
    }

    /**
     * The frozen cash drops from 4000.00 to 3000.00 when the first order is marked filled;
     * cancelling the second order must then bring it to zero.
     */
    @Test
    public void cancelGivesBackTheReservedCashAndRefusesAnOrderDoneMeanwhile() {
        State.Order done = order("600000", "0", 200, 0);
        State.Order open = order("000001", "0", 300, 0);
        account.cash("0").frozen = new BigDecimal("4000.00");
        frame.getTopMenuLayout().findViewById(R.id.btn_cancel).performClick();
        assertTrue(app.pumpUntil(() -> table().getRowCount() == 2, 5000));

        // The order is filled on the server after the list was loaded, so the cancel request is
        // refused with a message naming its contract.
        done.filled = done.qty;
        account.cash("0").frozen = new BigDecimal("3000.00");
        tap(0, 0);
        confirm();
        assertTrue(app.pumpUntil(() -> ("委托" + done.contract + "已成，不能撤单").equals(app.alertText()), 5000));
        app.takeAlert();

        tap(1, 0);
        confirm();
        assertTrue(app.pumpUntil(() -> String.valueOf(app.alertText()).startsWith("撤单成功"), 5000));
        assertEquals("已撤", open.status());
        assertEquals(0, account.cash("0").frozen.signum());
        // Accepting the success message reloads the list, and it comes back empty because one
        // order is done and the other is cancelled.
        confirm();
        assertTrue(app.pumpUntil(() -> table().getRowCount() == 0, 5000));
    }

    @Test
    public void fundCancelsGiveBackWhatTheOrdersMoved() {
        // A purchase of 1000.00 shares for 1023.00: cancelling it must take the shares back
        // (11000.00 to 10000.00) and return the amount (498977.00 plus 1023.00 gives 500000.00).
        State.FundOrder fundOrder = new State.FundOrder();
        fundOrder.contract = state().newContractNo();
        fundOrder.date = day(0);
        fundOrder.time = "10:00:00";
        fundOrder.fund = state().funds.get("000001");
        fundOrder.business = "申购";
        fundOrder.amount = new BigDecimal("1023.00");
        fundOrder.qty = new BigDecimal("1000.00");
        account.fundOrders.add(fundOrder);
        account.fundShare("000001").qty = new BigDecimal("11000.00");
        account.cash("0").balance = new BigDecimal("498977.00");
        open("基金撤单", "开放基金", false);
        assertTrue(app.pumpUntil(() -> table().getRowCount() == 1, 5000));
        tap(0, 0);
        confirm();
        assertTrue(app.pumpUntil(() -> String.valueOf(app.alertText()).startsWith("撤单成功"), 5000));
        assertTrue(fundOrder.cancelled);
        assertEquals(new BigDecimal("10000.00"), account.fundShare("000001").qty);
        assertEquals(new BigDecimal("500000.00"), account.cash("0").balance);
        app.takeAlert();

        // The money-fund order is fully filled for 5 and the holding is raised by 5 to match; the
        // cancel takes those 5 back, leaving the holding at 100.
        State.Order moneyOrder = order("511990", "0", 5, 5);
        moneyOrder.kind = "money";
        account.holding("511990").qty += 5;
        open("撤单", "货币基金", true);
        assertTrue(app.pumpUntil(() -> table().getRowCount() == 1, 5000));
        tap(0, 0);
        confirm();
        assertTrue(app.pumpUntil(() -> String.valueOf(app.alertText()).startsWith("撤单成功"), 5000));
        assertEquals("已撤", moneyOrder.status());
        assertEquals(100, account.holding("511990").qty);
    }

    @Test
    public void theAgreementIsSignedBeforeAFundContract() {
        // Before the agreement is signed the contract page only shows a toast and loads no table.
        open("电子合同签署", "电子合同", false);
        assertEquals("您尚未签署电子签名约定书，请先签署", ShadowToast.getTextOfLatestToast());

        open("电子签名约定书", "电子合同", false);
        assertTrue(app.pumpUntil(() -> table().getRowCount() == 1, 5000));
        // Pressing agree with the box unchecked is refused with a toast and leaves the account
        // unsigned.
        sign(false);
        assertEquals(frame.getString(R.string.query_sign_unchecked), ShadowToast.getTextOfLatestToast());
        assertFalse(account.signed);
        sign(true);
        assertTrue(app.pumpUntil(() -> "电子签名约定书签署成功".equals(app.alertText()), 5000));
        assertTrue(account.signed);
        confirm();
        // After the success dialog the list reloads and the first row's second column shows the
        // signed status.
        assertTrue(app.pumpUntil(() -> table().getRowCount() > 0 && "已签署".equals(table().getRows().get(0)[1]), 5000));

        open("电子合同签署", "电子合同", false);
        assertTrue(app.pumpUntil(() -> table().getRowCount() > 0 && table().getRows().get(0)[0].equals("000001"), 5000));
        sign(true);
        assertTrue(app.pumpUntil(() -> "华夏成长电子合同签署成功".equals(app.alertText()), 5000));
        assertEquals("000001", account.econtracts.get(account.econtracts.size() - 1).code);
    }

    @Test
    public void fundInfoAndNewIssueRowsOpenTheirOrders() {
        open("基金信息", "开放基金", false);
        assertTrue(app.pumpUntil(() -> table().getRowCount() > 0, 5000));
        tap(1, 0);
        assertTrue(frame.currentPanel instanceof OpenFundOrderPanel);

        open("申购新股", "申购宝", false);
        assertTrue(app.pumpUntil(() -> table().getRowCount() > 0, 5000));
        assertEquals("示例新股", table().getRows().get(0)[0]);
        tap(0, 0);
        assertTrue(frame.currentPanel instanceof NewStockPurchasePanel);
        assertEquals("15000", ((EditText) frame.findViewById(R.id.et_purchase_limit)).getText().toString());
    }

    /** Taps a row of the table; the screen takes one tap a second. */
    private void tap(int row, int y) {
        // A 1100 ms gap keeps a 100 ms margin over the one-second rule; the wait is real time,
        // hence Thread.sleep.
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            app.pump(0);
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The time is taken after the wait so the next tap counts from when this one was sent.
        lastTap = System.currentTimeMillis();
        frame.onTableClick(table(), row, y);
        app.pump(100);
    }

    /** Opens a menu entry as the tree does. */
    private void open(String name, String group, boolean inGroup) {
        // The item gets a parent named after the group, and setSubItem marks whether it sits
        // inside an opened group, which is how the tree's own items look to handleTreeItemClick.
        TreeMenuItem item = new TreeMenuItem(name, new TreeMenuItem(group, null));
        item.setSubItem(inGroup);
        // Clearing the toast first lets callers assert on a toast the page shows while opening,
        // with no earlier toast getting in the way.
        ShadowToast.reset();
        frame.handleTreeItemClick(item);
        app.pump(300);
    }

    /** Taps the first row, presses 签署 in its details, then 同意签署 with the box (un)checked. */
    private void sign(boolean agree) {
        // The first dialog shows the row's details; its positive button starts signing, which
        // opens the agreement dialog with its checkbox.
        tap(0, 0);
        confirm();
        AlertDialog dialog = AppDriver.alert();
        ((CheckBox) dialog.findViewById(R.id.dialog_checkbox)).setChecked(agree);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.pump(100);
    }

    /**
     * Builds an order for today at 10:00:00 at the stock's current price, using the account's
     * holder code for the stock's market, and adds it to the account so the server lists it. The
     * code must be a stock in the server state, or order.stock is null and the holder lookup
     * fails.
     */
    private State.Order order(String code, String side, long qty, long filled) {
        State.Order order = new State.Order();
        order.contract = state().newContractNo();
        order.date = day(0);
        order.time = "10:00:00";
        order.stock = state().stocks.get(code);
        order.holder = account.holder(order.stock.market).code;
        order.side = side;
        order.price = order.stock.price;
        order.qty = qty;
        order.filled = filled;
        account.orders.add(order);
        return order;
    }

    private State state() {
        return app.server().getState();
    }

    /**
     * Formats today plus offset days in the server's date pattern; negative offsets give past
     * days.
     */
    private static String day(int offset) {
        return java.time.LocalDate.now().plusDays(offset).format(State.DATE);
    }

    private void type(int id, String text) {
        ((TextView) frame.findViewById(id)).setText(text);
    }

    /** The query page's table. */
    private ResultTable table() {
        // The query page's ResultTable, found under the list layout of whatever page is open.
        return AppDriver.table(frame.findViewById(R.id.table_pad_list_layout));
    }



    /** Presses the positive button of the dialog showing. */
    private void confirm() {
        // Fails the test when no dialog is showing, instead of failing later on a null dialog.
        AlertDialog dialog = AppDriver.alert();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.pump(100);
    }
}
