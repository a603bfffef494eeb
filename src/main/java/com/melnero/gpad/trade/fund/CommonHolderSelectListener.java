package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps commonIndex equal to the selected common holder row, which sendOrder uses to index
 * table1.
 */
final class CommonHolderSelectListener
	implements AdapterView.OnItemSelectedListener
{

 final GuaranteeTransferPage page;

 CommonHolderSelectListener(GuaranteeTransferPage page)
 {
     this.page = page;
 }

 @Override
 public final void onItemSelected(AdapterView adapterview, View view, int position, long id)
 {
     page.commonIndex = position;
 }

 @Override
 public final void onNothingSelected(AdapterView adapterview)
 {
 }
}
