/*
 * When type is 2 and AppConfig.downloadUrl is not empty, the confirm button starts a view intent
 * on that address through the setting window's activity. The dialog is dismissed either way.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melnero.gpad.AppConfig;

/** The version dialog's first button: type 2 (升级) opens the download address, 3 just closes. */
final class VersionDialogConfirmListener implements DialogInterface.OnClickListener
{
  private final SettingWindow settingWindow;
  private final int type;
  VersionDialogConfirmListener(SettingWindow settingWindow, int type)
  {
    this.settingWindow = settingWindow;
    this.type = type;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Any other type, or an empty address, only dismisses the dialog.
    if (type == 2 && AppConfig.downloadUrl.length() > 0)
      settingWindow.activity.startActivity(
              new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.downloadUrl)));
    dialog.dismiss();
  }
}
