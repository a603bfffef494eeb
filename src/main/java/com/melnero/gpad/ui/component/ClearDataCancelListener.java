/*
 * Closes the clear-data confirmation dialog without changing anything when the user declines.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

/** Clear data refused: the dialog closes. */
final class ClearDataCancelListener implements DialogInterface.OnClickListener
{
  ClearDataCancelListener(SettingWindow settingWindow)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
