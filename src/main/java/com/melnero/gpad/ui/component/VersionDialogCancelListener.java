/*
 * Dismisses the version dialog when its cancel button is pressed; the setting window passed in is
 * not kept.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

/** The version dialog's cancel button: it closes. */
final class VersionDialogCancelListener implements DialogInterface.OnClickListener
{
  VersionDialogCancelListener(SettingWindow settingWindow)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
