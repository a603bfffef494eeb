/*
 * Trades on the 新三板 board through BargainLayout panels opened from the tree menu, against the
 * in-process server. open() clicks the tree the way a user does, enter() types code, price and
 * quantity and presses the deal button, and confirm() accepts the order dialog and returns the
 * server's toast, or null when the answer comes as an alert instead. The tests then check the
 * server state directly: orders, frozen cash and holdings of the buyer and, for a confirmed deal,
 * of the seller account.
 */
package com.melnero.gpad.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.melnero.gpad.AppDriver;
import com.melnero.gpad.trade.MainScreenSession;
import com.melnero.gpad.ui.component.ResultTable;
import com.tianfengzq.gpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;

import tradeserver.State;

/** 新三板 (BargainLayout) from the tree menu against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BargainLayoutTest extends MainScreenSession {

    /** Opens the 新三板 entry as a user does: the group (unless open), then the entry. */
    private BargainLayout open(String entry) {
        ListView tree = (ListView) frame.findViewById(R.id.table_pad_tree_menu);
        // An entry already in the adapter is clicked alone; otherwise the group is clicked first
        // to open it, which puts the entry in the adapter.
        boolean shown = frame.treeMenuAdapter.indexOf(entry) >= 0;
        for (String name : shown ? new String[] { entry } : new String[] { "新三板", entry }) {
            int position = frame.treeMenuAdapter.indexOf(name);
            // The position doubles as the id, the same value the list would pass for an adapter
            // item.
            tree.performItemClick(null, position, position);
            app.pump(200);
        }
        return (BargainLayout) frame.getActivePanel();
    }

    /** Types a code (waits for its name, quote and maximum), price and quantity; presses the button. */
    private void enter(BargainLayout panel, String code, String price, String quantity) {
        // A null code keeps the code already in the panel, so no wait is needed for its details.
        if (code != null) {
            panel.codeInput.setText(code);
            // Both the panel's activity time and the maximum must be set before price and quantity
            // are typed, so the deal is not sent before the code's details arrive.
            assertTrue(app.pumpUntil(() -> panel.lastActivityTime != 0
                    && panel.maxValue.getText().length() > 0, 20000));
        }
        panel.priceInput.setText(price);
        panel.quantityInput.setText(quantity);
        frame.findViewById(R.id.entrust_btn_deal).performClick();
    }

    /** Confirms the order dialog and waits for the server's answer: the toast, or null. */
    private String confirm() {
        // Resetting the toast first means a null return can only mean the server answered with an
        // alert, not a toast.
        ShadowToast.reset();
        AlertDialog dialog = AppDriver.alert();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // With no dialog there is nothing to accept, and the wait simply picks up whatever answer
        // the button already caused.
        app.pump(0);
        app.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null || app.alertText() != null, 20000);
        return ShadowToast.getTextOfLatestToast();
    }


    @Test
    public void limitBuyIsAcceptedWithItsContractAndReservesTheCash() {
        BargainLayout panel = open("限价买入");
        // 1000 at 5.00 reserves 5000 of the cash; the order carries the extra field the panel adds
        // for a limit buy.
        enter(panel, "430002", "5.00", "1000");
        assertEquals("中科软", panel.nameLabel.getText().toString());
        assertTrue(app.pumpUntil(() -> panel.maxValue.getText().toString().equals("100000 股"), 20000));
        String toast = confirm();
        assertTrue(toast, toast.startsWith("委托请求提交成功。合同号为："));
        State.Order order = account.order(toast.substring(toast.indexOf('：') + 1));
        assertEquals("81", order.extra.get("1026"));
        assertEquals(1000, order.qty);
        assertEquals(0, new BigDecimal("5000").compareTo(account.cash("0").frozen));
        // The depth grid: a buy is offered 卖一 (the seeded sell at 5.10); 买一 is now this buy.
        panel.codeInput.setText("430002");
        // Typing the code again fills the price from the depth, at the seeded sell of 5.10.
        assertTrue(app.pumpUntil(() -> panel.priceInput.getText().toString().equals("5.10"), 20000));
        panel.depthGrid.pickPrice(22 * 6 + 5);
        assertEquals("5.00", panel.priceInput.getText().toString());
    }

    @Test
    public void emptyQuantityAndMoreThanTheCashAreRefused() {
        BargainLayout panel = open("限价买入");
        // The order count is taken first so the test can show the refused deal added no order.
        int orders = account.orders.size();
        ShadowToast.reset();
        enter(panel, "430002", "5.00", "");
        assertEquals("请填写证券交易数量。", ShadowToast.getTextOfLatestToast());
        // 200000 at 5.00 needs 1000000; the server refuses with an alert, so confirm() returns
        // null and nothing is frozen.
        enter(panel, null, "5.00", "200000");
        assertNull(confirm());
        assertEquals("可用资金不足", app.takeAlert());
        assertEquals(orders, account.orders.size());
        assertEquals(0, BigDecimal.ZERO.compareTo(account.cash("0").frozen));
        // The poll the new price queued stops with its panel: the next entry shows no amount.
        enter(panel, "430002", "5.25", "");
        BargainLayout fixedBuy = open("定价买入");
        app.pump(3000);
        assertEquals("", fixedBuy.maxValue.getText().toString());
    }

    @Test
    public void quotesSearchListsTheDeclarationsAndARowConfirmsADeal() {
        BargainLayout search = open("定价申报行情");
        search.searchInput.setText("4300");
        frame.findViewById(R.id.search_btn).performClick();
        ResultTable table = AppDriver.table(search.container);
        assertTrue(app.pumpUntil(() -> table.getRowCount() > 0, 20000));
        // Searching the code prefix lists two declarations, the first being the seeded sell of
        // 430002 at 5.10.
        assertEquals(2, table.getRowCount());
        String[] sell = table.getRows().get(0);
        assertTrue(Arrays.toString(sell), Arrays.asList(sell).containsAll(Arrays.asList("430002", "5.10", "84")));
        State.Account seller = app.server().getState().findAccount("100005");
        BigDecimal cash = seller.cash("0").balance;

        // The frame takes a table tap only a second after the last one it took (or after it opened).
        try {
            // The sleep is real time because the one-second rule is measured by the clock.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        frame.onTableClick(table, 0, 0);
        app.pump(300);
        BargainLayout confirmBuy = (BargainLayout) frame.getActivePanel();
        // Column 10 of the picked row becomes the order input of the confirm-buy panel.
        assertEquals(sell[10], confirmBuy.orderInput.getText().toString());
        // The form takes the declaration's seat and price: only the quantity is typed.
        TextView seat = (TextView) frame.findViewById(R.id.entrust_et_seat);
        // The seat is filled from the seller's branch only after the reply, so the wait ends on
        // both the activity time and the seat text.
        assertTrue(app.pumpUntil(() -> confirmBuy.lastActivityTime != 0
                && seat.getText().toString().equals(seller.branch), 20000));
        assertEquals("5.10", confirmBuy.priceInput.getText().toString());
        confirmBuy.quantityInput.setText("1000");
        frame.findViewById(R.id.entrust_btn_deal).performClick();
        String toast = confirm();
        assertTrue(toast, toast.startsWith("委托请求提交成功。合同号为："));
        // Buying 1000 at 5.10 moves 1000 shares from the seller, who is left with 19000, and adds
        // 5100 to the seller's balance.
        assertEquals(1000, account.holding("430002").qty);
        assertEquals(19000, seller.holding("430002").qty);
        assertEquals(0, cash.add(new BigDecimal("5100")).compareTo(seller.cash("0").balance));
    }
}
