/*
 * Routes the verification form's confirm button to verifyAccount, which sends the credit account
 * verification request.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class VerifyClickListener
	implements View.OnClickListener
{

 final GuaranteeTransferPage page;

 VerifyClickListener(GuaranteeTransferPage page)
 {
     this.page = page;
 }

 @Override
 public final void onClick(View view)
 {
     page.verifyAccount();
 }
}
