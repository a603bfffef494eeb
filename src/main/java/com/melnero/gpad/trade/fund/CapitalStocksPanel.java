/*
 * Shows the account's capital per currency above a table of holdings. refresh sends both requests.
 * handleMessage dispatches on the reply id: it draws the capital lines into a TableLayout row by
 * row and passes the holdings to the inherited result table. The holdings' extra data keeps each
 * row's code, and a tap hands that code to the buy/sell panel.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.CapitalInfoRow;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.util.Vector;

/**
 * 资金股份: the capital of each currency (11105) above the holdings (11147). Tapping a holding
 * opens a sell of it.
 */
public final class CapitalStocksPanel extends TablePanel {
	/**
	 * The activity's shared toolbar, reused here rather than inflated.
	 */
	private TableLayout header_layout;
	private TableLayout capitalTable;
	/**
	 * Rows of the last holdings reply, kept with their colours; rows may be null.
	 */
	private String[][] rows;
	private int[][] m_rowFlag;

	public CapitalStocksPanel(LinearLayout container, TradeBaseActivity activity) {
		super(container, activity);
	}

	@Override
	View[] viewsAbove() {
		// The toolbar first, then the capital lines, in the same order buildViews adds them.
		return new View[] { header_layout, capitalTable };
	}

	@Override
	public void buildViews() {
		// Clearing first lets buildViews run again without stacking old views.
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		// The toolbar (capital, buy, sell, cancel, refresh) heads this panel, as it heads 撤单.
		header_layout = ((TradeMainMenuFrame) activity).getTopMenuLayout();
		// Made visible on every build, whatever state the shared toolbar was left in.
		header_layout.setVisibility(View.VISIBLE);
		container.addView(header_layout);
		capitalTable = (TableLayout) inflater.inflate(R.layout.capital_info_layout, null);
		container.addView(capitalTable);
		// The holdings table goes last, below the capital lines.
		addTable();
	}

	/** The capital and the holdings, asked together (the busy indicator shows once). */
	@Override
	public void refresh() {
		activity.getTradeRequests().queryFundStatus();
		activity.getTradeRequests().queryPosition(0, 100, 0);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 11105) {
			// The 11105 reply carries a Vector of CapitalInfoRow, one per currency.
			showCapital((Vector) msg.obj);
		} else if (msg.what == 11147) {
			ListResult result = (ListResult) msg.obj;
			rows = result.getRows();
			m_rowFlag = result.getColors();
			result_table.setHeaders(result.getHeaders());
			result_table.setTotalCount(result.getTotalCount());
			// The start index is reset to 0 for every holdings reply.
			result_table.setStartIndex(0);
			result_table.setData(1, rows, m_rowFlag);
			result_table.setExtraData(1, ResultTable.EXTRA_COLUMNS, result.getExtraData());
			// The table is refitted after the data is set, using the width left beside the tree
			// menu.
			fitTable(getContentWidth());
			result_table.notifyDataChanged();
			// A null rows array still reaches the table first; only afterwards is the user told
			// there are no holdings.
			if (rows == null) {
				ToastUtil.showMessage(activity.getString(R.string.capital_holdings_empty), activity);
			}
		}
	}

	/** One line of column names, then one line per currency; the currency code is shown by name. */
	private void showCapital(Vector records) {
		// Old lines are removed before the null check, so an empty reply clears the display.
		capitalTable.removeAllViews();
		String[] headers = CapitalInfoRow.headers;
		String[] codes = CapitalInfoRow.codes;
		// Without column names from a reply nothing is drawn, not even a header line.
		if (records == null || headers == null) {
			return;
		}
		capitalTable.addView(newRow(headers, R.color.table_header));
		for (int i = 0; i < records.size(); i++) {
			// The values are cloned so that swapping the currency code for its name leaves the
			// stored row untouched. Example: values {code, "500"} with codes {"1028","1078"} show
			// the currency's name and 500.
			String[] values = ((CapitalInfoRow) records.get(i)).getValues().clone();
			// k stops at the shorter of codes and values, so a short row is shown as it is.
			for (int k = 0; k < codes.length && k < values.length; k++) {
				if (codes[k].equals("1028")) {
					values[k] = TradeSession.currencyName(values[k]);
				}
			}
			capitalTable.addView(newRow(values, R.color.table_text));
		}
	}

	private TableRow newRow(String[] texts, int colorId) {
		TableRow row = new TableRow(activity);
		// Each text gets one TextView with the same colour and padding; the cells are not sized,
		// so the TableLayout fits the columns to their content.
		for (int i = 0; i < texts.length; i++) {
			TextView cell = new TextView(activity);
			cell.setText(texts[i]);
			cell.setTextColor(activity.getResources().getColor(colorId));
			cell.setPadding(8, 4, 8, 4);
			row.addView(cell);
		}
		return row;
	}

	/** A holding's row opens the sell panel with its code. */
	@Override
	public void onRowClick(int select) {
		// Column 0 of the extra data holds each row's code; a tapped index outside it is ignored.
		Vector<String> codes = result_table.getExtraData(0);
		if (select >= 0 && select < codes.size()) {
			((TradeMainMenuFrame) activity).showBuySellPanel(1, codes.elementAt(select));
		}
	}
}
