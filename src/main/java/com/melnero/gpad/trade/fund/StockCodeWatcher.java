/*
 * Watches the stock code field: once it holds exactly six characters, the page's length cap, it
 * stores the code in stockCode and queries it; any other length clears the quantity, name and
 * available fields.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class StockCodeWatcher
	implements TextWatcher
{

 final GuaranteeTransferPage page;

 StockCodeWatcher(GuaranteeTransferPage page)
 {
     this.page = page;
 }

 @Override
 public final void afterTextChanged(Editable editable)
 {
     if(editable.length() == 6)
     {
         page.stockCode = editable.toString();
         page.queryStock(page.stockCode);
     } else
     {
         page.clearFields();
     }
 }

 @Override
 public final void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
 {
 }

 @Override
 public final void onTextChanged(CharSequence charsequence, int start, int before, int count)
 {
 }
}
