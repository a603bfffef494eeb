/*
 * Checks account pages of the main screen against the test server. Each test taps entries of the
 * tree menu, fills the panel's fields, and compares the toast, alert or field text and the
 * server-held account state with what is expected. The helpers pump the app's loop after each tap
 * so replies can arrive, and read accounts from the server by id. Some tests switch account
 * through the menu's confirm dialog and log in again, which gives a new frame.
 */
package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.fund.PasswordUpdatePanel;
import com.tianfengzq.gpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import tradeserver.State;

/** Passwords, risk level and questionnaire, e-contracts, collateral transfer and its grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AccountPagesTest extends MainScreenSession {

    /** Taps a tree entry (a group opens or closes, a leaf opens its panel). */
    private void tap(String name) {
        // indexOf gives the entry's current row, which shifts as groups open and close, so the row
        // is looked up on every tap.
        int position = frame.treeMenuAdapter.indexOf(name);
        ((ListView) frame.findViewById(R.id.table_pad_tree_menu)).performItemClick(null, position, position);
        // A short pump lets a newly opened panel's first requests answer.
        app.pump(200);
    }

    private State.Account account(String id) {
        // Reads the server's own record, so the assertions see what the server stored, not what
        // the screen shows.
        return app.server().getState().findAccount(id);
    }

    private void type(int id, String text) {
        ((TextView) frame.findViewById(id)).setText(text);
    }

    private boolean toastShown(String text) {
        // Waits, with a limit of 20000, until the latest toast has exactly this text; returns
        // false if it never does.
        return app.pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    private void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The pump runs what the confirm starts, such as the logout behind a switch of account.
        app.pump(100);
    }

    private void changePassword(String old, String changed) {
        // The new password goes into both the new and the confirm fields, so only the old one can
        // be refused.
        type(R.id.et_old_pwd, old);
        type(R.id.et_new_pwd, changed);
        type(R.id.et_confirm_pwd, changed);
        frame.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void passwordChangeChecksTheOldOneAndTheNewOneLogsInNextTime() {
        tap("密码设置");
        tap("修改交易密码");
        PasswordUpdatePanel panel = (PasswordUpdatePanel) frame.currentPanel;
        assertEquals("100001", TradeSession.getSessionToken());
        // The wrong old password is refused by a toast read at once, with no pump, before anything
        // from the server could arrive.
        changePassword("000000", "999999");
        assertEquals("“旧的密码”填写错误，请重新输入。", ShadowToast.getTextOfLatestToast());
        changePassword("111111", "999999");
        // With the right old password the change reaches the server, and its account then holds
        // the new one.
        assertTrue(toastShown("交易密码修改成功"));
        assertEquals("999999", account("100001").tradePassword);
        tap("修改资金密码");
        // Both password entries use the same panel object.
        assertSame(panel, frame.currentPanel);
        changePassword("000000", "888888");
        // The fund password is checked by the server: the refusal comes as an alert, and the
        // stored fund password stays as it was.
        assertTrue(app.pumpUntil(() -> "原资金密码错误".equals(app.alertText()), 20000));
        assertEquals("222222", account("100001").fundPassword);
        // The alert is taken so it does not stand in the way of the account switch.
        app.takeAlert();
        tap("更换账号");
        confirmLatestDialog();
        app.pump(300);
        // The old trade password is now refused, and only the new one reaches the main menu.
        app.login("100001", "111111");
        assertEquals("交易密码错误", app.takeAlert());
        assertTrue(app.login("100001", "999999") instanceof TradeMainMenuFrame);
    }

    @Test
    public void riskLevelComesFromTheServerAndTheQuestionnaireSetsANewOne() {
        tap("开放基金");
        tap("风险信息查询");
        // The level stored on the server fills this field once the query answers; the next field
        // holds the date text.
        assertTrue(app.pumpUntil(() -> text(R.id.et_transfer_amount).equals("2，稳健型"), 20000));
        assertTrue(text(R.id.et_pwd_of_bank).endsWith("请于此日期前再次参加测评"));
        tap("风险测评");
        LinearLayout questions = (LinearLayout) frame.findViewById(R.id.risk_question_list);
        // The questions are built from the server's reply; pressing submit before all six views
        // exist would check nothing.
        assertTrue(app.pumpUntil(() -> questions.getChildCount() == 6, 20000));
        frame.findViewById(R.id.btn_risk_submit).performClick();
        // The unanswered form is refused by a toast naming the first question, read with no pump.
        assertEquals("请回答第1题。", ShadowToast.getTextOfLatestToast());
        // Children 1, 3 and 5 are the answer groups; check(3) picks the button with id 3 in each.
        for (int i = 1; i < 6; i += 2) {
            ((RadioGroup) questions.getChildAt(i)).check(3);
        }
        frame.findViewById(R.id.btn_risk_submit).performClick();
        assertTrue(app.pumpUntil(() -> text(R.id.tv_risk_result).endsWith("积极型"), 20000));
        // The server's account now holds level 3.
        assertEquals("3", account("100001").riskLevel);
        // Before the server's answer the panel shows what the assessment's reply left.
        int position = frame.treeMenuAdapter.indexOf("风险信息查询");
        ((ListView) frame.findViewById(R.id.table_pad_tree_menu)).performItemClick(null, position, position);
        // Read right after the tap with no pump: the field still holds the text left by the
        // assessment's reply, the score and then the level.
        assertTrue(text(R.id.et_transfer_amount).matches("\t\t得分  :\\d+,风险级别  :3,积极型"));
        // After pumping, the query's answer replaces it.
        assertTrue(app.pumpUntil(() -> text(R.id.et_transfer_amount).equals("3，积极型"), 20000));
    }

    @Test
    public void collateralMovesFromTheCreditAccountAndTheGridShowsIt() {
        // The mobile login opened a mobile-mode session: the credit account is verified first.
        tap("融资融券");
        tap("担保品划转");
        // The credit account is tried first with a wrong password; the refusal comes as an alert.
        type(R.id.edittext_account, "100007");
        type(R.id.edittext_pwd, "000000");
        frame.findViewById(R.id.button_confirm).performClick();
        assertTrue(app.pumpUntil(() -> "信用账户交易密码错误".equals(app.takeAlert()), 20000));
        type(R.id.edittext_pwd, "555555");
        frame.findViewById(R.id.button_confirm).performClick();
        // The stock code field exists only once the credit account has been accepted.
        assertTrue(app.pumpUntil(() -> frame.findViewById(R.id.edittext_stkcode) != null, 20000));
        type(R.id.edittext_stkcode, "600519");
        // Entering the code makes the panel look up the quantity that can move, 100 in the credit
        // account.
        assertTrue(app.pumpUntil(() -> text(R.id.textview_available_quantity).equals("100 股"), 20000));
        type(R.id.edittext_trade_quantity, "60");
        frame.findViewById(R.id.button_transfer).performClick();
        // The transfer asks for confirmation before it is sent.
        confirmLatestDialog();
        assertTrue(app.pumpUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("委托请求提交成功"), 20000));
        // Of the 100 shares, 60 moved: 40 stay in account 100007 and account 100001 now holds 60.
        assertEquals(40, account("100007").holding("600519").qty);
        assertEquals(60, account("100001").holding("600519").qty);
        // The grid's columns come with a margin account's login.
        tap("更换账号");
        confirmLatestDialog();
        app.pump(300);
        // The new login gives a new frame, which the tap helper then uses.
        frame = (TradeMainMenuFrame) app.login("100007", "555555");
        tap("融资融券");
        tap("信用资产负债");
        GridView grid = (GridView) frame.findViewById(R.id.gridview);
        // The grid is filled only when the reply arrives, so the wait is for all 20 cells.
        assertTrue(app.pumpUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20, 20000));
        assertEquals("担保证券市值", cell(grid, 12));
        // Cell 12 holds the label and cell 13 its value from the server.
        assertEquals("68000.00", cell(grid, 13));
    }

    private static String cell(GridView grid, int index) {
        // Each adapter item is a map whose text sits under ItemText; String.valueOf turns a
        // missing entry into the text null.
        return String.valueOf(((Map) grid.getAdapter().getItem(index)).get("ItemText"));
    }
}
