/*
 * Keeps creditIndex equal to the selected credit holder spinner row; handleMessage's maximum
 * quantity query and sendOrder read the credit holder table at that index.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class CreditHolderSelectListener
	implements AdapterView.OnItemSelectedListener
{

 final GuaranteeTransferPage page;

 CreditHolderSelectListener(GuaranteeTransferPage page)
 {
     this.page = page;
 }

 @Override
 public final void onItemSelected(AdapterView adapterview, View view, int position, long id)
 {
     page.creditIndex = position;
 }

 @Override
 public final void onNothingSelected(AdapterView adapterview)
 {
 }
}
