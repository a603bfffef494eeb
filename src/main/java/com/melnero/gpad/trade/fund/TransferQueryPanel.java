package com.melnero.gpad.trade.fund;

import android.app.DatePickerDialog;
import android.os.Message;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.melnero.gpad.TradeBaseActivity;

import java.util.Calendar;

/**
 * 银证转账-转账查询: the bank transfers of a date range.
 */
public final class TransferQueryPanel extends BaseLayout implements DatePickerDialog.OnDateSetListener {
    boolean m_bStartDate = true;
    private int nYearS;
    private int nMonthS;
    private int nDayS;
    private int nYearE;
    private int nMonthE;
    private int nDayE;

    public TransferQueryPanel(LinearLayout container, TradeBaseActivity activity) {
        super(container, activity);
        Calendar calendar = Calendar.getInstance();
        nYearS = nYearE = calendar.get(Calendar.YEAR);
        nMonthS = nMonthE = calendar.get(Calendar.MONTH);
        nDayS = nDayE = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public DatePickerDialog.OnDateSetListener getDateSetListener() {
        return this;
    }

    public int getYear() {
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
        if (m_bStartDate) {
            nYearS = year;
            nMonthS = monthOfYear;
            nDayS = dayOfMonth;
        } else {
            nYearE = year;
            nMonthE = monthOfYear;
            nDayE = dayOfMonth;
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
