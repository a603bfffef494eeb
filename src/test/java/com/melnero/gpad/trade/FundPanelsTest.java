/*
 * Exercises the fund panels of the main screen against the test server. open builds a menu item
 * under its group and hands it to the frame's click handler, and type fills a field and pumps so
 * the code lookup can answer. submit and confirm press through the confirm dialog and return the
 * text of whatever reply follows, an alert message or the latest toast. Each test checks that text
 * with assertReply and reads balances and holdings from the account object fetched in
 * MainScreenSession. Orders within one test build on the holdings the earlier ones left, so their
 * order matters.
 */
package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.melnero.gpad.AppDriver;
import com.melnero.gpad.ui.component.TreeMenuItem;
import com.tianfengzq.gpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;


/**
 * The fund panels from the main screen, against the replacement server: each entry opened as a tap
 * on the tree menu opens it, the form filled, the order confirmed; the reply on the screen and
 * the server's state, and one input the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FundPanelsTest extends MainScreenSession {
    /**
     * The upper limit given to every pumpUntil wait in this class.
     */
    private static final long WAIT = 20000;

    /** Opens a tree entry as a tap on it does, and lets its first replies arrive. */
    private void open(String group, String entry) {
        // The item is built by name with its group as parent, so the entry opens even when no tree
        // row for it is visible.
        frame.handleTreeItemClick(new TreeMenuItem(entry, new TreeMenuItem(group, null)));
        app.pump(1000);
    }

    /** Types a field and lets the lookup it starts answer. */
    private void type(int viewId, String text) {
        // Unlike app.type alone, the pump lets a lookup started by the field answer before the
        // next step; amount fields are typed without it.
        app.type(viewId, text);
        app.pump(1000);
    }

    /**
     * Taps a row of the panel's list once the list holds it, again a second later while the
     * screen has not taken it (it drops a tap within a second of the one before).
     */
    private void tap(int row, BooleanSupplier taken) throws InterruptedException {
        // The table is fetched again on each check because the panel builds it only when its query
        // answers.
        assertTrue(app.pumpUntil(() -> AppDriver.table(frame.getWindow().getDecorView()) != null
                && AppDriver.table(frame.getWindow().getDecorView()).getRowCount() > row, WAIT));
        // At most three taps. The 1100 ms of real time slept between them outlasts the screen's
        // one-second guard against repeated taps, and the sleep is skipped once a tap has taken.
        for (int i = 0; i < 3 && !taken.getAsBoolean(); i++) {
            frame.onTableClick(null, row, 0);
            app.pump(100);
            Thread.sleep(taken.getAsBoolean() ? 0 : 1100);
        }
        // Fails the test if none of the three taps took.
        assertTrue(taken.getAsBoolean());
    }



    /** Presses the button, confirms the dialog it opens: the alert or toast of the reply. */
    private String submit(int buttonId) {
        app.click(buttonId);
        return confirm();
    }

    /**
     * Presses the confirm button of the dialog showing: the alert or toast of the reply. An alert
     * that asks (it has a cancel button) stays for the next confirm().
     */
    private String confirm() {
        // The dialog must be the one the button opened; without it there is nothing to confirm.
        AlertDialog dialog = AppDriver.alert();
        assertNotNull("a confirm dialog", dialog);
        // The toast count is taken before the click, so a toast from this reply can be told from
        // older ones.
        int toasts = ShadowToast.shownToastCount();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing the confirm dialog means the wait below can only end on a new alert or a new
        // toast.
        dialog.dismiss();
        assertTrue(app.pumpUntil(() -> AppDriver.alert() != null || ShadowToast.shownToastCount() > toasts, WAIT));
        AlertDialog reply = AppDriver.alert();
        // No alert means the reply came as a toast.
        if (reply == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // An alert that only informs is dismissed; one with a visible cancel button is a question
        // and stays for the next confirm.
        if (reply.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE) {
            reply.dismiss();
        }
        return String.valueOf(Shadows.shadowOf(reply).getMessage());
    }


    private static void assertReply(String expected, String reply) {
        // Matches part of the reply, since the texts carry details around the part checked; a null
        // reply fails with the reply shown.
        assertTrue("reply: " + reply, reply != null && reply.contains(expected));
    }

    private BigDecimal cash() {
        // The balance of the cash entry keyed 0.
        return account.cash("0").balance;
    }

    private long held(String code) {
        // Counts a holding the account does not have as 0, so a buy can be checked from nothing.
        return account.holding(code) == null ? 0 : account.holding(code).qty;
    }

    /** Opens a fund form's entry, enters the code (its lookup answers) and the amount: the reply. */
    private String order(String group, String entry, String code, String amount) {
        open(group, entry);
        // The code is typed with a pump so the fund's name and data arrive before the amount.
        type(R.id.et_fund_code, code);
        app.type(R.id.et_fund_amount, amount);
        return submit(R.id.btn_confirm);
    }

    @Test
    public void openFundNeedsAnAccountAtItsCompanyThenBuysShares() {
        // Refused because the account has no fund account at the fund's company, though the lookup
        // still filled in the name.
        assertReply("尚未开立南方基金的基金账户", order("开放基金", "基金申购", "202001", "3024"));
        assertEquals("南方稳健", text(R.id.tv_fund_name));

        open("开放基金", "基金开户");
        ((Spinner) frame.findViewById(R.id.spinner_fund_account)).setSelection(1);
        assertReply("委托请求提交成功", submit(R.id.btn_confirm));
        assertNotNull(account.fundAccount("02"));

        BigDecimal before = cash();
        assertReply("委托请求提交成功", order("开放基金", "基金申购", "202001", "3024"));
        // The same order now goes through: cash falls by exactly the 3024 entered, and the account
        // then holds 2000 shares.
        assertEquals(before.subtract(new BigDecimal("3024")), cash());
        assertEquals(0, new BigDecimal("2000").compareTo(account.fundShare("202001").qty));
    }

    @Test
    public void fundAboveTheRiskLevelIsBoughtOnlyOnceTheWarningIsConfirmed() {
        // The first reply is the warning, which has a cancel button and so stays showing; nothing
        // is bought yet.
        assertReply("高于您的风险承受能力", order("开放基金", "基金申购", "000001", "2046"));
        assertEquals(0, new BigDecimal("10000").compareTo(account.fundShare("000001").qty));
        // Confirming the warning sends the order, and the holding goes from 10000 to 12000.
        assertReply("委托请求提交成功", confirm());
        assertEquals(0, new BigDecimal("12000").compareTo(account.fundShare("000001").qty));
    }

    @Test
    public void redeemConvertAndBonusModeChangeTheShares() {
        // 20000 is more than the 10000 held, so the redemption is refused, and the form shows the
        // holding.
        assertReply("可用份额不足", order("开放基金", "基金赎回", "000001", "20000"));
        assertEquals("10000.00", text(R.id.tv_fund_info));
        BigDecimal before = cash();
        // The form stays open after the refusal, so only the amount is changed.
        app.type(R.id.et_fund_amount, "1000");
        assertReply("委托请求提交成功", submit(R.id.btn_confirm));
        // Redeeming 1000 shares adds 1023.00 to cash.
        assertEquals(before.add(new BigDecimal("1023.00")), cash());

        open("开放基金", "基金转换");
        type(R.id.et_fund_code, "000001");
        app.type(R.id.et_target_code, "000343");
        app.type(R.id.et_fund_amount, "1000");
        assertReply("转换委托已受理", submit(R.id.btn_confirm));
        // The holding went from 10000 to 9000 after the redemption, then to 8000 after converting
        // 1000 into 000343, which then holds 6023.
        assertEquals(0, new BigDecimal("8000").compareTo(account.fundShare("000001").qty));
        assertEquals(0, new BigDecimal("6023").compareTo(account.fundShare("000343").qty));

        open("开放基金", "分红方式");
        type(R.id.et_fund_code, "000001");
        ((Spinner) frame.findViewById(R.id.spinner_fund_option)).setSelection(0);
        assertReply("红利再投资", submit(R.id.btn_confirm));
        assertEquals("0", account.fundShare("000001").dividend);
    }

    @Test
    public void gradedFundMergesItsClassesAndRefusesAnOddSplit() {
        // Merging 4000 leaves 4000 of 161022 and 8000 of 150152.
        assertReply("委托请求提交成功", order("开放基金", "基金合并", "161022", "4000"));
        assertEquals(4000, held("161022"));
        assertEquals(8000, held("150152"));

        // A split of 1001 is refused because it is not a multiple of 2, and the holding is
        // unchanged.
        assertReply("2的整数倍", order("开放基金", "基金分拆", "161022", "1001"));
        assertEquals(4000, held("161022"));
    }

    /**
     * Buys qty shares of a fund on the exchange from one entry (its lookup shows the name in
     * nameId), then asks another entry to redeem more than are held: refused, the holding as the
     * buy left it.
     */
    private void buyThenRedeemTooMany(String group, String buy, String redeem, int codeId, int nameId,
            int qtyId, String code, String name, String qty, long held, String tooMany) {
        // Codes, field ids and amounts differ between forms, so they are passed in; the lookup
        // must fill the name field before the order.
        open(group, buy);
        type(codeId, code);
        assertEquals(name, text(nameId));
        app.type(qtyId, qty);
        assertReply("委托请求提交成功", submit(R.id.btn_confirm));
        // held is the holding after the buy, not the amount bought.
        assertEquals(held, held(code));

        open(group, redeem);
        type(codeId, code);
        app.type(qtyId, tooMany);
        // tooMany is above held, so the server refuses and the holding stays.
        assertReply("可用份额不足", submit(R.id.btn_confirm));
        assertEquals(held, held(code));
    }

    @Test
    public void listedFundIsBoughtAndNotRedeemedBeyondTheHolding() {
        // Buying 1000 gives 6000 held, so 7000 is then too many.
        buyThenRedeemTooMany("场内基金", "场内申购", "场内赎回", R.id.et_fund_code, R.id.tv_fund_name,
                R.id.et_fund_amount, "160105", "南方积配", "1000", 6000, "7000");
    }

    @Test
    public void moneyFundIsBoughtAndNotRedeemedBeyondTheHolding() {
        BigDecimal before = cash();
        // Buying 10 gives 110 held, so 500 is then too many.
        buyThenRedeemTooMany("货币基金", "货币基金申购", "货币基金赎回", R.id.et_fundcode, R.id.tv_fundcode2,
                R.id.et_available_capital, "511990", "添益货币", "10", 110, "500");
        // The buy of 10 cost 1000.00 in cash.
        assertEquals(before.subtract(new BigDecimal("1000.00")), cash());
    }

    @Test
    public void etfSubscriptionNeedsTheMinimumShares() {
        open("ETF申赎", "ETF申购");
        type(R.id.et_stock_code, "510050");
        // The code lookup filled the available funds field.
        assertFalse(text(R.id.et_can_capital).isEmpty());
        app.type(R.id.et_entrust_amount, "100");
        // 100 is below the minimum, so the order is refused.
        assertReply("份额不能低于1000", submit(R.id.btn_confirm));
        // The code is typed and looked up again before the second try.
        app.type(R.id.et_stock_code, "510050");
        app.pump(1000);
        app.type(R.id.et_entrust_amount, "2000");
        assertReply("委托请求提交成功", submit(R.id.btn_confirm));
        // After buying 2000, the holding of 510050 is 12000.
        assertEquals(12000, held("510050"));
    }

    /** With no holder account to order with, the money fund and ETF forms refuse the order. */
    @Test
    public void fundFormsRefuseAnOrderWithNoHolderAccount() {
        open("menu", "更换账号");
        // Confirms the account switch; the pump lets the logout finish before the new login.
        AppDriver.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump(300);
        // Orders from account 100011 find no holder account.
        frame = (TradeMainMenuFrame) app.login("100011", "161616");
        // The expected text comes from the app's resources, so the test follows them.
        String refused = frame.getString(R.string.trading_no_holder);

        open("货币基金", "货币基金申购");
        type(R.id.et_fundcode, "511990");
        app.type(R.id.et_available_capital, "10");
        // The refusal toast is read right after the click with no pump, so it comes before
        // anything from the server could arrive.
        app.click(R.id.btn_confirm);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        open("ETF申赎", "ETF申购");
        type(R.id.et_stock_code, "510050");
        assertFalse(text(R.id.et_can_capital).isEmpty());
        app.type(R.id.et_entrust_amount, "2000");
        app.click(R.id.btn_confirm);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashProductIsRegisteredRedeemedAndTheRedemptionCancelled() throws InterruptedException {
        open("现金产品", "现金产品登记");
        // The panel fills in the product code itself.
        assertEquals("CP002", text(R.id.et_fundcode_out));
        app.type(R.id.et_fund_company2, "100000");
        assertReply("稳利宝登记成功", submit(R.id.btn_confirm));
        // Registering 100000 leaves exactly 100000 available.
        assertEquals(0, new BigDecimal("100000").compareTo(account.cash("0").available()));

        open("现金产品", "现金产品赎回");
        // Row 1 is the CP002 contract; the tap counts as taken once the code field shows it.
        tap(1, () -> text(R.id.et_fund_company).equals("CP002"));
        app.type(R.id.et_fund_company3, "500000");
        // 500000 is more than can be redeemed, so the request is refused.
        assertReply("可赎份额不足", submit(R.id.btn_confirm));
        app.type(R.id.et_fund_company3, "5000");
        assertReply("赎回委托已提交", submit(R.id.btn_confirm));
        // The 5000 redeemed raise available cash from 100000 to 105000.
        assertEquals(0, new BigDecimal("105000").compareTo(account.cash("0").available()));

        open("现金产品", "现金产品赎回撤单");
        // Tapping the pending redemption opens a question alert, which stays showing until
        // confirm.
        tap(0, () -> AppDriver.alert() != null);
        assertReply("赎回撤单成功", confirm());
        // Cancelling the redemption brings available cash back to 100000.
        assertEquals(0, new BigDecimal("100000").compareTo(account.cash("0").available()));

        open("现金产品", "现金产品修改");
        tap(1, () -> text(R.id.et_fund_company).equals("CP002"));
        app.type(R.id.et_fund_company3, "50000");
        ((Spinner) frame.findViewById(R.id.et_fund_company5)).setSelection(1);
        // With option 1 of the status spinner, the server stores the new reserve and the stopped
        // status on contract 1.
        assertReply("稳利宝已修改", submit(R.id.btn_confirm));
        assertEquals(0, new BigDecimal("50000").compareTo(account.cashContracts.get(1).reserved));
        assertEquals("停止", account.cashContracts.get(1).status);
        // The status shown is the row's: the stopped one's, then the running one's.
        open("现金产品", "现金产品修改");
        // Tapping row 1 and then row 0 must load the running contract's status instead of keeping
        // the stopped one's.
        tap(1, () -> text(R.id.et_fund_company).equals("CP002"));
        tap(0, () -> text(R.id.et_fund_company).equals("CP001"));
        app.type(R.id.et_fund_company3, "10000");
        assertReply("天天现金已修改", submit(R.id.btn_confirm));
        // Saving contract 0 keeps its normal status.
        assertEquals("正常", account.cashContracts.get(0).status);

        open("现金产品", "现金产品解约");
        tap(1, () -> text(R.id.et_fund_company).equals("CP002"));
        // Ending the CP002 contract leaves 500000 available.
        assertReply("稳利宝已解约", submit(R.id.btn_confirm));
        assertEquals(0, new BigDecimal("500000").compareTo(account.cash("0").available()));
    }
}
