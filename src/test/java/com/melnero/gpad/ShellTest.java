package com.melnero.gpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.melnero.gpad.trade.fund.BaseLayout;
import com.melnero.gpad.ui.component.ResultTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The shell the trade screens stand on: the query table's touches and the order confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ShellTest {
    /** A trade screen that shows one table and notes what the table tells it. */
    public static class TableScreen extends TradeBaseActivity {
        ResultTable table;
        LinearLayout panelLayout;
        int clickedRow = -2;
        int gesture = 0;

        @Override
        public void initViews() {
            panelLayout = new LinearLayout(this);
            table = new ResultTable(this);
            table.setBounds(new Bounds(0, 0, 800, 400));
            panelLayout.addView(table);
            setContentView(panelLayout);
        }

        @Override
        public void onTableClick(ResultTable t, int row, int y) {
            clickedRow = row;
        }

        @Override
        public void onGesture(int flag) {
            gesture = flag;
        }
    }

    /** A panel that notes whether it was told to send. */
    static class OrderPanel extends BaseLayout {
        boolean sent;

        OrderPanel(LinearLayout container, TradeBaseActivity activity) {
            super(container, activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }

        @Override
        public void sendOrder() {
            sent = true;
        }
    }

    private static void touch(ResultTable table, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        table.handleTouch(event);
        event.recycle();
    }

    @Test
    public void tableReportsTappedRowsAndAsksForTheNextPageOnlyPastItsEnd() {
        TableScreen screen = Robolectric.buildActivity(TableScreen.class).setup().get();
        ResultTable table = screen.table;
        String[][] rows = new String[40][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new String[] { "60000" + i, "股票" + i };
        }
        table.setHeaders(new String[] { "证券代码", "证券名称" });
        table.setTotalCount(100);
        table.setStartIndex(35);
        table.setData(1, rows, null);
        table.setExtraData(1, ResultTable.EXTRA_KEY, new String[][] { { "k0", "k1" } });
        table.notifyDataChanged();
        table.setTopOffset(100);
        assertEquals(74, table.getLastIndex());
        assertTrue(table.hasNextPage());
        assertEquals("k1", table.getExtraData(0).get(1));

        int rowHeight = screen.getResources().getDimensionPixelSize(
                com.tianfengzq.gpad.R.dimen.table_row_height);
        // A tap on the third data row, below the header row.
        float y = 100 + rowHeight * 3 + rowHeight / 2f;
        touch(table, MotionEvent.ACTION_DOWN, 50, y);
        touch(table, MotionEvent.ACTION_UP, 50, y);
        assertEquals(2, screen.clickedRow);

        // Dragging up from the first rows only scrolls the table.
        touch(table, MotionEvent.ACTION_DOWN, 50, 450);
        touch(table, MotionEvent.ACTION_MOVE, 50, 250);
        touch(table, MotionEvent.ACTION_UP, 50, 250);
        assertEquals(0, screen.gesture);

        // At the last row a further drag up asks for the next page, and a drag down at the top
        // for the previous one.
        table.scrollUp();
        touch(table, MotionEvent.ACTION_DOWN, 50, 450);
        touch(table, MotionEvent.ACTION_MOVE, 50, 250);
        touch(table, MotionEvent.ACTION_UP, 50, 250);
        assertEquals(3, screen.gesture);
        table.scrollDown();
        touch(table, MotionEvent.ACTION_DOWN, 50, 200);
        touch(table, MotionEvent.ACTION_MOVE, 50, 400);
        touch(table, MotionEvent.ACTION_UP, 50, 400);
        assertEquals(2, screen.gesture);
    }

    @Test
    public void confirmedOrderIsSentByTheShownPanelAndRefusedOneIsNot() {
        TableScreen screen = Robolectric.buildActivity(TableScreen.class).setup().get();
        OrderPanel panel = new OrderPanel(screen.panelLayout, screen);
        panel.init();

        new EntrustDialog(screen, 3, "买入", "600000", "股票", "10.00", "100", "");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(panel.sent);

        new EntrustDialog(screen, 3, "买入", "600000", "股票", "10.00", "100", "");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(panel.sent);
    }
}
