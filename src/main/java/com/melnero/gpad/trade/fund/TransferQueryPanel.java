/*
 * Runs the bank transfer query screen. buildViews makes the date header, fills it with today and
 * thirty days back, and adds the table. A search clears the table and asks for the first page, and
 * handleMessage fills the table when the result arrives. Paging moves m_iBeginID and queries
 * again; handleMessage compares it with m_iOldBeginID to decide whether to scroll the new page to
 * its top or its bottom. The nYear/nMonth/nDay fields mirror the two date texts for the date
 * dialog.
 */
package com.melnero.gpad.trade.fund;

import android.app.DatePickerDialog;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

/**
 * 银证转账-转账查询: the bank transfers of a date range (11124, rows in 11125), page by page.
 * The screen's date dialog (9) edits the start or the end date, whichever was touched last.
 */
public final class TransferQueryPanel extends TablePanel implements DatePickerDialog.OnDateSetListener {
	boolean m_bStartDate = true;
	private TableLayout header_layout;
	EditText etStartDate;
	private EditText etEndDate;
	private String[][] rows;
	private int[][] m_rowFlag;

	/**
	 * Rows asked per query; pageTurning resets it to 10 or 25 by layout type before every page
	 * move.
	 */
	int m_iPageSize = 35;
	/**
	 * Server index of the first row requested; m_iOldBeginID holds that index for the page last
	 * shown.
	 */
	int m_iBeginID = 0;
	int m_iOldBeginID = 0;

	private int nYearS;
	private int nMonthS;
	private int nDayS;
	private int nYearE;
	private int nMonthE;
	private int nDayE;

	public TransferQueryPanel(LinearLayout container, TradeBaseActivity activity) {
		super(container, activity);
	}

	private static String twoDigits(int i) {
		// Pads to two digits, so 3 becomes "03" and 12 stays "12".
		return i >= 10 ? String.valueOf(i) : "0" + String.valueOf(i);
	}

	@Override
	View[] viewsAbove() {
		return new View[] { header_layout };
	}

	@Override
	public void buildViews() {
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		header_layout = (TableLayout) inflater.inflate(R.layout.transfer_query_header, null);
		etStartDate = (EditText) header_layout.findViewById(R.id.transfer_start_date);
		etEndDate = (EditText) header_layout.findViewById(R.id.transfer_end_date);
		Button btnSearch = (Button) header_layout.findViewById(R.id.transfer_search);
		TransferQueryListener listener = new TransferQueryListener(this);
		etStartDate.setOnTouchListener(listener);
		etEndDate.setOnTouchListener(listener);
		btnSearch.setOnClickListener(listener);
		etStartDate.setText(TradeSession.getDate30DaysBefore());
		etEndDate.setText(TradeSession.getDateToday());
		String start = etStartDate.getText().toString();
		String end = etEndDate.getText().toString();
		// The date texts are yyyyMMdd; the month is stored zero-based, as DatePicker uses it, so a
		// month text of 03 is kept as 2.
		nYearS = Integer.valueOf(start.substring(0, 4));
		nMonthS = Integer.valueOf(start.substring(4, 6)) - 1;
		nDayS = Integer.valueOf(start.substring(6, 8));
		nYearE = Integer.valueOf(end.substring(0, 4));
		nMonthE = Integer.valueOf(end.substring(4, 6)) - 1;
		nDayE = Integer.valueOf(end.substring(6, 8));
		container.addView(header_layout);

		addTable();
	}

	@Override
	public void refresh() {
		clearAndQuery();
	}

	/** A new search from the first row. */
	final void clearAndQuery() {
		// When the start date is after the end date, a message is shown and the table and paging
		// stay as they were.
		if (dateChanged()) {
			m_iOldBeginID = 0;
			m_iBeginID = 0;
			result_table.clearRows();
			query();
		}
	}

	private boolean dateChanged() {
		// Both texts are eight-digit yyyyMMdd, so comparing them as strings follows date order.
		if (etStartDate.getText().toString().compareTo(etEndDate.getText().toString()) > 0) {
			ToastUtil.showMessage(activity.getString(R.string.date_order_wrong), activity);
			return false;
		}
		return true;
	}

	/** All banks, all currencies (9), of the dates shown. */
	final void query() {
		activity.getTradeRequests().queryDeal("", etStartDate.getText().toString(),
				etEndDate.getText().toString(), m_iPageSize, m_iBeginID, 9);
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message kinds are ignored; this one carries the ListResult cast below.
		if (msg.what != 11137) {
			return;
		}
		ListResult result = (ListResult) msg.obj;
		rows = result.getRows();
		m_rowFlag = result.getColors();
		result_table.setHeaders(result.getHeaders());
		result_table.setTotalCount(result.getTotalCount());
		if (result.getTotalCount() == 0) {
			ToastUtil.showMessage(activity.getString(R.string.transfer_query_empty), activity);
		}
		result_table.setStartIndex(m_iBeginID);
		if (rows != null) {
			// Mode 0 keeps the scroll position when the same page returns while rows are shown. A
			// new page gets mode 1 and starts at its top, and so does an emptied table: after
			// clearAndQuery both IDs are 0 but no rows remain.
			int mode = (m_iBeginID == m_iOldBeginID && result_table.getRowCount() > 0) ? 0 : 1;
			result_table.setData(mode, rows, m_rowFlag);
			result_table.notifyDataChanged();
			// Moving forward shows the new page's first rows and moving back shows its last rows,
			// so the rows nearest the page just left come first.
			if (m_iBeginID > m_iOldBeginID) {
				result_table.scrollDown();
			} else if (m_iBeginID < m_iOldBeginID) {
				result_table.scrollUp();
			}
			m_iOldBeginID = m_iBeginID;
		}
		result_table.invalidate();
	}

	/** true: the page before the rows shown; false: the page after them. */
	@Override
	public void pageTurning(boolean prev) {
		if (activity.getLayoutType() == 0)
			m_iPageSize = 10;
		else
			m_iPageSize = 25;
		if (prev) {
			if (m_iBeginID > 0) {
				// Example: first index 25 with page size 25 gives 0; the clamp keeps a short first
				// page from going negative.
				m_iBeginID = Math.max(0, result_table.getFirstIndex() - m_iPageSize);
				query();
			}
		} else if (result_table.hasNextPage()) {
			// The next page starts right after the last row held, so rows 0..24 give 25.
			m_iBeginID = result_table.getLastIndex() + 1;
			query();
		}
	}

	public DatePickerDialog.OnDateSetListener getDateSetListener() {
		return this;
	}

	public int getYear() {
		// These getters report the stored fields of whichever date field was touched last, with
		// the month zero-based.
		return m_bStartDate ? nYearS : nYearE;
	}

	public int getMonth() {
		return m_bStartDate ? nMonthS : nMonthE;
	}

	public int getDay() {
		return m_bStartDate ? nDayS : nDayE;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so 2 is written as 03.
		String date = year + twoDigits(monthOfYear + 1) + twoDigits(dayOfMonth);
		if (m_bStartDate) {
			nYearS = year;
			nMonthS = monthOfYear;
			nDayS = dayOfMonth;
			etStartDate.setText(date);
		} else {
			nYearE = year;
			nMonthE = monthOfYear;
			nDayE = dayOfMonth;
			etEndDate.setText(date);
		}
	}
}
