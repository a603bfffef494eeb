/*
 * Drives the fund screens of a logged-in main screen under Robolectric. Each test opens a tree
 * entry, fills the panel's fields and presses its confirm button, then confirms the dialog. It
 * then checks the reply alert and the balances held in the session's account state. Every helper
 * click is followed by app.pump(0). Every wait goes through app.pumpUntil with a 10000 limit
 * asserted true, so a reply that never comes fails the test instead of hanging it.
 */
package com.melnero.gpad.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.trade.MainScreenSession;
import com.melnero.gpad.ui.component.TreeMenuItem;
import com.tianfengzq.gpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import tradeserver.State;

/** 资金股份, 银证转账 (with 转账查询), 资金调拨 and 资金归集, opened from the main screen after the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CapitalPanelsTest extends MainScreenSession {

    /** Taps the last tree entry of that name (a group's entry after the group's own), opening its group first. */
    private void open(String group, String name) {
        // An entry that is not shown yet gives -1, so its group is tapped first. Where entry and
        // group share a name, as with 资金调拨, both lookups give the group's row. After the tap,
        // row(name) is looked up again and finds the child further down.
        if (row(name) <= row(group)) {
            tap(row(group));
        }
        tap(row(name));
    }

    /**
     * Scans the whole tree and keeps the last match, not the first. It returns -1 when no entry
     * has that name.
     */
    private int row(String name) {
        int found = -1;
        for (int i = 0; i < frame.treeMenuAdapter.getCount(); i++) {
            if (((TreeMenuItem) frame.treeMenuAdapter.getItem(i)).getName().equals(name)) {
                found = i;
            }
        }
        return found;
    }

    private void tap(int position) {
        ((ListView) frame.findViewById(R.id.table_pad_tree_menu)).performItemClick(null, position, position);
        app.pump(0);
    }

    private void press(int viewId) {
        // Fails with a NullPointerException if the view is not in the frame.
        frame.findViewById(viewId).performClick();
        app.pump(0);
    }

    /** Confirms the dialog shown, then runs until the reply's alert shows: its message. */
    private String confirmAndReply() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump(0);
        return reply();
    }

    private String reply() {
        // pumpUntil must report success within the limit, or the test fails here. takeAlert then
        // hands over the alert's message.
        assertTrue(app.pumpUntil(() -> app.alertText() != null, 10000));
        return app.takeAlert();
    }

    private void touch(View view) {
        // Only an ACTION_UP at (1,1) is dispatched, with no ACTION_DOWN before it. The test relies
        // on this alone opening the date picker. The event is recycled after use because
        // MotionEvent.obtain takes it from a shared pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        app.pump(0);
    }

    private BigDecimal cash(String capitalAccount) {
        // Only the entry of that capital account with currency code "0" counts, and null comes
        // back when there is none. assertEquals compares BigDecimal with equals, so scale matters:
        // the expected values are written with two decimals.
        for (State.Cash cash : account.cash) {
            if (cash.account.equals(capitalAccount) && cash.currency.equals("0")) {
                return cash.balance;
            }
        }
        return null;
    }

    private static void choose(Spinner spinner, String label) {
        // Labels are matched with equals against the spinner's items. A missing label ends the
        // test with an AssertionError naming it.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(label)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /**
     * Walks depth first and appends each TextView's text followed by "|". TextView subclasses such
     * as EditText are read but not descended into, and any other non-group view adds nothing. So
     * "人民币|500000.00|500000.00|" requires three consecutive text views.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void capitalAndHoldingsShowAndAHoldingOpensItsSell() throws InterruptedException {
        CapitalStocksPanel panel = (CapitalStocksPanel) frame.getActivePanel();
        // Waits until the table has one row per holding before reading it.
        assertTrue(app.pumpUntil(() -> panel.result_table.getRowCount() == account.holdings.size(), 10000));
        String shown = texts(frame.findViewById(R.id.table_pad_list_layout));
        assertTrue(shown, shown.contains("人民币|500000.00|500000.00|"));
        State.Stock first = account.holdings.get(0).stock;
        assertEquals(first.name, panel.result_table.getRows().get(0)[0]);

        // The screen drops taps within a second of the last one (or of its opening); a tap below
        // the rows opens nothing.
        Thread.sleep(1100);
        frame.onTableClick(panel.result_table, -1, 500);
        assertSame(panel, frame.getActivePanel());
        // Row 0 is the first holding. Tapping it switches the active panel to an EntrustPanel with
        // that holding's code filled in.
        frame.onTableClick(panel.result_table, 0, 50);
        app.pump(0);
        assertTrue(frame.getActivePanel() instanceof EntrustPanel);
        assertEquals(first.code, ((EditText) frame.findViewById(R.id.entrust_et_code)).getText().toString());
    }

    @Test
    public void bankTransfersMoveMoneyAndAreListedAndAWrongBankPasswordIsRefused() {
        open("银证转账", "银行转证券");
        EntrustListPanel panel = (EntrustListPanel) frame.getActivePanel();
        // One bank account is offered once the spinner has loaded.
        assertTrue(app.pumpUntil(() -> panel.bankSpinner.getCount() == 1, 10000));
        State.BankAccount bank = account.bankAccount("01");

        panel.amountEdit.setText("1000");
        panel.bankPasswordEdit.setText("000000");
        press(R.id.bank_confirm);
        // A wrong bank password is refused, and the cash stays at 500000.00.
        assertEquals("银行密码错误", confirmAndReply());
        assertEquals(new BigDecimal("500000.00"), cash("100001"));

        panel.amountEdit.setText("1000");
        panel.bankPasswordEdit.setText("654321");
        press(R.id.bank_confirm);
        assertTrue(confirmAndReply().startsWith("转账成功"));
        // The 1000 moves from bank to securities: 500000.00 + 1000 = 501000.00 in cash. The bank
        // falls to 799000.00, so it held 800000.00 before.
        assertEquals(new BigDecimal("501000.00"), cash("100001"));
        assertEquals(new BigDecimal("799000.00"), bank.balance);

        open("银证转账", "证券转银行");
        assertSame(panel, frame.getActivePanel());
        panel.amountEdit.setText("300");
        panel.fundPasswordEdit.setText("222222");
        press(R.id.bank_confirm);
        assertTrue(confirmAndReply().startsWith("转账成功"));
        // The 300 moves back: 501000.00 - 300 = 500700.00. The bank rises to 799300.00, which the
        // balance query below must end with.
        assertEquals(new BigDecimal("500700.00"), cash("100001"));

        open("银证转账", "银行余额查询");
        panel.bankPasswordEdit.setText("654321");
        panel.fundPasswordEdit.setText("222222");
        press(R.id.bank_confirm);
        assertTrue(reply().endsWith("799300.00"));

        // 转账查询 lists the last 30 days; a start date after the end date searches nothing.
        open("银证转账", "转账查询");
        TransferQueryPanel query = (TransferQueryPanel) frame.getActivePanel();
        assertTrue(app.pumpUntil(() -> query.result_table.getRowCount() == 3, 10000));
        // The last row is the latest transfer, with its amount in column 3.
        assertEquals("300.00", query.result_table.getRows().get(2)[3]);
        touch(query.etStartDate);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January. A start date of 1 January of next
        // year lies after the end date.
        dialog.updateDate(query.getYear() + 1, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump(0);
        press(R.id.transfer_search);
        assertEquals(frame.getString(R.string.date_order_wrong), ShadowToast.getTextOfLatestToast());
        // The refused search leaves the earlier three rows in place.
        assertEquals(3, query.result_table.getRowCount());
    }

    @Test
    public void fundAllotmentAndCollectionMoveMoneyBetweenCapitalAccounts() {
        open("资金调拨", "资金调拨");
        OptionPanel panel = (OptionPanel) frame.getActivePanel();
        // Waits for the three account choices to load before selecting from them.
        assertTrue(app.pumpUntil(() -> panel.toSpinner.getCount() == 3, 10000));
        BigDecimal main = cash("100001");
        BigDecimal other = cash("100002");
        choose(panel.fromSpinner, "100002 (人民币)");
        choose(panel.toSpinner, "100001 (人民币)");
        // Asking for one more than 100002's balance is refused, and no money moves.
        panel.amountEdit.setText(other.add(BigDecimal.ONE).toPlainString());
        panel.passwordEdit.setText("222222");
        press(R.id.option_confirm);
        assertEquals("转出帐号可用资金不足", confirmAndReply());

        panel.amountEdit.setText("10000");
        panel.passwordEdit.setText("222222");
        press(R.id.option_confirm);
        assertTrue(confirmAndReply().startsWith("资金调拨成功"));
        // 10000 leaves 100002 and arrives in 100001.
        assertEquals(main.add(new BigDecimal("10000")), cash("100001"));
        assertEquals(other.subtract(new BigDecimal("10000")), cash("100002"));

        open("资金调拨", "资金归集");
        assertSame(panel, frame.getActivePanel());
        choose(panel.toSpinner, "100001 (人民币)");
        panel.passwordEdit.setText("222222");
        press(R.id.option_confirm);
        assertTrue(confirmAndReply().startsWith("资金归集成功"));
        // Collection moves everything 100002 still holds, which is other - 10000. So 100001 ends
        // with main + 10000 + other - 10000 = main + other, and 100002 with zero.
        assertEquals(main.add(other), cash("100001"));
        assertEquals(0, cash("100002").signum());

        // Both moves are today's transfers between capital accounts.
        open("资金调拨", "当日调拨流水");
        TradeQueryPanel flows = (TradeQueryPanel) frame.getActivePanel();
        // The two rows are the allotment and the collection made above.
        assertTrue(app.pumpUntil(() -> flows.result_table.getRowCount() == 2, 10000));
    }
}
