/*
 * Maps the direction spinner onto outward: position 0, the first directions entry, sets it true
 * and any other position false. Clearing the stock code then resets the dependent fields through
 * StockCodeWatcher.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class DirectionSelectListener
	implements AdapterView.OnItemSelectedListener
{

 final GuaranteeTransferPage page;

 DirectionSelectListener(GuaranteeTransferPage page)
 {
     this.page = page;
 }

 @Override
 public final void onItemSelected(AdapterView adapterview, View view, int position, long id)
 {
     if(position == 0)
         page.outward = true;
     else
         page.outward = false;
     page.stockCodeEdit.setText("");
 }

 @Override
 public final void onNothingSelected(AdapterView adapterview)
 {
 }
}
