/*
 * Routes the transfer button's click to submitTransfer, which validates input before opening the
 * confirmation dialog.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class TransferClickListener
	implements View.OnClickListener
{

 final GuaranteeTransferPage page;

 TransferClickListener(GuaranteeTransferPage page)
 {
     this.page = page;
 }

 @Override
 public final void onClick(View view)
 {
     page.submitTransfer();
 }
}
