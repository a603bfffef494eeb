/*
 * When the settings popup closes, calls showOptions with no list and type -1 so the option
 * dropdown does not stay open after it.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

/** The settings window closed: its option dropdown closes with it. */
final class SettingDismissListener implements PopupWindow.OnDismissListener
{
  private final SettingWindow settingWindow;
  SettingDismissListener(SettingWindow settingWindow)
  {
    this.settingWindow = settingWindow;
  }

  @Override
  public final void onDismiss()
  {
    settingWindow.showOptions(null, -1);
  }
}
