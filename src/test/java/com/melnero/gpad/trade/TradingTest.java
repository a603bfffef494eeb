/*
 * Trades from the logged-in main screen against the in-process server: stock buy and sell,
 * new-stock subscription and its listings, warrant exercise and opening the risk-warning board.
 * Each test opens a panel through the toolbar or the tree, types into its fields with app.type,
 * presses the action with confirm(button), which also accepts any confirm dialog that opens, and
 * then checks both the screen and the server account. Server replies arrive asynchronously, so
 * every check on a value that is filled in from a reply goes through await, which pumps the app
 * for up to 20 seconds.
 */
package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.melnero.gpad.AppDriver;
import com.melnero.gpad.trade.fund.DelistBoardPanel;
import com.melnero.gpad.trade.fund.EntrustPanel;
import com.melnero.gpad.trade.fund.NewStockPurchasePanel;
import com.melnero.gpad.trade.fund.RightsIssuePanel;
import com.melnero.gpad.trade.fund.SubscribePanel;
import com.melnero.gpad.trade.fund.SubscriptionPanel;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.ui.component.TreeMenuItem;
import com.tianfengzq.gpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import tradeserver.State;

/**
 * Trading from the main screen against the replacement server: 买入/卖出, new stocks,
 * 权证行权 and the board openings; each with an empty field and a refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TradingTest extends MainScreenSession {

    @Test
    public void buyIsDealtAndSellingMoreThanHeldIsRefused() {
        toolbar(R.id.btn_buy);
        assertTrue(frame.getActivePanel() instanceof EntrustPanel);
        app.type(R.id.entrust_et_code, "600000");
        await(() -> text(R.id.entrust_tv_max).equals("47600"));
        assertEquals("浦发银行", text(R.id.entrust_tv_name));
        assertEquals("10.50", text(R.id.entrust_et_price));
        confirm(R.id.entrust_btn_confirm);
        // Without a quantity the panel refuses locally with a toast and sends nothing.
        assertEquals("请输入委托数量。", ShadowToast.getTextOfLatestToast());
        app.type(R.id.entrust_et_amount, "200");
        confirm(R.id.entrust_btn_confirm);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("合同号"));
        assertEquals(1200, account.holding("600000").qty);
        assertEquals("497900.00", account.cash("0").balance.setScale(2).toPlainString());

        toolbar(R.id.btn_sell);
        app.type(R.id.entrust_et_code, "000001");
        await(() -> text(R.id.entrust_tv_max).equals("500"));
        // Selling 600 against 500 sellable is refused by the server, and nothing is left frozen on
        // the holding.
        app.type(R.id.entrust_et_amount, "600");
        confirm(R.id.entrust_btn_confirm);
        assertEquals("可卖数量不足：委托600股，可卖500股", nextAlert());
        assertEquals(0, account.holding("000001").frozen);
    }

    @Test
    public void newStocksAreSubscribedWithinTheLimitAndListed() {
        // The new-stock list shows two rows, the first of which opens the purchase panel with a
        // limit of 15000.
        open("申购新股");
        await(() -> tableRows(frame.getWindow().getDecorView()) == 2);
        // The screen takes no tap in its first second.
        await(() -> {
            frame.onTableClick(null, 0, 0);
            return frame.getActivePanel() instanceof NewStockPurchasePanel;
        });
        await(() -> text(R.id.et_purchase_max_num).equals("15000"));
        app.type(R.id.et_purchase_count, "16000");
        confirm(R.id.btn_purchase);
        // 16000 is over the 15000 limit, so the server refuses it with an alert that names both
        // numbers.
        assertEquals("申购数量16000超过申购上限15000股", nextAlert());

        open("新股申购");
        assertTrue(frame.getActivePanel() instanceof SubscribePanel);
        app.type(R.id.et_code, "780001");
        await(() -> text(R.id.et_avaliable_subscrube_count).equals("15000"));
        assertEquals("8.88", text(R.id.et_trade_capital));
        confirm(R.id.btn_confirm);
        assertEquals("请输入申购数量。", ShadowToast.getTextOfLatestToast());
        app.type(R.id.et_subscrube_count, "1000");
        confirm(R.id.btn_confirm);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("合同号"));
        // The server records the subscription for today with the typed quantity; its contract and
        // time must then appear in the first row of the order query.
        State.Subscription last = account.subscriptions.get(account.subscriptions.size() - 1);
        assertEquals(State.today(), last.date);
        assertEquals(1000, last.qty);
        open("委托查询");
        ResultTable orders = AppDriver.table(frame.getWindow().getDecorView());
        await(() -> orders.getRowCount() > 0);
        assertTrue(Arrays.asList(orders.getRows().get(0)).containsAll(Arrays.asList(last.contract, last.time)));

        open("待发新股");
        // The pending-issue page opens its own panel and lists two rows; the news page then shows
        // text naming a listed issue.
        assertTrue(frame.getActivePanel() instanceof SubscriptionPanel);
        await(() -> tableRows(frame.getWindow().getDecorView()) == 2);
        open("新股资讯");
        await(() -> text(R.id.info_tv_text).contains("创业新股(300001)"));
    }

    @Test
    public void warrantIsExercisedWithinWhatIsHeldAndABoardOpens() {
        open("权证行权");
        assertTrue(frame.getActivePanel() instanceof RightsIssuePanel);
        app.type(R.id.rights_et_code, "580001");
        // 2000 can be exercised, so 3000 is refused by the server while 1000 goes through, leaving
        // 1000 of the warrant held and the balance at 499480.00.
        await(() -> text(R.id.rights_tv_available).equals("2000"));
        app.type(R.id.rights_et_amount, "3000");
        confirm(R.id.rights_btn_confirm);
        assertEquals("可行权数量不足：行权3000份，可行权2000份", nextAlert());
        app.type(R.id.rights_et_amount, "1000");
        confirm(R.id.rights_btn_confirm);
        assertTrue(nextAlert().contains("合同号"));
        assertEquals(1000, account.holding("580001").qty);
        assertEquals("499480.00", account.cash("0").balance.setScale(2).toPlainString());

        open("风险警示板开通");
        assertTrue(frame.getActivePanel() instanceof DelistBoardPanel);
        await(() -> text(R.id.board_tv_disclosure).startsWith("风险警示板风险揭示"));
        // Opening without ticking the agreement is refused locally with a toast; after ticking it
        // the status turns to opened and the account gains the board.
        app.click(R.id.board_btn_open);
        assertEquals("请先阅读并同意风险揭示。", ShadowToast.getTextOfLatestToast());
        ((CheckBox) frame.findViewById(R.id.board_cb_agree)).setChecked(true);
        app.click(R.id.board_btn_open);
        await(() -> text(R.id.board_tv_status).equals("已开通"));
        assertTrue(account.boards.contains("risk"));
    }

    private void open(String name) {
        // Searches both the group nodes and the leaf nodes, so an entry is found whether or not
        // its group is open; a name found in neither fails the test.
        ArrayList<Object> nodes = new ArrayList<Object>(frame.treeNodes);
        nodes.addAll(frame.leafNodes);
        for (Object node : nodes) {
            if (((TreeMenuItem) node).getName().equals(name)) {
                frame.handleTreeItemClick((TreeMenuItem) node);
                app.pump(200);
                return;
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    private void await(BooleanSupplier condition) {
        // Twenty seconds covers the slowest server round trip in these tests; a timeout fails the
        // assertion.
        assertTrue(app.pumpUntil(condition, 20000));
    }

    /** The text of the alert the screen shows next (a refusal, or the exercise's contract). */
    private String nextAlert() {
        await(() -> app.alertText() != null);
        return app.takeAlert();
    }

    private void toolbar(int button) {
        frame.getTopMenuLayout().findViewById(button).performClick();
        app.pump(200);
    }

    /** Presses the button; a confirm dialog that opens is accepted. */
    private void confirm(int button) {
        // The dialog shown before the click is remembered, so an older dialog still on record is
        // not mistaken for a new confirm dialog and pressed again.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        app.click(button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a new dialog that is showing is accepted; when the click is refused with a toast or
        // opens nothing, this does nothing more.
        if (dialog != null && dialog != before && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.pump(200);
        }
    }

    /** Rows of the table the screen shows. */
    private static int tableRows(View view) {
        // Counts rows of every ResultTable under the view, adding them up across branches; it does
        // not look inside a ResultTable itself.
        if (view instanceof ResultTable) {
            return ((ResultTable) view).getRowCount();
        }
        int rows = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += tableRows(((ViewGroup) view).getChildAt(i));
            }
        }
        return rows;
    }

}
